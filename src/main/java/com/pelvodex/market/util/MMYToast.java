/*
 * Static helpers that show a long or short Toast from either a text string or an int, which
 * Toast.makeText takes as a string resource ID.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.widget.Toast;

public class MMYToast {

    public static void toastLong(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void toastShort(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The int overloads pass a resource ID, so an unknown ID makes Toast.makeText throw.
     */
    public static void toastLong(Context context, int text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void toastShort(Context context, int text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

}
