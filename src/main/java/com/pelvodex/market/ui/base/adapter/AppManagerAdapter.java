/*
 * Binds MyAppInfo rows for the app manager's update and installed lists, showing either an update
 * row (positive star count, app info present, state 6) or a plain installed-app row in one
 * recycled layout. getView fills a ViewHolder, starts the logo load through LogoLoadListener and
 * registers the holder under the app info's news id for findHolder. Three ItemActionListener
 * instances route clicks by mode: download clicks go through performOperation, operating-button
 * clicks post a popup through OperationRunnable, and detail clicks find their row from a
 * position-string tag. The scroll-animation state (lastPosition, lastScrollTime) is shared by
 * getView and notifyDataSetChanged.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.api.ImageLoader;
import com.pelvodex.market.bussiness.api.ItemDao;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.bussiness.factory.NotUpdateFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.EggJobManager;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.ui.util.view.PageUserAppListView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：应用管理适配器(更新列表，已安装列表)
 */
public class AppManagerAdapter extends ArrayAdapter<MyAppInfo> {

    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = null;
    /**
     * Set through setListType; LogoLoadListener does not apply loaded logos while this is 2.
     */
    int listType = 0;// 列表类型

    private ItemActionListener itemListener = null;
    private ItemActionListener operationListener = null;
    private ItemActionListener detailListener = null;

    private DecimalFormat sizeFormat = null;

    /**
     * Maps a news id to the holder last bound for it. getView adds entries, findHolder reads them
     * and clear empties them; binding the same id again replaces its entry.
     */
    private Map<String, ViewHolder> viewHolders = null;
    private CacheManager dataStore = null;
    private PageUserAppListView pageListView = null;
    /**
     * Position bound by the previous getView call, compared in playScrollAnimation to tell scroll
     * direction.
     */
    private int lastPosition = 0;
    /**
     * Start of a quiet window: playScrollAnimation animates nothing until more than 1000 ms have
     * passed since this time.
     */
    private long lastScrollTime = System.currentTimeMillis();

    /**
     * constructor
     */
    public AppManagerAdapter(Context context, List<MyAppInfo> data,
                             PageUserAppListView pageListView) {
        super(context, 0, data);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ExtraFactory.create(context);
        this.itemListener = new ItemActionListener(
                ItemActionListener.TYPE_APP_LIST);
        this.operationListener = new ItemActionListener(
                ItemActionListener.TYPE_APP_OPERATION);
        this.detailListener = new ItemActionListener(
                ItemActionListener.TYPE_APP_DETAIL);
        this.viewHolders = new HashMap<>();
        // The pattern prints whole numbers with no fraction digits and no grouping.
        this.sizeFormat = new DecimalFormat("#####0");
        this.dataStore = CacheProviderFactory.create(context);
        this.pageListView = pageListView;
    }

    private void setDefaultLogo(ImageView logoView) {
        logoView.setImageDrawable(imageLoader
                .getDrawable2(R.drawable.list_defaultlogo));
    }

    /**
     * Rewrites the stored record by deleting it before inserting it; in the other order the fresh
     * insert would be removed.
     */
    void updateAppState(ItemDao itemDao, MyAppInfo newsItem) {
        itemDao.delete(newsItem);
        itemDao.insert(newsItem);
    }

    /**
     * State 1 is remapped to 7 before the button redraws from its bean; every other state is left
     * as it is.
     */
    private void refreshDownloadButton(ViewHolder holder, MyAppInfo item) {

        if (item.getAppInfo().getState() == 1) {
            item.getAppInfo().setState(7);
        }
        holder.downloadButton.updateView();
    }

    /**
     * Returns null when no row with this news id has been bound since the last clear.
     */
    public Object findHolder(NewsItem item) {
        return this.viewHolders.get(item.getNewsId());
    }

