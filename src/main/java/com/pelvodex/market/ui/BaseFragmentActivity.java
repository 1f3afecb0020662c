/*
 * AppCompat activity base. From KitKat on it makes the status and navigation bars translucent
 * before super.onCreate. It gives subclasses logging helpers tagged with the runtime class name,
 * short and long toasts, and Handler message helpers. Its debug toast shows only while
 * LogCat.isLoggable is true. Unlike BaseActivity it sets no hardware-acceleration flag, notifies
 * no push agent and does not finish on outside touches.
 */
package com.pelvodex.market.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;

/**
 * 简介:
 *
 *<br/>1、 你的activity类继承这个类
 */
public class BaseFragmentActivity extends AppCompatActivity {
	
	


	@Override
    protected void onCreate(Bundle savedInstanceState) {

		//设置状态栏透明
		try {
		    // The flags are added before super.onCreate, so the window is set up before any
		    // content is attached.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    }
		} catch (Exception e) {
			L(e);
		}	
		super.onCreate(savedInstanceState);
    }

    public void  L(String msg){ 

        LogCat.i(this.getClass().toString(), msg);    
    }    
    /**
     * Unknown or upper-case level strings log at info; a null level throws NullPointerException.
     */
    public void L(String level,String msg){
        if (level.equals("i")) {
            LogCat.i(this.getClass().toString(), msg);
        }else if (level.equals("v")) {
            LogCat.v(this.getClass().toString(), msg);
        }else if (level.equals("d")) {
            LogCat.d(this.getClass().toString(), msg);
        }else if (level.equals("w")) {
            LogCat.w(this.getClass().toString(), msg);
        }else if(level.equals("e")){
        	LogCat.e(this.getClass().toString(), msg);
        }else{

            LogCat.i(this.getClass().toString(), msg);
        }
        
    }
    public void L(Throwable ex) {

        LogCat.e(this.getClass().toString(), ex);
        
    }
    
    public void toastLong(String str){

        MMYToast.toastLong(this, str);
    }

    public void toast(String str){
        MMYToast.toastShort(this, str);
    }
   
      public void toastLong(int resId){
    	  
          MMYToast.toastLong(this,resId);
      }

      public void toast(int resId){
          MMYToast.toastShort(this,resId);
      }


    /**
     * arg2 defaults to 0 and obj to null; every overload ends in the four-argument form.
     */
    public void sendMessage(Handler handler, final int arg1) {
        sendMessage(handler, arg1, 0);
    }

    public void sendMessage(Handler handler, final int arg1, int arg2) {
        sendMessage(handler, arg1, arg2, null);
    }

    public void sendMessage(Handler handler, final int arg1, Object obj) {
        sendMessage(handler, arg1, 0, obj);
    }

    public void sendMessage(Handler handler, final int arg1, int arg2, Object obj) {
        // There is no null check, so callers must pass a live handler.
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    
     public void test(final String mess){
    	 
    	 if(LogCat.isLoggable){

    	 // A main-looper Handler lets callers on worker threads show the toast on the UI thread.
    	 Handler handler=new Handler(this.getMainLooper());
    	    handler.post(new Runnable(){

				@Override
				public void run() {
					toast(mess);
					
				}
        	 
         });
    	 }
     }
   

}
