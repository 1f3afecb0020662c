/*
 * Frame layout that inflates a two-tab header into itself and marks the active tab by swapping the
 * background of that tab's container view rather than of the button. restTabView gives both
 * containers the normal drawable and attaches fresh click handlers; setSeletc calls it first and
 * then puts the pressed drawable on one container. Construction leaves no tab selected. A tap
 * selects the tapped tab and then passes its index, 0 or 1, to the outer listener if one is set.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;

public class SquareLabelViewLayout extends FrameLayout {

	private Button[] btnArray = null;
	/**
	 * Container views paired by index with btnArray; selection backgrounds are drawn on these.
	 */
	private View[] relArray = null;
	private OnClickListener onClickListener = null;
	private int[] unselect = null;
	private int[] select = null;
	private AsyncImageLoadApiEbi api = null;
	
	
	public SquareLabelViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	public SquareLabelViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SquareLabelViewLayout(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context){
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating into this frame makes the header's children its own, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.layout_square_title_item, this);
		
		btnArray = new Button[2];
		btnArray[0] = (Button) findViewById(R.id.square_tab_left);
		btnArray[1] = (Button) findViewById(R.id.square_tab_right);
		
		relArray = new View[2];
		relArray[0] = findViewById(R.id.square_tab_left_layout);
		relArray[1] = findViewById(R.id.square_tab_right_layout);
		
		// Normal background for each container, indexed like relArray.
		unselect = new int[]{R.drawable.search_action_tab_bar,R.drawable.search_action_tab_bar};
		
		select = new int[]{R.drawable.search_action_tab_bar_pressed,R.drawable.search_action_tab_bar_pressed};
		
		api = ImageFactry.createImageApi(context);
		
		
		restTabView();
	}
	
	/**
	 * Resets both containers to the normal drawable.
	 */
	private void  restTabView(){
		
		
		for(int i = 0;i < btnArray.length;i++){

			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			relArray[i].setBackgroundDrawable(api.loadDrawableImage(unselect[i]));
			
		}
	}
	/**
	 * f must be 0 or 1; any other value makes the array access throw.
	 */
	public void setSeletc(int f){

		restTabView();
		
		relArray[f].setBackgroundDrawable(api.loadDrawableImage(select[f]));
	}
	/**
	 * label needs at least two entries.
	 */
	public void setLabel(String[] label){

		btnArray[0].setText(label[0]);
		btnArray[1].setText(label[1]);
	}
	public void setOnClickListener(OnClickListener listener){
		onClickListener = listener;
	}
	private class MyOnClickListener implements View.OnClickListener{

		private int  position = 0;	
		
		private MyOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			setSeletc(this.position);
			if(onClickListener != null){
				onClickListener.onClick(this.position, v);
			}
			
		}
	}
	
	public interface OnClickListener{
		
		public void onClick(int postition,View v);
	}
}