    /**
     * Reads the MyAppInfo the button was tagged with in getView. If any step throws, such as a
     * missing tag or a null app info, the initial key is returned.
     */
    public String getAppKey(ViewHolder holder) {
        String key = "";
        try {
            MyAppInfo myAppInfo = (MyAppInfo) holder.downloadButton.getTag();
            key = myAppInfo.getAppInfo().getNewsId();
        } catch (Exception e) {
        }
        return key;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    /**
     * Only rows moving downward animate; each slides up from 70% of its own height below over 500
     * ms. A jump back of more than one row restarts the quiet window. For example, going from 10
     * to 7 resets the timer, while going from 10 to 9 does not. lastPosition is updated on every
     * call, including calls inside the window.
     */
    public void playScrollAnimation(View v, int position) {
        if (System.currentTimeMillis() - lastScrollTime > 1000) {
            logDebug("position = " + position + "  lastPosition " + lastPosition);
            if (position > lastPosition) {
                Animation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(500);
                v.startAnimation(animation);
            } else {
                if (lastPosition - position > 1) {
                    lastScrollTime = System.currentTimeMillis();
                }
            }

        }
        lastPosition = position;
    }

    /**
     * The plain tag carries the row position for LogoLoadListener to check. The R.id.iv_logo tag
     * holds the package whose logo is shown, or the marker "logo" for the default image, so
     * unchanged images are not set again.
     */
    public void loadLogo(final String packageName, final ImageView logoView,
                         int pos) {
        final String positon = String.valueOf(pos);
        logoView.setTag(positon);
        Object tag_logo = logoView.getTag(R.id.iv_logo);
        if (tag_logo != null) {
            if (((String) tag_logo).equals(positon))
                return;
        }
        // A non-null drawable is applied at once; LogoLoadListener is the callback passed with the
        // position for this load.
        Drawable d = this.imageLoader.loadDrawable(packageName, positon,
                new LogoLoadListener(this, logoView));
        if (d != null) {
            if (tag_logo == null || !((String) tag_logo).equals(packageName)) {
                logoView.setTag(R.id.iv_logo, packageName);
                logoView.setImageDrawable(d);
            }
        } else {
            // The "logo" marker means the default image is already showing.
            if (tag_logo == null || (tag_logo != null && !tag_logo.equals("logo"))) {
                logoView.setTag(R.id.iv_logo, "logo");
                setDefaultLogo(logoView);
            }
        }
    }

    void logDebug(String log) {
        FileLogger.info(this.getClass().toString(), log);
    }

    /**
     * Drops the holder map along with the items, so findHolder stops returning holders for removed
     * items.
     */
    @Override
    public void clear() {
        this.viewHolders.clear();
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A new row is inflated and its child views are cached in a ViewHolder stored as the row's
        // tag; recycled rows reuse it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(
                    R.layout.app_manager_adapter_item, parent, false);
            viewHolder.logoView = (ImageView) convertView
                    .findViewById(R.id.iv_logo);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.operatingButton = (ImageView) convertView
                    .findViewById(R.id.btn_operating);
            viewHolder.downloadButton = (ListDownButton) convertView
                    .findViewById(R.id.rl_update);
            viewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_size);
            viewHolder.incrementSizeView = (TextView) convertView
                    .findViewById(R.id.tv_increment_size);
            viewHolder.oldVersionView = (TextView) convertView
                    .findViewById(R.id.tv_old_version_name);
            viewHolder.signVersionView = (TextView) convertView
                    .findViewById(R.id.tv_sign_version_name);
            viewHolder.updateVersionView = (TextView) convertView
                    .findViewById(R.id.tv_update_version_name);
            viewHolder.updateLayout = (RelativeLayout) convertView
                    .findViewById(R.id.ra_update_layout);
            viewHolder.updateMessIcon = (ImageView) convertView
                    .findViewById(R.id.iv_app_update_mess_sign);
            viewHolder.updateMessView = (TextView) convertView
                    .findViewById(R.id.tv_app_update_mess);
            viewHolder.systemSignView = (TextView) convertView
                    .findViewById(R.id.tv_system_sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyAppInfo item = getItem(position);
        String positionStr = String.valueOf(position);
        loadLogo(item.getPackageName(), viewHolder.logoView, position);
        // Title reads "name version"; String.valueOf turns a null name into "null".
        viewHolder.titleView.setText(new StringBuilder(String.valueOf(item.getAppName())).append(" ").append(item.getVersionName()).toString());
        viewHolder.sizeView.setText(item.getInstallPath());
        viewHolder.systemSignView.setVisibility(View.GONE);

        // Resets the optional parts of the row, since a recycled row may still show an update
        // row's layout. Keeping only the anti-alias flag clears strike-through.
        viewHolder.updateLayout.setVisibility(View.GONE);
        viewHolder.downloadButton.setVisibility(View.VISIBLE);
        viewHolder.incrementSizeView.setVisibility(View.GONE);
        viewHolder.signVersionView.setVisibility(View.GONE);
        viewHolder.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        // The button draws from the app info bean, and its tag holds the whole MyAppInfo that
        // performOperation and getAppKey read.
        viewHolder.downloadButton.setBean(item.getAppInfo());
        viewHolder.downloadButton.setIsUserAppManager(true);
        viewHolder.downloadButton.setTag(item);

        viewHolder.operatingButton.setTag(item);

        viewHolder.oldVersionView.setText(item.getVersionName());
        // 来自更新列表
        if (item.getStarCount() > 0 && item.getAppInfo() != null
                && item.getState() == 6) {
            String desc = "";
            // The star count is appended only when the description equals the version name. For
            // example, description "2.1", version "2.1" and star count 3 give red "2.1(3)".
            if (item.getDescription() != null && item.getDescription().equals(item.getVersionName())) {
                desc = "<font color='red'> " + item.getDescription() + "(" + item.getStarCount() + ")</font>";
            } else {
                desc = "<font color='red'> " + item.getDescription() + "</font>";
            }
            viewHolder.titleView.setText(item.getAppName());
            viewHolder.updateVersionView.setText(Html.fromHtml(desc));

            // getMd5 supplies HTML message text here. A non-empty value shows the expand icon and,
            // for system apps, the system sign.
            if (item.getMd5() != null && item.getMd5().length() > 0) {
                viewHolder.updateMessView.setText(Html.fromHtml(item.getMd5()));
                viewHolder.updateMessIcon.setVisibility(View.VISIBLE);
                if (item.isSystemApp()) {
                    viewHolder.systemSignView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.updateMessView.setText(R.string.user_app_not_update_mess);
                viewHolder.updateMessIcon.setVisibility(View.GONE);
            }
            // 如果支持增量来 才显示
            if (item.getAppInfo() != null && item.getAppInfo().getIncrement() != null && item.getAppInfo().getIncrement().isAvailable()) {
                // 隐藏原始的大小 来显示 增量的大小
                viewHolder.sizeView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.incrementSizeView.setVisibility(View.VISIBLE);
                // Rating plus "M" is drawn struck through beside the increment size; for example,
                // rating 12.5 shows "12.5M" crossed out.
                viewHolder.sizeView.setText(item.getRating() + "M");
                viewHolder.incrementSizeView.setText(" 仅需 "
                        + FileSizeFormatter.format((double) item.getAppInfo().getIncrement().getSize()));
                //显示当前版本
                viewHolder.oldVersionView.setVisibility(View.VISIBLE);
            } else if (FileLogger.enabled && item.getAppInfo() != null && item.getAppInfo().getIncrement() != null && item.getAppInfo().getIncrement().isAvailable() == false) {
                viewHolder.incrementSizeView.setVisibility(View.VISIBLE);
                viewHolder.incrementSizeView.setText("增量信息不可用 ");
            }
            // ---- 显示md5
            if (FileLogger.enabled && item.getAppInfo() != null && item.getAppInfo().getIncrement() != null) {
                viewHolder.incrementSizeView
                        .setOnLongClickListener(new Md5LongClickListener(
                                this, item));
            } else {
                viewHolder.incrementSizeView.setOnLongClickListener(null);
            }

            viewHolder.updateLayout.setVisibility(View.VISIBLE);
            viewHolder.updateVersionView.setVisibility(View.VISIBLE);
            viewHolder.signVersionView.setVisibility(View.VISIBLE);
            viewHolder.sizeView.setVisibility(View.VISIBLE);
        } else// -- 来自默认apk列表
        {
            // Installed-app rows hide the update views and show the install path on the version
            // line.
            viewHolder.updateVersionView.setVisibility(View.GONE);
            viewHolder.sizeView.setVisibility(View.GONE);
            viewHolder.oldVersionView.setText(item.getInstallPath());
            viewHolder.updateLayout.setVisibility(View.GONE);
        }
        // 加入到map
        if (item.getAppInfo() != null) {
            this.viewHolders.put(item.getAppInfo().getNewsId(), viewHolder);
            refreshDownloadButton(viewHolder, item);
            if ((viewHolder.sizeView.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0) {
                viewHolder.sizeView.setText(item.getInstallPath());
            }
        } else {
            item.setSystemApp(false);
        }

        // A new toggle listener is made each bind, so it captures this row's current item and
        // views.
        bindUpdateMessToggle(viewHolder, item);
        viewHolder.downloadButton.setOnClickListener(this.itemListener);
        viewHolder.downloadButton.setOnLongClickListener(this.itemListener);
        viewHolder.operatingButton.setOnClickListener(this.operationListener);
        viewHolder.sizeView.setOnClickListener(this.detailListener);
        viewHolder.titleView.setOnClickListener(this.detailListener);
        viewHolder.updateVersionView.setOnClickListener(this.detailListener);
        viewHolder.logoView.setOnClickListener(this.detailListener);

        // Detail clicks parse these tags with Integer.parseInt, and LogoLoadListener compares the
        // logo tag with its load position; loadLogo already set the same value on the logo.
        viewHolder.logoView.setTag(positionStr);
        viewHolder.sizeView.setTag(positionStr);
        viewHolder.titleView.setTag(positionStr);
        viewHolder.updateVersionView.setTag(positionStr);

        // Clearing first stops a recycled row from continuing the animation it had at its earlier
        // position.
        convertView.clearAnimation();
        playScrollAnimation(convertView, position);
        return convertView;
    }

    // 更新信息切换事件
    private void bindUpdateMessToggle(ViewHolder viewHolder, MyAppInfo item) {
        if (item.isInstalled()) {
            viewHolder.updateMessView.setSingleLine(false);
            viewHolder.updateMessIcon
                    .setImageResource(R.drawable.app_update_mess_on);
        } else {
            viewHolder.updateMessView.setSingleLine();
            viewHolder.updateMessIcon
                    .setImageResource(R.drawable.app_update_mess_off);
        }
        UpdateMessClickListener listener = new UpdateMessClickListener(this,
                item, viewHolder.updateMessView, viewHolder.updateMessIcon);
        viewHolder.updateMessView.setOnClickListener(listener);
        viewHolder.updateMessIcon.setOnClickListener(listener);
    }


    /**
     * Restarts the quiet window so rows rebound by a refresh do not play the scroll animation.
     */
    @Override
    public void notifyDataSetChanged() {
        lastScrollTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    final void showToast(String text) {
        Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * One class with three modes: TYPE_APP_LIST for the download button, TYPE_APP_OPERATION for
     * the operating button and TYPE_APP_DETAIL for the title, size, version and logo views.
     */
    class ItemActionListener implements View.OnClickListener,
            View.OnLongClickListener {

        private static final int TYPE_APP_LIST = 0;
        private static final int TYPE_APP_OPERATION = 1;
        private static final int TYPE_APP_DETAIL = 2;
        private int mode = TYPE_APP_LIST;

        public ItemActionListener(int mode) {
            this.mode = mode;
        }

        /**
         * Child indices follow the order of pw_userapp_operation, so reordering that layout breaks
         * the lookups. The state passed on is 0 for state-6 items, 2 when the package is recorded
         * in the not-update DAO (restore entry relabelled) and 1 otherwise (restore entry hidden).
         * System apps lose the move entry, and the detail entry shows only when increment data is
         * available. One PopupActionListener serves every entry.
         */
        final void showOperationPopup(View viewParent, MyAppInfo item) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.pw_userapp_operation, null);
            PopupWindow popupWindow = PopupUtil.showCentered(getContext(),
                    (LinearLayout) view, viewParent);
            View viewDetail = ((LinearLayout) view).getChildAt(0);
            View viewDetailLine = ((LinearLayout) view).getChildAt(1);
            View viewDelete = ((LinearLayout) view).getChildAt(2);
            View viewIgnore = ((LinearLayout) view).getChildAt(4);
            View viewRestore = ((LinearLayout) view).getChildAt(6);
            View viewRestoreLine = ((LinearLayout) view).getChildAt(7);
            View viewShare = ((LinearLayout) view).getChildAt(8);
            View viewMoveSD = ((LinearLayout) view).getChildAt(10);
            View viewMoveSDline = ((LinearLayout) view).getChildAt(11);

            View viewSearch = ((LinearLayout) view).getChildAt(12);

            CacheManager cacheManager = CacheProviderFactory
                    .create(getContext());
            ItemDao itemDao = NotUpdateFactory.create(getContext());

            int state = 0;
            boolean isExist = itemDao.exists(item.getPackageName());
            if (item.getState() == 6) {
                state = 0;
            } else if (isExist) {
                state = 2;
                TextView tv = (TextView) viewRestore.findViewById(R.id.tv_title);
                tv.setText("恢复更新");
            } else {
                state = 1;
                viewRestore.setVisibility(View.GONE);
                viewRestoreLine.setVisibility(View.GONE);
            }
            // The downloading flag picks the move direction label: move to phone memory when true,
            // move to SD card otherwise.
            if (item.isDownloading()) {
                TextView tv = (TextView) viewMoveSD.findViewById(R.id.tv_title);
                tv.setText("移至手机内存");
            } else {
                TextView tv = (TextView) viewMoveSD.findViewById(R.id.tv_title);
                tv.setText("移至SD卡");
            }
            if (item.isSystemApp()) {
                viewMoveSDline.setVisibility(View.GONE);
                viewMoveSD.setVisibility(View.GONE);
            }

            if (item.getAppInfo() != null
                    && item.getAppInfo().getIncrement() != null
                    && item.getAppInfo().getIncrement().isAvailable()) {
                viewDetail.setVisibility(View.VISIBLE);
            } else {
                viewDetailLine.setVisibility(View.GONE);
                viewDetail.setVisibility(View.GONE);
            }

            PopupActionListener listener = new PopupActionListener(this,
                    viewDetail, item, viewDelete, cacheManager, viewIgnore,
                    viewRestore, state, itemDao, viewShare, viewMoveSD,
                    viewSearch, popupWindow);
            viewDetail.setOnClickListener(listener);
            viewDelete.setOnClickListener(listener);
            viewIgnore.setOnClickListener(listener);
            viewRestore.setOnClickListener(listener);
            viewShare.setOnClickListener(listener);
            viewMoveSD.setOnClickListener(listener);
            viewSearch.setOnClickListener(listener);
        }

        /**
         * Handler.post on the main looper queues the popup to run after the current click dispatch
         * returns; the item is read from the tag now.
         */
        private void postOperation(View v) {
            MyAppInfo item = (MyAppInfo) v.getTag();
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new OperationRunnable(this, v, item));
        }

        /**
         * Requires v to be a ListDownButton tagged with a MyAppInfo. Does nothing when its app
         * info is null. The final button call runs unless a case has already handled the click.
         */
        public void performOperation(View v) {

            MyAppInfo item = (MyAppInfo) v.getTag();
            NewsItem newsItem = item.getAppInfo();
            if (newsItem == null) {
                return;
            }
            logDebug(item.toString());
            switch (newsItem.getState()) {
                case 2:
                case 6:
                    // States 2 and 6 are refused with a toast when the item is not enabled, and
                    // the button is never called.
                    if (!item.isEnabled()) {
                        showToast("呃， 当前版本不适应你的设备，需要你升级手机系统版本。 建议您刷机。");
                        return;
                    }

                    if (CommonUtil.appSettings != null && v instanceof ListDownButton) {
                        ((ListDownButton) v).onButtonClick(v);
                        return;
                    }
                    break;
                default:
                    break;
            }
            ((ListDownButton) v).onButtonClick(v);
        }

        @Override
        public void onClick(View v) {
            // List clicks run the operation first, then record the event.
            if (mode == TYPE_APP_LIST) {
                this.performOperation(v);
                EggJobManager.getInstance(getContext()).recordEvent(
                        getContext(), "qb_click_app_update");
            } else if (mode == TYPE_APP_OPERATION) {
                this.postOperation(v);
            } else if (mode == TYPE_APP_DETAIL) {
                // The tag is the position string set in getView, parsed back to fetch the item.
                if (pageListView != null) {
                    String pos = (String) v.getTag();
                    MyAppInfo item = getItem(Integer.parseInt(pos));
                    pageListView.onAppClick(item);
                }
            }
        }

        /**
         * Only list mode acts: states 3 and 4 broadcast a jump intent with jumpType 106. Returning
         * true consumes every long click, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mode == TYPE_APP_LIST) {
                MyAppInfo item = (MyAppInfo) ((RelativeLayout) v).getTag();
                NewsItem newsItem = item.getAppInfo();
                switch (newsItem.getState()) {
                    case 3:
                    case 4:
                        Intent intent = new Intent("mmy_choose_jump");
                        intent.putExtra("jumpType", 106);
                        intent.putExtra("choose", "downlaod");
                        getContext().sendBroadcast(intent);
                        break;
                }
            }
            return true;
        }

    }

    /**
     * Caches one row's child views; downloadButton is public so code outside the adapter, such as
     * callers of getAppKey, can reach it.
     */
    public static class ViewHolder {
        ImageView logoView;
        TextView titleView;
        TextView sizeView;
        TextView incrementSizeView;
        TextView updateVersionView;
        TextView updateMessView;
        TextView oldVersionView;
        TextView signVersionView;
        TextView systemSignView;
        ImageView operatingButton;
        ImageView updateMessIcon;
        RelativeLayout updateLayout;
        public ListDownButton downloadButton;
    }
}
