/*
 * Two-tab header in which each button is paired with a sign view. A click resets both signs to the
 * unselected drawable, marks the pressed tab's sign with the selected one, and then reports the
 * tab index and the button to the listener.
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

public class GameCenterLabelView extends FrameLayout{
	/**
	 * Index 0 is the left tab and 1 the right; relArray, select and unselect use the same indexes.
	 */
	private Button[] btnArray=null;
	private View[] relArray = null;
	private OnClickListener onClickListener=null;
	private int[] select = null;
	private int[] unselect = null;
	private AsyncImageLoadApiEbi  api = null;
	
	public GameCenterLabelView(Context context) {
		super(context);
		init(context);
	}

	public GameCenterLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public GameCenterLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_gametitle_label_title_item, this);
		btnArray = new Button[2];
		btnArray[0]=(Button)findViewById(R.id.square_tab_left);
		btnArray[1]=(Button)findViewById(R.id.square_tab_right);
		relArray = new View[2];
		relArray[0] = findViewById(R.id.iv_gc_label_left_sign);
		relArray[1] = findViewById(R.id.iv_gc_label_right_sign);
		unselect = new int[]{R.drawable.search_action_tab_bar,R.drawable.search_action_tab_bar};
		select = new int[]{R.drawable.gc_label_sign,R.drawable.gc_label_sign};
		api = ImageFactry.createImageApi(context);
		restTabView();
	}

	/**
	 * Also attaches fresh click listeners on each call, then sets both signs to the unselected
	 * drawable.
	 */
	private void restTabView(){
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			relArray[i].setBackgroundDrawable(api.loadDrawableImage(unselect[i]));
		}
	}
	
	/**
	 * position must be 0 or 1; clearing both signs first leaves exactly one marked.
	 */
	public void setSeletc(int position){
		restTabView();
		relArray[position].setBackgroundDrawable(api.loadDrawableImage(select[position]));
	}
	
	/**
	 * Needs at least two names; any extra names are ignored.
	 */
	public void setLabel(String[] names){
		btnArray[0].setText(names[0]);
		btnArray[1].setText(names[1]);
	}

	/**
	 * Takes this class's interface, not View.OnClickListener, and is called only for button taps.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private class MyOnClickListener implements View.OnClickListener{
		private int position=0;
		private MyOnClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// The selection is updated before the listener runs, so the listener finds the new tab
			// already marked.
			setSeletc(position);
			if(onClickListener!=null)
				onClickListener.onClick(position, v);
		}

	}
	public interface OnClickListener{
		public void onClick(int position,View v);
	}
}
