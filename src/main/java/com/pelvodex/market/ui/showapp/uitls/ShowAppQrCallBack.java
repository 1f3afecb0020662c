/*
 * Callbacks a caller implements to start a search or a scan.
 */
package com.pelvodex.market.ui.showapp.uitls;

/**
 * 扫描与搜索回调接口
 */
public interface ShowAppQrCallBack {
  void SearchFor();

  void ScanIt();
}
