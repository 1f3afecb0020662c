/*
 * Drives three RadioButtons (rb_1 to rb_3) as tabs: the selected tab gets green text and a
 * selection background, and the others get black text and none. init collects the buttons and the
 * shared select array, then setSeletc and restTabView restyle them. Every button's
 * MyOnClickListener reselects its own tab before forwarding its index to an optional
 * OnClickListener.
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

/**
 * 功能：通用的顶部标题栏.
 */
public class TopTabLayoutT {
	private RadioButton[] btnArray = null;
	private OnClickListener onClickListener = null;
	private int[] select = null;
	private AsyncImageLoadApiEbi api = null;
	private View contextView = null;
	private Context context = null;
	
	public TopTabLayoutT(Context context,int topCount) {
		super();
		this.context = context;
		// Inflates top_tab_layout3, which must contain rb_1, rb_2 and rb_3 as RadioButtons for the
		// casts in init to succeed.
		contextView = LayoutInflater.from(context).inflate(R.layout.top_tab_layout3, null);
		init(context);
	}
	
	public TopTabLayoutT(Context context,View contextView) {
		super();
		this.contextView = contextView;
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
			select = new int[]{R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select};
		api = ImageFactry.createImageApi(context);
		// After the loop the last tab is highlighted, but restTabView then clears it, leaving no
		// tab selected when init returns.
		for(int i=0; i<btnArray.length; i++){
			setSeletc(i);
		}
		restTabView();
	}

	private void restTabView(){
		Resources resources = context.getResources();
		for(int i=0; i<btnArray.length; i++){
			btnArray[i].setTextColor(resources.getColor(R.color.text_black));
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			btnArray[i].setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Clears every tab before highlighting i, so at most one tab looks selected; i must be 0, 1 or
	 * 2.
	 */
	public void setSeletc(int i){
		restTabView();
		Resources resources = context.getResources();
		btnArray[i].setTextColor(resources.getColor(R.color.text_green));
		btnArray[i].setBackgroundDrawable(api.loadDrawableImage(select[i]));
	}

	/**
	 * tags must hold at least three entries, applied to the buttons in order.
	 */
	public void setTitle(String tags[]){
		for(int i=0; i<btnArray.length; i++){
			btnArray[i].setText(tags[i]);
		}
	}



	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private class MyOnClickListener implements View.OnClickListener{

		private int position = 0;

		private MyOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			setSeletc(position);
			if(onClickListener!=null){
				onClickListener.onClick(position, view);
			}
		}


	}

	public interface OnClickListener{

		void onClick(int position,View view);

	}
}
