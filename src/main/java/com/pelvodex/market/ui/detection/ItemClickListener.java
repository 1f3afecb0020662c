/*
 * Offers a fix when a WorkItem's button is clicked, choosing the response from the item's id.
 */
package com.pelvodex.market.ui.detection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * 点击解决事件
 */
class ItemClickListener implements View.OnClickListener {
    final DetectionAdapter adapter;
    private final WorkItem item;

    ItemClickListener(DetectionAdapter detectionAdapter, WorkItem item) {
        adapter = detectionAdapter;
        this.item = item;
    }

    // 根据不同的条目进行相对应的解决
    @Override
    public void onClick(View v) {
        // Id 0 opens Wi-Fi settings, id 1 opens a download page in a browser, id 2 suggests
        // restarting or reinstalling, and every other id suggests retrying later or sending
        // feedback.
        switch (item.getId()) {
            case 0:
                try {
                    Intent it = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    adapter.getContext().startActivity(it);
                } catch (Exception e) {
                    Intent it = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    adapter.getContext().startActivity(it);
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://down.appstore.example/1");
                intent.setData(content_url);
                adapter.getContext().startActivity(intent);
                break;
            case 2:
                // The duration 0 is Toast.LENGTH_SHORT, as in the default branch.
                Toast.makeText(
                        adapter.getContext(),
                        "建议您重启手机或重装安装星河市场", 0).show();
                break;
            default:
                Toast.makeText(
                        adapter.getContext(),
                        "请稍后重试操作或重启软件，如仍有问题，请提交反馈。", 0).show();
                break;
        }
    }
}
