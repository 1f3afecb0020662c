/*
 * Static helpers that show a short or long toast from a string or a string resource. colorToast
 * shows a short toast with the given gravity, moved down by a quarter of the display height.
 */
package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**   
 * Toast的工具类
 */  

public class ToastUtil {  
	/**long time*/
	public static void toastLong(Context context,String text){
	    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
	/**short time*/
    public static void toastShort(Context context,String text){
	      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    /**long time*/
	public static void toastLong(Context context,int resId){
	    Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
	/**short time*/
    public static void toastShort(Context context,int resId){
	      Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    /**可通过gravity设置toast的位置,x轴默认则居中*/
    public static void colorToast(Context context,String text,int gravity){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The context is cast to Activity, so any other Context throws ClassCastException.
        // Example: a 1920-pixel-high display gives a y offset of 480.
        toast.setGravity(gravity, 0, ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()/4);
        toast.show();
      }
}
