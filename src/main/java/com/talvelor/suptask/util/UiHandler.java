/*
 * Singleton Handler bound to the main looper that shows a long Toast for each message. The
 * message's obj must be a Context, and the toast text comes from the "msg" string in the message
 * data.
 */
package com.talvelor.suptask.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 在UI线程弹出Toast的Handler
 */

public class UiHandler extends Handler
{
	private Context context;
	private static UiHandler instance;
	
	private UiHandler(Context context)
	{
		// Binding to the main looper runs handleMessage on the UI thread, whichever thread sends
		// the message.
		super(context.getMainLooper());
		this.context = context;
	}

	public static UiHandler getUiHandler(Context context)
	{
		// The first context passed in creates the instance; later contexts are ignored.
		if (null == instance)
		{
			instance = new UiHandler(context);
		}

		return instance;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Toast.makeText((Context) msg.obj, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
	}
	
}
