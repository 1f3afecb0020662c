/*
 * Shows an error or loading placeholder made of an image, a text, and a stack-trace log that is
 * revealed by long-pressing a button. The type given at construction or through setSeletc first
 * hides the image and the text and stops any animation. It then shows the parts that type needs
 * and restarts its AnimationDrawable. Tapping the image or the text hides the whole layout and
 * then notifies the listener set through setOnClickListener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description 异常提示布局
 */
public class ErrorAnimLayout extends RelativeLayout {

	/** 默认显示什么都没有 **/
	public static final int ERRORTYPE_ONE = 1;
	/** 默认显示遮罩层，且点击可进行重新加载 **/
	public static final int ERRORTYPE_TWO = 2;
	/** 默认显示正在加载，且点击可进行重新加载 **/
	public static final int ERRORTYPE_THREE = 3;
	/** 默认显示无网络异常，且点击可进行重新加载 **/
	public static final int ERRORTYPE_FOUR = 4;
	/** 默认只显示文字 **/
	public static final int ERRORTYPE_FIVE = 5;

	/** 当前异常类型 **/
	private int errorType = ERRORTYPE_THREE;

	private ImageView image = null;
	private TextView text = null;


	/** 错误日志显示 **/
	private TextView errorLog = null;
	/** 打开错误日志 **/
	private TextView openLog = null;
	/** 设置错误日志信息 **/
	public void setErrorMessage(String msg){
		errorLog.setText(msg);
	};
	/**
	 * A null throwable leaves the log text unchanged. Otherwise the trace of e is written first,
	 * then the trace of each cause along the getCause chain, all into one string.
	 */
	public void setErrorMessage(Throwable e){
		if(e==null) return;

		StringBuffer buffer = new StringBuffer();
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		e.printStackTrace(writer);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(writer);
			cause = cause.getCause();
		}
		writer.close();
		String result = stringWriter.toString();
		buffer.append(result);
		errorLog.setText(buffer.toString());
	}



	/**
	 * errorType keeps its field default, ERRORTYPE_THREE, so this layout starts with the animated
	 * image and the text.
	 */
	public ErrorAnimLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.error_layout, this);
		errorType = errorType;
		init(context);

	}

	public ErrorAnimLayout(Context context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.error_layout, this);
		this.errorType = type;
		init(context);
	}

	private void init(Context context) {
		image = (ImageView) findViewById(R.id.image_error);
		text = (TextView) findViewById(R.id.text_error);

		openLog = (TextView) findViewById(R.id.btn_open_log);
		errorLog = (TextView) findViewById(R.id.text_error_log);

		image.setOnClickListener(new MyOnClickListener(-1));
		text.setOnClickListener(new MyOnClickListener(-1));
		// A long press toggles the log between GONE and VISIBLE; returning false leaves the long
		// click unconsumed.
		openLog.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(errorLog.getVisibility()==View.GONE)
					errorLog.setVisibility(View.VISIBLE);
				else
					errorLog.setVisibility(View.GONE);
				return false;
			}
		});

		// A long press on the log itself can only hide it.
		errorLog.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(errorLog.getVisibility()==View.VISIBLE){
					errorLog.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Runs last because it needs the image and text views found above.
		setSeletc(errorType); // 异常列初始化为默认异常类型

	}

	/**
	 * The cast fails when the background is null or is not an AnimationDrawable; that exception is
	 * logged and both views are still hidden.
	 */
	public void resetViewGone(){
		try{
		((AnimationDrawable) image.getBackground()).stop();
		}catch (Exception e){
LogCat.e(getClass().toString(),e) ;
		}

		image.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		// Showing starts the image background when it is an AnimationDrawable, as it is with the
		// animated types.
		if(visibility == VISIBLE){
			image.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			Drawable background = image.getBackground();
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).start();
			}
		}
		else
			resetViewGone();
		super.setVisibility(visibility);
	}

	/**
	 * Resetting first means each type starts with both views hidden, so ONE and unknown types show
	 * nothing.
	 */
	public void setSeletc(int type) {

		resetViewGone();

		chooseErrorType(type);
	}

	private void chooseErrorType(int type) {
		AnimationDrawable ad;

		// TWO and THREE need an AnimationDrawable background or the cast throws; calling stop and
		// then start restarts it from the first frame.
		switch (type) {
			case ERRORTYPE_TWO: // 被遮盖，且点击可进行重新加载
				image.setVisibility(View.VISIBLE);

				ad = (AnimationDrawable) image.getBackground();
				ad.stop();
				ad.start();

				break;
			case ERRORTYPE_THREE:// 数据正常加载，图片可点击 Anim形式
				image.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);

				ad = (AnimationDrawable) image.getBackground();
				ad.stop();
				ad.start();

				break;
			case ERRORTYPE_FOUR: // 默认显示无网络异常，且点击可进行重新加载
				image.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_type_3));
				image.setVisibility(View.VISIBLE);


				break;
			case ERRORTYPE_FIVE: // 只显示文字
				text.setVisibility(View.VISIBLE);

				break;
			default:
				break;
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int position = 0;

		private MyOnClickListener(int seletc) {
			position = seletc;
		}

		@Override
		public void onClick(View v) {
			// The layout is hidden before the callback runs, so a listener that shows it again
			// leaves it visible.
			setVisibility(View.GONE);
			if (onClickListener != null) {
				onClickListener.onClick();
			}
		}

	}

	private OnClickListener onClickListener = null;

	/**
	 * Overloads View's setter with this class's own interface; taps on the image or the text reach
	 * it, and taps elsewhere on the layout do not.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		public void onClick();
	}

	/**
	 * @Description: 设置图片资源
	 */
	public void setImage(int drawable) {
		// setVisibility starts this background only if it is an AnimationDrawable.
		image.setBackgroundDrawable(getResources().getDrawable(drawable));
	}

	public void setImage(Drawable drawable) {
		image.setBackgroundDrawable(drawable);
	}

	public void setImageBackgroundResource(int resid) {
		image.setBackgroundResource(resid);
	}

	/**
	 * @Description: 设置文字描述
	 */
	public void setMess(Spanned mess) {
		text.setText(mess);
	}

	public void setMess(String mess) {
		text.setText(mess);
	}

}
