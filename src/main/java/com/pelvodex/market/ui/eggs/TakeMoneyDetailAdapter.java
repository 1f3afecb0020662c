/*
 * Binds take-money records to RecyclerView rows. Each row shows a fixed icon, the amount inserted
 * into an HTML format string from resources, a status message and a date. Tapping a row passes
 * that record's order id to the listener given at construction. The list is held by reference, so
 * the owner changes it in place and then notifies the adapter.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.TakeMoneyDetailBean;

import java.util.List;

public class TakeMoneyDetailAdapter extends RecyclerView.Adapter<TakeMoneyDetailAdapter.DetailViewHolder> {

    private Context mContext;
    private List<TakeMoneyDetailBean.DataBean> mDatas;
    private LayoutInflater layoutInflater;
    private String strFormatAdd;
    private TakeMoneyDetailListener takeMoneyDetailListener;

    public TakeMoneyDetailAdapter(Context context, List<TakeMoneyDetailBean.DataBean> datas, TakeMoneyDetailListener takeMoneyDetailListener) {
        mContext = context;
        mDatas = datas;
        layoutInflater = LayoutInflater.from(mContext);
        // Read once here; it needs a format placeholder that String.format fills with each
        // record's money value.
        strFormatAdd = mContext.getResources().getString(R.string.item_take_money_detail_income_add);
        this.takeMoneyDetailListener = takeMoneyDetailListener;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        View view = layoutInflater.inflate(R.layout.item_take_money_detail_layout, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {

        // Every row gets the same drawable; nothing in the record selects the icon.
        Glide.with(mContext)
                .load(R.drawable.ic_star_game1)
                .into(holder.imgIcon);

        // The amount is formatted in first and the result is then parsed as HTML, so markup in the
        // resource string styles the text.
        holder.tvDescription.setText(Html.fromHtml(String.format(strFormatAdd, mDatas.get(position).getMoney())));
        holder.tvTakeMoneyType.setText(mDatas.get(position).getStatusmsg());
        holder.tvTakeMoneyTime.setText(mDatas.get(position).getDate());

        holder.relativeTakeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the record at click time, using the position captured when the row was
                // bound.
                takeMoneyDetailListener.onItemClick(mDatas.get(position).getOrderid());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }


    class DetailViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvDescription, tvTakeMoneyType, tvTakeMoneyTime;
        RelativeLayout relativeTakeMoney;

        public DetailViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon_item_detail_income);
            tvDescription = itemView.findViewById(R.id.tv_description_item_detail_income);
            tvTakeMoneyType = itemView.findViewById(R.id.tv_take_money_type);
            tvTakeMoneyTime = itemView.findViewById(R.id.tv_take_money_time);
            relativeTakeMoney = itemView.findViewById(R.id.relative_take_money);
        }
    }
}
