/*
 * Is a ListView whose headers are a MarketGridView and then a banner image, and whose touch
 * handling turns vertical drags into the grid's pushOn and dropDown calls. A down event compares
 * the grid's on-screen Y with its recorded rest position. Moves feed each Y delta to the grid, and
 * release or cancel hands the last delta to an automatic finish. Every event still reaches the
 * ListView's own scrolling.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.market.down.util.MMYLog;
import com.pelvodex.market.ui.R;

public class MarketListView extends ListView {

    /**
     * 修饰第一个view的图片，待定
     */
    private ImageView img = null;
    /**
     * 首页gridview
     */
    private MarketGridView marketview = null;

    public MarketListView(Context context) {
        super(context);
        init();
    }

    public MarketListView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public MarketListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        initView();
    }

    private void initView() {

        initHeadView();
    }

    private void initHeadView() {

        // Banner header, full width, shown just below the grid.
        img = new ImageView(getContext());
        img.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        img.setImageResource(R.drawable.main_special_default);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        marketview = (MarketGridView) inflater.inflate(R.layout.marketview,
                null);

        // The grid starts collapsed to one row fewer than full, before it is added as the first
        // header.
        marketview.dismiss();
        addHeaderView(marketview);
        addHeaderView(img);
    }

    /**
     * Y of the previous event; while it is 0, moves are not forwarded to the grid.
     */
    float oldY = 0;
    boolean isDropDown = false;
    /**
     * Reused buffer that getLocationOnScreen fills with the grid's x and y.
     */
    int[] location = new int[2];

    /**
     * The grid's on-screen Y at rest; 0 means not yet recorded.
     */
    int marketviewDefautY = 0;
    private int oldMarketviewDefautY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        marketview.getLocationOnScreen(location);
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first down records the rest Y. Later downs allow growing only if the grid is
                // still at that Y.
                if (marketviewDefautY == 0) {
                    marketviewDefautY = location[1];
                }
                if (marketviewDefautY == location[1]) {
                    isDropDown = true;
                } else {
                    isDropDown = false;
                }
                log("= x = " + location[0] + "   y " + location[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // If the grid has not moved since the previous move, its current Y becomes the new
                // rest position.
                if (oldMarketviewDefautY == location[1]) {
                    marketviewDefautY = location[1];
                }
                if (oldY != 0) {
                    // A finger moving up shrinks the grid by the delta. Moving down grows it only
                    // when the gesture began with the grid at rest.
                    if (oldY > y) {
                        marketview.pushOn(oldY - y, false);
                    } else if (y > oldY) {
                        if (isDropDown) {
                            marketview.dropDown(y - oldY, false);
                        }
                    }
                }
                oldMarketviewDefautY = location[1];
                log("= x = " + location[0] + "   y " + location[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, a grid at rest finishes expanding and anywhere else it
                // finishes collapsing, starting from the last move delta.
                if (marketviewDefautY == location[1]) {
                    marketview.dropDown(y - oldY, true);
                } else {
                    marketview.pushOn(oldY - y, true);
                }
                break;
            default:
                break;
        }
        // Kept for every action, so each delta is measured from the previous event.
        oldY = y;
        return super.onTouchEvent(ev);
    }

    private void log(String str) {

        MMYLog.i(this.getClass().toString(), str);
    }
}
