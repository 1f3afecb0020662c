/*
 * Renders grouped app entries in an expandable list and turns taps on each row into detail
 * navigation or download, install and launch actions. Each group is a map whose "title" string
 * heads the group and whose "softs" list supplies the child rows. getChildView binds an AppInfo2
 * into a cached ViewHolder, records that holder under the item's id, and tags the row's left and
 * right areas with the item. A single shared ChildClickListener reads the item back from the
 * tapped view's tag. Depending on the item's numeric state, it starts, cancels or resumes a
 * download through the global download manager, installs, or launches the package, updating the
 * row's labels in place.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.api.AppActionHandler;
import com.pelvodex.market.bussiness.api.DrawableProvider;
import com.pelvodex.market.bussiness.factory.AppActionHandlerFactory;
import com.pelvodex.market.bussiness.factory.CacheFactory;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.AppListAdapter.ViewHolder;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.AppDownloadHelper;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.DownloadController;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable adapter showing titled groups of soft entries; each group
 * keeps its title under "title" and its entries under "softs".
 */
public class SoftListAdapter extends BaseExpandableListAdapter {

    /**
     * Group list supplied by the caller and kept by reference, not copied; each element needs a
     * "title" String and a "softs" List<AppInfo2>, or the casts in getSoftAt, getChildrenCount and
     * getGroupView fail.
     */
    private List<Map<String, Object>> items = null;
    private LayoutInflater inflater = null;
    /**
     * Drawable source from CacheFactory used for every sign, button and status image.
     */
    private DrawableProvider imageResources = null;
    private int lastGroup = 0;
    private Context context = null;
    /**
     * Pattern with no fraction digits and no grouping separator, used to print download progress
     * before the "%" sign.
     */
    private DecimalFormat percentFormat = null;
    /**
     * One listener instance serves every row; it tells rows apart only through the AppInfo2 stored
     * in each clicked view's tag.
     */
    private ChildClickListener clickListener = new ChildClickListener();
    /**
     * Maps an item id to the holder most recently bound to it in getChildView; rows are recycled,
     * so the same holder can sit under several ids until clearHolders empties the map.
     */
    private Map<String, ViewHolder> holdersById = null;
    /**
     * Handler from AppActionHandlerFactory that launches installed packages and installs
     * downloaded ones.
     */
    private AppActionHandler installManager = null;
    private int sequence = 0;
    /**
     * Refreshed to the current time on each notifyDataSetChanged.
     */
    private long lastChangeTime = System.currentTimeMillis();

