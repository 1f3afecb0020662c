/*
 * Keeps the system app list's selection in step with each row checkbox. Checking adds the app to
 * the shared static selectedApps list and marks its position true in checkedStates; unchecking
 * removes the app and marks the position false.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class SystemAppCheckListener implements View.OnClickListener
{
    private final MyAppInfo records;
    private final int position;
    final SystemInstalledAppDapter adapter;

    SystemAppCheckListener(SystemInstalledAppDapter adapter, MyAppInfo records, int position)
    {
        this.adapter = adapter;
        this.records = records;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (((CheckBox) v).isChecked())
        {
            SystemInstalledAppDapter.selectedApps.add(this.records);
            SystemInstalledAppDapter.checkedStates.put(this.position, true);
            // Only the step from zero to one selected app shows systemOption and hides the mobile
            // and sd bars.
            if (SystemInstalledAppDapter.selectedApps.size() == 1)
            {
                MovePKActivity.systemOption.setVisibility(View.VISIBLE);
                MovePKActivity.mobileOption.setVisibility(View.GONE);
                MovePKActivity.sdOption.setVisibility(View.GONE);
            }
        } else
        {
            SystemInstalledAppDapter.selectedApps.remove(this.records);
            SystemInstalledAppDapter.checkedStates.put(this.position, false);
            // systemOption is hidden only once the last selected app is unchecked, and the other
            // bars are not touched.
            if (SystemInstalledAppDapter.selectedApps.size() == 0)
            {
                MovePKActivity.systemOption.setVisibility(View.GONE);
            }
        }
    }
}
