/*
 * Adds two-tab selection styling on top of TitleViewClickLayout. The first of its three buttons is
 * hidden, and buttons 1 and 2 switch between the select and unselect backgrounds with green or
 * black text. Clicks arrive through this class's onClick, which highlights the clicked tab and
 * forwards its index to the stored listener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;

/**
 * 功能：通用的顶部标题栏.
 */
public class TopTwoTabLayout extends TitleViewClickLayout implements View.OnClickListener {

	
	private TitleViewClickLayout.OnClickListener onClickListener = null;
	private AsyncImageLoadApiEbi api = null;
	public TopTwoTabLayout(Context context) {
		super(context);
		initDataBase();
	}
	
	public TopTwoTabLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		initDataBase();
	}
	
	public TopTwoTabLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs, defStyle);
		initDataBase();
	}

	private void initDataBase(){
		api = ImageFactry.createImageApi(getContext());
		setTitle("","热门手游","手游资讯");

		// Selecting each visible tab and then resetting leaves both shown unselected and hides
		// button 0.
		for(int i=1; i<btnArray.length; i++){
			setSeletc(i);
		}
		restTabView();
	}
	
	
	@Override
	public void setListener() {
		for(int i=0; i<btnArray.length; i++){
			btnArray[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Button 0 only forwards position 0 without changing the highlight.
		if(v==btnArray[0]){
			if(onClickListener!=null){
				onClickListener.onClick(0, v);
			}
		}else if(v==btnArray[1]){
			setSeletc(1);
			if(onClickListener!=null){
				onClickListener.onClick(1, v);
			}
		}else if(v==btnArray[2]){
			setSeletc(2);
			if(onClickListener!=null){
				onClickListener.onClick(2, v);
			}
		}
	}

	/**
	 * Starts at index 1 because button 0 is never styled as a tab and is hidden at the end.
	 */
	private void restTabView(){
		getResources();
		for(int i=1; i<btnArray.length; i++){
			btnArray[i].setTextColor(getResources().getColor(R.color.text_black));
			btnArray[i].setBackgroundDrawable(api.loadDrawableImage(R.drawable.public_navigation_tab_unselect));
		}
		btnArray[0].setVisibility(View.GONE);
	}
	
	public void setSeletc(int i){
		restTabView();
		getResources();
		btnArray[i].setTextColor(getResources().getColor(R.color.text_green));
		btnArray[i].setBackgroundDrawable(api.loadDrawableImage(R.drawable.public_navigation_tab_select));
	}

	@Override
	public void setOnClickListener(TitleViewClickLayout.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private void toast(String msg){
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