    public SoftListAdapter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageResources = CacheFactory.create(context);
        this.context = context;
        this.percentFormat = new DecimalFormat("#####0");
        this.holdersById = new HashMap<String, ViewHolder>();
        this.installManager = AppActionHandlerFactory.create(context);
    }

    /**
     * Makes the tag view visible and sets the drawable chosen by signType: 2 to 4 share one tag
     * image, 5 and 6 share another, and 7 and 8 get one each; any other value leaves the drawable
     * null while the view still becomes visible.
     */
    private void showSignTag(ImageView tag_img, int signType) {
        Drawable tag_drawable = null;
        switch (signType) {
            case 2:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_cn);
                break;
            case 3:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_cn);
                break;
            case 4:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_cn);
                break;
            case 5:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_hot);
                break;
            case 6:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_hot);
                break;
            case 7:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_top);
                break;
            case 8:
                tag_drawable = imageResources.getDrawable(R.drawable.list_title_tag_official);
        }
        tag_img.setVisibility(View.VISIBLE);
        tag_img.setImageDrawable(tag_drawable);

    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the right-hand button from the item's state and then its queue state. Sign text and
     * label colour are reset first, so a recycled row never keeps a previous item's percentage or
     * green colour; each branch then sets only the label, background and colour that differ.
     */
    private void updateDownloadButton(AppInfo2 item, ViewHolder holder) {
        holder.downSign.setText("");
        holder.downState.setTextColor(context.getResources().getColor(R.color.gray));
        switch (item.getState()) {
            // Only this state shows the installed marker; getChildView hides it before calling
            // here.
            case 1:
                holder.installedSign.setVisibility(View.VISIBLE);
                holder.downState.setText("运行");
                holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_open));
                break;
            case 2:
                // A positive progress means a partial download exists, so the percentage is shown
                // with the resume label instead of the download icon; for example, progress 37
                // gives "37%" and "继续".
                if (item.getProgress() > 0) {
                    holder.downSign.setText(percentFormat.format(item.getProgress()) + "%");
                    holder.downState.setText("继续");
                    holder.downSign.setBackgroundDrawable(null);
                    holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    holder.downState.setText("下载");
                    holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_download));
                }
                break;
            case 3:
            case 4:
                holder.downSign.setText(percentFormat.format(item.getProgress()) + "%");
                holder.downState.setText("下载中");
                holder.downSign.setBackgroundDrawable(null);
                holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                break;
            case 5:
                holder.downState.setText("安装");
                holder.downSign.setText("");
                holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_install));
                break;
            // Same partial-download rule as state 2, but with the update label and icon when
            // nothing has been downloaded yet.
            case 6:
                if (item.getProgress() > 0) {
                    holder.downSign.setText(percentFormat.format(item.getProgress()) + "%");
                    holder.downState.setText("继续");
                    holder.downSign.setBackgroundDrawable(null);
                    holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    holder.downState.setText("更新");
                    holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_update));
                }
                break;
            case 7:
                holder.downState.setText("安装中");
                holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_installation));
                break;
            default:
                holder.downState.setText("下载");
                holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_download));
                break;
        }
        // Queue state 2 overrides whatever the first switch chose, replacing label and icon with
        // the waiting ones and clearing any percentage.
        switch (item.getQueueState()) {
            case 2:
                holder.downState.setText("等待");
                holder.downSign.setBackgroundDrawable(imageResources.getDrawable(R.drawable.list_wait));
                holder.downSign.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the logo URL through the ImageLoader singleton, with the "list_defaultlogo" drawable
     * as the placeholder.
     */
    private void loadLogo(AppInfo2 item, ViewHolder holder, String position) {
        ImageLoader imageManager = ImageLoader.getInstance(context);
        imageManager.display(item.getLogoUrl(), holder.logo, imageManager.getDrawable("list_defaultlogo"));
    }

    private void hideSigns(ViewHolder holder) {
        holder.sign1.setVisibility(View.GONE);
        holder.sign2.setVisibility(View.GONE);
        holder.sign3.setVisibility(View.GONE);
    }

    /**
     * Unchecked cast of the group's "softs" entry; an out-of-range group or index throws from
     * List.get.
     */
    public AppInfo2 getSoftAt(int group, int index) {
        return ((List<AppInfo2>) this.items.get(group).get("softs"))
                .get(index);
    }

    @SuppressWarnings("unchecked")
    public Object getHolderFor(AppInfo2 item) {
        // Returns null when no row has been bound for this id since the last clearHolders.
        return this.holdersById.get(item.getId());
    }

    public String getSoftIdOf(ViewHolder holder) {
        // Relies on getChildView having tagged rightArea with the bound AppInfo2.
        return ((AppInfo2) holder.rightArea.getTag()).getId();
    }

    public Map<String, Object> getGroupData(int index) {
        return this.items.get(index);
    }

    public void clearHolders() {
        this.holdersById.clear();
    }

    /**
     * Narrows the title so the sign icons fit: with no signs the title may span the full screen
     * width, otherwise it loses a fixed amount width plus one sign width per entry. For example, a
     * 720-pixel screen, a 100-pixel amount width, a 40-pixel sign width and two signs leave a
     * 540-pixel title. It does not hide unused sign views; getChildView calls hideSigns first.
     */
    public void bindSigns(AppInfo2 item, ViewHolder holder) {
        holder.title.setMaxWidth(CommonUtil.screenWidth);
        if (item.getSigns() != null && item.getSigns().length > 0) {
            int signCount = 3;
            int[] types = item.getSigns();
            Resources res = context.getResources();
            int signsWidth = res
                    .getDimensionPixelSize(R.dimen.amount_width)
                    + res
                    .getDimensionPixelSize(R.dimen.list_sign_width)
                    * types.length;
            int titleMaxWidth = 0;
            titleMaxWidth = CommonUtil.screenWidth - signsWidth;
            holder.title.setMaxWidth(titleMaxWidth);
            // The index is folded modulo three onto the three sign views, so arrays longer than
            // three reuse the same slots.
            for (int i = 0; i < types.length; i++) {
                int currentPosition = i % signCount;
                switch (currentPosition) {
                    case 0:
                        showSignTag(holder.sign1, types[currentPosition]);
                        break;
                    case 1:
                        showSignTag(holder.sign2, types[currentPosition]);
                        break;
                    case 2:
                        showSignTag(holder.sign3, types[currentPosition]);
                        break;
                }
            }
        }
    }

    /**
     * Rebinds only the signs and the download button, leaving title, message, logo and listeners
     * as getChildView set them.
     */
    public void bindItem(AppInfo2 item, ViewHolder holder, String position) {
        bindSigns(item, holder);
        updateDownloadButton(item, holder);
    }

    public void setLastGroup(int lastGroup) {
        this.lastGroup = lastGroup;
    }

    /**
     * Shared handler for the left (detail) and right (action) areas of every row; the view's id
     * picks the action and its tag supplies the AppInfo2.
     */
    class ChildClickListener implements View.OnClickListener,
            View.OnLongClickListener {
        private ChildClickListener() {
        }

        private void openDetail(AppInfo2 item, View currentView) {
            Intent it = new Intent();
            it.setClass(context, ShowAppActivity.class);
            // If ShowAppActivity is already in the task, the activities above it are closed rather
            // than another copy being stacked on top.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The item travels under the "news" extra; the launch below casts the context to
            // Activity, so the adapter must be built with an Activity context or this throws
            // ClassCastException.
            it.putExtra("news", item);
            ((Activity) context).startActivity(it);
        }

        /**
         * Acts on the item's state, using the sign and state text views inside the tapped right
         * area to give immediate feedback. Apart from launch and install, every path does nothing
         * when CommonUtil.downloadManager is null, except clear the sign text.
         */
        private void handleDownloadClick(AppInfo2 item, View currentView) {
            TextView state = (TextView) currentView
                    .findViewById(R.id.tv_down_state);
            TextView downSign = (TextView) currentView
                    .findViewById(R.id.tv_down_sign);
            downSign.setText("");
            switch (item.getState()) {
                case 1:
                    installManager.launch(context, item.getPackageName());
                    break;
                case 2:
                    // When the item supports the current AppDownloadHelper.downloadMode, the
                    // download goes through DownloadController with a main-looper Handler and a
                    // listener that ignores callbacks, so this row's labels are not changed here.
                    if (CommonUtil.downloadManager != null
                            && item.supportsMode(context, AppDownloadHelper.downloadMode)) {
                        DownloadController.getInstance().startDownload(context, item,
                                new Handler(context.getMainLooper()),
                                new NoOpDownloadListener(this));
                    } else {
                        // Fallback path: mark the item as state 2, show the waiting label and
                        // icon, then hand the item's task to the download manager.
                        if (CommonUtil.downloadManager != null) {
                            showToast("开始下载...");
                            item.setState(2);
                            state.setText("等待");
                            downSign.setBackgroundDrawable(imageResources
                                    .getDrawable(R.drawable.list_wait));
                            CommonUtil.downloadManager.start(context, item.getDownloadTask());
                        }
                    }
                    break;
                case 3:
                case 4:
                    if (CommonUtil.downloadManager != null) {
                        showToast("取消下载");
                        // A cancelled download moves to state 2 with download flag 2, and the row
                        // keeps showing its percentage with "继续".
                        item.setState(2);
                        item.setDownloadFlag(2);
                        downSign.setText(percentFormat.format(item
                                .getProgress())
                                + "%");
                        state.setText("继续");
                        CommonUtil.downloadManager.cancel(item.getDownloadTask());
                    }
                    break;
                case 5:
                    downSign.setBackgroundDrawable(imageResources
                            .getDrawable(R.drawable.list_install));
                    installManager.install(context, item);
                    break;
                case 6:
                    if (CommonUtil.downloadManager != null) {
                        showToast("开始下载...");
                        item.setState(2);
                        state.setText("等待");
                        downSign.setBackgroundDrawable(imageResources
                                .getDrawable(R.drawable.list_wait));
                        CommonUtil.downloadManager.start(context, item.getDownloadTask());
                    }
                    break;
                // Any unlisted state takes the same start path as state 6.
                default:
                    if (CommonUtil.downloadManager != null) {
                        showToast("开始下载...");
                        item.setState(2);
                        state.setText("等待");
                        downSign.setBackgroundDrawable(imageResources
                                .getDrawable(R.drawable.list_wait));
                        CommonUtil.downloadManager.start(context, item.getDownloadTask());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View currentView) {
            AppInfo2 item = (AppInfo2) currentView.getTag();
            switch (currentView.getId()) {
                case R.id.right:
                    if (item.getState() == 3 || item.getState() == 4) {
                        Intent intent = new Intent("mmy_choose_jump");
                        intent.putExtra("jumpType", 106);
                        intent.putExtra("choose", "downlaod");
                        context.sendBroadcast(intent);
                    }
                    break;
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            final AppInfo2 item = (AppInfo2) v.getTag();
            // Taps on any other view id are ignored.
            switch (v.getId()) {
                case R.id.left:
                    openDetail(item, v);
                    break;
                case R.id.right:
                    handleDownloadClick(item, v);
                    break;
            }
        }
    }

    @Override
    public Object getChild(int group, int position) {
        return getSoftAt(group, position);
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return arg1;
    }

    @Override
    public View getChildView(int group, int position, boolean arg2,
                             View convertView, ViewGroup arg4) {
        AppInfo2 item = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.baseadapter_item, arg4, false);
            holder.installedSign = (ImageView) convertView
                    .findViewById(R.id.iv_installed_sign);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.message = (TextView) convertView.findViewById(R.id.tv_item_mess);
            holder.leftArea = (RelativeLayout) convertView.findViewById(R.id.left);
            holder.rightArea = (RelativeLayout) convertView.findViewById(R.id.right);
            holder.downSign = (TextView) convertView.findViewById(R.id.tv_down_sign);
            holder.downState = (TextView) convertView.findViewById(R.id.tv_down_state);
            holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.sign1 = (ImageView) convertView.findViewById(R.id.iv_sign_1);
            holder.sign2 = (ImageView) convertView.findViewById(R.id.iv_sign_2);
            holder.sign3 = (ImageView) convertView.findViewById(R.id.iv_sign_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = getSoftAt(group, position);
        // Records this holder as the current one for the item's id, which getHolderFor reads back.
        holdersById.put(item.getId(), holder);
        loadLogo(item, holder, new StringBuilder(String.valueOf(group)).append("_").append(position).toString());
        // Builds the summary line from size and download count; for example, size 12 and count 300
        // give "12M , 下载300次 ".
        String message = new StringBuilder(String.valueOf(item.getSize()))
                .append("M , ").append("下载")
                .append(item.getDownloadCount()).append("次 ").toString();
        // Titles containing "font" are parsed as HTML so their markup renders; the rest are set as
        // plain text.
        if (null != item.getTitle() && item.getTitle().length() > 0 && item.getTitle().contains("font")) {
            holder.title.setText(Html.fromHtml(item.getTitle()));
        } else {
            holder.title.setText(item.getTitle());
        }
        holder.message.setText(message);
        holder.recommend.setText(item.getRecommend());
        // Reset here because updateDownloadButton only ever turns the marker on.
        holder.installedSign.setVisibility(View.GONE);

        // Listeners are reattached on every bind, always with the same shared instance.
        holder.rightArea.setOnClickListener(clickListener);
        holder.rightArea.setOnLongClickListener(clickListener);
        holder.leftArea.setOnClickListener(clickListener);

        // Both tags carry the item so the click listener and getSoftIdOf can recover it.
        holder.rightArea.setTag(item);
        holder.leftArea.setTag(item);
        // Recycled rows may still show the sign icons of another item, so hide them first
        hideSigns(holder);
        updateDownloadButton(item, holder);
        bindSigns(item, holder);

        return convertView;
    }

    @Override
    public int getChildrenCount(int group) {
        // Same unchecked cast as getSoftAt; a group without a "softs" entry throws
        // NullPointerException.
        return ((List<AppInfo2>) items.get(group).get("softs"))
                .size();
    }

    @Override
    public Object getGroup(int position) {
        return getGroupData(position);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int arg0) {
        return arg0;
    }

    @Override
    public View getGroupView(int group, boolean arg1, View convertView,
                             ViewGroup arg3) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.necessary_title_item, arg3, false);
            holder = new GroupHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_neccsery_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String info = (String) getGroupData(group).get("title");
        holder.title.setText(info);
        return convertView;
    }


    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        // Children report as not selectable; actions come from the listeners on each row's left
        // and right areas.
        return false;
    }

    static class GroupHolder {
        TextView title;
    }

    @Override
    public void notifyDataSetChanged() {
        lastGroup = 0;
        lastChangeTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }
}
