/*
 * Adapts parallel lists of group titles and per-group NewsItem children to an expandable list:
 * group rows show a title and an open or closed arrow, and child rows show logo, text, size and an
 * action button. The button's label and style depend on the group position (0 or 1) and on the
 * item's state, its trial type and reward checks. The dialog helpers fill a MyDialogContentView,
 * attach button listeners that receive this adapter, and post create and show runnables to a
 * handler on the main looper. Exchange requests go through EggRequestFactory with callback tasks.
 * The shared progressDialog is shown before a logged-out exchange request and is dismissed when
 * the handler receives code 3 or 4.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.DownloadController;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.StorageUtil;
import com.pelvodex.market.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Child rows use the group index as a mode: group 0 uses the download and earn styling, and group
 * 1 uses the run and reinstall styling.
 */
public class EggExpandableGoldenEggsAdapter extends BaseExpandableListAdapter {
    /**
     * Bound to the main looper in the constructor, so handleMessage runs on the UI thread no
     * matter which thread sends; messages carry their code in arg1, not what.
     */
    AdapterHandler handler = null;
    /**
     * These dialog fields have package access, so the listener and runnable classes in this
     * package that receive the adapter can reach them; each show helper dismisses its own field's
     * dialog first if it is still showing.
     */
    Dialog notLoginDialog = null;
    Dialog sizeDialog = null;
    Dialog errorDialog = null;
    Dialog downloadDialog = null;
    Dialog retryDialog = null;
    ProgressDialog progressDialog = null;
    /**
     * Three slots, but only slot 0 is filled, by showNotLoginDialog.
     */
    private TextView tipViews[] = new TextView[3];
    /**
     * Formats with at least one integer digit and exactly two decimals, e.g. 3.14159 becomes
     * "3.14" and 12.5 becomes "12.50".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#####0.00");
    /**
     * Parallel to childItems: entry i of childItems holds the children of title i. getGroupCount
     * counts titles while getChildrenCount indexes childItems, so both lists need the same length.
     */
    private List<String> groupTitles = null;
    private List<List<NewsItem>> childItems = null;
    Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Public and reset to 0 on every notifyDataSetChanged.
     */
    public int pendingPosition = 0;

