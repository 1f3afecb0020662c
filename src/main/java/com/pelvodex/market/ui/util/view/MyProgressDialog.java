/*
 * A themed dialog whose content view is inflated at 80% of the screen width, with a message line
 * and a close icon that dismisses the dialog by default.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

public class MyProgressDialog extends Dialog {

	private TextView title = null;
	private ImageView cancle = null;

	public MyProgressDialog(Context context) {
		super(context, R.style.dialogstyle);
		createDialog(context);
	}

	private void createDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.mc_progress_dialog, null);
		// The width is nowWidth*0.8 cast to int, so 1080 gives 864; the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(CommonUtil.nowWidth*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(layout, params);
		title = (TextView) layout.findViewById(R.id.title);
		cancle = (ImageView) layout.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyProgressDialog.this.dismiss();
			}
		});
	}

	public void setOnClickCancleListener(
			android.view.View.OnClickListener listener) {
		// Replaces the default listener, so the icon no longer closes the dialog unless the given
		// listener dismisses it.
		cancle.setOnClickListener(listener);
	}

	public void setMessage(String message) {
		title.setText(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The argument is dropped and null is passed up, so the window title stays empty;
		// setMessage sets the visible text.
		super.setTitle(null);
	}
	

}
