/*
 * Controls a title bar with a back control, a title text and three tab buttons found inside an
 * inflated or caller-supplied view. A tab tap highlights the tapped button with the pressed
 * drawable and then reports the tab index to the outer listener. The back control reports
 * BUTTON_BACK instead and leaves the highlight as it is. setSeletc resets all tabs before drawing
 * one, so at most one tab carries a background at a time.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;

public class SortTitleLayout {
	
	private Button[] btnArray = null;
	private TextView title = null;
	private OnClickListener onClickListener = null;
	private int[] unselect = null;
	private int[] select = null;
	
	private AsyncImageLoadApiEbi api = null;
	private View contextView = null;
	private Context context = null;
	/**
	 * Index reported for the back control; it lies outside the tab range 0 to 2, so the click
	 * handler can tell it apart and skip highlighting.
	 */
	public static final int BUTTON_BACK = 100;
	/**
	 * The index argument is not read.
	 */
	public SortTitleLayout(Context context,int index) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		contextView = inflater.inflate(R.layout.sort_top_tab_layout, null);
		this.context = context;
		init(context);
	}
	public SortTitleLayout(Context context,View view) {
		
		contextView = view;
		this.context = context;
		init(context);
	}

	private View findViewById(int id){
		return contextView.findViewById(id);
	}
	
	private void init(Context context){
		
		TextView tv = (TextView)findViewById(R.id.sort_btn_back);
		title = (TextView) findViewById(R.id.sort_btn_title);
		tv.setOnClickListener(new MyOnClickListener(BUTTON_BACK));
		btnArray = new Button[3];
		btnArray[0] = (Button) findViewById(R.id.sort_tab_left);
		btnArray[1] = (Button) findViewById(R.id.sort_tab_mid);
		btnArray[2] = (Button) findViewById(R.id.sort_tab_right);
		
		unselect = new int[]{};
		
		// Pressed drawable for each tab, indexed like btnArray.
		select = new int[]{R.drawable.search_action_tab_bar_pressed,R.drawable.search_action_tab_bar_pressed,R.drawable.search_action_tab_bar_pressed};
		
		api = ImageFactry.createImageApi(context);
		
		// After this loop and the reset that follows, no tab has a background; callers pick one
		// with setSeletc.
		for(int i = 0;i < btnArray.length;i++){

			setSeletc(i);
			
		}
		
		restTabView();
	}
	
	/**
	 * Clears every tab background and attaches a fresh handler carrying its index; text colors are
	 * left unchanged.
	 */
	private void  restTabView(){
		Resources res = context.getResources();
		int mShadowColor = res.getColor(R.color.mian_top_text_1_shadow);
		for(int i = 0;i < btnArray.length;i++){

			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			btnArray[i].setBackgroundDrawable(null);
			
		}
	}
	/**
	 * index must be 0 to 2, or the array access throws.
	 */
	public void setSeletc(int index){

		restTabView();
		
		Resources res = context.getResources();

		btnArray[index].setBackgroundDrawable(api.loadDrawableImage(select[index]));
	}
	/**
	 * The Spanned overload keeps styled spans in the title text.
	 */
	public void setTitle(Spanned t){
		title.setText(t);
	}
	public void setTitle(String t){
		title.setText(t);
	}
	/**
	 * label needs at least three entries.
	 */
	public void setLabel(String[] label){

		for(int i = 0;i < btnArray.length;i++){
			btnArray[i].setText(label[i]);

		}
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
			// The back control reports its click without changing which tab is highlighted.
			if(position != BUTTON_BACK){
				setSeletc(this.position);
			}
			if(onClickListener != null){
				onClickListener.onClick(this.position, v);
			}
			
		}
	}
	
	public interface OnClickListener{
		
		public void onClick(int postition , View v);
	}
}
