/*
 * Holds three public, mutable int state values and inherits HttpHelper's static members, including
 * the openConnection call used by the network probe.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.down.codec.HttpHelper;

/**
 * 常量池,提供各种常用的常量定义
 */
public class UtilConstants extends HttpHelper{



	public static int STATE_ONE = 1;

	public static int STATE_TWO = 2;

	public static int STATE_THREE = 3;
}
