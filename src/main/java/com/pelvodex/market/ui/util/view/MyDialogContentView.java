/*
 * Builds a dialog body as a LinearLayout: it inflates a layout, attaches it as its only direct
 * child, then finds an icon, a title, a content area, a button bar and four buttons inside it by
 * id. Callers fill it through the setters, and each button setter makes its button visible with
 * the given text and listener. Views passed to the one-argument addView go into the content area
 * rather than into this layout, and initView must run after inflation because every setter relies
 * on the views it finds.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 自定义对话框
 */
public final class   MyDialogContentView extends LinearLayout{
	/**
	 * Inflated root, the only child added directly to this layout; setAllButtonVisibility gives it
	 * a transparent background.
	 */
	private View dialogView = null;
	ImageView icon;
	TextView title;
	LinearLayout content_layout;
	Button button_1 , button_2 , button_3,button_0;
	private LinearLayout dialog_top,dialog_bttom;
	/**
	 * Bar holding the buttons, shown or hidden as one unit by setAllButtonVisibility.
	 */
	private View button_layout = null;
	
	public MyDialogContentView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_golden_eggs, null);
		// This width/height overload of addView comes from ViewGroup, not the one-argument addView
		// overridden below, so the inflated root is attached to this layout itself while
		// content_layout is still null.
		addView(dialogView , LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT);
		initView();
	}
	
	/**
	 * Inflates a caller-chosen layout, which must carry the same ids as the default one, because
	 * initView casts by id and the button calls below need every button to be found.
	 */
	public MyDialogContentView(Context context , int contentId ) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(contentId, null);
		addView(dialogView , LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT);
		initView();
		// All four buttons start hidden here; each button setter below makes its button visible
		// again.
		button_1.setVisibility(View.GONE);
		button_2.setVisibility(View.GONE);
		button_3.setVisibility(View.GONE);
		button_0.setVisibility(View.GONE);
	}
	
	private void initView() {
		icon = (ImageView) findViewById(R.id.pelvodex_golden_eggs_dialog_icon);
		title = (TextView) findViewById(R.id.pelvodex_golden_eggs_dialog_title);
		content_layout = (LinearLayout) findViewById(R.id.pelvodex_golden_eggs_dialog_content_layout);
		button_1 = (Button) findViewById(R.id.pelvodex_golden_eggs_dialog_button_1);
		button_2 = (Button) findViewById(R.id.pelvodex_golden_eggs_dialog_button_2);
		button_3 = (Button) findViewById(R.id.pelvodex_golden_eggs_dialog_button_3);
		button_0 = (Button) findViewById(R.id.pelvodex_golden_eggs_dialog_button_0);
		button_layout = findViewById(R.id.pelvodex_dialog_button_layout);
		dialog_top = (LinearLayout)findViewById(R.id.pelvodex_dialog_top);
		dialog_bttom = (LinearLayout)findViewById(R.id.pelvodex_dialog_bttom);
	}
	
	/**
	 * Only the button bar takes the given visibility; the root background turns transparent on
	 * every call, whatever the argument.
	 */
	public void setAllButtonVisibility(int visibility) {
		button_layout.setVisibility(visibility);
		dialogView.setBackgroundResource(R.color.transparent);
	}
	
	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}
	
	public void setIconVisible(int visible){
		icon.setVisibility(visible);
	}
	
	public void setIcon(Drawable drawable){
		icon.setImageDrawable(drawable);
	}
	
	public void setTitle(int resId) {
		title.setText(resId);
	}
	
	public void setTitle(String text) {
		title.setText(text);
	}
	
	public void setTitleVisible(int visible){
		dialog_top.setVisibility(visible);
	}
	
	/**
	 * Hides the whole top area and removes the backgrounds of the bottom and content areas, so the
	 * content shows without the dialog frame.
	 */
	public void mangeSet(){
		dialog_top.setVisibility(View.GONE);
		dialog_bttom.setBackgroundDrawable(null);
		content_layout.setBackgroundDrawable(null);
		
	}
	
	/**
	 * Positive maps to button_3 and negative to button_1, so these calls and setButton_3 or
	 * setButton_1 overwrite each other's text and listener.
	 */
	public void  setPositiveButton(String text,final View.OnClickListener onClickListener){
		button_3.setText(text);
		button_3.setVisibility(View.VISIBLE);
		button_3.setOnClickListener(onClickListener);
	}
	
	public void  setNegativeButton(String text,final View.OnClickListener onClickListener){
		button_1.setText(text);
		button_1.setVisibility(View.VISIBLE);
		button_1.setOnClickListener(onClickListener);
	}
	
	public void  setPositiveButton(int textId ,final View.OnClickListener onClickListener){
		button_3.setText(textId);
		button_3.setVisibility(View.VISIBLE);
		button_3.setOnClickListener(onClickListener);
	}
	
	public void  setNegativeButton(int textId,final View.OnClickListener onClickListener){
		button_1.setText(textId);
		button_1.setVisibility(View.VISIBLE);
		button_1.setOnClickListener(onClickListener);
	}
	
	public void setButton_1(String text,final View.OnClickListener onClickListener) {
		button_1.setText(text);
		button_1.setVisibility(View.VISIBLE);
		button_1.setOnClickListener(onClickListener);
	}
	
	/**
	 * The listener is set before visibility here, unlike the other setters; the order does not
	 * change the result.
	 */
	public void setButton_2(String text,final View.OnClickListener onClickListener) {
		button_2.setText(text);
		button_2.setOnClickListener(onClickListener);
		button_2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(String text,final View.OnClickListener onClickListener) {
		button_3.setText(text);
		button_3.setVisibility(View.VISIBLE);
		button_3.setOnClickListener(onClickListener);
	}
	
	public void setButton_0(String text,final View.OnClickListener onClickListener) {
		button_0.setText(text);
		button_0.setVisibility(View.VISIBLE);
		button_0.setOnClickListener(onClickListener);
	}
	
	
	public void setButton_1(int resId,final View.OnClickListener onClickListener) {
		button_1.setText(resId);
		button_1.setVisibility(View.VISIBLE);
		button_1.setOnClickListener(onClickListener);
	}
	
	public void setButton_2(int resId,final View.OnClickListener onClickListener) {
		button_2.setText(resId);
		button_2.setOnClickListener(onClickListener);
		button_2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(int resId,final View.OnClickListener onClickListener) {
		button_3.setText(resId);
		button_3.setVisibility(View.VISIBLE);
		button_3.setOnClickListener(onClickListener);
	}
	
	public void setButton_0(int resId,final View.OnClickListener onClickListener) {
		button_0.setText(resId);
		button_0.setVisibility(View.VISIBLE);
		button_0.setOnClickListener(onClickListener);
	}
	
	/**
	 * Routes single-view additions into the content area, so callers add body content with
	 * addView(view); content_layout is null until initView has run.
	 */
	@Override
	public void addView(View view ) {
		content_layout.addView(view);
	}
	
	/**
	 * 设置按钮背景：1、2、3 对应 button_1、button_2、button_3，4 对应 button_0
	 */
	public void setButtonStyle(int buttonIndex , int style) {
		// Indexes outside 1 to 4 are ignored; style goes straight to setBackgroundResource, so it
		// must be a drawable or color resource id.
		switch (buttonIndex) {
		case 1:
			button_1.setBackgroundResource(style);
			break;
		case 2:
			button_2.setBackgroundResource(style);
			break;
		case 3:
			button_3.setBackgroundResource(style);
			break;
		case 4:
			button_0.setBackgroundResource(style);
			break;
		default:
			break;
		}
	}
	
}
