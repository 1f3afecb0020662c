/*
 * Hosts two task tabs in a single container and switches between them by showing one fragment and
 * hiding the other. Fragments are added with their class's simple name as tag, which lets
 * restoreFrags find the existing instances after the activity is recreated. While open, the
 * activity keeps an InstallOverReceiver registered for package installs. onCreate and initView
 * check the SIM card, the permission and the switch state, showing a no-data panel, a toast or a
 * dialog, and onActivityResult updates the dialog once the user comes back from the settings
 * screen.
 */
package com.talvelor.suptask.view.components;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.dialog.getRecordDialog;
import com.pelvodex.market.ui.util.AppCrashHandler;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.StableCheckUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.fragment.HistoryTaskFragment;
import com.talvelor.suptask.view.fragment.MakeMoneyFragment;

public class NativeTaskListActivity extends FragmentActivity {

    private RelativeLayout relativeSign1;
    private FrameLayout frameSign2;
    private LinearLayout layoutTile, layoutPopWindow, layoutConnectUs;
    private ImageView imgBack, imgHelp;
    private TextView tvMakeMoney, tvRunning, tvNoDataBack;
    public FragmentManager mFragmentManager;

    private FrameLayout frameContainer;

    private MakeMoneyFragment makeMoneyFragment = new MakeMoneyFragment();
    private HistoryTaskFragment historyTaskFragment = new HistoryTaskFragment();
    private RelativeLayout relativeNoData;
    private getRecordDialog recordDialog;

    /**
     * Request code that onActivityResult uses to re-check the switch state and show or dismiss the
     * dialog.
     */
    public static final int REQUSET_CODE_STABLE_ACTIVITY = 121;
    private InstallOverReceiver installOverReceiver;

