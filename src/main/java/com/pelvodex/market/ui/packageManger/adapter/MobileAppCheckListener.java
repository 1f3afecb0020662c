/*
 * Keeps the mobile app list's selection in step with each row checkbox. Checking adds the app to
 * the shared static installedApps list and marks its position true in checkedMap; unchecking
 * removes the app and marks the position false. The action bars in MovePKActivity follow the size
 * of the selection.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class MobileAppCheckListener implements View.OnClickListener
{
    private final MyAppInfo records;
    private final int position;
    final MobileInstalledAppDapter adapter;

    MobileAppCheckListener(MobileInstalledAppDapter adapter, MyAppInfo records, int position)
    {
        this.adapter = adapter;
        this.records = records;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (((CheckBox) v).isChecked()){
            MobileInstalledAppDapter.installedApps.add(this.records);
            MobileInstalledAppDapter.checkedMap.put(this.position, true);
            // Only the step from zero to one selected app switches bars, showing mobileOption and
            // hiding the sd and system bars; later checks leave the bars alone.
            if (MobileInstalledAppDapter.installedApps.size() == 1) {
                MovePKActivity.mobileOption.setVisibility(View.VISIBLE);
                MovePKActivity.sdOption.setVisibility(View.GONE);
                MovePKActivity.systemOption.setVisibility(View.GONE);
            }
        } else {
            MobileInstalledAppDapter.installedApps.remove(this.records);
            MobileInstalledAppDapter.checkedMap.put(this.position, false);
            // mobileOption is hidden only when the last selected app is unchecked.
            if (MobileInstalledAppDapter.installedApps.size() == 0) {
                MovePKActivity.mobileOption.setVisibility(View.GONE);
            }
        }
    }
}
