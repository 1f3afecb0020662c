/*
 * Feeds an ExpandableListView with app rows grouped under titles. Each group is a map whose
 * "title" entry holds the header text and whose "softs" entry holds a List of NewsItem; the group
 * and child lookups all read those keys. getChildView inflates or reuses a row holder and fills it
 * from the item. It records the holder in holderCache by news id so a visible row can later be
 * refreshed through updateItem. It also attaches one shared ItemClickListener, which reads the
 * item back from view tags.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.api.ImageLoader;
import com.pelvodex.market.bussiness.ebo.image.ImageDisplayer;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.AppListAdapter.ViewHolder;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedSoftAdapter extends BaseExpandableListAdapter {
    /**
     * 数据对象
     */
    private List<Map<String, Object>> groups = null;
    /**
     * 填充对象
     */
    private LayoutInflater inflater = null;
    /**
     * 加载图片
     */
    private ImageLoader loader = null;
    // 动画分组
    private int animGroup = 0;
    // 应用列表视图持有者缓存
    private Map<String, ViewHolder> holderCache;

    /**
     * openDetail also casts this to an Activity to start the detail screen, so the adapter must be
     * built with an Activity context.
     */
    private Context context = null;

    private ItemClickListener itemClickListener = new ItemClickListener();

    public GroupedSoftAdapter(Context context, List<Map<String, Object>> groups) {
        this.groups = groups;
        // 初始化填充对象
        inflater = LayoutInflater.from(context);
        // 初始化加载控件
        loader = ExtraFactory.create(context);

        this.context = context;
        // Maps a news id to the holder currently showing that item; getChildView keeps at most one
        // entry per holder.
        this.holderCache = new HashMap<String, ViewHolder>();
        this.spacing = context.getResources().getDimensionPixelSize(
                R.dimen.dip_5);

    }

    /**
     * Composite index (group * 100 + child) of the last row passed to animateItem; only a larger
     * index animates.
     */
    private int lastAnimIndex = 0;
    /**
     * Start of the quiet period. For 1000 ms after construction or notifyDataSetChanged no row
     * animates, so the first fill of the list appears without motion.
     */
    private long lastAnimTime = System.currentTimeMillis();

    private int spacing = 0;

    /**
     * Slides a row up from 70% of its height over 500 ms, but only after the 1000 ms quiet period
     * and only when the index grew, as when scrolling down. For example, after 103, row 104
     * animates and row 102 does not. Both branches record the index.
     */
    private void animateItem(View v, int index) {

        if (System.currentTimeMillis() - lastAnimTime > 1000) {
            if (index > lastAnimIndex) {
                Animation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                anim.setDuration(500L);
                v.startAnimation(anim);
            }
            lastAnimIndex = index;
        } else {
            lastAnimIndex = index;
        }

    }

    /**
     * 显示标签图标
     *
     * @param tag 标签类型
     * @param v   展示标签图片控件
     */
    private void showTag(ImageView v, int tag) {
        Drawable drawable = null;
        // Tags 2–4 share one drawable and tags 5–6 share another; any other value leaves the
        // drawable null, so the view is shown empty.
        switch (tag) {
            case 2:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_cn);
                break;
            case 3:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_cn);
                break;
            case 4:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_cn);
                break;
            case 5:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_hot);
                break;
            case 6:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_hot);
                break;
            case 7:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_top);
                break;
            case 8:
                drawable = loader.getDrawable2(R.drawable.list_title_tag_official);
                break;

        }
        v.setVisibility(View.VISIBLE);
        v.setImageDrawable(drawable);
    }

    /**
     * 显示标签
     *
     * @param bean   :每个NewsItem项
     * @param holder :条目视图持有者
     */
    public void bindSign(NewsItem bean, ViewHolder holder) {
        // Resets the title to full screen width first, so a reused row whose new item has no tags
        // does not keep a narrower limit.
        holder.title.setMaxWidth(CommonUtil.screenWidth);
        if (bean.getFlag() == null || bean.getFlag().length <= 0) {
            return;
        }
        int[] tags = bean.getFlag();
        Resources resource = context.getResources();
        int amountWidth = resource
                .getDimensionPixelSize(R.dimen.amount_width);
        // Sign space grows with the tag count. For example, screen 720, amount 100, sign width 40
        // and two tags give a title limit of 720 − (100 + 80) = 540 px.
        int signWidth = resource.getDimensionPixelSize(R.dimen.list_sign_width)
                * tags.length;

        // 标题宽度需要给标签留出位置
        int maxWidth = CommonUtil.screenWidth
                - (amountWidth + signWidth);

        holder.title.setMaxWidth(maxWidth);

        // The view slot is picked by i % 3, so there are only three sign views and a fourth tag
        // would land on sign1 again.
        for (int i = 0; i < tags.length; i++) {
            int t = i % 3;
            switch (t) {
                case 0:
                    showTag(holder.sign1, tags[t]);
                    break;
                case 1:
                    showTag(holder.sign2, tags[t]);
                    break;
                case 2:
                    showTag(holder.sign3, tags[t]);
                    break;
            }

        }
    }

    /**
     * 刷新条目的标签和下载状态
     */
    public void updateItem(NewsItem bean, ViewHolder holder, String key) {
        // Refreshes the tags and download state of an already bound row, such as one returned by
        // getCachedHolder, without rebinding the list.
        bindSign(bean, holder);
        updateDownloadState(bean, holder);
    }

    /**
     * 更新下载状态显示
     */
    private void updateDownloadState(NewsItem bean, ViewHolder holder) {
        // State 1 forces running state 7 and shows the installed mark. Other states leave the mark
        // as it is, which is why getChildView hides it before calling here.
        if (bean.getState() == 1) {
            bean.setRunningState(7);
            holder.installedSign.setVisibility(View.VISIBLE);
        }
        holder.downloadButton.refreshState();
    }

    /**
     * 加载条目logo
     */
    private void loadLogo(NewsItem bean, ViewHolder holder, String key) {
        ImageDisplayer displayer = ImageDisplayer.getInstance(context);
        displayer.displayImage(bean.getLogoUrl(), holder.logo, displayer.getDefaultImage("list_defaultlogo"));
    }

    public NewsItem getSoft(int groupPosition, int childPosition) {
        // Reads the group's "softs" list; a missing key or a non-NewsItem element fails with an
        // exception here.
        List<?> lstSoft = (List<?>) groups.get(groupPosition).get("softs");
        return (NewsItem) lstSoft.get(childPosition);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getGroupData(int groupPosition) {
        return (Map<String, Object>) groups.get(groupPosition);
    }

    public Object getCachedHolder(NewsItem bean) {
        // Returns null when no row has been bound to this item's id since the last clearCache.
        return holderCache.get(bean.getNewsId());
    }

    public void clearCache() {
        holderCache.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSoft(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.baseadapter_item, parent, false);
            holder.installedSign = (ImageView) view.findViewById(R.id.iv_installed_sign);
            holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.info = (TextView) view.findViewById(R.id.tv_item_mess);
            holder.container = (RelativeLayout) view.findViewById(R.id.left);
            holder.downloadButton = (ListDownButton) view
                    .findViewById(R.id.ldb_btn);
            holder.recommend = (TextView) view.findViewById(R.id.tv_recommend);
            holder.description = (TextView) view
                    .findViewById(R.id.tv_item_description);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.sign1 = (ImageView) view.findViewById(R.id.iv_sign_1);
            holder.sign2 = (ImageView) view.findViewById(R.id.iv_sign_2);
            holder.sign3 = (ImageView) view.findViewById(R.id.iv_sign_3);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NewsItem bean = getSoft(groupPosition, childPosition);
        // The last bound holder wins. A recycled holder is first removed from the entry of the
        // item it showed before.
        holderCache.values().remove(holder);
        holderCache.put(bean.getNewsId(), holder);
        loadLogo(bean, holder, groupPosition + "_" + childPosition);

        // For example, size 12.5 and 300 downloads give "12.5M , 下载300次 ".
        String info = bean.getSize()
                + "M , " + "下载" + bean.getDowns() + "次 ";

        // 如果标题有多种颜色格式化字符串就格式化一下
        if (bean.getTitle() != null && bean.getTitle().length() > 0
                && bean.getTitle().contains("font")) {
            holder.title.setText(Html.fromHtml(bean.getTitle()));
        } else {

            holder.title.setText(bean.getTitle());
        }

        // The colour is reset on every bind because a reused row may still be blue from a gift
        // item.
        holder.recommend.setTextColor(context.getResources().getColor(R.color.text_gray_6));

        // The description is hidden by default and shown only for items with a gift URL, which
        // also replaces the recommend text.
        holder.description.setVisibility(View.GONE);
        if (bean.getGiftUrl() != null && bean.getGiftUrl().length() > 0) {
            holder.recommend.setTextColor(context.getResources().getColor(R.color.blue));
            holder.recommend.setText(bean.getGiftUrl());
            holder.description.setText(bean.getGiftTitle());
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setText(bean.getRecommend());
        }

        holder.info.setText(info);
        // Hidden here so that updateDownloadState below shows it again only for installed items.
        holder.installedSign.setVisibility(View.GONE);
        // 设置增加监听
        holder.downloadButton.setOnClickListener(itemClickListener);
        holder.downloadButton.setOnLongClickListener(itemClickListener);
        holder.container.setOnClickListener(itemClickListener);

        // The button gets the item both as its bean and as its tag; ItemClickListener and
        // getSoftId read the tag.
        holder.downloadButton.setBean(bean);

        holder.downloadButton.setTag(bean);
        holder.container.setTag(bean);

        // Clearing all three signs first matters because bindSign returns early for items without
        // tags and would otherwise leave old icons visible.
        hideSignViews(holder);

        updateDownloadState(bean, holder);
        bindSign(bean, holder);

        // 清掉动画，避免重用造成的视图错乱
        view.clearAnimation();
        // Composite index: group 1, child 3 gives 103. The ordering holds while a group has fewer
        // than 100 children.
        animateItem(view,
                (groupPosition * 100) + childPosition);
        return view;
    }

    /**
     * 隐藏所有标签控件
     *
     * @param holder :条目视图持有者
     */
    private void hideSignViews(ViewHolder holder) {
        holder.sign1.setVisibility(View.GONE);
        holder.sign2.setVisibility(View.GONE);
        holder.sign3.setVisibility(View.GONE);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> lstSoft = (List<?>) groups.get(groupPosition).get("softs");
        return lstSoft.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        GroupHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.necessary_title_item, parent,
                    false);
            holder = new GroupHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.tv_neccsery_title);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        // The header text comes from the map's "title" entry; a non-String value fails at the
        // cast.
        String title = (String) getGroupData(groupPosition).get("title");
        holder.title.setText(title);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; the listeners set on the container and on the download button
        // handle clicks instead.
        return false;
    }

    public void setAnimGroup(int animGroup) {
        this.animGroup = animGroup;
    }

    public String getSoftId(ViewHolder holder) {
        NewsItem bean = (NewsItem) holder.downloadButton.getTag();
        return bean.getNewsId();
    }

    /**
     * 填充分组视图
     */
    static class GroupHolder {
        private TextView title;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resetting the clock makes rows bound in the next second appear without animation, as
        // after construction.
        animGroup = 0;
        lastAnimTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * 内部类，用于对ListView的各种监听行为
     *
     */
    private class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View v) {
            // Both clickable views carry the NewsItem in their tag, which getChildView sets.
            NewsItem bean = (NewsItem) v.getTag();
            if (v.getId() == R.id.left) {// 商品详情
                openDetail(bean, v);
            } else if (v.getId() == R.id.ldb_btn) {
                onDownloadButton(bean, v);
            }
        }

        /**
         * 打开应用详情
         *
         * @param bean 应用数据
         * @param v    被点击的控件
         */
        private void openDetail(NewsItem bean, View v) {
            Intent intent = new Intent();
            intent.setClass(context, ShowAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The whole item is passed under "news". If a detail screen is already in the task,
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it instead of stacking another.
            intent.putExtra("news", bean);
            ((Activity) context).startActivity(intent);
        }

        /**
         * 点击右侧按钮
         *
         * @param bean 应用数据
         * @param v    被点击的控件
         */
        private void onDownloadButton(NewsItem bean, View v) {
            if (v instanceof ListDownButton) {
                ListDownButton ldb = (ListDownButton) v;
                ldb.onButtonClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            NewsItem bean = (NewsItem) v.getTag();
            // Only the download button gets this listener in getChildView. It broadcasts a jump
            // request with type 106 and the choose value as written.
            if (v.getId() == R.id.ldb_btn) {
                Intent intent = new Intent("mmy_choose_jump");
                intent.putExtra("jumpType", 106);
                intent.putExtra("choose", "downlaod");
                context.sendBroadcast(intent);
            }

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
