/*
 * Shows exchange records in a list, each as a recycled row with a title line and an HTML-formatted
 * detail block. getView fetches each record through getItem, which wraps the position by the list
 * size.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.GoldenEggText;

import java.util.List;

/**
 * 兑奖日志列表适配器
 *
 */
public class ExchangeLogAdapter extends ArrayAdapter<ExchangeRecord> {

    private List<ExchangeRecord> items = null;
    private Context context = null;
    private LayoutInflater inflater = null;

    public ExchangeLogAdapter(Context context, List<ExchangeRecord> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 获取指定位置的条目（位置按条目数取模）
     */
    @Override
    public ExchangeRecord getItem(int position) {
        // Wraps the position: with 5 records, position 7 gives record 2. With no records the
        // modulo divides by zero, so this must not be called on an empty list.
        return super.getItem(position % this.getCount());
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeLogItemView view;
        if (convertView == null) {
            view = new ExchangeLogItemView(this.context);
        } else {
            // Recycled views are cast without a check, so every row handed back must be an
            // ExchangeLogItemView.
            view = (ExchangeLogItemView) convertView;
        }

        ExchangeRecord e = this.getItem(position);

        // Only the first title is shown, so the record needs a non-empty titles array.
        view.titleView.setText(e.getTitles()[0]);

        String pointsText = e.getPoints();
        int points = 0;
        // A missing or non-numeric points value leaves points at 0.
        try {
            points = Integer.parseInt(pointsText);
        } catch (Exception ex) {
        }

        // Order number, apply time and status come first, followed by tip type 11 from
        // GoldenEggText for the parsed points, or 0 when parsing failed.
        String tips = "兑换单号: <font color='#555555'>" + e.getOrderNo()
                + "</font><br>申请时间: <font color='#555555'>" + e.getApplyTime() + "</font>"
                + "<br>当前状态: " + e.getStatus() + "<br>" +
                GoldenEggText.getTipTextForType(null, 11, points);

        view.contentView.setText(Html.fromHtml(tips));

        return view;
    }

    /**
     * 显示列表的item视图
     */
    static class ExchangeLogItemView extends RelativeLayout {

        TextView titleView = null;
        TextView contentView = null;

        public ExchangeLogItemView(Context context) {
            super(context);
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the row layout straight into this view, so bindViews can find both
            // TextViews among its children.
            li.inflate(R.layout.egg_exchange_log_list_item, this);
            this.bindViews();
        }

        private void bindViews() {
            this.titleView = (TextView) this.findViewById(R.id.pelvodex_golden_eggs_title);
            this.contentView = (TextView) this.findViewById(R.id.pelvodex_golden_eggs_conter);
        }

    }
}
