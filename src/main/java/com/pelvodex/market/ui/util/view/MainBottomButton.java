/*
 * Builds a bottom navigation button in code, with an icon and a text label centred under it. The
 * button starts as the game entry. setMyView swaps the label and the pair of icons, and
 * setMySelect shows the selected or plain icon with the matching text colour. addCallBack routes
 * touches on the button and on its icon to one callback.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

public class MainBottomButton extends RelativeLayout
{
	private ImageView button = null;
	private TextView type = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private boolean isSelect = false;
	private int image_enabled = 0, image_pressed = 0;

	public MainBottomButton(Context context)
	{
		super(context);
		init(context);
	}

	public MainBottomButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MainBottomButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);

		initView();
	}

	private void initView()
	{
		button = new ImageView(context);
		// The label is placed BELOW the icon by id, so the icon needs an id; before API 17 a fixed
		// id of 1 is used.
		if (Build.VERSION.SDK_INT >= 17)
			button.setId(View.generateViewId());
		else
			button.setId(0x00000001);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Square icon side in pixels, taken from the dip_24 dimension.
		int index = getContext().getResources().getDimensionPixelSize(R.dimen.dip_24);
		// Inflated without a parent, so its layout comes from the params passed to addView below.
		type = (TextView) inflater.inflate(R.layout.bottom_menu_textview, null);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(index, index);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(button, buttonLayoutParams);

		RelativeLayout.LayoutParams typeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		typeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		typeLayoutParams.addRule(RelativeLayout.BELOW, button.getId());
		this.addView(type, typeLayoutParams);
		setMyView("游戏", R.drawable.public_navigation_bottom_game_enabled,
				R.drawable.public_navigation_bottom_game_pressed);
	}

	public void setMyView(String type, int default_image, int select_image)
	{
		// A null label hides the text; a non-null label only sets the text and leaves visibility
		// as it is, so a label hidden this way stays hidden.
		if (type == null)
		{
			this.type.setVisibility(View.GONE);
		} else
		{
			this.type.setText(type);
		}
		// Shows the unselected icon at once and stores both ids for setMySelect to swap between.
		button.setImageResource(default_image);
		this.image_enabled = default_image;
		this.image_pressed = select_image;
	}

	public void setMySelect(boolean is)
	{
		isSelect = is;
		if (isSelect)
		{
			button.setImageResource(image_pressed);
			type.setTextColor(context.getResources().getColor(R.color.text_green));
		} else
		{
			button.setImageResource(image_enabled);
			type.setTextColor(context.getResources().getColor(R.color.text_gray_7));
		}
	}

	public void addCallBack(ClickCallback callback)
	{
		// With two listeners, a touch on the icon reaches the callback with the icon as its view,
		// and a touch elsewhere reaches it with the button itself.
		this.setOnTouchListener(new MyOnTouchListener(callback));
		button.setOnTouchListener(new MyOnTouchListener(callback));
	}

	private final class MyOnTouchListener implements OnTouchListener
	{
		private ClickCallback ccb = null;

		public MyOnTouchListener(ClickCallback ccb)
		{
			this.ccb = ccb;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The callback fires on press, not on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				ccb.onClick(v);
			}

			// Consuming every event means the view's own click and long-click handling never runs.
			return true;
		}

	}

	public interface ClickCallback
	{
		public void onClick(View v);
	}
}
