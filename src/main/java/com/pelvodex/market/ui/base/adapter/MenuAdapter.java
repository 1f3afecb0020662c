/*
 * Binds MenuItemBean items into right_menu_item rows that show a title, a logo drawable, an
 * optional sign image and an optional count badge. Views are looked up once per inflated row and
 * cached in a ViewHolder on the row tag. Each bind sets the visibility of both the sign and the
 * badge, so a recycled row keeps nothing from its previous item.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.MenuItemBean;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItemBean> {

    private LayoutInflater inflater = null;

    public MenuAdapter(Context context, List<MenuItemBean> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating with parent and false gives the row the parent's layout params without
        // attaching it, which the ListView does later.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.right_menu_item,
                    parent, false);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView
                    .findViewById(R.id.iv_logo);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_sign = (TextView) convertView
                    .findViewById(R.id.tv_sign);
            holder.iv_sign = (ImageView) convertView
                    .findViewById(R.id.iv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItemBean childBean = getItem(position);

        //---------------------------------------------------------//
        holder.tv_title.setText(childBean.getTitle());
        holder.iv_logo.setImageDrawable(childBean.getLogo());
        if (childBean.isShowEggMess()) {
            holder.iv_sign.setVisibility(View.VISIBLE);
        } else {
            holder.iv_sign.setVisibility(View.GONE);
        }
        // The badge shows updateNum as text, e.g. 3 shows "3", and it stays hidden whenever
        // isShowManagerMess is false, whatever the count.
        if (childBean.isShowManagerMess()) {//设置消息数字
            holder.tv_sign.setText(String.valueOf(childBean.getUpdateNum()));
            holder.tv_sign.setVisibility(View.VISIBLE);
        } else {
            holder.tv_sign.setVisibility(View.GONE);
        }
        //---------------------------------------------------------//
        return convertView;
    }

    /**
     * Its fields can stay private because the enclosing adapter's getView can still read them.
     */
    static class ViewHolder {
        private ImageView iv_logo;
        private ImageView iv_sign;
        private TextView tv_sign;
        private TextView tv_title;
    }
}
