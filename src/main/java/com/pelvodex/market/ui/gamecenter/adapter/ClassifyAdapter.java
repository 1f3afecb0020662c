/*
 * Grid adapter for category items. Each cell is a text view showing the item's type, and clicking
 * it broadcasts a jump for that item; cells are reused through a holder kept in the view tag.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvodex.market.model.ItemInfo;
import com.pelvodex.market.ui.R;

import java.util.List;

public class ClassifyAdapter extends ArrayAdapter<ItemInfo> {
    // 数据
    private LayoutInflater inflater = null;
    private Context context = null;

    public ClassifyAdapter(Context context, List<ItemInfo> listinfo) {
        super(context, 0, listinfo);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder = null;
        // A new cell is inflated only when no recycled view is offered; recycled views already
        // carry their holder as tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.gamecenter_classify_gridview_item, parent, false);
            holder = new ClassifyViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_gc_classify_name);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }
        ItemInfo item = getItem(position);
        // 数据设置
        holder.nameView.setText(item.getType());
        // A fresh listener is set on each bind, because a recycled cell must point at the item of
        // its new position.
        holder.nameView.setOnClickListener(new ClassifyItemClickListener(this,
                item));
        return convertView;
    }


    /**
     * Caches the cell's one text view, so findViewById runs once per inflated cell.
     */
    static class ClassifyViewHolder {
        private TextView nameView;
    }

}
