/*
 * Offers one instance method, checkFloatWindow, which takes an Activity and returns nothing.
 */
package com.talvelor.suptask.util;

import android.app.Activity;

public class FloatWindowUtil {

    public void checkFloatWindow(Activity activity){
    }
}
