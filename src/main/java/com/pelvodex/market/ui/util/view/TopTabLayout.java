/*
 * Turns a row of RadioButtons into tabs: the selected tab shows green text and a selection
 * background, and the others show black text and no background. init picks the buttons for
 * topCount (rb_1 to rb_4 for four; rb_1 and rb_4 for two, with rb_2 and rb_3 hidden). setSeletc
 * and restTabView then restyle them through the shared btnArray and select fields. Each button's
 * MyOnClickListener reselects its own tab before passing the position to an optional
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
public class TopTabLayout {
	/**
	 * Only topCount values 4 and 2 are handled by init. The Context/int constructor takes it from
	 * its argument; otherwise two tabs take effect through setTopCount followed by setTitle.
	 */
	private RadioButton[] btnArray = null;
	private OnClickListener onClickListener = null;
	private int[] select = null;
	private AsyncImageLoadApiEbi api = null;
	private View contextView = null;
	private Context context = null;
	private int topCount = 4;
	
	public TopTabLayout(Context context,int topCount) {
		super();
		this.context = context;
		this.topCount = topCount;
		contextView = LayoutInflater.from(context).inflate(R.layout.top_tab_layout, null);
		init(context);
	}
	
	/**
	 * Looks the tab buttons up in the caller's view instead of inflating top_tab_layout.
	 */
	public TopTabLayout(Context context,View contextView) {
		super();
		this.contextView = contextView;
		this.context = context;
		init(context);
	}
	
	private View findViewById(int id){
		return contextView.findViewById(id);
	}

	private void init(Context context){
		if(topCount==4){
			btnArray = new RadioButton[4];
			btnArray[0] = (RadioButton) findViewById(R.id.rb_1);
			btnArray[1] = (RadioButton) findViewById(R.id.rb_2);
			btnArray[2] = (RadioButton) findViewById(R.id.rb_3);
			btnArray[3] = (RadioButton) findViewById(R.id.rb_4);
			select = new int[]{R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select};
		}else if(topCount==2){
			btnArray = new RadioButton[2];
			btnArray[0] = (RadioButton) findViewById(R.id.rb_1);
			btnArray[1] = (RadioButton) findViewById(R.id.rb_4);
			findViewById(R.id.rb_2).setVisibility(View.GONE);
			findViewById(R.id.rb_3).setVisibility(View.GONE);
			select = new int[]{R.drawable.public_navigation_tab_select,R.drawable.public_navigation_tab_select};
		}
		
		api = ImageFactry.createImageApi(context);
		// Selecting each tab in turn leaves the last one highlighted, but the restTabView call
		// after the loop clears it, so no tab is highlighted when init returns.
		for(int i=0; i<btnArray.length; i++){
			setSeletc(i);
		}
		restTabView();
	}

	/**
	 * Resets every tab to the unselected look and attaches a fresh MyOnClickListener carrying its
	 * index, replacing whatever listener the button had before.
	 */
	private void restTabView(){
		Resources resources = context.getResources();
		for(int i=0; i<btnArray.length; i++){
			btnArray[i].setTextColor(resources.getColor(R.color.text_black_sort));
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			btnArray[i].setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Clears all tabs first so only tab i ends up highlighted; i must lie within btnArray, e.g. 0
	 * to 1 when topCount is 2.
	 */
	public void setSeletc(int i){
		restTabView();
		Resources resources = context.getResources();
		btnArray[i].setTextColor(resources.getColor(R.color.text_green));
		btnArray[i].setBackgroundDrawable(api.loadDrawableImage(select[i]));
	}

	public void setTitle(String tags[]){
		// Rerunning init rebuilds btnArray as two buttons after setTopCount(2); tags needs at
		// least btnArray.length entries.
		if(topCount==2)init(context);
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

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
}
