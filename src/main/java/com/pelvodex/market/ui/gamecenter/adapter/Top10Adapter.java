/*
 * Grid adapter for a top ten list of news items. Each cell shows the title, the size with " M"
 * appended, a logo loaded by MarketImageLoader and a rank badge picked by position. Child views
 * are found once per inflated cell and kept in a holder in the view tag.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.image.MarketImageLoader;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;

import java.util.List;

public class Top10Adapter extends ArrayAdapter<NewsItem> {
    // 数据
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Last badge drawable picked; as a field it survives between calls, so a position above 9
     * shows the previous badge.
     */
    private Drawable d = null;

    public Top10Adapter(Context context, List<NewsItem> listinfo) {
        super(context, 0, listinfo);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Top10ViewHolder holder = null;
        // Only new cells are inflated; recycled cells reuse the holder stored as their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.gamecenter_top10_gridview_item, parent, false);
            holder = new Top10ViewHolder();
            holder.logoView = (ImageView) convertView
                    .findViewById(R.id.iv_top10_logo);
            holder.signView = (ImageView) convertView
                    .findViewById(R.id.iv_top10_sign);
            holder.appNameView = (TextView) convertView
                    .findViewById(R.id.tv_top10_appname);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_top10_size);

            convertView.setTag(holder);
        } else {
            holder = (Top10ViewHolder) convertView.getTag();
        }
        // 获取项目
        NewsItem item = getItem(position);
        // 数据填充
        holder.appNameView.setText(item.getTitle());
        // The size is shown with " M" appended, e.g. 35 becomes "35 M".
        holder.sizeView.setText(item.getSize() + " M");
        loadLogo(item.getLogo(), holder.logoView, position);
        // 显示排名
        holder.signView.setVisibility(View.VISIBLE);
        setRankIcon(holder.signView, position);
        return convertView;
    }

    /**
     * Maps positions 0 to 9 to the ten badge drawables, 0 to gc_userinfo_top10_01 up to 9 to
     * gc_userinfo_top10_010. Any other position leaves d as it was, so the last badge repeats, or
     * null clears the image if none was picked yet.
     */
    private void setRankIcon(ImageView signView, int position) {
        switch (position) {
            case 0:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_01);
                break;
            case 1:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_02);
                break;
            case 2:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_03);
                break;
            case 3:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_04);
                break;
            case 4:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_05);
                break;
            case 5:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_06);
                break;
            case 6:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_07);
                break;
            case 7:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_08);
                break;
            case 8:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_09);
                break;
            case 9:
                d = context.getResources().getDrawable(
                        R.drawable.gc_userinfo_top10_010);
                break;
            default:
                break;
        }
        signView.setImageDrawable(d);

    }

    /**
     * Tags the logo view with its position, then lets MarketImageLoader show the url with the
     * "list_defaultlogo" display options.
     */
    public void loadLogo(String url, ImageView logoView, int position) {
        // The tag is the position as text, e.g. "3"; it sits on the logo view, apart from the
        // holder tag on the cell.
        logoView.setTag(String.valueOf(position));
        MarketImageLoader loader = MarketImageLoader.getInstance(getContext());
        loader.displayImage(url, logoView,
                loader.getDisplayOptions("list_defaultlogo"));
    }

    /**
     * Holder for the four child views of one cell, stored as the cell's tag.
     */
    static class Top10ViewHolder {
        private ImageView logoView;
        private ImageView signView;
        private TextView appNameView;
        private TextView sizeView;
    }

}
