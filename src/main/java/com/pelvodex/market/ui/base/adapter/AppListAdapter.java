/*
 * Supplies the rows of an app list: getView inflates one of two row layouts, keeps the row's child
 * views in a ViewHolder stored as the row's tag, and fills in the title, summary, logo, tag icons
 * and a download button whose label and icon follow the item's numeric state and queue state. One
 * shared inner listener finds the item through the tag of the tapped area. The left area opens the
 * detail screen. The right area opens, downloads, pauses, resumes or installs the app depending on
 * its state, and a long press on a downloading item sends a broadcast. holderMap links each item
 * key to the holder last bound to it, so outside code can find the row shown for an app.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.AppActionHandlerFactory;
import com.pelvodex.market.bussiness.factory.CacheFactory;
import com.pelvodex.market.bussiness.service.AppActionHandler;
import com.pelvodex.market.bussiness.service.DrawableProvider;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.AppDownloadHelper;
import com.pelvodex.market.ui.util.BitmapUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.DownloadController;
import com.pelvodex.market.util.Logger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends ArrayAdapter<AppInfo2> {
    private Context context = null;// 上下文
    protected LayoutInflater inflater = null;// 布局填充器
    protected DrawableProvider imageCache = null;
    /**
     * Reset to 0 by every notifyDataSetChanged call; otherwise it changes only through
     * setLastPosition.
     */
    protected int lastPosition = 0;
    /**
     * A single listener instance serves every row; it never holds an item itself and reads it from
     * the clicked view's tag instead.
     */
    private ItemClickListener clickListener = new ItemClickListener();
    private List<AppInfo2> dataList = null;// 数据
    /**
     * Maps item key to holder. Rows are recycled, so one holder can stay reachable under several
     * old keys, and only the key bound last matches what the row shows.
     */
    private Map<String, ViewHolder> holderMap = null;// 缓存
    /**
     * The pattern has no fraction digits, so a progress of 42.7 is shown as "43".
     */
    private DecimalFormat sizeFormat = null;// 格式化器
    private boolean isNewStyle = false;
    /**
     * When set, getView marks every item it binds with list type "2"; otherwise it marks them "1".
     */
    private boolean isHeaderMode = false;
    private AppActionHandler installer = null;
    private Handler handler = null;
    private long lastRefreshTime = 0;
    private int unusedCounter = 0;

    public AppListAdapter(Context context, List<AppInfo2> dataList) {
        // Resource id 0 is enough for the superclass because getView always inflates its own
        // layouts.
        super(context, 0, dataList);
        init(context, dataList, false);
    }

    public AppListAdapter(Context context, List<AppInfo2> dataList, boolean isNew) {
        super(context, 0, dataList);
        init(context, dataList, isNew);
    }

    public AppListAdapter(Context context, List<AppInfo2> dataList, boolean isNew, boolean isHeaderMode) {
        super(context, 0, dataList);
        // Assigned before init because init never touches this flag.
        this.isHeaderMode = isHeaderMode;
        init(context, dataList, isNew);
    }

    /**
     * Shared setup for all constructors. dataList is the same list object handed to the
     * superclass, so getDataList returns the adapter's backing list.
     */
    private void init(Context context, List<AppInfo2> dataList,
                      boolean isNew) {
        this.context = context;
        this.dataList = dataList;
        this.isNewStyle = isNew;
        inflater = LayoutInflater.from(context); // 获取布局填充器
        imageCache = CacheFactory.getInstance(context); // 初始化缓存
        holderMap = new HashMap<String, ViewHolder>();
        sizeFormat = new DecimalFormat("#####0");
        installer = AppActionHandlerFactory.getInstance(context);
        handler = new Handler();
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 按钮点击事件监听器
     */
    class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Every view id, including the left area, leads to openDetail.
         */
        private void openDetailFromView(AppInfo2 data, View v) {
            switch (v.getId()) {
                case R.id.left:
                default:
                    AppListAdapter.this.openDetail(data);
                    break;
            }
        }

        /**
         * Acts on the item's state: 1 opens the app, 2 downloads or queues it, 3 pauses it, 6
         * queues it, 5 installs it, and any other state does nothing. The two TextViews are looked
         * up inside the tapped right area, so the row changes at once without a rebind.
         */
        private void handleDownloadClick(AppInfo2 data, final View v) {
            TextView mDownloadState = (TextView) v.findViewById(R.id.tv_down_state);
            TextView mDownloadSign = (TextView) v.findViewById(R.id.tv_down_sign);

            switch (v.getId()) {
                case R.id.right:
                default:
                    // Cleared first so that an icon set below is not covered by an old percentage.
                    mDownloadSign.setText("");
                    switch (data.getState()) {
                        case 1:// 已安装
                            installer.openApp(context, data.getPackageName());
                            break;
                        case 2:
                            // When the item is not downloadable but a manager exists, it is queued
                            // instead. When no manager exists at all, the tap has no effect.
                            if (CommonUtil.downloadManager != null && data.isDownloadable(context, AppDownloadHelper.downloadMode)) {
                                // A Handler on the main looper makes the controller's posted
                                // callbacks run on the UI thread.
                                Handler handler = new Handler(context.getMainLooper());
                                DownloadController.getInstance().download(context, data, handler, new DownloadCallbackAdapter(this));
                            } else {
                                if (CommonUtil.downloadManager != null) {
                                    showToast("开始下载...");
                                    // Queue state 2 makes bindDownloadState show the waiting label
                                    // and icon whenever the row is bound again.
                                    data.setQueueState(2);
                                    mDownloadState.setText("等待");
                                    mDownloadSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_wait));
                                    CommonUtil.downloadManager.startDownload(context, data.getDownloadTask());
                                }
                            }
                            break;
                        case 3:// 正在下载
                            if (CommonUtil.downloadManager != null) {
                                showToast("取消下载");
                                data.setQueueState(5);
                                // With state 2 and a progress above 0, a later bindDownloadState
                                // shows the percentage and the resume label, which matches what is
                                // set here.
                                data.setState(2);
                                mDownloadSign.setBackgroundDrawable(null);
                                // For example, a progress of 37.4 is shown as "37%".
                                mDownloadSign.setText(sizeFormat.format(data.getProgress()) + "%");
                                mDownloadState.setText("继续");
                                CommonUtil.downloadManager.stopDownload(data.getDownloadTask());
                            }
                            break;
                        case 6:
                            if (CommonUtil.downloadManager != null) {
                                showToast("开始下载...");
                                data.setQueueState(2);
                                mDownloadState.setText("等待");
                                mDownloadSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_wait));
                                CommonUtil.downloadManager.startDownload(context, data.getDownloadTask());
                            }
                            break;
                        case 5:// 已下载
                            mDownloadSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_install));
                            installer.install(context, data);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Set by getView on both the left and the right area, so the tag is always the item
            // that row shows.
            AppInfo2 data = (AppInfo2) v.getTag();
            if (v.getId() == R.id.left) {
                openDetailFromView(data, v);
            } else if (v.getId() == R.id.right) {
                handleDownloadClick(data, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            AppInfo2 data = (AppInfo2) v.getTag();
            switch (v.getId()) {
                case R.id.left:
                    break;
                case R.id.right:
                    // States 3 and 4 both count as downloading, the same way bindDownloadState
                    // treats them.
                    if (data.getState() == 3
                            || data.getState() == 4) {
                        Intent intent = new Intent("mmy_choose_jump");
                        // The receiver reads these extras, so the action and keys must stay
                        // exactly as written.
                        intent.putExtra("jumpType", 106);
                        intent.putExtra("choose", "downlaod");
                        context.sendBroadcast(intent);
                    }
                    break;
            }
            // Returning true consumes the long press, so onClick does not also run for the same
            // touch.
            return true;
        }

    }

    /**
     * An unknown tag code leaves draw null, so the view still becomes visible but shows no image.
     */
    private void setTagDrawable(ImageView view, int key) {
        Drawable draw = null;
        switch (key) {
            case 5:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_hot);
                break;
            case 4:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_first);
                break;
            case 2:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_cn);
                break;
            case 6:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_best);
                break;
            case 3:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_goldegg);
                break;
            case 7:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_top);
                break;
            case 8:
                draw = imageCache.getDrawable(R.drawable.list_title_tag_official);
                break;
            default:
                break;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(draw);
    }

    /**
     * 打开详情
     */
    private void openDetail(AppInfo2 appInfo) {
        Intent intent = new Intent();
        intent.setClass(context, ShowAppActivity.class);
        // CLEAR_TOP reuses a detail screen already in the back stack and finishes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("news", appInfo);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 填充数据
     */
    private void bindSummary(AppInfo2 data, ViewHolder holder) {
        // New style: the summary holds the size and extra info, and a star image is built from the
        // rating. The image is cached under a key made from the rating, so rows with equal ratings
        // share one bitmap, and it is drawn only when the cache misses.
        if (isNewStyle) {
            String summary = data.getSize() + "M"+"   "+ data.getExtraInfo();
            Bitmap cached = imageCache.getBitmap(data.getRating() + "_star_" + 5);
            if (cached == null) {
                cached = BitmapUtil.createStarBitmap(getContext(), data.getRating(), 5);
                imageCache.putBitmap(data.getRating() + "_star_" + 5, cached);
            }
            holder.star.setImageBitmap(cached);
            holder.star.setVisibility(View.VISIBLE);
            // The summary is parsed as HTML only when it contains a font tag; otherwise it is set
            // as plain text.
            if (summary.contains("<font")) {
                holder.message.setText(Html.fromHtml(summary));
            } else {
                holder.message.setText(summary);
            }
            if( data.getTitle()!=null && data.getTitle().length()>0 && data.getTitle().contains("font") ) {
                holder.title.setText(Html.fromHtml(data.getTitle() + " " + data.getTitleSuffix()));
            }
            else {
                holder.title.setText(data.getTitle() + " " + data.getTitleSuffix());
            }
        } else {
            // Old style: the summary shows the size and the download count, and there is no star
            // view.
            String summary = data.getSize() + "M , 下载" + data.getDownloadCount() + "次 ";
            if( data.getTitle()!=null && data.getTitle().length()>0 && data.getTitle().contains("font") ) {
                holder.title.setText(Html.fromHtml(data.getTitle()));
            }
            else {
                holder.title.setText(data.getTitle());
            }
            holder.message.setText(summary);
        }
    }

    private void hideSignViews(ViewHolder holder) {
        holder.sign1.setVisibility(View.GONE);
        holder.sign2.setVisibility(View.GONE);
        holder.sign3.setVisibility(View.GONE);
    }

    private void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets the sign text and the gray color first, because a recycled holder still carries the
     * last item's look. Progress is capped at 99, so a value of 100 shows "99%" until the state
     * changes. The queue-state switch runs last and overrides the label and icon.
     */
    private void bindDownloadState(AppInfo2 data, ViewHolder holder) {

        holder.downSign.setText("");
        holder.downState.setTextColor(context.getResources().getColor(R.color.gray));
        float progress = data.getProgress();
        if (progress >= 100) {
            progress = 99;
        }
        switch (data.getState()) {
            case 1:
                holder.installedSign.setVisibility(View.VISIBLE);
                holder.downState.setText("运行");
                holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_open));
                break;

            case 5:
                holder.downState.setText("安装");
                holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_install));
                break;

            case 3:
            case 4:
                holder.downSign.setText(sizeFormat.format(progress) + "%");
                holder.downState.setText("下载中");
                holder.downSign.setBackgroundDrawable(null);
                holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                break;
            case 2:
                // State 2 with some progress means a paused download (resume label). With zero
                // progress it is a new download.
                if (data.getProgress() > 0) {
                    holder.downSign.setText(sizeFormat.format(progress) + "%");
                    holder.downState.setText("继续");
                    holder.downSign.setBackgroundDrawable(null);
                    holder.downState.setTextColor(context.getResources()
                            .getColor(R.color.green));
                } else {
                    holder.downState.setText("下载");
                    holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_download));
                }
                break;
            case 6:
                // Like state 2, but with no progress yet the button offers an update.
                if (data.getProgress() > 0) {
                    holder.downSign.setText(sizeFormat.format(progress) + "%");
                    holder.downState.setText("继续");
                    holder.downSign.setBackgroundDrawable(null);
                    holder.downState.setTextColor(context.getResources()
                            .getColor(R.color.green));
                } else {
                    holder.downState.setText("更新");
                    holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_update));
                }
                break;

            case 7:
                holder.downState.setText("安装中");
                holder.downState.setTextColor(context.getResources().getColor(R.color.green));
                holder.downSign
                        .setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_installation));
                break;
            default:
                holder.downState.setText("下载");
                holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_download));
                break;
        }

        // A queued item shows the waiting label whatever its state, even if the state switch above
        // set a percentage.
        switch (data.getQueueState()) {
            case 2:// 等待状态
                holder.downState.setText("等待");
                holder.downSign.setBackgroundDrawable(imageCache.getDrawable(R.drawable.list_wait));
                holder.downSign.setText("");
                break;
            default:
                break;
        }
    }

    public Object getHolder(AppInfo2 appInfo) {
        // Returns null when no row has been bound for this key yet or after clear.
        return holderMap.get(appInfo.getKey());
    }

    public String getProductKey(ViewHolder holder) {
        // The holder must have been bound by getView first; otherwise the tag is missing and this
        // call throws.
        return ((AppInfo2) holder.rightArea.getTag()).getKey();
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * 绑定标签view
     */
    public void bindSignViews(AppInfo2 data, ViewHolder holder) {
        // All three icons are hidden first so that a recycled row does not keep icons from an
        // earlier item.
        hideSignViews(holder);
        // 标题可用的最大宽度，默认取整体宽度
        int titleAreaWidth = CommonUtil.screenWidth;
        if (data.getTags() != null && data.getTags().length > 0) {
            int[] signs = data.getTags();
            Resources resource = getContext().getResources();
            int amountWidth = resource.getDimensionPixelSize(R.dimen.amount_width);
            int itemWidth = resource.getDimensionPixelSize(R.dimen.list_sign_width);
            // For example, with 2 tags, a tag width of 20px and an amount width of 60px, this
            // gives 100, so on a 720px screen the title may use at most 620px.
            int showTotalWidth = itemWidth * signs.length + amountWidth;
            int rightRowWidth = showTotalWidth;
            titleAreaWidth = (CommonUtil.screenWidth - rightRowWidth);
            holder.title.setMaxWidth(titleAreaWidth);
            final int signsLen = 3;
            for (int i = 0; i < signs.length; i++) {
                // The index wraps modulo 3 onto the only three sign views.
                int signIndex = i % signsLen;
                // 填充图片
                switch (signIndex) {
                    case 0:
                        setTagDrawable(holder.sign1, signs[signIndex]);
                        break;
                    case 1:
                        setTagDrawable(holder.sign2, signs[signIndex]);
                        break;
                    case 2:
                        setTagDrawable(holder.sign3, signs[signIndex]);
                        break;
                }
            }

        }
        // 设置框宽度
        if (titleAreaWidth > 0) {
            holder.title.setMaxWidth(titleAreaWidth);
        } else {
            holder.title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 绑定view的显示内容
     */
    public void bindView(AppInfo2 data, ViewHolder holder, int position) {
        // Rebinds only the tags and download state, not the summary or logo, which makes it
        // suitable for progress refreshes.
        bindSignViews(data, holder);
        bindDownloadState(data, holder);
        logMessage("BaseListAdapter    setView()");
    }

    public void logMessage(String message) {
        Logger.d(getClass().toString(), message);
    }

    public void loadLogo(String logoUrl, ImageView view, int tag) {
        // The position is stored as a string in the view's tag before loading. The named default
        // logo is passed to the loader together with the URL.
        view.setTag(String.valueOf(tag));
        ImageLoader imgloader = ImageLoader.getInstance(getContext());
        imgloader.displayImage(logoUrl, view, imgloader.getImageByName("list_defaultlogo"));
    }

    public List<AppInfo2> getDataList() {
        return dataList;
    }

    @Override
    public void clear() {
        // Emptying the key map keeps it from pointing at holders of items that no longer exist.
        holderMap.clear();
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // Inflates only when there is no recycled view. The star view exists only in the new-style
        // layout, so in the old style holder.star stays null; bindSummary uses it only when
        // isNewStyle is set.
        if (convertView == null) {
            holder = new ViewHolder();
            if (isNewStyle) {
                convertView = inflater.inflate(R.layout.baseadapter_item_new, arg2, false);
                holder.star = (ImageView) convertView.findViewById(R.id.iv_star);
            } else {
                convertView = inflater.inflate(R.layout.baseadapter_item, arg2, false);
            }
            holder.installedSign = (ImageView) convertView.findViewById(R.id.iv_installed_sign);// 运行标记
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);// logo
            holder.message = (TextView) convertView.findViewById(R.id.tv_item_mess);
            holder.leftArea = (RelativeLayout) convertView.findViewById(R.id.left);// 左区域
            holder.rightArea = (RelativeLayout) convertView.findViewById(R.id.right);// 右区域
            holder.downSign = (TextView) convertView.findViewById(R.id.tv_down_sign);// 下载标记
            holder.downState = (TextView) convertView.findViewById(R.id.tv_down_state);// 下载状态
            holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);// 推荐语
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
            holder.sign1 = (ImageView) convertView.findViewById(R.id.iv_sign_1);
            holder.sign2 = (ImageView) convertView.findViewById(R.id.iv_sign_2);
            holder.sign3 = (ImageView) convertView.findViewById(R.id.iv_sign_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 获取当前数据源
        AppInfo2 data = getItem(position);
        // Each bound item is changed in place to record which list mode showed it.
        if (this.isHeaderMode) {
            data.setListType("2");
        } else {
            data.setListType("1");
        }
        // 放到缓存holder中
        holderMap.put(data.getKey(), holder);
        // 显示logo
        loadLogo(data.getLogoUrl(), holder.logo, position);
        // 填充内容
        bindSummary(data, holder);
        // 填充推荐语
        holder.recommend.setText(data.getRecommend());
        // 隐藏运行状态标签
        holder.installedSign.setVisibility(View.GONE);
        // 填充按钮事件
        holder.rightArea.setOnClickListener(clickListener);
        // Long press is wired only on the right area; the left area reacts only to taps.
        holder.rightArea.setOnLongClickListener(clickListener);
        holder.leftArea.setOnClickListener(clickListener);
        holder.rightArea.setTag(data);
        holder.leftArea.setTag(data);
        // 绑定主要的填充事件
        bindDownloadState(data, holder);
        // The installed mark was hidden before bindDownloadState ran, so only state 1 makes it
        // visible. The tag icons are then hidden and rebound from the item's tags.
        hideSignViews(holder);
        bindSignViews(data, holder);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // A full refresh resets lastPosition and records the time before the list redraws.
        this.lastPosition = 0;
        logMessage("BaseListAdapter    notifyDataSetChanged");
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * 内部类 用于管理view的holder引用
     */
    public static class ViewHolder {
        /**
         * Filled once per inflated row and reused on every rebind. star is set only for the
         * new-style layout.
         */
        public ImageView logo;
        public TextView downSign;
        public TextView downState;
        public TextView title;
        public TextView message;
        public TextView recommend;
        public RelativeLayout leftArea;
        public RelativeLayout rightArea;
        public ImageView sign1;
        public ImageView sign2;
        public ImageView sign3;
        public ImageView star;
        public ImageView installedSign;// 已安装
    }
}
