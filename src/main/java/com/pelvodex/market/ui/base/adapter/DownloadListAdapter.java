/*
 * Drives the expandable download-manager list: each group is a map with a "title" string and a
 * "softs" list of NewsItem rows, and a row whose news id is "default" renders as an empty-group
 * message. getChildView binds each row, turning the item's download state into progress, text and
 * a status code written back to the item, loading its logo and attaching the shared click
 * listener. Tapping a row's left area opens a three-entry popup chosen by item state. The delete
 * and cancel dialogs, PauseDownloadTask and the helper classes call back into resumeDownload and
 * removeTaskIfIdle, and rely on the static appContext set by the constructor.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.down.task.DownloadTask2;
import com.pelvodex.market.model.IncrementInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.CacheProvider;
import com.pelvodex.market.bussiness.api.DrawableLoader;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.localapk.LocalApkScanTask;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.DownProgressBar;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.PageDownAppListView;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadListAdapter extends BaseExpandableListAdapter {


    /**
     * The caller's list, kept by reference, so clearData and addGroup change the caller's list in
     * place. Each map needs a "title" String for its header and a "softs" List<NewsItem> for its
     * rows.
     */
    private List<Map<String, Object>> data = null;
    private LayoutInflater inflater = null;
    private DrawableLoader imageLoader = null;
    /**
     * 当前ListView的滚动状态。
     * 主要用在adapter加载logo将返回结果设置到imageview中时，根据scrollState的不同，决定怎么设置view中的图片内容。
     * 0表示没有滚动。
     */
    int scrollState = 0;
    /**
     * Static and overwritten by every constructor call, so all adapter instances, setProgressStyle
     * and the helper listener classes use the context of the most recently built adapter.
     */
    static Context appContext = null;

    /**
     * 点击事件监听器
     */
    ItemClickListener clickListener = new ItemClickListener();

    /**
     * Static like appContext and recreated by every constructor; decimalFormat renders downloaded
     * megabytes with two decimals, e.g. 4.8 becomes "4.80".
     */
    private static DecimalFormat integerFormat = null;
    private static DecimalFormat decimalFormat = null;

    /**
     * Maps a news id to the row holder last bound for it, for findViewHolder; a recycled holder is
     * added under its new id without the old key being removed, and only clearData empties the
     * map.
     */
    private Map<String, ItemViewHolder> viewHolders = null;

    CacheProvider progressManager = null;
    AppDao downloadHelper = null;

    private int padding = 0;

    /**
     * Must run before anything that reads appContext or the formats, since it assigns those
     * statics.
     */
    public DownloadListAdapter(Context context, List<Map<String, Object>> data) {

        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ExtraFactory.create(context);
        appContext = context;

        integerFormat = new DecimalFormat("#####0");
        decimalFormat = new DecimalFormat("#####0.00");
        viewHolders = new HashMap<String, ItemViewHolder>();

        progressManager = CacheProviderFactory.create(context);

        downloadHelper = DownloadRecordFactory.create(context);

        this.padding = context.getResources().getDimensionPixelSize(R.dimen.dip_5);
    }

    /**
     * 设置Group中的头视图。
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.BaseExpandableListAdapter#getGroupView(int,
     * boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TitleViewHolder holder = null;
        // Standard holder reuse: a new header view caches its TextView in the view tag, a recycled
        // one reads it back.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.necessary_title_item, parent, false);
            holder = new TitleViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_neccsery_title);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        Map<String, Object> groupMap = this.getGroupItem(groupPosition);
        // Unchecked cast: the group map's "title" entry must be a String or null.
        String title = (String) groupMap.get("title");
        holder.title.setText(title);
        return convertView;
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     * @see ExpandableListAdapter#getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        NewsItem item = this.getSoft(groupPosition, childPosition);
        ChildViewHolder holderAll;
        ItemViewHolder holder;
        ErrorViewHolder errorHolder;
        // A new row inflates one layout containing both the download-item block and the
        // placeholder block, and caches both holders together in a ChildViewHolder tag.
        if (convertView == null) {
            holderAll = new ChildViewHolder();
            convertView = this.inflater.inflate(R.layout.my_relativelayout, parent, false);
            //软件下载item
            holder = new ItemViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);//父布局
            holder.progressBar = (DownProgressBar) convertView.findViewById(R.id.pb_downloadbar);// 进度条
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo); // 软件logo
            holder.installedSign = (ImageView) convertView.findViewById(R.id.iv_installed_sign); // 当前已安装
            holder.mpkSign = (ImageView) convertView.findViewById(R.id.iv_mpk_sgin); // MPK的标志
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title); // 软件标题
            holder.messText = (TextView) convertView.findViewById(R.id.tv_mess); // 软件大小
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left);
            holder.downButton = (ListDownButton) convertView.findViewById(R.id.ldb_btn); // 按钮
            holder.signText = (TextView) convertView.findViewById(R.id.tv_down_sign); // 百分比
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_down_state); // 状态(正在下载)
            holderAll.itemHolder = holder;
            //错误item
            errorHolder = new ErrorViewHolder();
            errorHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout_error);//父布局
            errorHolder.text = (TextView) convertView.findViewById(R.id.text_error);//文本内容
            errorHolder.image = (ImageView) convertView.findViewById(R.id.image_error); // 图片
            holderAll.errorHolder = errorHolder;
            convertView.setTag(holderAll);
        } else {
            holderAll = (ChildViewHolder) convertView.getTag();
        }
        //两个item同时隐藏
        holderAll.errorHolder.layout.setVisibility(View.GONE);
        holderAll.itemHolder.layout.setVisibility(View.GONE);
        // A news id of "default" marks a placeholder standing in for an empty group; bindErrorView
        // picks its message from the group index.
        if (item.getNewsId() != null && item.getNewsId().equals("default")) {
            holderAll.errorHolder.layout.setVisibility(View.VISIBLE);
            this.bindErrorView(groupPosition, holderAll.errorHolder);
        } else {
            holderAll.itemHolder.layout.setVisibility(View.VISIBLE);
            this.bindItem(item, holderAll.itemHolder, groupPosition,
                    childPosition);
        }
        //显示动画效果
        this.animateItem(convertView, groupPosition * 100 + childPosition);
        return convertView;
    }

    /**
     * @param groupPosition
     * @return
     * @see ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's "softs" entry must be a List here; unlike getSoft, this method makes no null
        // check.
        return ((List<NewsItem>) this.data.get(groupPosition).get("softs"))
                .size();
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @return
     * @see ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSoft(groupPosition, childPosition);
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @return
     * @see ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * @param groupPosition
     * @return
     * @see ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return this.getGroupItem(groupPosition);
    }

    /**
     * @return
     * @see ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return this.data.size();
    }

    /**
     * @param groupPosition
     * @return
     * @see ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 子项不可选中。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     * @see ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows react through the click listeners attached in bindItem, not through list selection.
        return false;
    }

    /**
     * @return
     * @see ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * 获取指定的NewsItem。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @SuppressWarnings("unchecked")
    public NewsItem getSoft(int groupPosition, int childPosition) {
        // Returns null both when the group has no "softs" list and when childPosition is past its
        // end.
        List<NewsItem> softs = (List<NewsItem>) this.data.get(groupPosition)
                .get("softs");
        if (softs == null || softs.size() <= childPosition) {
            return null;
        }
        NewsItem bean = softs.get(childPosition);
        return bean;
    }

    public Object findViewHolder(NewsItem item) {
        // May be null, or a holder that has since been rebound to another row through view
        // recycling.
        return this.viewHolders.get(item.getNewsId());
    }

    /**
     * 获取BEAN的ID。
     *
     * @param holder
     * @return
     */
    public String getBeanId(ItemViewHolder holder) {
        // Reads the news id string that bindItem stores as the progress bar's tag.
        return (String) holder.progressBar.getTag();
    }

    /**
     * 获取指定的组数据。
     *
     * @param position position值是一个Group的单位，而不是Child。如一级title为1，二级title为2，那么position=1。
     * @return
     */
    public Map<String, Object> getGroupItem(int position) {
        return this.data.get(position);
    }

    /**
     * 清除旧数据。
     */
    public void clearData() {
        // Clears the caller's own list, then the holder map, then refreshes, which also resets
        // scrollState and the animation timer.
        if (this.data != null) {
            this.data.clear();
        }
        if (this.viewHolders != null) {
            this.viewHolders.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置默认的logo图片。
     *
     * @param imageView
     */
    protected void setDefaultLogo(ImageView imageView) {
        imageView.setImageDrawable(this.imageLoader.getDrawable2(R.drawable.list_defaultlogo));
    }

    /**
     * 将下载软件的ICON进行显示。
     *
     * @param netIcon 网络logo，如果等于本地文件标记，则从本地文件中读取图标。
     * @param label   这个图片有可能不是从网络上获取到的图片。所以label是为了保留这个是网络上的哪个图片而作为标签的。
     * @param img
     */
    public void loadLogo(NewsItem bean, String newsId, String netIcon,
                         ImageView img, String label) {
        // Only items marked with LocalApkScanTask.LOCAL_FILE_TAG read their icon from the
        // downloaded file under StoragePaths.downloadDir; every other value, null included, goes
        // to the network loader.
        if (netIcon != null
                && netIcon.equals(LocalApkScanTask.LOCAL_FILE_TAG)) {
            // The label is set before loading so ImageViewCallback can tell whether this view
            // still belongs to the requesting row when an asynchronous load finishes.
            img.setTag(label);
            String filename = CacheManager.getInstance().getCachePath(bean);
            String folderName = StoragePaths.downloadDir + filename;
            File file = new File(folderName);
            // A non-null result is usable at once; otherwise the default logo shows until the
            // callback replaces it.
            Drawable img1 = this.imageLoader.loadDrawable(file, bean.getPname(), bean.getVcode(), label, new ImageViewCallback(this, img));

            if (img1 != null) {
                img.setImageDrawable(img1);
            } else {
                // 设置为列表的默认对应图标
                this.setDefaultLogo(img);
            }
        } else { // 加载网络图片
            this.loadImage(netIcon, img);
        }
    }

    /**
     * 加载logo图片。
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        // Uses the shared ImageLoader with the "list_defaultlogo" display options; this path sets
        // no tag on the view.
        ImageLoader imageLoader = ImageLoader
                .getInstance(appContext);
        imageLoader.displayImage(imageUrl, imageView,
                imageLoader.getDisplayOptions("list_defaultlogo"));
    }

    /**
     * 添加新的组进来。
     *
     * @param groupItem
     * @return
     */
    public boolean addGroup(Map<String, Object> groupItem) {
        // Does not notify the list; callers must call notifyDataSetChanged afterwards.
        return this.data.add(groupItem);
    }

    /**
     * 获取数据列表。
     *
     * @return
     */
    public List<Map<String, Object>> getData() {
        // Returns the live list, not a copy.
        return this.data;
    }

    /**
     * 设置滚动状态。
     *
     * @param scrollState
     */
    public void setScrollState(int scrollState) {
        // Any non-zero value makes ImageViewCallback drop icons that finish loading.
        this.scrollState = scrollState;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resetting scrollState and stamping lastNotifyTime makes animateItem skip row animations
        // for the next 1000 ms of rebinding.
        scrollState = 0;
        lastNotifyTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * 绑定View。
     *
     * @param item
     * @param holder
     * @param groupPosition
     * @param childPosition
     */
    private void bindItem(NewsItem item, ItemViewHolder holder,
                          int groupPosition, int childPosition) {
        // Reset first, since a recycled holder may still show badges from a previous row.
        resetItemView(holder);
        // Registers this holder under the item's id so findViewHolder can reach the row's widgets.
        this.viewHolders.put(item.getNewsId(), holder);
        // 将填充标题
        String title = new StringBuilder(String.valueOf(item.getTitle())).append(" ").append(item.getVname()).toString();
        // Titles containing "font" are treated as HTML markup and rendered through Html.fromHtml.
        if (item.getTitle() != null && item.getTitle().length() > 0 && item.getTitle().contains("font")) {
            holder.titleText.setText(Html.fromHtml(title));
        } else {
            holder.titleText.setText(title);
        }

        // getDataType must be non-null; only "1" hides the mpk badge, and any other value shows
        // it.
        if (item.getDataType().equals("1")) {
            holder.mpkSign.setVisibility(View.GONE);
        } else {
            holder.mpkSign.setVisibility(View.VISIBLE);
        }


        holder.progressBar.setBean(item);
        // This tag is the value getBeanId reads back.
        holder.progressBar.setTag(String.valueOf(item.getNewsId()));

        holder.progressBar.setProgress(0);
        holder.progressBar.setSecondaryProgress(0);
        // When the item reports download 0 and a positive downSize, both size fields take that
        // value truncated to int.
        if (item.getDownload() == 0) {
            if (item.getDownSize() > 0) {
                item.setDownloadedSize((int) item.getDownSize());
                item.setTotalSize((int) item.getDownSize());
            }
        }
        // 填入当前进度
        holder.progressBar.setProgress((int) item.getDownSize());

        // For a validated incremental update, the primary progress is the installed source APK's
        // share of source plus increment size, e.g. 30 and 70 give 30; secondary progress comes
        // from ff, which also folds in downSize. File.length yields 0 if the source APK is absent.
        if (item.getIncrement() != null
                && item.getIncrement().isValidationSuccess()) {
            IncrementInfo down = item.getIncrement();
            long downsize = (new File(down.getSourceApkPath())).length(); // 已安装的
            long softSize = down.getSoftSize();    // 总大小
            float ff = (downsize + item.getDownSize() / 100 * softSize) / (downsize + softSize) * 100;
            holder.progressBar.setProgress((int) ((float) downsize / (downsize + softSize) * 100));
            holder.progressBar.setSecondaryProgress((int) ff);
        }
        // 填充当前进度的样式
        setProgressStyle(holder, R.drawable.progressbar_style);
        // 设置进度内的文本
        StringBuilder builder = new StringBuilder(decimalFormat.format((item
                .getSize() * item.getDownSize()) / 100d));
        builder.append("M / ").append(item.getSize()).append("M");
        holder.messText.setText(builder.toString());
        // 设置进度条的显示文本对象
        holder.progressBar.setMsgView(holder.messText);
        //根据任务的状态进行展示相应的提示文字&进度条动画播放
        holder.downButton.setBean(item);
        // Maps downloadState to the row text and writes a status code back into the item: 2
        // (waiting) sets 1, 4 and 5 set 2, 1 (finished) sets 7, 8 (failed) sets 4, and 7
        // (verifying) sets 5. Any other state keeps the size text and leaves the status untouched.
        switch (item.getDownloadState()) {
            case 2:
                //等待中
                holder.messText.setText("正在队列中等待");
                item.setDownloadStatus(1);
                break;
            case 4:
                //连接中
                holder.messText.setText(appContext.getResources().getString(
                        R.string.down_nstablish_connectioning));
                item.setDownloadStatus(2);
                break;
            case 5:
                //暂停中
                holder.messText.setText(appContext.getResources().getString(
                        R.string.down_suspendeding));
                item.setDownloadStatus(2);
                break;
            case 1:
                //已完成
                holder.progressBar.setVisibility(View.GONE);
                if (item.getState() == 5) {
                    StringBuilder builder2 = new StringBuilder(String.valueOf(item
                            .getSize())).append("M  已完成");
                    holder.messText.setText(builder2.toString());
                    item.setDownloadStatus(7);
                } else if (item.getState() == 1) {
                    StringBuilder builder2 = new StringBuilder(String.valueOf(item
                            .getSize())).append("M  已安装");
                    holder.messText.setText(builder2.toString());
                    item.setDownloadStatus(7);
                }
                break;
            case 8:
                //下载失败
                holder.messText.setText(appContext.getResources().getString(
                        R.string.down_error));
                item.setDownloadStatus(4);
                break;
            case 7:
                //校验中
                holder.messText.setText(appContext
                        .getString(R.string.down_verify));
                // 设置进度条属性
                holder.progressBar.setProgress(100);
                holder.signText.setText("99%");
                item.setDownloadStatus(5);
                break;
        }

        //设置控件是否正在执行动画操作
        refreshItemState(item, holder);
        //加载图片
        loadLogo(item, item.getNewsId(), item.getLogo(), holder.logo,
                new StringBuilder().append(groupPosition).append('_').append(childPosition).toString());

        // 加入事件监听
        holder.downButton.setOnClickListener(this.clickListener);
        holder.leftLayout.setOnClickListener(this.clickListener);
        holder.downButton.setTag(item);
        holder.leftLayout.setTag(item);
    }

    /**
     * Zeroes the bar and hides the installed and mpk badges; the bar itself ends up visible.
     */
    private void resetItemView(ItemViewHolder holder) {
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.GONE);
        holder.installedSign.setVisibility(View.GONE);
        holder.mpkSign.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Installed items (state 1) show the installed badge instead of refreshing the bar; the down
     * button refreshes in every case.
     */
    private void refreshItemState(NewsItem item, ItemViewHolder holder) {
        if (item.getState() == 1) { // 已安装的
            holder.installedSign.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.refreshOnUi();
        }
        holder.downButton.refreshUi();
    }

    /**
     * Only groups 0, 1 and 2 get a message, 40 px of vertical padding and their flag in
     * PageDownAppListView.checkStates; any other group leaves both views hidden. A "show"
     * broadcast goes out on every call, so each placeholder bind sends one.
     */
    private void bindErrorView(int groupPosition, ErrorViewHolder holder) {
        holder.image.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
        switch (groupPosition) {
            case 0: //正在下载
                holder.text.setText("主人，没有任务在下载，快去下呀~");
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setPadding(0, 40, 0, 40);
                PageDownAppListView.checkStates[0] = true;
                break;
            case 1:
                holder.text.setText("这里空空的，什么也没有~");
                holder.text.setPadding(0, 40, 0, 40);
                holder.text.setVisibility(View.VISIBLE);
                PageDownAppListView.checkStates[1] = true;
                break;
            case 2:
                holder.text.setText("这里空空的，什么也没有~");
                holder.text.setPadding(0, 40, 0, 40);
                holder.text.setVisibility(View.VISIBLE);
                PageDownAppListView.checkStates[2] = true;
                break;
        }
        Intent intent = new Intent();
        intent.setAction("show");
        appContext.sendBroadcast(intent);
    }

    /*
     * 更新完成后，防止闪屏所以不用播放动画，如果1000毫秒内没有更新，就播放动画，判断最后一个view的位置重播动画。
     */
    private long lastNotifyTime = System.currentTimeMillis();
    /**
     * Key of the most recently bound row, in the groupPosition * 100 + childPosition form.
     */
    private int lastAnimatedPosition = 0;

    /**
     * Slides a row up from 70% of its own height over 500 ms, but only when more than a second has
     * passed since the last notify and its key exceeds the previous one. For example, 104 after
     * 103 animates and 102 after 103 does not; the key is recorded either way.
     */
    private void animateItem(View convertView, int noticePosition) {
        long notifyTime = System.currentTimeMillis();
        if (notifyTime - lastNotifyTime > 1000) {
            if (noticePosition > lastAnimatedPosition) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(500);
                convertView.startAnimation(animation);
            }

        }
        lastAnimatedPosition = noticePosition;
    }


    /**
     * The replacement drawable takes the current drawable's bounds so it draws in the same area
     * before the next layout pass.
     */
    private static void setProgressStyle(ItemViewHolder holder, int drawableId) {
        Drawable drawable = appContext.getResources().getDrawable(drawableId);
        drawable.setBounds(holder.progressBar.getProgressDrawable().getBounds());
        holder.progressBar.setProgressDrawable(drawable);
    }


    /**
     * 确定要取消吗？
     *
     * @param bean
     * @param downloadHelper
     */
    final void showCancelDialog(NewsItem bean, AppDao downloadHelper) {
        // The checkbox starts checked; the confirm button gets a DownloadClickListener holding the
        // checkbox and AppDao, and the other button a CloseDialogListener.
        MyDialogContentView contentView = new MyDialogContentView(appContext);
        Dialog showDialog = DialogUtil.createContentDialog(appContext, contentView);
        contentView.setIcon(R.drawable.nf_icon);
        contentView.setTitle(R.string.dialog_title);
        LayoutInflater inflate = LayoutInflater.from(appContext);
        LinearLayout layout1 = (LinearLayout) inflate.inflate(R.layout.dialog_tv_cb, null);
        TextView tv_mes = (TextView) layout1.findViewById(R.id.show_message);
        StringBuilder showMessage = new StringBuilder();
        // Html.fromHtml parses the title's markup, and appending the result to a StringBuilder
        // keeps only its plain characters.
        showMessage.append("确定要取消:").append(Html.fromHtml(bean.getTitle()));
        tv_mes.setText(showMessage.toString());
        CheckBox cb_prompt = (CheckBox) layout1.findViewById(R.id.not_prompt);
        cb_prompt.setText("并同时删除SD卡上的文件");
        cb_prompt.setChecked(true);
        contentView.addView(layout1);
        contentView.setPositiveButton(R.string.dialog_btn_3, new DownloadClickListener(this, showDialog, bean, cb_prompt, downloadHelper));
        contentView.setNegativeButton(R.string.dialog_btn_1, new CloseDialogListener(this, showDialog));
        showDialog.show();
    }

    /**
     * Same layout as showCancelDialog, but confirm runs ConfirmDeleteListener, which reads the
     * checkbox only when clicked.
     */
    void showDeleteDialog(NewsItem bean, AppDao downloadHelper) {
        MyDialogContentView contentView = new MyDialogContentView(appContext);
        Dialog showDialog = DialogUtil.createContentDialog(appContext, contentView);
        contentView.setIcon(R.drawable.nf_icon);
        contentView.setTitle(R.string.dialog_title);
        LayoutInflater inflate = LayoutInflater.from(appContext);
        LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.dialog_tv_cb, null);
        TextView tv_mes = (TextView) layout.findViewById(R.id.show_message);
        StringBuilder showMessage = new StringBuilder();
        showMessage.append("确定要删除:").append(Html.fromHtml(bean.getTitle()));
        tv_mes.setText(showMessage.toString());
        CheckBox cb_prompt = (CheckBox) layout.findViewById(R.id.not_prompt);
        cb_prompt.setText("并同时删除SD卡上的文件");
        cb_prompt.setChecked(true);
        contentView.addView(layout);
        contentView.setPositiveButton(R.string.dialog_btn_3, new ConfirmDeleteListener(this, showDialog, downloadHelper, bean, cb_prompt));
        contentView.setNegativeButton(R.string.dialog_btn_1, new CancelDialogListener(this, showDialog));
        showDialog.show();
    }

    /**
     * 重启下载任务。
     *
     * @param downloadHelper
     * @param bean
     */
    void resumeDownload(AppDao downloadHelper, NewsItem bean) {
        // Deletes the item's record through the given AppDao, then posts a StateBroadcastTask to
        // the main looper one second later; ConfirmDeleteListener and PauseDownloadTask both call
        // this.
        downloadHelper.delete(bean);
        int delayMillis = 1000;
        Handler handler = new Handler(appContext.getMainLooper());
        handler.postDelayed(new StateBroadcastTask(this, bean),
                delayMillis);
    }

    void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from DeleteFileRunnable on a worker thread, so the failure notice is posted through a
     * main-looper Handler; when CacheManager reports the task idle, nothing happens here.
     */
    void removeTaskIfIdle(NewsItem bean) {
        CacheManager cm = CacheManager.getInstance();
        boolean isStable = cm.isTaskIdle(bean);
        if (!isStable) { // 任务正在执行，启动UI线程提示删除失败
            Handler handler = new Handler(appContext.getMainLooper());
            handler.post(new ShowDeleteFailureTask(this, bean));
        }
    }

    /**
     * 日志。
     *
     * @param t
     */
    private static void logError(Throwable t) {
        // Tags entries with the Class's toString, which is "class " followed by the full class
        // name.
        FileLogger.error(DownloadListAdapter.class.toString(), t);
    }

    /**
     * 日志。
     *
     * @param msg
     */
    private static void logDebug(String msg) {
        FileLogger.debug(DownloadListAdapter.class.toString(), msg);
    }


    /**
     * ListView中每个TITLE对应的VIEW。
     *
     */
    static class TitleViewHolder {
        TextView title;
    }

    /**
     * 错误视图
     *
     */
    public static class ErrorViewHolder {
        RelativeLayout layout;
        TextView text;
        ImageView image;
    }

    /**
     * ListView中每个Item对应的VIEW。
     *
     */
    public static class ItemViewHolder {
        public RelativeLayout layout; //总布局
        public DownProgressBar progressBar;
        ImageView logo;
        ImageView installedSign; // 该软件已经安装标志
        ImageView mpkSign;  //mpk文件下载标志
        TextView titleText;
        public TextView messText;
        public ListDownButton downButton;
        public TextView signText;
        public TextView stateText;
        /**
         * Though private, the adapter reads it because nested members share access; it is the tap
         * target that opens the item menu.
         */
        private RelativeLayout leftLayout;
    }

    /**
     * 每项视图包含的布局
     *
     */
    public static class ChildViewHolder {
        /**
         * Every child view carries one of these as its tag; both blocks exist in each row, and
         * getChildView shows one.
         */
        public ItemViewHolder itemHolder;
        public ErrorViewHolder errorHolder;
    }


    /**
     * 处理页面中的点击事件。
     *
     */
    class ItemClickListener implements View.OnClickListener {

        /**
         * A single instance, the clickListener field, serves every row.
         */
        private ItemClickListener() {

        }

        /**
         * 显示当前软件的功能菜单。
         */
        private void showItemMenu(View view, NewsItem bean) {
            String[] menuStrings = null;
            int[] imageIds = null;
            int state = 0;

            // Picks the menu by item state: 3 or 4 gives the downloading menu (menu state 0), 6 or
            // 2 the paused menu (1), 5 the finished menu (2), anything else the installed menu
            // (3). Each string array must hold at least three entries.
            if (bean.getState() == 3 || bean.getState() == 4) {
                menuStrings = appContext.getResources().getStringArray(
                        R.array.manager_down_item_menu_downing);
                imageIds = new int[]{R.drawable.dialog_menu_suspend,
                        R.drawable.dialog_menu_delete,
                        R.drawable.dialog_menu_details};
                state = 0;
            } else if (bean.getState() == 6 || bean.getState() == 2) {
                menuStrings = appContext.getResources().getStringArray(
                        R.array.manager_down_item_menu_pause);
                imageIds = new int[]{R.drawable.dialog_menu_down,
                        R.drawable.dialog_menu_delete,
                        R.drawable.dialog_menu_details};
                state = 1;
            } else if (bean.getState() == 5) {
                menuStrings = appContext.getResources().getStringArray(
                        R.array.manager_down_item_menu_finish);
                imageIds = new int[]{R.drawable.dialog_menu_install,
                        R.drawable.dialog_menu_delete,
                        R.drawable.dialog_menu_details};
                state = 2;
            } else {
                menuStrings = appContext.getResources().getStringArray(
                        R.array.manager_down_item_menu_installed);
                imageIds = new int[]{R.drawable.dialog_menu_open,
                        R.drawable.dialog_menu_delete,
                        R.drawable.dialog_menu_details};
                state = 3;

            }

            LayoutInflater inflate = LayoutInflater.from(appContext);
            // Children 0, 2 and 4 of this layout serve as the three buttons, so it must have at
            // least five children.
            LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.pw_item_there_sign, null);
            // popupWindow中的按钮视图(第一个按钮)
            View topButton = layout.getChildAt(0);
            // popupWindow中的按钮视图(第二个按钮)
            View centerButton = layout.getChildAt(2);
            // popupWindow中的按钮视图（第三个按钮）
            View bottomButton = layout.getChildAt(4);

            // Each button holds an iv_sign image and a tv_title text, filled from index 0, 1 and 2
            // of the chosen arrays.
            ImageView topImageView = (ImageView) topButton
                    .findViewById(R.id.iv_sign);
            TextView topTextView = (TextView) topButton
                    .findViewById(R.id.tv_title);
            topTextView.setText(menuStrings[0]);
            topImageView.setImageResource(imageIds[0]);

            ImageView centerImageView = (ImageView) centerButton
                    .findViewById(R.id.iv_sign);
            TextView centerTextView = (TextView) centerButton
                    .findViewById(R.id.tv_title);
            centerTextView.setText(menuStrings[1]);
            centerImageView.setImageResource(imageIds[1]);

            ImageView bottomImageView = (ImageView) bottomButton
                    .findViewById(R.id.iv_sign);
            TextView bottomTextView = (TextView) bottomButton
                    .findViewById(R.id.tv_title);
            bottomTextView.setText(menuStrings[2]);
            bottomImageView.setImageResource(imageIds[2]);


            // 获取弹出的窗体对象
            PopupWindow window = PopupUtil.showCentered(appContext,
                    layout, view);

            // A fresh CacheProvider is built for each menu rather than reusing progressManager.
            CacheProvider cm = CacheProviderFactory
                    .create(appContext);

            PopupMenuClickListener ml = new PopupMenuClickListener(this, topButton, state, bean, cm, centerButton, bottomButton, window);

            topButton.setOnClickListener(ml);
            centerButton.setOnClickListener(ml);
            bottomButton.setOnClickListener(ml);
        }

        private void onMenuClick(NewsItem bean, View srcView) {
            showItemMenu(srcView, bean);
        }

        private void onProgressButtonClick(NewsItem bean, View srcView) {
            // Only ListDownButton views are handled; the button performs its own action.
            if (srcView instanceof ListDownButton) {
                ListDownButton db = (ListDownButton) srcView;
                db.onButtonClick(srcView);
            }
        }

        @Override
        public void onClick(View view) {
            // Every click target carries its NewsItem as its tag, set at the end of bindItem; ids
            // other than left and ldb_btn are ignored.
            NewsItem bean = (NewsItem) view.getTag();
            if (view.getId() == R.id.left) {
                this.onMenuClick(bean, view);
            } else if (view.getId() == R.id.ldb_btn) {
                this.onProgressButtonClick(bean, view);
            }
        }
    }


    /**
     * 暂停下载。
     *
     */
    class PauseDownloadTask extends BackgroundTask<Boolean, Boolean, Boolean> {
        /**
         * Shows a progress dialog, polls the download manager up to ten times, starts
         * ReloadAfterCancelTask, then calls resumeDownload and broadcasts a list refresh.
         */
        NewsItem bean = null;
        private Context context = null;
        private ProgressDialog progressDialog = null;

        public PauseDownloadTask(Context context, NewsItem bean) {
            this.context = context;
            this.bean = bean;
        }

        /**
         * 查询下载在下载队列中的位置。
         *
         * @return 如果下载管理器已经找不到该下载项，则返回-1。
         * @throws Exception
         * @see CommonUtil#appSettings
         */
        private int queryQueueIndex() throws Exception {
            // Each poll first submits the item's download request again and waits one second, so
            // one query takes at least a second.
            CommonUtil.appSettings.addDownload(bean.buildDownloadRequest());
            Thread.sleep(1000);
            int index = 1;
            // A waiting item (state 3 or 4 with download state 2) is looked up in the queue by
            // bean equality: found gives 1, absent gives -1. Otherwise the manager's index for the
            // request's task id is returned.
            if ((this.bean.getState() == 3 || this.bean.getState() == 4)
                    && this.bean.getDownloadState() == 2) {
                ConcurrentLinkedQueue<DownloadTask2> queue = CommonUtil.appSettings
                        .getDownloadQueue();
                boolean found = false;
                if (queue != null && queue.size() > 0) {
                    for (DownloadTask2 task : queue) {
                        if (!task.getTask().getBean()
                                .equals(this.bean)) {
                            continue;
                        } else {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) { // 找到了，即在等待队列中
                    index = 1;
                } else {
                    index = -1;
                }
            } else {
                index = CommonUtil.appSettings.getTaskIndex(this.bean
                        .buildDownloadRequest().getTaskId());
            }
            logDebug("================== index=" + index
                    + " =====================");
            return index;
        }

        /**
         * @param params
         * @return
         * @see BackgroundTask#doInBackground(Object[])
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // Polling stops at the first -1 or after 10 other results, e.g. results 0, 0, -1
                // stop on the third call; ten full polls plus the final sleep take over eleven
                // seconds.
                int times = 0;
                int maxTimes = 10;
                int index = 0;
                do {
                    index = this.queryQueueIndex();
                    if (index != -1) {
                        times++;
                    } else {
                        break;
                    }
                } while (times < maxTimes);
                Thread.sleep(1000);
                Thread th = new Thread(new ReloadAfterCancelTask(this));
                th.start();
            } catch (Exception e) {
                logError(e);
            }
            // Returns true even after a logged exception, so onPostExecute always runs the resume
            // and the broadcast.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the work starts, and dismissed in onPostExecute.
            this.progressDialog = DialogUtil.showProgressDialog(this.context,
                    "正在暂停...");
            this.progressDialog.show();
            super.onPreExecute();
        }

        /**
         * @param result 如果执行成功，则返回TRUE。
         * @see BackgroundTask#onPostExecute(Object)
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Uses the adapter's own downloadHelper, then tells listeners to reload the list.
                resumeDownload(downloadHelper, this.bean);
                this.context.sendBroadcast(new Intent("mmy_rest_down_list"));
            }
            this.progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

}
