/*
 * RecyclerView adapter that renders each egg-log entry as one row: a star icon loaded with Glide
 * plus a description built from a localized format string with the entry's title and egg amount,
 * rendered as HTML. It keeps the caller's list reference, so a caller that changes that list and
 * calls notifyDataSetChanged sees the new rows without a new adapter.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggDetailBean;

import java.util.List;

public class EggDetailAdapter extends RecyclerView.Adapter<EggDetailAdapter.DetailViewHolder> {

    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<EggDetailBean.DataBean> mDatas;
    private String strFormatAdd;
    private String strFormatSub;

    public EggDetailAdapter(Context context,List<EggDetailBean.DataBean> datas){
        mContext=context;
        mDatas=datas;
        layoutInflater=LayoutInflater.from(context);
        // The format takes two arguments, the title and then the egg value, as filled in
        // onBindViewHolder; it is read once here rather than on every bind.
        strFormatAdd=mContext.getResources().getString(R.string.item_egg_detail_income_add);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=layoutInflater.inflate(R.layout.item_egg_detail_layout,null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder detailViewHolder, int i) {
        // Every row gets the same bundled star icon; only the text differs per entry.
        Glide.with(mContext).load(R.drawable.ic_star_game1).into(detailViewHolder.imgIcon);
        String fromHtml = String.format(strFormatAdd, mDatas.get(i).getTitle(),mDatas.get(i).getEgg());
        detailViewHolder.tvDescription.setText(Html.fromHtml(fromHtml));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return mDatas==null?0:mDatas.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder{

        TextView tvDescription;
        ImageView imgIcon;

        public DetailViewHolder(View view){
            super(view);
            imgIcon=view.findViewById(R.id.img_icon_item_detail_income);
            tvDescription=view.findViewById(R.id.tv_description_item_detail_income);
        }

    }
}