    /**
     * The array initializer captures the fragments built with the fields, so restoreFrags has to
     * write the restored instances back into both slots.
     */
    private Fragment[] currentFragments = {makeMoneyFragment, historyTaskFragment};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The receiver is registered before any view work and unregistered in onDestroy, so
        // installs are handled while this activity exists.
        registerInstallReceiver();
        setContentView(R.layout.activity_native_task_list);
        initUtil();
        initView();
        // Has to run after initView, because it uses the no-data and sign views that initView
        // looks up.
        checkPermission();
        if (savedInstanceState != null) {
            restoreFrags();
        }
        // After a restore, the restored fragment is already added, so it is not added a second
        // time.
        if (!makeMoneyFragment.isAdded()) {
            addFrag(R.id.fragmentContainer, makeMoneyFragment);
        }
        AppCrashHandler.getInstance().init(this);
    }

    /**
     * Without this, the fields would point at new fragments that were never added, and switching
     * tabs would add copies next to the restored ones.
     */
    private void restoreFrags() {
        Fragment make = mFragmentManager.findFragmentByTag(MakeMoneyFragment.class.getSimpleName());
        if (make instanceof MakeMoneyFragment) {
            makeMoneyFragment = (MakeMoneyFragment) make;
        }
        Fragment history = mFragmentManager.findFragmentByTag(HistoryTaskFragment.class.getSimpleName());
        if (history instanceof HistoryTaskFragment) {
            historyTaskFragment = (HistoryTaskFragment) history;
        }
        currentFragments[0] = makeMoneyFragment;
        currentFragments[1] = historyTaskFragment;
    }

    private void initUtil() {
        mFragmentManager = getSupportFragmentManager();
    }

    private void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        installOverReceiver = new InstallOverReceiver();
        registerReceiver(installOverReceiver, filter);
    }

    private void checkPermission() {
        // The SIM check runs only outside debug builds; without a SIM the no-data panel replaces
        // both sign views and the other checks are skipped.
        if (!LogUtil.isDebug) {
            if (!StableCheckUtil.hasSimCard(NativeTaskListActivity.this)) {
                relativeNoData.setVisibility(View.VISIBLE);
                relativeSign1.setVisibility(View.GONE);
                frameSign2.setVisibility(View.GONE);
                return;
            }
        }
        // Applies only above Lollipop (API 22 and up): without the permission nothing else
        // happens, and with the switch off the user only gets a toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!StableCheckUtil.hasPermission(NativeTaskListActivity.this)) {
                return;
            }
            if (!StableCheckUtil.isSwitch(NativeTaskListActivity.this)) {
                ToastUtil.toastShort(NativeTaskListActivity.this, "经检测，您的手机暂不支持体验任务赚" + SupTask.getUnit() + "~");
            }
        }
    }

    private void initView() {
        relativeSign1 = findViewById(R.id.relative_sign1_native);
        frameSign2 = findViewById(R.id.frame_sign2_native);
        imgBack = findViewById(R.id.img_back_native);
        imgHelp = findViewById(R.id.img_help_title_native);
        layoutTile = findViewById(R.id.linearlayout_title_native);
        tvMakeMoney = findViewById(R.id.tv1_title_native);
        tvRunning = findViewById(R.id.tv2_title_native);
        frameContainer = findViewById(R.id.fragmentContainer);
        layoutPopWindow = findViewById(R.id.ll_popwindow);
        layoutConnectUs = findViewById(R.id.layout_connect_us);
        relativeNoData = findViewById(R.id.relative_no_data);
        tvNoDataBack = findViewById(R.id.tv_no_task_back);

        imgBack.setOnClickListener(new OnWidgtListener());
        imgHelp.setOnClickListener(new OnWidgtListener());
        tvMakeMoney.setOnClickListener(new OnWidgtListener());
        tvRunning.setOnClickListener(new OnWidgtListener());
        layoutConnectUs.setOnClickListener(new OnWidgtListener());
        frameContainer.setOnClickListener(new OnWidgtListener());
        tvNoDataBack.setOnClickListener(new OnWidgtListener());

        // Same check as checkPermission, but here a missing switch opens the record dialog that
        // onActivityResult later dismisses or shows again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!StableCheckUtil.hasPermission(NativeTaskListActivity.this)) {
                return;
            }
            if (!StableCheckUtil.isSwitch(NativeTaskListActivity.this)) {
                recordDialog = new getRecordDialog(NativeTaskListActivity.this);
                recordDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user comes back, the dialog is dismissed if the switch is now on, or shown
        // again if it was closed and the switch is still off.
        if (requestCode == REQUSET_CODE_STABLE_ACTIVITY) {
            if (StableCheckUtil.isSwitch(NativeTaskListActivity.this)) {
                if (recordDialog != null) {
                    recordDialog.dismiss();
                }
            } else {
                if (recordDialog != null && !recordDialog.isShowing()) {
                    recordDialog.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared first-time flag on each resume, so it stays true only until this
        // screen is first shown.
        if (Constants.FIRST_DEEP_TASK_DIALOG) {
            Constants.FIRST_DEEP_TASK_DIALOG = false;
        }
    }

    /**
     * One listener serves every clickable view and tells them apart by identity; a click on
     * anything other than the help icon hides the pop-up.
     */
    class OnWidgtListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == imgHelp) {
                layoutPopWindow.setVisibility(View.VISIBLE);
            } else {
                layoutPopWindow.setVisibility(View.GONE);
            }

            // The tab colours and the title background are swapped together so the title shows
            // which tab is selected.
            if (v == tvMakeMoney) {
                tvMakeMoney.setTextColor(Color.parseColor("#343a44"));
                tvRunning.setTextColor(Color.parseColor("#ffffff"));
                layoutTile.setBackgroundResource(R.drawable.h5_mission_history_top_nav_tab_1);
                changeFragShow(makeMoneyFragment);
            }
            if (v == tvRunning) {
                tvMakeMoney.setTextColor(Color.parseColor("#ffffff"));
                tvRunning.setTextColor(Color.parseColor("#343a44"));
                layoutTile.setBackgroundResource(R.drawable.h5_mission_history_top_nav_tab_2);
                changeFragShow(historyTaskFragment);
            }

            if (v == imgBack || v == tvNoDataBack) {
                NativeTaskListActivity.this.finish();
            }
        }
    }

    /**
     * Shows the target fragment, or adds it on its first use, and then hides every other fragment
     * that is already added, so only one tab stays visible.
     */
    private void changeFragShow(Fragment fragment) {
        // 判断fragment是否添加
        if (fragment.isAdded()) {
            showFrag(fragment);
        } else {
            addFrag(R.id.fragmentContainer, fragment);
        }
        for (Fragment currentFragment : currentFragments) {
            if (currentFragment.isAdded() && fragment != currentFragment) {
                hideFrag(currentFragment);
            }
        }
    }

    /**
     * The tag is the fragment's simple class name, which restoreFrags uses to find the fragment
     * after recreation.
     */
    public void addFrag(int resId, Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(resId, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Each add, hide and show commits its own transaction, so one tab switch makes two or more
     * commits.
     */
    public void hideFrag(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }

    public void showFrag(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installOverReceiver != null) {
            unregisterReceiver(installOverReceiver);
        }
    }
}
