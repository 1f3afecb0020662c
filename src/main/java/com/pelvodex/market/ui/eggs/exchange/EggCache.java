/*
 * Static, process-wide holders shared by the exchange screens; prizeList starts null, so readers
 * must check it, while selectedNames starts as an empty mutable list.
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.model.MyAppInfo;

import java.util.ArrayList;
import java.util.List;

public class EggCache {
    public static String keyOne = "SampleUser_one";
    public static String keyTwo = "SampleUser_two";
    public static String keyThree = "SampleUser_threed";
    public static List<MyAppInfo> prizeList = null;
    public static List<String> selectedNames = new ArrayList<>();
}