    /**
     * The lists are stored as given, so clearData empties the caller's lists too. list2 must hold
     * at least one group, because get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public EggExpandableGoldenEggsAdapter(Context context, List<String> list, List<List<NewsItem>> list2) {
        super();

        groupTitles = list;
        childItems = list2;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the context's main looper, so every Message and Runnable posted here runs on the UI
        // thread, in the order posted.
        handler = new AdapterHandler(context.getMainLooper());
        // A single progress dialog is reused for every exchange request; touching outside cannot
        // cancel it, so only the handler's codes 3 and 4 dismiss it.
        progressDialog = DialogUtil.createProgressDialog(this.context, R.string.pelvodex_golden_eggs_down_1);
        progressDialog.setCanceledOnTouchOutside(false);
        List<NewsItem> tsa = null;
        tsa = list2.get(0);
        // Debug trace of every child in the first group: title, package name and version code.
        for (int i = 0; i < tsa.size(); i++) {
            Log.i("devtag", tsa.get(i).getTitle() + "--- " + tsa.get(i).getPname() + "   " + tsa.get(i).getVcode());
        }


    }

    /**
     * The code goes in arg1 because handleMessage switches on arg1; the Bundle travels as the
     * message data.
     */
    private void sendBundleMessage(int msgWhat, Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.arg1 = msgWhat;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same as sendBundleMessage, but the payload rides in msg.obj instead of a Bundle.
     */
    private void sendObjectMessage(int msgWhat, Object state) {
        Message msg = handler.obtainMessage();
        msg.arg1 = msgWhat;
        msg.obj = state;
        handler.sendMessage(msg);
    }

    final class AdapterHandler extends Handler {

        public AdapterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 3 is a failed request: the progress dialog closes and a connection-error toast
            // is shown. Code 4 only closes the dialog. Other codes do nothing.
            switch (msg.arg1) {
                case 2:
                    if (msg.arg2 == 1) {
                    } else if (msg.arg2 == 0) {
                    }
                    break;
                case 3:
                    progressDialog.dismiss();
                    ToastUtil.showShortToast(context, R.string.pelvodex_connection_error);
                    break;
                case 4:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * If the package is found in local storage, the app is launched and checkEggsTip2 is called
     * for the same package; otherwise the user is asked to confirm a download. Any exception is
     * only logged, so the user sees no dialog.
     */
    private void openApp2(final Button goBtn, NewsItem data) {
        EggDebugLog.logTriple("EggExpandableGoldenEggsAdapter", "openApp()", "打开APP");
        MyAppInfo appInfo = null;
        try {

            String pname = data.getPname();

            appInfo = StorageFactory.create(context, 0).findApp(context, pname);

            if (appInfo != null) {
                CacheProviderFactory.create(context).launchApp(context, pname);

                EggRequestManager.getInstance().checkEggsTip2(context, pname);

            } else {
                showDownloadConfirmDialog(goBtn, data);
            }

        } catch (Exception e) {
            FileLogger.errorMessage("EggExpandableGoldenAdapter", e.getMessage());
        }

    }

    /**
     * Uses the given title as the message when it is non-null and non-empty, otherwise a default
     * string. The old sizeDialog is dismissed before the new one is built.
     */
    private void showDownloadSizeDialog(final Button goBtn,
                                        final NewsItem data, String title) {
        MyDialogContentView dialogContent = new MyDialogContentView(context);
        dialogContent.setIconVisible(View.GONE);
        dialogContent.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2).toString());
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_message);
        if (title != null && !title.equals("") && title.length() > 0) {
            textView.setText(title);
        } else {
            textView.setText(context.getString(R.string.pelvodex_golden_eggs_down_3));
        }
        CheckBox cBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        cBox.setText(R.string.dialog_mess_check_box);
        // The "do not prompt again" box stays hidden but checked, so it never shows and its state
        // never changes.
        cBox.setVisibility(View.GONE);
        cBox.setChecked(true);
        dialogContent.addView(layout);
        if (sizeDialog != null && sizeDialog.isShowing()) {
            sizeDialog.dismiss();
        }
        // The create and show steps are posted and run later on the main thread, in posting order.
        // The buttons are attached in between, to the same dialogContent object the create
        // runnable holds.
        handler.post(new CreateSecondDialogRunnable(this, dialogContent));

        dialogContent.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new DismissSecondDialogListener(
                this));
        dialogContent.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new DismissSecondDialogAndUpdateListener(
                this, data, goBtn));

        handler.post(new ShowSecondDialogRunnable(this));
    }

    /**
     * Same build as the size dialog, but with three buttons: negative closes, the second closes
     * and shows progress, and positive closes and updates. A non-null exception also enables a
     * long press on the message.
     */
    final void showDownloadErrorDialog(final Button goBtn, final NewsItem data, String title, final Throwable exception) {

        MyDialogContentView dialogContent = new MyDialogContentView(context);
        dialogContent.setIconVisible(View.GONE);
        dialogContent.setTitle(context.getString(R.string.pelvodex_golden_egss_down_6).toString());
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_message);
        if (title != null && !title.equals("") && title.length() > 0) {
            textView.setText(title);
        } else {
            textView.setText(context.getString(R.string.pelvodex_golden_eggs_down_7));
        }
        CheckBox cBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        cBox.setText("下次不再提示");
        cBox.setVisibility(View.GONE);
        cBox.setChecked(true);
        dialogContent.addView(layout);

        // The long-press listener is attached only when there is an exception to report;
        // showDownloadSizeError passes null, so its dialogs have no long press.
        if (exception != null) {
            textView.setOnLongClickListener(new ShowErrorToastLongClickListener(
                    this, exception));
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        handler.post(new CreateFourthDialogRunnable(this, dialogContent));

        dialogContent.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new DismissFourthDialogListener(
                this));

        dialogContent.setButton_2(R.string.pelvodex_golden_egss_down_8,
                new DismissFourthDialogShowProgressListener(this, data, goBtn)
        );
        dialogContent.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new DismissFourthDialogAndUpdateListener(
                this, data, goBtn));

        handler.post(new ShowFourthDialogRunnable(this));
    }

    // 按用户状态选择兑换请求
    private void checkLoginThenDownload(final NewsItem listItem, final Button goBtn) {
        try {
            UserInfo user = UserInfo.getInstance(context);

            if (!user.getState().equals("1")) {
                progressDialog.show();
                requestExchange(listItem, goBtn);
            } else if (user.getState().equals("1")) {
                requestEggExchange(null, null,
                        null, listItem, goBtn);
            }

        } catch (Exception e) {
            FileLogger.errorMessage("EggExpandableGoldenAdatper", e.getMessage());
        }


    }

    /**
     * type is the group position: 0 gives the user-center background with trial or regular text,
     * and 1 gives the run-style background with run text. Any other value still resets the text
     * appearance, padding and gravity but keeps the old background and label.
     */
    private void setButtonState(NewsItem listItem, Button goBtn, int type) {

        // Padding is read first because setBackgroundResource can replace a view's padding with
        // the drawable's own; the saved left and right values are restored at the end, with top 0
        // and bottom 10.
        int paddR = goBtn.getPaddingRight();
        int paddL = goBtn.getPaddingLeft();
        goBtn.setTextAppearance(context, R.style.text_14_black);
        goBtn.setShadowLayer(0f, 0f, 0f, 0);
        if (type == 0) {
            goBtn.setBackgroundResource(R.drawable.pelvodex_user_center_bt_style);
            if (listItem.getEggAppType() == 1) {
                // 试用
                setTrialText(listItem, goBtn);
            } else {
                // 非试用
                setButtonText(listItem, goBtn);
            }
        } else if (type == 1) {
            goBtn.setBackgroundResource(R.drawable.showapp_btn_style);
            goBtn.setShadowLayer(0f, 0f, 0f, 0);
            setRunButtonText(listItem, goBtn);
        }

        goBtn.setPadding(paddL, 0, paddR, 10);
        goBtn.setGravity(Gravity.CENTER);

    }

    /**
     * Group 0 shows a reward tip only when taskControl is 1 and the total reward is positive.
     * Trial apps use tip type 8 and others type 7; for example, trial type with reward 50 shows
     * getTipTextForType(null, 8, 50), while reward 0 hides the view. Group 1 always hides it, and
     * other values leave it untouched.
     */
    private void setSizeText(NewsItem data, TextView sizeView, int type) {

        if (type == 0) {
            if (data.getEggAppType() == 1) {
                //试用
                if (data.getTaskControl() == 1 && data.getTaskAllReward() > 0) {
                    sizeView.setText(GoldenEggText.getTipTextForType(null, 8, data.getTaskAllReward()));
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    sizeView.setVisibility(View.GONE);
                }
            } else {
                //非试用
                if (data.getTaskControl() == 1 && data.getTaskAllReward() > 0) {
                    sizeView.setText(GoldenEggText.getTipTextForType(null, 7, data.getTaskAllReward()));
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    sizeView.setVisibility(View.GONE);
                }
            }
        } else if (type == 1) {
            sizeView.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the item's logo URL into the holder's logo view with the list default-logo display
     * options from the shared ImageLoader.
     */
    private void loadLogo(NewsItem item, ChildViewHolder holder, String tag) {
        ImageLoader il = ImageLoader.getInstance(context);
        il.displayImage(item.getLogo(), holder.logo, il.getDisplayOptions("list_defaultlogo"));

    }

    /**
     * 判断应用是否已经安装
     */
    private boolean isInstalled(NewsItem data) {
        MyAppInfo appRemind = null;
        try {
            appRemind = StorageFactory.create(context, 0).findApp(context, data.getPname());
        } catch (Exception e) {
            FileLogger.debug("EggExpandableGoldenAdapter", e.getMessage());
        }
        if (appRemind != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the login dialog activity from the adapter's context.
     */
    final void startLoginActivity() {
        Intent intent = new Intent(context, EggLoginDialogActivity.class);
        context.startActivity(intent);

    }

    /**
     * Unlike the other dialog helpers, this one builds and shows downloadDialog at once instead of
     * posting to the handler. The message is always the fixed string, and "download now" hands the
     * item and button to the update listener.
     */
    private void showDownloadConfirmDialog(final Button goBtn, final NewsItem data) {
        MyDialogContentView dialogContent = new MyDialogContentView(context);
        dialogContent.setIconVisible(View.GONE);
        dialogContent.setTitle(context.getString(R.string.pelvodex_golden_egss_down_14).toString());

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_message);

        textView.setText(context.getString(R.string.pelvodex_golden_egss_down_13));

        CheckBox cBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        cBox.setText(R.string.dialog_mess_check_box);
        cBox.setVisibility(View.GONE);
        cBox.setChecked(true);
        dialogContent.addView(layout);
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        downloadDialog = DialogUtil.createContentDialog(context, dialogContent);

        dialogContent.setNegativeButton(R.string.dialog_btn_negative, new DismissFifthDialogListener(
                this));

        dialogContent.setPositiveButton(R.string.dialog_btn_down_now, new DismissFifthDialogAndUpdateListener(
                this, data, goBtn));
        downloadDialog.show();
    }

    /**
     * Same flow as showDownloadSizeDialog but tracked in retryDialog, with a different fallback
     * message when the title is null or empty.
     */
    final void showDownloadHintDialog(final Button goBtn,
                                      final NewsItem data, String title) {

        MyDialogContentView dialogContent = new MyDialogContentView(context);
        dialogContent.setIconVisible(View.GONE);
        dialogContent.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2).toString());
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_message);
        if (title != null && !title.equals("") && title.length() > 0) {
            textView.setText(title);
        } else {
            textView.setText(context.getString(R.string.pelvodex_golden_egss_down_13));
        }
        CheckBox cBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        cBox.setText(R.string.dialog_mess_check_box);
        cBox.setVisibility(View.GONE);
        cBox.setChecked(true);
        dialogContent.addView(layout);
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        handler.post(new CreateThirdDialogRunnable(this, dialogContent));

        dialogContent.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new DismissThirdDialogListener(
                this));
        dialogContent.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new DismissThirdDialogAndUpdateListener(
                this, data, goBtn));
        handler.post(new ShowThirdDialogRunnable(this));
    }

    /**
     * Sends the user's uid to the fixed exchange endpoint with method code 2; the response goes to
     * an ExchangeEggTask holding this adapter, the button and the item. A send exception is only
     * logged.
     */
    private void requestExchange(NewsItem listItem, Button goBtn) {
        String[] names = new String[]{"uid"};
        String[] values = new String[]{UserInfo.getInstance(context).getUid()};
        try {
            EggRequestFactory.create().send(context, "http://eggs.appmarket.example/v16/exchange.php", names,
                    values, 2, new ExchangeEggTask(this, 1, goBtn, listItem));
        } catch (Exception e) {
            FileLogger.errorMessage("Exception", e.getMessage());
        }
    }


    /**
     * 判断是否为可领取奖励状态.
     */
    private boolean isRewardReady(NewsItem data) {
        boolean ready = false;
        if (data.getState() == 1
                || data.getState() == 5
                || data.getState() == 9) {
            Bundle checkResult = EggRequestManager.getInstance().checkEggsState(context, data.getPname());
            if (checkResult != null) {
                int state = checkResult.getInt("state", -1);
                if (state == 2 || state == 1) {
                    ready = true;
                }
            }
        }
        return ready;
    }

    /**
     * Builds an HTML tip with the item's egg count wrapped in the red font tag. When the shared
     * prize list is non-empty, the first prize's required eggs and name are added. Html.fromHtml
     * renders the markup.
     */
    private void showNotLoginDialog(final Button goBtn, final NewsItem data) {
        MyDialogContentView dialogContent = new MyDialogContentView(context);
        dialogContent.setIconVisible(View.GONE);
        dialogContent.setTitle(R.string.pelvodex_dialog_title);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_golden_eggs_not_login_item, null);

        tipViews[0] = (TextView) layout.getChildAt(0);
        String tipText = "登录电子市场并安装此应用您获得"
                + EggUserCenterFragment.redFontTag
                + data.getGoldenEggs()
                + "</font>个金蛋。\n";
        if (EggUserCenterFragment.eggList != null && EggUserCenterFragment.eggList.size() > 0) {
            tipText += "攒足" + EggUserCenterFragment.redFontTag + EggUserCenterFragment.eggList.get(0).getRequiredEggs() + "</font>个金蛋后，即可兑换 【" + EggUserCenterFragment.eggList.get(0).getPrizeName() + "】啦！";
        }
        tipViews[0].setText(Html.fromHtml(tipText));

        dialogContent.addView(layout);

        dialogContent.setButtonStyle(3, R.drawable.pelvodex_user_center_bt_style);

        TextView topView = (TextView) layout.findViewById(R.id.tv_not_Login_understand_egg);
        topView.setOnClickListener(new OpenIntroduceListener(
                this));

        if (notLoginDialog != null && notLoginDialog.isShowing()) {
            notLoginDialog.dismiss();
        }
        handler.post(new CreateMainDialogRunnable(this, dialogContent));

        dialogContent.setNegativeButton(R.string.dialog_btn_negative, new DismissMainDialogListener(
                this));

        // Three actions: negative closes, the second button closes and starts the download for
        // this item and button, and positive closes the dialog through the login-refresh listener.
        dialogContent.setButton_2(R.string.dialog_btn_down_now, new DismissMainDialogAndUpdateListener(
                this, data, goBtn));
        dialogContent.setPositiveButton(R.string.dialog_btn_login, new DismissMainDialogRefreshListener(this));
        handler.post(new ShowMainDialogRunnable(this));
    }

    /**
     * Delegates with a null exception, so the error dialog gets no long-press detail.
     */
    final void showDownloadSizeError(final Button goBtn,
                                     final NewsItem data, String title) {
        showDownloadErrorDialog(goBtn, data, title, null);
    }

    /**
     * A null or empty sendType falls back to a default label. Html.fromHtml(...).toString() strips
     * the tags, and later branches may replace the label. Reward-ready is tested before states 3,
     * 5 and 7, so a state-5 item whose check reports 2 shows the pick-up label with the egg count,
     * not the install label.
     */
    private void setButtonText(NewsItem data, Button goBtn) {

        String sendType = data.getSendType();
        if (sendType == null || sendType.equals("")) {
            sendType = context.getString(R.string.pelvodex_eggs_area_adapter_btn_mess_1);
        }
        String action = Html.fromHtml(sendType).toString();
        goBtn.setText(action);
        goBtn.setTextColor(Color.WHITE);
        // State 2 with eggsState 1 keeps the stripped action text, so the reward check never runs
        // for it.
        if (data.getState() == 2
                && data.getEggsState() == 1) {
            goBtn.setText(Html.fromHtml(action));
        } else if (isRewardReady(data)) {
            goBtn.setText("拾取" + data.getGoldenEggs() + "金蛋");
            goBtn.setShadowLayer(0f, 0f, 0f, 0);
            goBtn.setTextAppearance(context, R.style.text_14_white_shadow);
        } else if (data.getState() == 3) {
            goBtn.setText("下载中");
        } else if (data.getState() == 5) {
            goBtn.setText("安装");
        } else if (data.getState() == 7) {
            goBtn.setText("安装中");
        }

    }

    /**
     * Downloads only when the SD card is mounted and the global download controller exists.
     * Otherwise read-only external storage gives one toast, and a present controller gives the
     * other. A missing controller with no read-only storage shows nothing.
     */
    private void handleDownload(final Button goBtn, final NewsItem data) {
        StorageUtil st = new StorageUtil();
        DownloadController controller = CommonUtil.appSettings;
        if (st.isSdcardMounted() && controller != null) {
            startDownload(data, context, new DownloadResumeCallback(
                    this, data));
        } else {
            String mState = Environment.getExternalStorageState();
            if (mState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                Toast.makeText(context, R.string.toast_sd_title_2,Toast.LENGTH_LONG).show();
            } else if (controller != null) {
                Toast.makeText(context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Trial items always show the fixed trial label in white, whatever their state.
     */
    private void setTrialText(NewsItem data, Button goBtn) {
        goBtn.setTextColor(Color.WHITE);
        goBtn.setText("试用");
    }

    /**
     * The re-download label is the default, so states not listed (for example 3 or 7) keep it.
     * Here state 9 means installing, while setButtonText uses state 7 for that.
     */
    private void setRunButtonText(NewsItem data, Button goBtn) {
        goBtn.setText("重新下载");
        if (data.getState() == 1) {
            goBtn.setText("运行");
        } else if (data.getState() == 5) {
            goBtn.setText("安装");
        } else if (data.getState() == 9) {
            goBtn.setText("安装中");
        } else if (data.getState() == 2) {
            goBtn.setText("重新下载");
        }

    }

    /**
     * Stored as the group row's tag so recycled rows skip findViewById.
     */
    static class GroupViewHolder {
        TextView titleView = null;
        ImageView arrowSign = null;
    }

    /**
     * Holds a child row's views and is stored as the row tag; getChildView rebuilds it when a
     * recycled row has no holder.
     */
    public static class ChildViewHolder {
        ImageView logo;
        TextView titleView;
        TextView evaluateView;
        TextView sizeView;
        TextView moneyView;
        TextView jobMessView;
        ImageView installedSign;
        View itemLayout;
        Button downloadButton;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the parallel lists.
     */
    public NewsItem getChildItem(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    /**
     * Ids repeat across groups because only the child index is returned; hasStableIds reports
     * false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 当页面有数据更新的时候刷新列表显示
    @Override
    public void notifyDataSetChanged() {
        // Reset before super so the redraw that super triggers sees position 0.
        pendingPosition = 0;
        super.notifyDataSetChanged();
    }

    /**
     * Items whose newsId is "default" become a freshly inflated placeholder that is never reused.
     * Group 0 and group 1 get different empty-list messages, and group 0 also shows an image with
     * 80px padding.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup groupView) {
        final NewsItem data = getChildItem(groupPosition, childPosition);

        View view = null;

        if (data.getNewsId() != null && data.getNewsId().equals("default")) {
            LinearLayout remindLayout = (LinearLayout) inflater.inflate(R.layout.layout_new_remind, null);
            view = remindLayout;
            TextView remindView = (TextView) remindLayout.findViewById(R.id.tv_new_remind);
            // The "default" tag goes on the inner text view, not the root, so a recycled
            // placeholder root reaches the holder branch below with a null tag and is replaced
            // there.
            remindView.setTag("default");
            remindView.setVisibility(View.VISIBLE);
            switch (groupPosition) {
                case 0:
                {
                    remindView.setText("您太勤快了，下光了所有金蛋应用~");
                    remindView.setPadding(0, 0, 0, 80);
                    ImageView remindImg = (ImageView) remindLayout.findViewById(R.id.iv_new_remind);
                    remindImg.setVisibility(View.VISIBLE);
                    remindImg.setPadding(0, 80, 0, 0);
                    break;
                }
                case 1:
                {
                    remindView.setText("您太懒了，这里空空的哦~");
                    break;
                }
                default:
                    break;
            }
        } else {

            // 提示布局不复用为列表项
            if (convertView != null && convertView.getTag() != null && convertView.getTag().equals("default")) {
                view = null;
            } else {
                view = convertView;
            }

            ChildViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.egg_list_items, null);
                holder = new ChildViewHolder();
                holder.logo = (ImageView) view
                        .findViewById(R.id.pelvodex_list_logo);
                holder.installedSign = (ImageView) view
                        .findViewById(R.id.pelvodex_list_installed_sign);
                holder.sizeView = (TextView) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_size);
                holder.titleView = (TextView) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_title);
                holder.evaluateView = (TextView) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_evaluate);
                holder.moneyView = (TextView) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_money);
                holder.itemLayout = (View) view.findViewById(R.id.pelvodex_layout);
                holder.jobMessView = (TextView) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_job_mess);
                holder.downloadButton = (Button) view
                        .findViewById(R.id.pelvodex_golden_eggs_list_button_green);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
                // A recycled view without a ChildViewHolder, such as a placeholder root, cannot be
                // bound, so a new row is inflated and tagged.
                if (holder == null) {
                    view = inflater.inflate(R.layout.egg_list_items, null);
                    holder = new ChildViewHolder();
                    holder.logo = (ImageView) view
                            .findViewById(R.id.pelvodex_list_logo);
                    holder.installedSign = (ImageView) view
                            .findViewById(R.id.pelvodex_list_installed_sign);
                    holder.sizeView = (TextView) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_size);
                    holder.titleView = (TextView) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_title);
                    holder.evaluateView = (TextView) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_evaluate);
                    holder.moneyView = (TextView) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_money);
                    holder.itemLayout = (View) view.findViewById(R.id.pelvodex_layout);
                    holder.jobMessView = (TextView) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_job_mess);
                    holder.downloadButton = (Button) view
                            .findViewById(R.id.pelvodex_golden_eggs_list_button_green);
                    view.setTag(holder);
                }
            }

            // The position string is passed as a tag, but loadLogo loads only by the logo URL.
            loadLogo(data, holder, groupPosition + "_" + childPosition);

            // 取标题内容
            holder.titleView.setText(data.getTitle());

            holder.evaluateView.setText(data.getRecommend());
            holder.evaluateView.setGravity(Gravity.LEFT);
            // 设置金币
            holder.sizeView.setText(data.getPay());
            // Shows the size followed by "M", e.g. getSize() "12.3" gives "大小:12.3M"; installed
            // items in group 1 overwrite it just below.
            holder.moneyView.setText("大小:" + data.getSize() + "M");

            // Reset first so a recycled row does not keep the installed mark of an earlier item;
            // it turns on again only for state 1.
            holder.installedSign.setVisibility(View.GONE);
            if (data.getState() == 1) {
                // 是否已安装标志
                holder.installedSign.setVisibility(View.VISIBLE);
                if (groupPosition == 1) {
                    holder.moneyView.setText(Html.fromHtml(context.getString(R.string.pelvodex_eggs_area_adapter_mess_1)));
                }

            }

            // 设置按钮状态
            setButtonState(data, holder.downloadButton, groupPosition);

            // Runs after setButtonState; in cash mode, group 0's task items may hide this view
            // again below.
            setSizeText(data, holder.jobMessView, groupPosition);

            // 判断是否选中
            if (data.getSelectedState() == 1) {
                holder.itemLayout.setBackgroundResource(R.drawable.list_select_bg);
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg_2));
            }
            if (PhoneInfo.loadImei(context)){
                holder.downloadButton.setVisibility(View.VISIBLE);
            }else{
                holder.downloadButton.setVisibility(View.GONE);
            }
            // Listeners and the item tag are reset on every bind so a recycled button acts on the
            // current item, not the one it was first bound to.
            holder.downloadButton.setTag(data);
            holder.downloadButton.setOnClickListener(null);
            holder.downloadButton.setFocusable(false);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setOnTouchListener(new ButtonTouchListener(this, data));
            holder.downloadButton.setOnClickListener(new EmptyClickListener(this));

            // In cash mode, group 0 items with a positive task reward and taskControl 1 show the
            // type-7 tip on the button itself. This overrides the label from setButtonState and
            // hides the tip row set by setSizeText.
            if (GoldenEggText.getCurrentMode() == GoldenEggText.MODE_CASH) {
                if (groupPosition == 0 && data.getTaskControl() == 1 && data.getTaskAllReward() > 0) {
                    holder.downloadButton.setText(GoldenEggText.getTipTextForType(null, 7, data.getTaskAllReward()));
                    holder.jobMessView.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Throws if groupPosition is past childItems, even when groupTitles is longer.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return getGroupTitle(groupPosition);
    }

    public String getGroupTitle(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        // The group count comes from the titles alone.
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder groupHolder;
        // New group rows are inflated once and keep their holder as a tag; recycled rows reuse it,
        // and only the title and arrow change per bind.
        if (convertView == null) {
            // 获取父分类xml布局
            convertView = inflater.inflate(R.layout.eggs_group_item, null);
            convertView.setVisibility(View.VISIBLE);
            groupHolder = new GroupViewHolder();

            groupHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_group_title);
            groupHolder.arrowSign = (ImageView) convertView
                    .findViewById(R.id.iv_group_sign);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // 取group内容
        String title = getGroupTitle(groupPosition);
        // 设置title
        groupHolder.titleView.setText(title);

        // The arrow image follows the list's current expansion state on every bind.
        if (isExpanded) {
            groupHolder.arrowSign.setImageResource(R.drawable.eggs_group_sign_open);
        } else {
            groupHolder.arrowSign.setImageResource(R.drawable.eggs_group_sign_close);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positional (see getChildId), so the list must not assume they survive data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        // Every child, placeholder rows included, reports as selectable, so the list delivers
        // child clicks for all of them.
        return true;
    }


    /**
     * Empties both lists in place, which are the caller's own lists; the list view redraws only
     * after notifyDataSetChanged.
     */
    public void clearData() {
        groupTitles.clear();
        childItems.clear();
    }

    /**
     * Does nothing when the global download controller is absent. Otherwise it hands the item's
     * download request and the callback to the controller and logs title, package and version
     * code.
     */
    public void startDownload(NewsItem data, Context context, DownloadController.DialogCallback callback) {
        DownloadController controller = CommonUtil.appSettings;
        if (controller != null) {
            controller.downloadAppWithCallback(context, data.buildDownloadRequest(), callback);
            FileLogger.info("EggExpandableGoldenAdapter", data.getTitle() + "  " + data.getPname() + " " + data.getVcode());
        }
    }


    /**
     * The request goes to the item's check URL rather than a fixed endpoint; the user's uid is
     * sent with method code 2, and the result goes to a SubmitEggTask holding this adapter, the
     * item and the button.
     */
    public void requestEggExchange(final String url, final String[] paramNames,
                                   final String[] paramValues, final NewsItem listItem, final Button goBtn) {
        String pname = listItem.getCheckUrl();
        String[] names = new String[]{"uid"};
        String[] values = new String[]{UserInfo.getInstance(context).getUid()};
        int method = 2;
        EggRequestFactory.create().send(context, pname, names,
                values, method,
                new SubmitEggTask(this, 1,
                        listItem, goBtn));
    }
}
