/*
 * Drives a row of three radio-button tabs inside a view that is either inflated here or supplied
 * by the caller, highlighting one tab and passing taps on to a listener. init finds the three
 * buttons, runs setSeletc on each index in turn and then calls restTabView, so every tab ends
 * unhighlighted and wired to its own click handler. setSeletc first resets all tabs, then gives
 * the chosen one the highlight text color, shadow and a drawable from the image loader. A tap
 * highlights the tapped tab before the outer listener, if set, receives its index.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;

public class ShowSortTopTabLayout {
	private RadioButton[] btnArray = null;
	private OnClickListener onClickListener = null;
	private int[] select = null;
	private AsyncImageLoadApiEbi api = null;
	private View contextView = null;
	private Context context = null;
	
	/**
	 * The index argument is not read; the layout is inflated with no parent and kept in
	 * contextView.
	 */
	public ShowSortTopTabLayout(Context context,int index) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		contextView = inflater.inflate(R.layout.sort_top_tab_layout, null);
		this.context = context;
		init(context);
	}
	/**
	 * Used when the tab buttons already sit in a caller-owned view; every id lookup searches
	 * inside that view.
	 */
	public ShowSortTopTabLayout(Context context,View view) {
		
		contextView = view;
		this.context = context;
		init(context);
	}

	private View findViewById(int id){
		return contextView.findViewById(id);
	}
	
	private void init(Context context){
		
		btnArray = new RadioButton[3];
		btnArray[0] = (RadioButton) findViewById(R.id.rb_1);
		btnArray[1] = (RadioButton) findViewById(R.id.rb_2);
		btnArray[2] = (RadioButton) findViewById(R.id.rb_3);
		
		
		// One highlight drawable per tab, indexed like btnArray; all three entries are the same
		// resource.
		select = new int[]{R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select};
		
		api = ImageFactry.createImageApi(context);
		
		// Each setSeletc call resets before highlighting, so only the last tab is lit after the
		// loop, and the restTabView below clears that as well.
		for(int i = 0;i < btnArray.length;i++){

			setSeletc(i);
			
		}
		
		restTabView();
	}
	
	/**
	 * Puts every tab back to normal text color and shadow with no background, and attaches a fresh
	 * handler carrying its index; running it at the start of each selection keeps at most one tab
	 * highlighted.
	 */
	private void  restTabView(){
		Resources res = context.getResources();
		int mShadowColor = res.getColor(R.color.mian_top_text_1_shadow);
		for(int i = 0;i < btnArray.length;i++){
			btnArray[i].setTextColor(res.getColor(R.color.mian_top_text_1));
			btnArray[i].setShadowLayer(1, 1, 1, mShadowColor);
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			btnArray[i].setBackgroundDrawable(null);
			
		}
	}
	/**
	 * index must be 0 to 2, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	public void setSeletc(int index){

		restTabView();
		
		Resources res = context.getResources();

		btnArray[index].setTextColor(res.getColor(R.color.mian_top_text_2));
		btnArray[index].setShadowLayer(1, 1, 1, res.getColor(R.color.mian_top_text_2_shadow));
		btnArray[index].setBackgroundDrawable(api.loadDrawableImage(select[index]));
	}
	/**
	 * label must hold at least three entries; any extra entries are ignored.
	 */
	public void setTitle(String[] label){

		for(int i = 0;i < btnArray.length;i++){
			btnArray[i].setText(label[i]);

		}
	}
	public void setOnClickListener(OnClickListener listener){
		onClickListener = listener;
	}
	/**
	 * Captures the tab index, so one class serves all three buttons.
	 */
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
