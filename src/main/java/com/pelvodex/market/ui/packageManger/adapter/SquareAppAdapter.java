/*
 * Grid adapter for square tool tiles laid out three per row; each tile is a NewsItem whose newsId,
 * parsed as an int, picks its icon, color and click action. getView recycles a ViewHolder and
 * records it in holderMap2 under the newsId. For ids 5, 6, 8133, 25295 and 32472 it draws download
 * state through bindState. Taps go to SquareItemClickListener, which calls openAppDetail for
 * broadcast or activity jumps, or handleItemAction to launch, download or pause. Downloads go to
 * CommonUtil.appSettings with a DownloadStateListener, and the first one can open a root request
 * dialog whose confirm button runs RootCheckTask.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.DownloadController;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.util.StorageUtil;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareAppAdapter extends BaseListAdapter {
    private LayoutInflater inflater4 = null;
    /**
     * Holder of the row last built or reused by getView; each getView call overwrites it, so
     * listeners get a local copy instead of reading this field later.
     */
    private ViewHolder holder = null;
    /**
     * Maps a newsId to the holder last bound to that item. Rows are recycled, so one holder can
     * sit under several ids, and a lookup can return a holder that now shows another item.
     */
    private Map<String, ViewHolder> holderMap2 = null;
    private int itemCount = 0;
    /**
     * context3 and prefs are package-visible so that RootCheckTask and RootDeniedToast can use
     * them.
     */
    Context context3;
    PreferenceStore prefs;

    public SquareAppAdapter(Context context, List<NewsItem> list) {
        super(context, list);
        this.context3 = context;
        this.inflater4 = LayoutInflater.from(context);
        this.holderMap2 = new HashMap<>();
        this.prefs = PreferenceStore.getInstance(context);
        this.itemCount = list.size();
    }

    private void setTagIcon(ImageView view, int iconRes) {
        view.setImageDrawable(imageCache.getDrawable(iconRes));
    }

    /**
     * The id is parsed as an int, so a non-numeric id throws NumberFormatException. The view is
     * made visible before the switch so that a recycled view hidden by an earlier -1 shows again.
     * Ids without a case set no drawable, which leaves the image the reused view last had.
     */
    private void setIconByType(ImageView view, String s) {
        int intValue = Integer.valueOf(s);
        view.setVisibility(0);
        switch (intValue) {
            case -1:
                view.setVisibility(8);
                break;
            case 5:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.suqare_tools_icon_miao));
                break;
            case 6:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_icon_wifi));
                break;
            case 11:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_usercenter_style));
                break;
            case 21:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_eggs_style));
                break;
            case 31:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_delete_style));
                break;
            case 32:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_chinese_style));
                break;
            case 33:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_apk_style));
                break;
            case 34:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_cloud_style));
                break;
            case 35:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_mpk_style));
                break;
            case 36:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_games_style));
                break;
            case 51:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_move_style));
                break;
            case 121:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_mini_style));
                break;
            case 8133:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_icon_manage));
                break;
            case 25295:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_icon_e));
                break;
            case 32472:
                view.setImageDrawable(imageCache.getDrawable(R.drawable.square_tools_icon_bizhi));
                break;
        }
    }

    /**
     * Draws a tile by its state. The three progress views are hidden first so a recycled row never
     * keeps another item's progress; only the state branches turn them back on. States without a
     * branch, such as 9, leave them hidden and keep the title color that getView set.
     */
    private void bindState(ViewHolder holder, NewsItem item) {
        int iconRes = R.drawable.square_tools_bizhi_style;
        holder.downStateIcon.setVisibility(8);
        holder.progressBar.setVisibility(8);
        holder.layoutDowning.setVisibility(8);
        switch (item.getState()) {
            // State 1 sets title color bg2 and picks a logo by newsId. Id 32472 keeps the initial
            // bizhi drawable; ids without a case pass 0 to setTagIcon.
            case 1: {
                holder.title.setTextColor(this.context3.getResources().getColorStateList(R.color.square_tools_textview_bg2));
                System.out.println("=== " + item.getTitle());
                int intValue = Integer.valueOf(item.getNewsId());
                ImageView logoView = holder.logo;
                switch (intValue) {
                    case 5:
                        iconRes = R.drawable.square_tools_miao_style;
                        break;
                    case 6:
                        iconRes = R.drawable.square_tools_wifi_style;
                        break;
                    case 8133:
                        iconRes = R.drawable.square_tools_manage_style;
                        break;
                    case 25295:
                        iconRes = R.drawable.square_tools_er_style;
                        break;
                    case 32472:
                        break;
                    default:
                        iconRes = 0;
                        break;
                }
                setTagIcon(logoView, iconRes);
                break;
            }
            case 2:
            case 6: {
                holder.title.setTextColor(this.context3.getResources().getColorStateList(R.color.square_tools_textview_bg1));
                // Progress is shown only above 1.0, and the bar is raised to at least 20. For
                // example, 7.5 shows 20 and 45.8 shows 45 after the int cast. At 1.0 or below the
                // views stay hidden.
                double progress = item.getDownSize();
                if (progress > 1.0) {
                    holder.downStateIcon.setVisibility(0);
                    holder.progressBar.setVisibility(0);
                    holder.layoutDowning.setVisibility(0);
                    holder.downStateIcon.setImageResource(R.drawable.square_tools_state_suspend);
                    holder.progressBar.setProgress((int) (!(progress > 20.0) ? 20.0 : progress));
                    break;
                }
                break;
            }
            // States 3 and 4 show the downing icon and the bar; the title color stays as set
            // before, and the bar's progress is not updated here.
            case 3:
            case 4:
                holder.downStateIcon.setVisibility(0);
                holder.progressBar.setVisibility(0);
                holder.layoutDowning.setVisibility(0);
                holder.downStateIcon.setImageResource(R.drawable.square_tools_state_downing);
                break;
            // State 5 repeats the state 1 logo choice, but a non-numeric newsId is caught and read
            // as 0, which falls to the default case and passes 0.
            case 5: {
                holder.title.setTextColor(this.context3.getResources().getColorStateList(R.color.square_tools_textview_bg2));
                System.out.println("=== 3 " + item.getTitle());
                int typeId = 0;
                try {
                    typeId = Integer.valueOf(item.getNewsId());
                } catch (NumberFormatException e) {
                }

                ImageView logoView = holder.logo;
                switch (typeId) {
                    case 5:
                        iconRes = R.drawable.square_tools_miao_style;
                        break;
                    case 6:
                        iconRes = R.drawable.square_tools_wifi_style;
                        break;
                    case 8133:
                        iconRes = R.drawable.square_tools_manage_style;
                        break;
                    case 25295:
                        iconRes = R.drawable.square_tools_er_style;
                        break;
                    case 32472:
                        break;
                    default:
                        iconRes = 0;
                        break;
                }
                setTagIcon(logoView, iconRes);
                break;
            }
        }
    }

    /**
     * Only the last setPadding call takes effect: left and top are 2, right is 2 on every third
     * position, and bottom is 2 on the last three positions. With getCount() 9, position 8 gets
     * (2,2,2,2), position 6 gets (2,2,0,2) and position 4 gets (2,2,0,0).
     */
    private void setItemPadding(View view, int position) {
        int bottomPadding = 0;
        int rightPadding;
        if ((position + 1) % 3 == 0) {
            view.setPadding(2, 0, 2, 0);
            rightPadding = 2;
        } else {
            view.setPadding(2, 0, 0, 0);
            rightPadding = 0;
        }
        if (position >= getCount() - 3) {
            view.setPadding(0, 0, 0, 2);
            bottomPadding = 2;
        }
        view.setPadding(2, 2, rightPadding, bottomPadding);
    }

    /**
     * Routes an apiType 1 tile by its numeric newsId. Most ids send a broadcast with action
     * mmy_choose_jump and a jumpType extra, so the actual screen change happens in its receiver.
     * Ids without a case do nothing.
     */
    final void openAppDetail(NewsItem item) {
        int typeId = Integer.valueOf(item.newsId);
        // An id of "-1" shows a long toast instead of navigating; setIconByType also hides the
        // logo for that id.
        if (item.getNewsId() != null && item.getNewsId().equals("-1")) {
            Toast.makeText(this.context3, "淡定，网络不给力，尝试加载中...", 1).show();
        } else {
            switch (typeId) {
                // Ids 11 and 21 also carry a jumpfrom value and an empty Bundle under data.
                case 11: {
                    Intent intent = new Intent("mmy_choose_jump");
                    Bundle bundle = new Bundle();
                    intent.putExtra("jumpType", 101);
                    intent.putExtra("jumpfrom", 777);
                    intent.putExtra("data", bundle);
                    this.context3.sendBroadcast(intent);
                    break;
                }
                case 21: {
                    Intent intent = new Intent("mmy_choose_jump");
                    Bundle bundle = new Bundle();
                    intent.putExtra("jumpType", 102);
                    intent.putExtra("jumpfrom", 778);
                    intent.putExtra("data", bundle);
                    this.context3.sendBroadcast(intent);
                    break;
                }
                case 31:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag", 1));
                    break;
                case 32:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 75).putExtra("isFromSquare", true));
                    break;
                case 33:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 59));
                    break;
                case 34:
                    // Id 34 broadcasts only when the UserInfo state is "1"; otherwise it opens
                    // EggLoginDialogActivity.
                    if (UserInfo.getInstance(this.context3).getState().equals("1")) {
                        this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 64));
                        break;
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this.context3, EggLoginDialogActivity.class);
                        this.context3.startActivity(intent);
                        break;
                    }
                case 35:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 60));
                    break;
                case 36:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 62).putExtra("isFromSquare", true));
                    break;
                case 51:
                    this.context3.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag", 0));
                    break;
                case 121: {
                    Intent intent = new Intent(this.context3, MiniBrowserActivity.class);
                    intent.putExtra("url", "http://mini.example/#fast_market");
                    intent.putExtra("title", "mini电子市场");
                    this.context3.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Chooses the action for an apiType 2 or 3 tile from its state. State 1 launches the installed
     * app, or sets state 2 and starts a download if the app is missing. States 5 and 9 launch and
     * reset to 1 when installed, otherwise hand the item to the cache provider's download. States
     * 2 and 6 start a download, and states 3 and 4 pause. Trace: a state 6 tile is tapped,
     * startDownload runs, the confirm callback sets 4, and the next tap pauses it and sets 2.
     */
    void handleItemAction(ViewHolder holder, NewsItem item) {
        if (item.getState() == 1) {
            if (isInstalled(item)) {
                launchApp(item);
            } else {
                item.setState(2);
                showNormalState(holder, item);
            }
        } else if (item.getState() != 5 && item.getState() != 9) {
            if (item.getState() == 2 || item.getState() == 6) {
                showNormalState(holder, item);
            } else if (item.getState() == 3 || item.getState() == 4) {
                showDownloading(holder, item);
            }
        } else if (isInstalled(item)) {
            item.setState(1);
            launchApp(item);
        } else {
            CacheProviderFactory.create(this.context3).download(this.context3, item);
        }
    }

    /**
     * The check runs off the calling thread; RootCheckTask posts its failure toast through a
     * main-looper Handler, so this can be called from the UI thread.
     */
    final void startRootCheck() {
        RootCheckTask rootCheckTask = new RootCheckTask(this);
        new Thread(rootCheckTask).start();
    }

    /**
     * Any exception from the launch call is caught and reported with a short toast instead of
     * reaching the caller.
     */
    private void launchApp(NewsItem item) {
        try {
            CacheProviderFactory.create(this.context3).launch(this.context3, item.getPname());
        } catch (Exception e) {
            Toast.makeText(this.context3, "启动受限", 0).show();
        }
    }

    /**
     * Pauses an active download: the tile switches to the suspend icon and the tag on
     * downStateIcon becomes true. State 2 is set before pauseDownload runs, so it stays 2 even if
     * that call throws. With no appSettings the pause is skipped, but the state and icon still
     * change.
     */
    private void showDownloading(ViewHolder holder, NewsItem item) {
        try {
            holder.downStateIcon.setTag(true);
            holder.downStateIcon.setImageResource(R.drawable.square_tools_state_suspend);
            holder.downStateIcon.setVisibility(0);
            holder.progressBar.setVisibility(0);
            holder.layoutDowning.setVisibility(0);
            item.setState(2);
            if (CommonUtil.appSettings != null) {
                CommonUtil.appSettings.pauseDownload(item.buildDownloadRequest());
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Tags the state icon false, the opposite of showDownloading, then starts a download.
     */
    private void showNormalState(ViewHolder holder, NewsItem item) {
        holder.downStateIcon.setTag(false);
        startDownload(holder, item);
    }

    /**
     * Returns false both when the package is absent and when the check throws; the exception is
     * only logged.
     */
    private boolean isInstalled(NewsItem item) {
        boolean installed = false;
        try {
            installed = CacheProviderFactory.create(this.context3).isInstalled(this.context3, item.getPname());
        } catch (Exception e) {
            logError(e);
        }
        return installed;
    }

    /**
     * A download starts only when the SD card is mounted and CommonUtil.appSettings exists. On the
     * first such download, while isOpenRoot is false, the root dialog opens right after the
     * request. isFristRequest is cleared whatever the user answers. A read-only card gets
     * toast_sd_title_2. An unmounted card gets toast_sd_title_1 only if appSettings exists; with
     * no appSettings nothing is shown.
     */
    private void startDownload(ViewHolder holder, NewsItem item) {
        if (new StorageUtil().isSdcardMounted() && CommonUtil.appSettings != null) {
            requestDownload(item, this.context3, new DownloadStateListener(this, item, holder));
            boolean isOpenRoot = this.prefs.getBoolean("isOpenRoot", false);
            if (this.prefs.getBoolean("isFristRequest", true) && !isOpenRoot) {
                showRootRequestDialog();
                this.prefs.putBoolean2("isFristRequest", false).commit2();
            }
        } else if (Environment.getExternalStorageState().equals("mounted_ro")) {
            Toast.makeText(this.context3, R.string.toast_sd_title_2, 1).show();
        } else if (CommonUtil.appSettings != null) {
            Toast.makeText(this.context3, R.string.toast_sd_title_1, 1).show();
        }
    }

    /**
     * Returns the holder last bound under the item's newsId, or null if getView has not drawn that
     * item since the last clear().
     */
    @Override
    public Object getHolder(NewsItem item) {
        return this.holderMap2.get(item.getNewsId());
    }

    /**
     * Works only on a holder that went through getView, which tags progressBar with its NewsItem.
     */
    public String getTagNewsId(ViewHolder holder) {
        return ((NewsItem) holder.progressBar.getTag()).getNewsId();
    }

    /**
     * Builds the root request dialog from the download_size_dialog layout. Its checkbox is hidden
     * and pre-checked, so the user never sees or changes it. The buttons are wired after the
     * Dialog exists because both listeners need it in order to dismiss it.
     */
    public void showRootRequestDialog() {
        MyDialogContentView dialogContent = new MyDialogContentView(this.context3);
        dialogContent.setIcon(R.drawable.nf_icon);
        dialogContent.setTitle(this.context3.getString(R.string.square_request_root_title));
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context3).inflate(R.layout.download_size_dialog, null);
        ((TextView) layout.findViewById(R.id.show_message)).setText(this.context3.getString(R.string.square_requset_root_mess));
        CheckBox notPromptBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        notPromptBox.setText("下次不再提示");
        notPromptBox.setVisibility(8);
        notPromptBox.setChecked(true);
        dialogContent.addView(layout);
        Dialog dialog = DialogUtil.createContentDialog(this.context3, dialogContent);
        dialogContent.setPositiveButton("确定", new RootConfirmListener(this, dialog));
        dialogContent.setNegativeButton("算了", new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Expects CommonUtil.appSettings to be non-null; startDownload checks this before calling.
     */
    public void requestDownload(NewsItem item, Context context, DownloadController.DialogCallback callback) {
        CommonUtil.appSettings.startDownload(context, item.buildDownloadRequest(), callback);
    }

    /**
     * Both log methods tag entries with getClass().toString(), which is "class " followed by the
     * runtime class name.
     */
    @Override
    public void log(String s) {
        FileLogger.info(getClass().toString(), s);
    }

    public void logError(Throwable e) {
        FileLogger.error(getClass().toString(), e);
    }

    /**
     * Empties the newsId-to-holder map before the base clear so getHolder stops returning holders
     * of removed items.
     */
    @Override
    public void clear() {
        this.holderMap2.clear();
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated once, keeps its holder in the view's tag, and is reused through that
        // tag on later calls.
        if (convertView == null) {
            this.holder = new ViewHolder();
            convertView = this.inflater4.inflate(R.layout.square_gridview_item, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // The height is a third of the screen width less 20; for example, a 1080 px wide
            // screen gives (1080 - 20) / 3 = 353 px.
            layoutParams.height = (CommonUtil.screenWidth - 20) / 3;
            convertView.setLayoutParams(layoutParams);
            this.holder.layoutDowning = (LinearLayout) convertView.findViewById(R.id.app_downing_layout);
            this.holder.layoutNormal = (LinearLayout) convertView.findViewById(R.id.app_normal_layout);
            this.holder.logo = (ImageView) convertView.findViewById(R.id.app_logo);
            this.holder.title = (TextView) convertView.findViewById(R.id.app_title);
            this.holder.progressBar = (ProgressBar) convertView.findViewById(R.id.app_progress_bar);
            this.holder.downStateIcon = (ImageView) convertView.findViewById(R.id.app_down_state);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        NewsItem item = getItem(position);
        // Recorded on every bind, so the map follows recycling and a holder is listed under each
        // id it has shown.
        this.holderMap2.put(item.getNewsId(), this.holder);
        // In GoldenEggText's MODE_CASH, a tile with one specific title gets a different label; all
        // other titles are shown as they are.
        if (GoldenEggText.getCurrentMode() == GoldenEggText.MODE_CASH && item.getTitle() != null && item.getTitle().equals("金蛋专区")) {
            this.holder.title.setText("赚钱");
        } else {
            this.holder.title.setText(item.getTitle());
        }
        setItemPadding(convertView, position);
        setIconByType(this.holder.logo, item.getNewsId());
        // The bound item is kept here for getTagNewsId.
        this.holder.progressBar.setTag(item);
        // Only ids 5, 32472, 6, 8133 and 25295 get state drawing and color bg1, which bindState
        // may change to bg2. Other tiles get bg2 and hidden progress views. A non-numeric newsId
        // throws here.
        int typeId = Integer.valueOf(item.getNewsId());
        if (typeId != 5 && typeId != 32472 && typeId != 6 && typeId != 8133 && typeId != 25295) {
            this.holder.title.setTextColor(this.context3.getResources().getColorStateList(R.color.square_tools_textview_bg2));
            this.holder.downStateIcon.setVisibility(8);
            this.holder.progressBar.setVisibility(8);
            this.holder.layoutDowning.setVisibility(8);
        } else {
            this.holder.title.setTextColor(this.context3.getResources().getColorStateList(R.color.square_tools_textview_bg1));
            bindState(this.holder, item);
        }
        // Copied to a local so the click listener keeps this row's holder after later getView
        // calls replace the field.
        ViewHolder currentHolder = this.holder;
        this.holder.layoutNormal.setOnClickListener(new SquareItemClickListener(this, item, currentHolder));
        return convertView;
    }

    /**
     * Views of one tile, looked up once when the row is inflated and reused with the row.
     */
    public static class ViewHolder {
        public LinearLayout layoutDowning;
        public LinearLayout layoutNormal;
        public ImageView logo;
        public ProgressBar progressBar;
        public ImageView downStateIcon;
        public TextView title;
    }
}
