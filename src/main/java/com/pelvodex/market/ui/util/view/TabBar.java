/*
 * Manages four radio-button tabs found by id in a root view. It highlights one tab in green with a
 * drawable from ExtraFactory and reports clicks to an optional listener. Each selection first
 * resets every tab, and each reset attaches fresh click listeners that call selectTab and then the
 * listener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;

import com.pelvodex.market.bussiness.api.ImageLoader;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.ui.R;

public class TabBar {

    private RadioButton[] tabs = null;
    private OnTabClickListener listener = null;
    private int[] tabIcons = null;
    private ImageLoader themeManager = null;
    private View root = null;
    private Context context = null;

    public TabBar(Context context, View root) {
        this.root = root;
        this.context = context;
        initTabs(this.context);
    }

    /**
     * 还原所有的tab
     */
    private void resetTabColors() {

        Resources resource = context.getResources();

        // Runs on every selection, so all four tabs get new TabClickListener objects each time.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(resource.getColor(R.color.text_black));
            tabs[i].setOnClickListener(new TabClickListener(i));
            tabs[i].setBackgroundDrawable(null);
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs(Context context) {
        // The array size fixes the tab count at four, and selectTab and setTabTexts index into it.
        tabs = new RadioButton[4];
        tabs[0] = (RadioButton) findTabView(R.id.rb_1);
        tabs[1] = (RadioButton) findTabView(R.id.rb_2);
        tabs[2] = (RadioButton) findTabView(R.id.rb_3);
        tabs[3] = (RadioButton) findTabView(R.id.rb_4);

        // Every tab uses the same selected drawable.
        tabIcons = new int[]{R.drawable.public_navigation_tab_select, R.drawable.public_navigation_tab_select,
                R.drawable.public_navigation_tab_select, R.drawable.public_navigation_tab_select};

        // Must be set before the loop below, because selectTab reads drawables from it.
        themeManager = ExtraFactory.create(context);

        // Selecting each tab in turn and then resetting leaves no tab highlighted after
        // construction.
        for (int i = 0; i < tabs.length; i++) {
            selectTab(i);
        }

        resetTabColors();
    }

    /**
     * 查找指定的控件
     */
    private View findTabView(int resid) {
        return root.findViewById(resid);
    }

    /**
     * 选中指定的tab
     */
    public void selectTab(int index) {
        // Resetting first ensures only one tab is green; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        resetTabColors();
        Resources resource = context.getResources();
        tabs[index].setTextColor(resource.getColor(R.color.text_green));
        tabs[index].setBackgroundDrawable(themeManager.getDrawable2(tabIcons[index]));

    }

    /**
     * 点击事件listener
     */
    public void setOnTabClickListener(OnTabClickListener l) {
        listener = l;
    }

    /**
     * 设置tab文字
     */
    public void setTabTexts(String[] texts) {
        for (int i = 0; i < tabs.length; i++) {
            // texts needs at least four entries, or this throws ArrayIndexOutOfBoundsException.
            tabs[i].setText(texts[i]);
        }
    }

    /**
     * tab点击事件
     */
    private class TabClickListener implements View.OnClickListener {
        private int index = 0;

        private TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The tab is highlighted before the listener is told, and with no listener set only
            // the callback is skipped.
            selectTab(index);
            if (listener != null) {
                listener.onTabClick(index, v);
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index, View view);
    }
}
