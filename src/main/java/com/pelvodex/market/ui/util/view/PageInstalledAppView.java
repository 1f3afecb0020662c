/*
 * Inflates a layout holding an application list and an empty-state text view and exposes both as
 * public fields. Only the constructor that takes isShow can turn on the options bar. When it is
 * on, a backup button and a sort layout report clicks as indices 0 and 1 through this view's own
 * OnClickListener interface. clear detaches those handlers and drops the listener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 功能：已安装app计的view
 */

public class PageInstalledAppView extends RelativeLayout {
  public ListView listView = null;// 软件列表
  public TextView noAppView = null;
  /**
   * Receives the option's index (0 for the backup button, 1 for the sort layout) together with the
   * clicked view.
   */
  public interface OnClickListener {
    public void onClick(int position, View view);
  }

  /** 是否显示系统应用操作栏 **/
  private boolean isShow = false;
  private Context context = null;
  private RelativeLayout sysAppLayout = null;
  private View[] clickView = null;
  private OnClickListener onClickListener = null;

  public PageInstalledAppView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public PageInstalledAppView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  public PageInstalledAppView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  /**
   * The only constructor that sets isShow; the assignment must happen before init, since initView
   * reads the flag to decide whether to wire the options bar.
   */
  public PageInstalledAppView(Context context, boolean isShow) {
    super(context);
    this.context = context;
    this.isShow = isShow;
    init();
  }

  private void init() {
    initView();
  }

  private void initView() {
    LayoutInflater.from(context).inflate(R.layout.layout_move_package_item, this);
    listView = (ListView) findViewById(R.id.lv_system_app);
    noAppView = (TextView)findViewById(R.id.no_app_view);
     this.setGravity(Gravity.CENTER);
    if (isShow) {
      sysAppLayout = (RelativeLayout) findViewById(R.id.system_app_options);
      sysAppLayout.setVisibility(View.VISIBLE);
      clickView = new View[2];
      clickView[0] = (Button) sysAppLayout.findViewById(R.id.system_app_backup);
      clickView[1] = (RelativeLayout) sysAppLayout.findViewById(R.id.sort_system);
      clickView[0].setOnClickListener(new MyOnClickListener(0));
      clickView[1].setOnClickListener(new MyOnClickListener(1));
    }
  }

  /**
   * Takes this class's own listener type, so it overloads View's setOnClickListener rather than
   * replacing it.
   */
  public void setOnClickListener(OnClickListener listener) {
    onClickListener = listener;
  }

  public void clear() {
    if (listView != null) {
      listView = null;
    }
    // clickView stays null when the options bar was never shown, so this loop only runs for views
    // built with isShow true.
    if (clickView != null) {
      for (int i = 0; i < clickView.length; i++) {
        clickView[i].setOnClickListener(null);
        clickView[i] = null;
      }
    }
    if (onClickListener != null) {
      onClickListener = null;
    }
  }

  /**
   * Each instance keeps a fixed index and checks for a null listener, so clicks arriving before a
   * listener is set or after clear are ignored.
   */
  private class MyOnClickListener implements View.OnClickListener {
    private int position = 0;

    private MyOnClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (onClickListener != null) {
        onClickListener.onClick(position, v);
      }
    }
  }
}
