/*
 * DownloadClickListener starts this Runnable on its own thread. It calls removeTaskIfIdle on the
 * listener's adapter for the item, off the UI thread.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.model.NewsItem;

class ReloadTask implements Runnable {
  /**
   * 所属的点击监听
   */
  private final DownloadClickListener listener;
  /**
   * 数据对象
   */
  private final NewsItem bean;

  ReloadTask(DownloadClickListener listener, NewsItem bean) {
    this.listener = listener;
    this.bean = bean;
  }

  @Override
  public void run() {
    listener.adapter.removeTaskIfIdle(bean);
  }
}
