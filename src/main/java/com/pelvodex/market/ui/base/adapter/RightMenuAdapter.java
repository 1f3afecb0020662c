package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.model.AppIconInfo;
import com.pelvodex.market.ui.R;

import java.util.List;

/**
 * Menu list adapter showing each app's name and icon, a selected mark, and a state number for
 * installed apps.
 */
public class RightMenuAdapter extends ArrayAdapter<AppIconInfo> {

    /**
     * 填充对象
     */
    private LayoutInflater inflater = null;


    public RightMenuAdapter(Context context, List<AppIconInfo> objects) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * You can also create an entirely new View object and return it.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we
     *                    want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is
     *                    non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 声明对象
        MenuItemHolder holder = null;
        // 填充布局信息
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself.
            convertView = inflater.inflate(R.layout.right_menu_item, parent,
                    false);
            // 实例化控件
            holder = new MenuItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.signText = (TextView) convertView
                    .findViewById(R.id.tv_sign);
            holder.signIcon = (ImageView) convertView
                    .findViewById(R.id.iv_sign);
            // The holder is kept as the tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        // 获取条目数据对象
        final AppIconInfo item = getItem(position);

        holder.title.setText(item.getAppName());

        holder.icon.setImageDrawable(item.getIcon());
        // Both branches set visibility explicitly, since a recycled row may still show the
        // previous item's marks.
        if (item.isSelected()) {
            holder.signIcon.setVisibility(View.VISIBLE);
        } else {
            holder.signIcon.setVisibility(View.GONE);
        }
        if (item.isInstalled()) {
            // Concatenation turns the state into text. setText with a bare int would be read as a
            // resource id.
            holder.signText.setText(item.getState() + "");
            holder.signText.setVisibility(View.VISIBLE);
        } else {
            holder.signText.setVisibility(View.GONE);
        }

        // 返回视图
        return convertView;
    }

    // 条目控件持有者对象
    private static class MenuItemHolder {
        // 程序logo
        private ImageView icon;
        // 应用名称
        private TextView title;
        // 数字标记
        private TextView signText;
        // 已选择标记
        private ImageView signIcon;
    }

}
