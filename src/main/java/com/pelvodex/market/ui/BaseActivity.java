/*
 * Abstract base for activities. In onCreate it turns on hardware acceleration by reading the
 * window flag through reflection, and from KitKat on it makes the status and navigation bars
 * translucent. It then tells the push agent the app has started, and only after that calls the
 * superclass. Subclasses get logging helpers tagged with their runtime class name, toast
 * shortcuts, Handler message helpers, and a debug toast shown only while LogCat.isLoggable is
 * true. After setCanceledOnTouchOutside(true), a touch-down outside the decor view, widened by the
 * window touch slop, finishes the activity.
 */
package com.pelvodex.market.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity {


	/**
	 * Off by default; only setCanceledOnTouchOutside changes it, and onTouchEvent reads it to
	 * decide whether an outside touch finishes the activity.
	 */
	private boolean mCanceledOnTouchOutside=false;
    /**
     * 释放内存的时候执行,
     * 具体只需要在那些可能存在性能问题的地方执行就好了。
     */
    public abstract void clear();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//硬件加速
		try {		
			// getField finds only public fields, so if the flag is absent or unreadable the catch
			// logs the error and the window flags stay unchanged.
			Field hardwareAccelerated = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
			hardwareAccelerated.setAccessible(true);
			// The field is static, so the window passed to getInt is ignored; using the same value
			// as both flags and mask sets just that one bit.
			getWindow().setFlags(hardwareAccelerated.getInt(getWindow()),hardwareAccelerated.getInt(getWindow()));
		}catch (Exception e) {
			L(e);
		}
		
		//设置状态栏和导航栏透明
		try {
		    // The translucent flags exist from API 19, so on older versions the whole block is
		    // skipped.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    }
		} catch (Exception e) {
			L(e);
		}

		// Called before super.onCreate, on every creation of any subclass.
		PushAgent.getInstance(BaseActivity.this).onAppStart();
        super.onCreate(savedInstanceState);
    }

    public void  L(String msg){

        LogCat.i(this.getClass().toString(), msg);
    }
    /**
     * The level string picks the LogCat method; any other value, including upper-case letters,
     * logs at info, and a null level throws NullPointerException from equals.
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

        MMYToast.toastLong(this, resId);
    }

    public void toast(int resId){
        MMYToast.toastShort(this, resId);
    }


    /**
     * The shorter overloads fill arg2 with 0 and obj with null, then end in the four-argument
     * form; what keeps obtainMessage's default of 0.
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
        // handler must be non-null, or obtainMessage throws NullPointerException.
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Posting through a main-looper Handler lets callers on worker threads show the toast on the
     * UI thread.
     */
    public void test(final String mess){

        if (LogCat.isLoggable) {

            Handler handler = new Handler(this.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    toast(mess);

                }

            });
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		 // Only ACTION_DOWN is checked; when the flag is off or the touch is inside, false is
		 // returned so the event is not consumed.
		 if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
			finish();
			return true;
        }
        return false;
	}

	private boolean isOutOfBounds(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the bounds: with slop 16 and a decor width of 1080, x from -16 to 1096
        // still counts as inside.
        final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

	public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }
}
