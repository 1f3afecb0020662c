/*
 * Binds a list of installed apps (MyAppInfo) to rows, showing each app's update state, a
 * delta-download size when one has been validated, and a per-row actions popup. getView reuses row
 * views through a ViewHolder and stores each row's MyAppInfo or position in view tags. Three
 * shared MyOnClickListener instances, one per button type, read those tags to find the row's app.
 * The owning list must report its scroll state through setScrollState, because late icon loads are
 * dropped while the list is flinging. Holders are indexed by News id in viewHolderMap, and
 * notifyDataSetChanged timestamps each refresh to hold back the row slide-in animation for one
 * second.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.NotUpdateRecordsEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.ui.util.view.PageUserAppListView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAppAdapter extends ArrayAdapter<MyAppInfo> {

    private LayoutInflater inflater = null;
    private AsyncImageLoadApiEbi asyncImageLoadApi = null;
    /**
     * Last scroll state pushed in by the owning list. Only SCROLL_STATE_FLING matters here: while
     * it holds, icons that finish loading in the background are not applied to their ImageView.
     */
    private int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The same three listener objects are attached to every row. Each one tells rows apart only by
     * the tag on the clicked view, never by its own fields.
     */
    private MyOnClickListener listener_update = null;
    private MyOnClickListener listener_operation = null;
    private MyOnClickListener listener_leftItem = null;
    private DecimalFormat myformat = null;
    /**
     * Maps a News id to the holder that last displayed that app. Holders are recycled, so one
     * holder can end up stored under several ids. The map is emptied only by clear().
     */
    private Map<String, ViewHolder> viewHolderMap = null;
    private PackageUtilApiEbi packageApi = null;
    /**
     * Receiver of taps on a row's icon, title, size or new-version text. When it is null those
     * taps do nothing.
     */
    private PageUserAppListView pageUserAppListView = null;

    /**
     * Position of the row bound just before, used by startAnimo to tell downward scrolling from a
     * jump back up.
     */
    private int lastPosition = 0;
    /**
     * Time of the last notifyDataSetChanged in milliseconds. startAnimo plays no animation within
     * 1000 ms of it, so rows redrawn after a data refresh do not slide in again.
     */
    private long notifyDataSetChangedLastTime = System.currentTimeMillis();

    /**
     * The resource id passed to super is 0 because getView inflates its own layout and never uses
     * the ArrayAdapter default view.
     */
    public UserAppAdapter(Context context, List<MyAppInfo> objects, PageUserAppListView pageUserAppListView) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        asyncImageLoadApi = ImageFactry.createImageApi(context);
        listener_update = new MyOnClickListener(MyOnClickListener.UPDATE);
        listener_operation = new MyOnClickListener(MyOnClickListener.OPERATION);
        listener_leftItem = new MyOnClickListener(MyOnClickListener.LEFT_ITEM);
        viewHolderMap = new HashMap<String, UserAppAdapter.ViewHolder>();
        myformat = new DecimalFormat("#####0");
        packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
        this.pageUserAppListView = pageUserAppListView;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void clear() {
        // Drops the News-id index together with the items, so getViewHolder cannot return holders
        // for apps that are no longer listed.
        viewHolderMap.clear();
        super.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        // The timestamp is taken before the redraw is requested, so every getView call caused by
        // this refresh falls inside startAnimo's 1000 ms quiet window.
        notifyDataSetChangedLastTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches every child view in a ViewHolder set as the
        // view's tag. A recycled row takes its holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_manager_adapter_item, parent, false);
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.btn_operating = (ImageView) convertView.findViewById(R.id.btn_operating);
            viewHolder.halving_line = (TextView) convertView.findViewById(R.id.halving_line);
            viewHolder.ldb_btn = (ListDownButton) convertView.findViewById(R.id.rl_update);
            viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.tv_increment_size = (TextView) convertView.findViewById(R.id.tv_increment_size);
            viewHolder.tv_old_version_name = (TextView) convertView.findViewById(R.id.tv_old_version_name);
            viewHolder.tv_sign_version_name = (TextView) convertView.findViewById(R.id.tv_sign_version_name);
            viewHolder.tv_update_version_name = (TextView) convertView.findViewById(R.id.tv_update_version_name);
            viewHolder.ra_update_layout = (RelativeLayout) convertView.findViewById(R.id.ra_update_layout);
            viewHolder.iv_app_update_mess_sign = (ImageView) convertView.findViewById(R.id.iv_app_update_mess_sign);
            viewHolder.tv_app_update_mess = (TextView) convertView.findViewById(R.id.tv_app_update_mess);
            viewHolder.tv_system_sign = (TextView) convertView.findViewById(R.id.tv_system_sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyAppInfo item = getItem(position);
        // The row position as a string. It later goes into the tags of the icon, title, size and
        // new-version views, and the LEFT_ITEM listener parses it back into an index.
        String positionTag = String.valueOf(position);

        loadImage(item.getPackageName(), viewHolder.iv_logo, position);
        viewHolder.tv_title.setText(item.getAppName() + " " + item.getVersionName());
        viewHolder.tv_size.setText(item.getSize());
        // Recycled rows keep whatever visibility and flags the previous app left behind, so every
        // optional view is first set back to its hidden default here.
        viewHolder.tv_system_sign.setVisibility(View.GONE);
        viewHolder.ra_update_layout.setVisibility(View.GONE);
        /** 重置 **/
        viewHolder.ldb_btn.setVisibility(View.VISIBLE);
        viewHolder.tv_increment_size.setVisibility(View.GONE);
        viewHolder.tv_sign_version_name.setVisibility(View.GONE);
        viewHolder.halving_line.setVisibility(View.GONE);
        // Setting the flags to anti-alias only also clears any strike-through left by a row that
        // showed a delta download. The check after updateButton depends on this reset.
        viewHolder.tv_size.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); // 去掉滑线

        viewHolder.ldb_btn.setBean(item.getNews());
        viewHolder.ldb_btn.setIsUserAppManager(true);
        // The button and the operation icon carry the MyAppInfo itself, unlike the click-to-open
        // views, which carry the position string.
        viewHolder.ldb_btn.setTag(item);
        viewHolder.btn_operating.setTag(item);
        viewHolder.tv_old_version_name.setText(item.getVersionName());

        // 状态 6：有可更新的版本
        if (item.getUP_versionCode() > 0 && item.getNews() != null && item.getState() == 6) {
            String version_html;
            // When the new version name matches the installed one, the version code is appended so
            // the two can be told apart. For example, installed "2.1" with an update "2.1" and
            // code 35 shows " 2.1(35)" in red. Otherwise only the name is shown.
            if (item.getUP_versionName() != null && item.getUP_versionName().equals(item.getVersionName())) {
                version_html = "<font color='red'> " + item.getUP_versionName() + "(" + item.getUP_versionCode()
                        + ")</font>";
            } else {
                version_html = "<font color='red'> " + item.getUP_versionName() + "</font>";
            }
            viewHolder.tv_title.setText(item.getAppName());
            viewHolder.tv_update_version_name.setText(Html.fromHtml(version_html));
            // An empty or null update message shows a fixed string and hides the expand arrow. The
            // system-app badge appears only when there is a message to show.
            if (item.getUP_mess() != null && item.getUP_mess().length() > 0) {
                viewHolder.tv_app_update_mess.setText(Html.fromHtml(item.getUP_mess()));
                viewHolder.iv_app_update_mess_sign.setVisibility(View.VISIBLE);
                if (item.isSystemApp()) {
                    viewHolder.tv_system_sign.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_app_update_mess.setText(R.string.user_app_not_update_mess);
                viewHolder.iv_app_update_mess_sign.setVisibility(View.GONE);
            }
            if (item.getNews() != null && item.getNews().getIncrement() != null) {
                // A validated delta download strikes through the full size, now set to UP_size
                // plus "M", and shows the smaller delta size next to it. The strike-through flag
                // set here later stops tv_size from being overwritten with the installed size.
                if (item.getNews().getIncrement().isValidationSuccess()) {
                    viewHolder.tv_size.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.tv_increment_size.setVisibility(View.VISIBLE);
                    viewHolder.halving_line.setVisibility(View.VISIBLE);
                    viewHolder.tv_size.setText(item.getUP_size() + "M");
                    viewHolder.tv_increment_size.setText(" 仅需 "
                            + ComputationalUtil.compuKOrM(item.getNews().getIncrement().getSoftSize()));
                    viewHolder.tv_old_version_name.setVisibility(View.VISIBLE);
                } else if (LogCat.isLoggable) {
                    if (item.getNews() != null && item.getNews().getIncrement() != null
                            && !item.getNews().getIncrement().isValidationSuccess()) {
                        viewHolder.tv_increment_size.setVisibility(View.VISIBLE);
                        viewHolder.halving_line.setVisibility(View.VISIBLE);
                        viewHolder.tv_increment_size.setText("增量信息不可用 ");
                    }
                }
            }
            // The long-press that toasts the local and server MD5 values exists only when logging
            // is on. In every other case the listener is set to null, so a recycled row does not
            // keep the listener from an earlier app.
            if (LogCat.isLoggable && item.getNews() != null && item.getNews().getIncrement() != null) {
                viewHolder.tv_increment_size.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toast("localMd5 : " + item.getMd5() + "   serverMd5: "
                                + item.getNews().getIncrement().getHistoryApkMd5());
                        return false;
                    }
                });
            } else {
                viewHolder.tv_increment_size.setOnLongClickListener(null);
            }

            viewHolder.ra_update_layout.setVisibility(View.VISIBLE);// 设置版本有升级
            viewHolder.tv_update_version_name.setVisibility(View.VISIBLE);
            viewHolder.tv_sign_version_name.setVisibility(View.VISIBLE);
            viewHolder.tv_size.setVisibility(View.VISIBLE);

        } else {
            // Rows with no pending update hide the update panel, and the version text view shows
            // the app size in place of the version name.
            viewHolder.tv_update_version_name.setVisibility(View.GONE);// 隐藏最新版本
            viewHolder.tv_size.setVisibility(View.GONE);
            viewHolder.tv_old_version_name.setText(item.getSize());
            viewHolder.ra_update_layout.setVisibility(View.GONE);// 版本未升级，以下信息都不用显示


        }
        // Only apps with a News record are indexed and get their download button refreshed. For an
        // app without one, the item's own system-app flag is cleared, which changes the data
        // object and not only the view.
        if (item.getNews() != null) {
            viewHolderMap.put(item.getNews().getId(), viewHolder);
            updateButton(viewHolder, item);
            // The installed size is written back unless the strike-through is on. With a validated
            // delta, tv_size keeps the struck-through UP size set above.
            if ((viewHolder.tv_size.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0) {
                viewHolder.tv_size.setText(item.getSize());
            }
        } else {
            item.setSystemApp(false);
        }
        /** 重新调整界面 ***/
        if (item.getState() == 6) {
            viewHolder.halving_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.halving_line.setVisibility(View.GONE);
        }

        /** 设置添加和取消应用更新信息栏的监听事件 **/
        setUpdateMess(viewHolder, item);

        viewHolder.ldb_btn.setOnClickListener(listener_update);
        viewHolder.ldb_btn.setOnLongClickListener(listener_update);
        viewHolder.btn_operating.setOnClickListener(listener_operation);
        viewHolder.tv_size.setOnClickListener(listener_leftItem);
        viewHolder.tv_title.setOnClickListener(listener_leftItem);
        viewHolder.tv_update_version_name.setOnClickListener(listener_leftItem);
        viewHolder.iv_logo.setOnClickListener(listener_leftItem);

        viewHolder.iv_logo.setTag(positionTag);
        viewHolder.tv_size.setTag(positionTag);
        viewHolder.tv_title.setTag(positionTag);
        viewHolder.tv_update_version_name.setTag(positionTag);

        // Any animation still running on a recycled view is cancelled before startAnimo may start
        // a new one.
        convertView.clearAnimation();

        startAnimo(convertView, position);

        return convertView;
    }

    /**
     * Slides a row up from 70% of its own height below over 500 ms, only while scrolling down,
     * meaning position is greater than lastPosition. Nothing animates within 1000 ms of the last
     * refresh. A jump back of more than one row restarts that quiet window: with lastPosition 5
     * and position 2, the timer is reset and the next second of binds stays still. A step back of
     * exactly one row leaves the timer unchanged.
     */
    public void startAnimo(final View view, int position) {

        if (System.currentTimeMillis() - notifyDataSetChangedLastTime > 1000) {
            log("position = " + position + "  lastPosition " + lastPosition);
            if (position > lastPosition) {
                TranslateAnimation aniamtion = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0);

                aniamtion.setDuration(500);
                view.startAnimation(aniamtion);
            } else if (lastPosition - position > 1) {
                notifyDataSetChangedLastTime = System.currentTimeMillis();
            }
        }
        // Updated on every call, including calls inside the quiet window, so the direction test
        // always compares against the row bound just before.
        lastPosition = position;
    }

    /**
     * For News state 1, the button is switched to show the installed state before it redraws.
     * Other states keep whatever display state the News already has.
     */
    private void updateButton(ViewHolder hold, MyAppInfo item) {
        if (item.getNews().getState() == 1) {
            item.getNews().setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
        }
        hold.ldb_btn.updateShowButton();
    }

    /**
     * The expanded or collapsed state of the update message is stored on the MyAppInfo and not in
     * the view, so a recycled row shows each app's own state again. Clicking either the text or
     * the arrow toggles the text between single-line and multi-line, changes the arrow icon, and
     * saves the new state on the item.
     */
    private void setUpdateMess(ViewHolder hold, final MyAppInfo item) {
        if (item.isOpenUpdateMess()) {
            hold.tv_app_update_mess.setSingleLine(false);
            hold.iv_app_update_mess_sign.setImageResource(R.drawable.app_update_mess_on);
        } else {
            hold.tv_app_update_mess.setSingleLine();
            hold.iv_app_update_mess_sign.setImageResource(R.drawable.app_update_mess_off);
        }
        final TextView updateMess = hold.tv_app_update_mess;
        final ImageView updateMessSign = hold.iv_app_update_mess_sign;
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isOpenUpdateMess()) {
                    updateMess.setSingleLine(false);
                    updateMessSign.setImageResource(R.drawable.app_update_mess_on);
                    item.setOpenUpdateMess(true);
                } else {
                    updateMess.setSingleLine();
                    updateMessSign.setImageResource(R.drawable.app_update_mess_off);
                    item.setOpenUpdateMess(false);
                }
            }
        };

        updateMess.setOnClickListener(listener);
        updateMessSign.setOnClickListener(listener);

    }

    /**
     * Uses two tags on the ImageView. The plain tag holds the row position that the icon is
     * currently wanted for. The tag keyed by R.id.iv_logo records what image is now shown: a
     * package name, a loader tag, or "logo" for the placeholder. A new load starts unless the
     * keyed tag equals the position string.
     */
    public void loadImage(String packageName, final ImageView logo, int position) {
        String positionTag = String.valueOf(position);
        logo.setTag(positionTag);

        final Object logoTag = logo.getTag(R.id.iv_logo);

        if (logoTag == null || !((String) logoTag).equals(positionTag)) {

            Drawable drawable = asyncImageLoadApi.loadDrawableImage(packageName, positionTag,
                    new ImageLoadCallbackAdapter() {
                        @Override
                        public void imageLoaded(Drawable drawable, String tag, String position) {
                            // By the time the callback runs, the view may have been reused for a
                            // different row. The image is applied only if the view's position tag
                            // still matches the requested position, the drawable is not null, and
                            // the list is not flinging.
                            String temp_positon = (String) logo.getTag();
                            if (drawable != null && position.equals(temp_positon)
                                    && OnScrollListener.SCROLL_STATE_FLING != scrollState) {
                                Object logoTag = logo.getTag(R.id.iv_logo);
                                if (logoTag == null || !((String) logoTag).equals(tag)) {
                                    logo.setTag(R.id.iv_logo, tag);
                                    logo.setImageDrawable(drawable);
                                }
                            } else {
                                log("temp_positon = " + temp_positon + "    position = " + position);
                            }
                        }
                    });

            // A drawable returned right away is set at once. When there is none, the default logo
            // is shown and marked "logo", so later binds for the same view skip reloading the
            // placeholder.
            if (drawable != null) {
                if (logoTag == null || !((String) logoTag).equals(packageName)) {
                    logo.setTag(R.id.iv_logo, packageName);
                    logo.setImageDrawable(drawable);
                }
            } else {
                if (logoTag == null || (logoTag != null && !logoTag.equals("logo"))) {
                    logo.setTag(R.id.iv_logo, "logo");

                    setDefaultImage(logo);
                }
            }
        }
    }

    private void setDefaultImage(ImageView iv_logo) {

        iv_logo.setImageDrawable(asyncImageLoadApi.loadDrawableImage(R.drawable.list_defaultlogo));
    }

    /**
     * Caches one row's child views. Field comments give the on-screen meaning. ldb_btn is public
     * so code outside the adapter can reach the download button through getViewHolder.
     */
    public static class ViewHolder {
        ImageView iv_logo;
        ImageView iv_app_update_mess_sign;
        ImageView btn_operating;
        TextView tv_title; // 软件名称
        TextView halving_line; // /等分线
        TextView tv_size; // 大小
        TextView tv_increment_size;
        TextView tv_update_version_name; // 最新的版本名称
        TextView tv_old_version_name; // 旧的版本
        TextView tv_sign_version_name; // 版本: 标志
        TextView tv_app_update_mess; // 应用软件升级信息
        public ListDownButton ldb_btn;
        RelativeLayout ra_update_layout;
        TextView tv_system_sign; // 系统应用标志
    }

    /**
     * Handles clicks for one kind of row control. The type chosen at construction decides which
     * branch runs: UPDATE for the download button, OPERATION for the actions icon, and LEFT_ITEM
     * for the icon, title, size and new-version text.
     */
    private class MyOnClickListener implements OnClickListener, OnLongClickListener {

        public static final int UPDATE = 0;
        public static final int OPERATION = 1;
        public static final int LEFT_ITEM = 2;
        private int type = 0;

        public MyOnClickListener(int type) {
            this.type = type;
        }


        @Override
        public void onClick(View v) {
            switch (type) {
                case UPDATE:
                    LogUtils.e("更新按钮 16");
                    updateButton(v);
                    // After the button click is handled, every UPDATE click also sends the
                    // "qb_click_app_update" request through QBManager.
                    QBManager.getInstance(getContext()).requestQB(getContext(), "qb_click_app_update");
                    break;
                case OPERATION:
                    operationButton(v);
                    break;
                case LEFT_ITEM:
                    // The clicked view's tag must be the position string set in getView. The
                    // position is parsed back and used to fetch the item, which is then passed to
                    // the owning list to open its detail screen.
                    if (pageUserAppListView != null) {
                        String position_text = (String) v.getTag();
                        MyAppInfo item = getItem(Integer.parseInt(position_text));
                        pageUserAppListView.openShowNewsActivity(item);
                    }
                    break;
            }
        }

        /**
         * Only the UPDATE listener reacts. It expects a RelativeLayout tagged with a MyAppInfo,
         * and broadcasts "mmy_choose_jump" with jumpType 106 only when the News state is 3 or 4.
         * The method always returns true, so a long press never also triggers a normal click.
         */
        public boolean onLongClick(View v) {
            if (type == UPDATE) {
                MyAppInfo appInfo = (MyAppInfo) ((RelativeLayout) v).getTag();
                News news = appInfo.getNews();
                if (news != null && (news.getState() == 3 || news.getState() == 4)) {
                    // 跳转到下载管理页
                    Intent intent = new Intent("mmy_choose_jump");
                    intent.putExtra("jumpType", 106);
                    intent.putExtra("choose", "downlaod");
                    getContext().sendBroadcast(intent);

                }
            }
            return true;
        }

        /**
         * 操作上主要是下载，安装
         * @param v
         */
        public void updateButton(View v) {
            // The view tag must be the MyAppInfo set in getView. Apps without a News record ignore
            // the click.
            final MyAppInfo item = (MyAppInfo) v.getTag();
            News news = item.getNews();
            log(item.toString());
            if (news == null) {
                return;
            }

            int state = news.getState();
            // In states 2 and 6, a download is blocked with a toast when the app is not compatible
            // with the device SDK. It goes ahead only when CommonUtil.DownServerManager exists and
            // the view is a ListDownButton. Any other state passes the click straight to the
            // button, which must then be a ListDownButton or the cast fails.
            if (state == 2 || state == 6) {

                if (!item.isiSsdkversionCompatible()) {
                    toast("呃， 当前版本不适应你的设备，需要你升级手机系统版本。 建议您刷机。");
                    return;
                }

                if (CommonUtil.DownServerManager != null) {
                    if (v instanceof ListDownButton) {
                        ListDownButton ldb = (ListDownButton) v;
                        ldb.onClick(v);
                    }
                }
            } else {
                ListDownButton ldb = (ListDownButton) v;
                ldb.onClick(v);
            }
        }

        private void operationButton(final View v) {
            final MyAppInfo item = (MyAppInfo) v.getTag();

            // The popup is built in a Runnable posted to the main looper, so it is created on the
            // UI thread after the current click has been handled.
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    createOperationDialog(v, item);
                }
            });
        }

        /**
         * 创建一个管理的对话框
         */
        private void createOperationDialog(View v, final MyAppInfo item) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.pw_userapp_operation, null);
            final LinearLayout contentView = (LinearLayout) view;
            final PopupWindow dialog = PopupWindowFactory.createCenterpPopupWindow(getContext(), contentView, v);
            final View downloadItem = contentView.getChildAt(0);
            final View downloadDivider = contentView.getChildAt(1);
            final View openItem = contentView.getChildAt(2);
            final View manageItem = contentView.getChildAt(4);
            final View ignoreItem = contentView.getChildAt(6);
            final View ignoreDivider = contentView.getChildAt(7);
            final View hideItem = contentView.getChildAt(8);
            final View moveItem = contentView.getChildAt(10);
            final View moveDivider = contentView.getChildAt(11);
            final View uninstallItem = contentView.getChildAt(12);
            final PackageUtilApiEbi pu_api = PackageUtilApiEbiFactry.createPackageUtilApi(getContext());
            final NotUpdateRecordsEbi dbApi = NotUpdateRecordsFactry.createNotUpdateRecordsEbi(getContext());
            boolean existByPackageName = dbApi.checkExistByPackageName(item.getPackageName()); // 判断在不更新列表中是否存在
            int mode = 0; // 普通隐藏模式

            if (item.getState() == 6) {
                // 有更新时保持 mode 0
            } else if (existByPackageName) {
                // 用这键来控制隐藏界面的显示
                TextView tv_ignor_title = (TextView) ignoreItem.findViewById(R.id.tv_ignor_title);
                tv_ignor_title.setText("恢复更新"); // 跟新恢复按钮
                mode = 2;
            } else {
                ignoreItem.setVisibility(View.GONE); // 隐藏不更新按钮，只支持未更新应用
                ignoreDivider.setVisibility(View.GONE);
                mode = 1;
            }

            // 判断是否为sd卡上的
            if (item.isInstallSD()) {
                TextView tv_movesd_title = (TextView) moveItem.findViewById(R.id.tv_movesd_title);
                tv_movesd_title.setText("移至手机内存");
            } else {
                TextView tv_movesd_title = (TextView) moveItem.findViewById(R.id.tv_movesd_title);
                tv_movesd_title.setText("移至SD卡");
            }

            // System apps cannot be moved, so the move entry and its divider are removed.
            if (item.isSystemApp()) {

                moveDivider.setVisibility(View.GONE);
                moveItem.setVisibility(View.GONE);
            }

            // The full-download entry appears only when a validated delta exists, which lets the
            // user skip the delta and fetch the full package.
            if (item.getNews() != null && item.getNews().getIncrement() != null
                    && item.getNews().getIncrement().isValidationSuccess()) {
                downloadItem.setVisibility(View.VISIBLE);
            } else {
                downloadDivider.setVisibility(View.GONE);
                downloadItem.setVisibility(View.GONE);
            }

            // A final copy of mode, because the anonymous listener below can only capture
            // effectively final values.
            final int type = mode;
            OnClickListener o = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning off the delta's validation flag before notifyDataSetChanged makes
                    // the row stop showing the struck-through size, and the full download then
                    // starts through DownServerManager.
                    if (downloadItem == v) { // 下载完整版

                        LogUtils.e("更新按钮 2 ");
                        toast("下载完成版");
                        item.getNews().getIncrement().setValidationSuccess(false);
                        notifyDataSetChanged();
                        CommonUtil.DownServerManager.exeDown(getContext(), item.getNews().getDownBean());
                    } else if (openItem == v) { // 打开
                        pu_api.openAppByPackageName(getContext(), item.getPackageName());
                    } else if (manageItem == v) { // 管理
                        pu_api.openManageAppByPackageName(getContext(), item.getPackageName());
                    } else if (ignoreItem == v) { // 不更新
                        // Mode 0 marks the app and its News with state -1. Mode 1, like hide,
                        // marks them with state -2. Both store the record and refresh the list.
                        // Mode 2 only deletes the stored record and does not refresh the list.
                        switch (type) {
                            case 0: // 普通下载的
                                item.setState(-1);
                                if (item.getNews() != null)
                                    item.getNews().setState(-1);
                                updatedb(dbApi, item);
                                notifyDataSetChanged();
                                break;
                            case 1: // 显示的
                                item.setState(-2);
                                if (item.getNews() != null)
                                    item.getNews().setState(-2);
                                updatedb(dbApi, item);
                                notifyDataSetChanged();
                                break;
                            case 2: // 恢复的
                                dbApi.delete(item);
                                break;
                        }
                    } else if (hideItem == v) { // 隐藏
                        item.setState(-2);
                        if (item.getNews() != null)
                            item.getNews().setState(-2);
                        updatedb(dbApi, item);
                        notifyDataSetChanged();
                    } else if (moveItem == v) { // 移至手机内存或SD卡
                        // The root check runs on the click thread, while the move itself runs on a
                        // new thread. With root, the command opens read and execute access on the
                        // source directory for others, then the app is moved. Without root, the
                        // system app-management screen opens instead.
                        final RootApiEbi root_api = RootApiEbiFactory.createRootApiEbi(getContext());
                        final boolean isRoot = root_api.isRoot();

                        if (item.isInstallSD()) {
                            new Thread() {
                                public void run() {
                                    if (isRoot) {
                                        root_api.doExec("chmod o+rx /mnt/asec/");
                                        pu_api.moveAppToMobile(getContext(), item, "/mnt/asec/");
                                    } else {
                                        pu_api.openManageAppByPackageName(getContext(), item.getPackageName());
                                    }
                                };
                            }.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    if (isRoot) {
                                        root_api.doExec("chmod o+rx /data/app");
                                        pu_api.moveAppToSd(getContext(), item, "/data/app");
                                    } else {
                                        pu_api.openManageAppByPackageName(getContext(), item.getPackageName());
                                    }
                                };
                            }.start();
                        }
                    } else if (uninstallItem == v) { // 卸载
                        // A system app is not uninstalled directly. A "mmy_choose_jump" broadcast
                        // with jumpType 61 and appTag 1 is sent instead.
                        if (item.isSystemApp()) {
                            getContext().sendBroadcast(
                                    new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag", 1));
                        } else {
                            pu_api.uninstallAppByPackageName(getContext(), item.getPackageName());
                        }
                    }
                    // Every entry, including ones that only start background work, closes the
                    // popup once its action has been handed off.
                    dialog.dismiss();
                }
            };

            downloadItem.setOnClickListener(o);
            openItem.setOnClickListener(o);
            manageItem.setOnClickListener(o);
            ignoreItem.setOnClickListener(o);
            hideItem.setOnClickListener(o);
            moveItem.setOnClickListener(o);
            uninstallItem.setOnClickListener(o);
        }
    }

    /**
     * Returns the holder that most recently displayed this News. That holder may since have been
     * rebound to another app, and getTagViewId gives the id it is bound to now.
     */
    public Object getViewHolder(News news) {
        return viewHolderMap.get(news.getId());
    }

    /**
     * Reads the News id of the app now bound to the holder through the download button's tag. Any
     * failure, such as a missing tag or an item without News, gives an empty string.
     */
    public String getTagViewId(ViewHolder hold) {
        try {
            MyAppInfo appInfo = (MyAppInfo) hold.ldb_btn.getTag();
            return appInfo.getNews().getId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Removes any earlier record for the item before inserting it, so each ignore or hide action
     * writes the item's current state.
     */
    private void updatedb(NotUpdateRecordsEbi dbApi, MyAppInfo item) {
        dbApi.delete(item);
        dbApi.insert(item);
    }

    private void log(String msg) {
        LogCat.i(getClass().toString(), msg);
    }

    private void log(Throwable throwable) {
        LogCat.e(getClass().toString(), throwable);
    }

    private void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
