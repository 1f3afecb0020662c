/*
 * Touch handler for an egg row's button that acts only on finger-up and chooses between login, the
 * JobActivity screen, a download, or opening an installed app. The choice depends first on
 * egg.getEggAppType() (0, 1 or 2), then on the button's label, egg.getState(), and whether
 * EggRequestManager accepts egg.getEggsState(). UserInfo state "1" counts as logged in. Most of
 * the work is passed to adapter methods. Returning false reports the touch as not consumed.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.util.StorageUtil;

import java.util.List;

/**
 * 金蛋页按钮点击事件监听器
 *
 */
class ButtonTouchListener implements View.OnTouchListener {
    private final NewsItem egg;
    final EggExpandableGoldenEggsAdapter adapter;

    ButtonTouchListener(EggExpandableGoldenEggsAdapter adapter, NewsItem egg) {
        this.adapter = adapter;
        this.egg = egg;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The listener must be attached only to Button views; any other view fails this cast with
        // ClassCastException.
        Button button = (Button) view;
        // Only ACTION_UP does any work; down, move and cancel events go to default and return
        // false.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_UP:
                // Both are fetched on every release, even on branches that never use the DAO.
                UserInfo info = UserInfo.getInstance(adapter.context);
                AppDao appDao = DownloadRecordFactory.create(adapter.context);
                if (egg.getEggAppType() == 0) {// 试玩菜单按钮，判断状态为：未登录跳登录，已登录跳详情页
                    // The branch depends on the label the button shows at that moment, not on a
                    // field of the egg.
                    if ("试玩".equals(button.getText())) {
                        if (!info.getState().equals("1")) {
                            adapter.startLoginActivity();
                        } else if (info.getState().equals("1")) {

                            // The egg travels as the "news" extra. The result returns with request
                            // code 0, so adapter.context must be an Activity or the cast below
                            // fails.
                            Intent intent = new Intent();
                            intent.setClass(adapter.context, JobActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("news", egg);
                            ((Activity) adapter.context).startActivityForResult(intent, 0);
                        }
                    } else {
                        // State 2 with an accepted eggs-state always goes to
                        // checkLoginThenDownload. When logged in, the label is first set to "下载中";
                        // otherwise the label is left unchanged.
                        if (egg.getState() == 2
                                && EggRequestManager.getInstance().isValidState(egg.getEggsState())) {
                            if (info.getState().equals("1")) {
                                button.setText("下载中");
                                adapter.checkLoginThenDownload(egg, button);
                            } else {
                                adapter.checkLoginThenDownload(egg, button);
                            }

                        } else if (egg.getState() == 5 || egg.getState() == 1) {
                            if (EggRequestManager.getInstance().isValidState(egg.getEggsState())) {
                                if (adapter.isInstalled(egg)) {// 已安装
                                    if (info.getState().equals("1")) {
                                        adapter.openApp2(button, egg);

                                    } else {
                                        adapter.startLoginActivity();
                                    }
                                    // The installed egg is recorded whatever the login result. The
                                    // first record matching package name and version code gets
                                    // hide 1, the egg's check URL and the egg's state in its star
                                    // field, and is passed to insert again; with no match, the egg
                                    // itself is inserted.
                                    List<NewsItem> downloadEggList = appDao.query(egg.getPname(), String.valueOf(egg.getVcode()));
                                    if (downloadEggList != null && downloadEggList.size() > 0) {
                                        downloadEggList.get(0).setHide(1);
                                        downloadEggList.get(0).setCheckUrl(egg.getCheckUrl());
                                        downloadEggList.get(0).setStar(egg.getState());
                                        appDao.insert(downloadEggList.get(0));
                                    } else {
                                        appDao.insertAll(egg);
                                    }
                                } else {
                                    // Without mounted external storage, only a long toast appears
                                    // and no download starts.
                                    StorageUtil su = new StorageUtil();
                                    if (su.isSdcardMounted()) {
                                        if (info.getState().equals("1")) {
                                            CacheProviderFactory.create(adapter.context).downloadGameOrApk(adapter.context, egg);
                                        } else {
                                            adapter.startLoginActivity();
                                        }
                                    } else {
                                        Toast.makeText(adapter.context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                if (adapter.isInstalled(egg)) {
                                    adapter.openApp2(button, egg);
                                } else {
                                    StorageUtil su = new StorageUtil();
                                    if (su.isSdcardMounted()) {
                                        CacheProviderFactory.create(adapter.context).downloadGameOrApk(adapter.context, egg);
                                    } else {
                                        Toast.makeText(adapter.context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if (adapter.isInstalled(egg)) {// 已安装
                            adapter.openApp2(button, egg);
                        } else {
                            adapter.handleDownload(button, egg);
                        }
                    }
                } else if (egg.getEggAppType() == 1 && egg.getTaskType() == 1 && egg.getTaskAllReward() > 0) {
                    if (!info.getState().equals("1")) {
                        adapter.startLoginActivity();
                    } else if (info.getState().equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(adapter.context, JobActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("news", egg);
                        ((Activity) adapter.context).startActivityForResult(intent, 0);
                    }
                } else if (egg.getEggAppType() == 2) {
                    if (adapter.isInstalled(egg)) {// 已安装
                        adapter.openApp2(button, egg);
                    } else {
                        adapter.handleDownload(button, egg);
                    }
                }

            // ACTION_UP falls through to here after its work; the break only ends the switch.
            default:
                break;
        }
        return false;
    }
}
