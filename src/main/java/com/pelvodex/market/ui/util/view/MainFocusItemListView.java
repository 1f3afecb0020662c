/*
 * Extends the paged list view so it can drive a collapsible header and a frame-animated loading
 * image. The touch listener compares the header's on-screen position with a learned resting
 * position. As the finger moves, it pushes the header up or drops it down, and it settles the
 * header on release. Data loads only when work is enabled with nothing shown yet, and the loading
 * image is hidden once data arrives.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import java.util.List;
import java.util.Map;

public class MainFocusItemListView extends PageItemListView {

	private MarketGridView headerView =  null;
	private MyListView listView =  null;
	private ImageView mmy_loading = null;

	public MainFocusItemListView(Context context) {
		super(context);
	}

	public MainFocusItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFocusItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainFocusItemListView(Context context, String url, String cacheFileName, int rid, Map<String, Object> pars) {
		super(context, url, cacheFileName, rid, pars);
	}
	
	@Override
	public void showError(Throwable e) {
	}

	public void setMarketGridView(MarketGridView headerView) {
		this.headerView = headerView;
		this.headerView.show();
	}

	private void setOnt(){
		listView =  (MyListView) getListView();
	}

	/**
	 * Requires setMarketGridView to have been called first, because every event reads the header's
	 * screen position.
	 */
	View.OnTouchListener listener = new View.OnTouchListener() {
			float oldY = 0;
			boolean isDropDown = false;// 是否在偏移位置
			int[] location=new int[2];
			int oldlocationY=0;
			int oldlocationYNum=0;
			// Learned resting y of the header. It is set on the first move, raised whenever the
			// header is seen lower, and replaced by the current y once that y stays unchanged for
			// more than five moves in a row.
			int marketviewDefautY=0;
			boolean isNeedPass = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isNeedPass = true;
				headerView.getLocationOnScreen(location);
				float y = event.getY();
				final int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						L("MotionEvent.ACTION_DOWN = marketviewDefautY = " + marketviewDefautY+ "   y "  + location[1]);

						break;

					case MotionEvent.ACTION_UP:

						// On release, a header at its resting y is dropped down, otherwise pushed
						// on, by the distance since the last recorded move.
						if (marketviewDefautY == location[1]) {
							headerView.dropDown(y - oldY,true);
						}else{
							headerView.pushOn(oldY - y,true);
						}
						// Zero marks that no move has been recorded, so the next gesture's first
						// move only stores y.
						oldY = 0;
						L("MotionEvent.ACTION_UP = marketviewDefautY = " + marketviewDefautY+ "   y "  + location[1]);
						break;
					case MotionEvent.ACTION_MOVE:
						if((marketviewDefautY == 0 || location[1] > marketviewDefautY)){
							marketviewDefautY = location[1];
						}

						if(marketviewDefautY == location[1]){
							isDropDown = true;
						}else{
							isDropDown = false;
						}

						// Example: oldY 300 and y 290 give 10, which is more than 1, so the header
						// is pushed by 10 if it still can move; a move of 1 pixel or less changes
						// nothing.
						if(oldY != 0 && (oldY-y) > 1 && headerView.isNeedPush()){// 向上移动
							isNeedPass = false;
							headerView.pushOn(oldY - y,false);
                            L("MotionEvent.ACTION_MOVE = dropDown " );
						} else if(oldY != 0 && (y-oldY) > 1 && isDropDown && headerView.isNeedDown()){
							isNeedPass = false;
                            headerView.dropDown(y-oldY,false);
                            L("MotionEvent.ACTION_MOVE = dropDown ");
						}
						oldY = y;
						
						// Counts consecutive moves with an unchanged header y; on the sixth, the
						// resting y is taken from it.
						if(oldlocationY == location[1] && ++oldlocationYNum >5){
							marketviewDefautY = location[1];
						}
						if(oldlocationY != location[1]){
							oldlocationYNum=0;
						}
						oldlocationY = location[1];

						L("MotionEvent.ACTION_MOVE = marketviewDefautY = " + marketviewDefautY + "   y " + location[1]+ "  isNeedPass " +isNeedPass);

						break;
					default:
						break;
				}
				// Returning true tells the framework the listener handled the event, so the view's
				// own handling is skipped; only a move that shifts the header returns false.
				return isNeedPass;
			}
			
			
	};



	public void setLoadingView(ImageView view){
		this.mmy_loading = view;
		mmy_loading.setBackgroundResource(R.drawable.mian_top_default);
	}

	/**
	 * Call setLoadingView first; the cast requires the background set there to be an animation
	 * drawable.
	 */
	public void addCenterLoadingView() {
		mmy_loading.setVisibility(View.VISIBLE);
		AnimationDrawable background = (AnimationDrawable) mmy_loading.getBackground();
		background.start();
	}


	@Override
	public void onWorkEnable()
	{
		// Loads only when nothing is shown yet, so enabling work again keeps the existing data.
		if (adapter == null || adapter.getCount() <= 0){
			this.loadData();
		}
	}

	public void setAdapterData(List<News> data) {
		super.setAdapterData(data);
		// Null when setLoadingView was never called.
		if (mmy_loading != null){
			mmy_loading.clearAnimation();
			mmy_loading.setVisibility(View.GONE);
		}
	}
}
