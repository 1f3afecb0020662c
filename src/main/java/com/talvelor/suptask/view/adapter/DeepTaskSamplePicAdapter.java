/*
 * Shows a list of image locations as pictures in a RecyclerView. Each row inflates the
 * sample-picture item layout, and binding hands the string at that position to Glide, which loads
 * it into the row's ImageView.
 */
package com.talvelor.suptask.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvelor.suptask.R;

import java.util.List;

public class DeepTaskSamplePicAdapter extends RecyclerView.Adapter<DeepTaskSamplePicAdapter.PicViewHolder> {

    private List<String> datas;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, not copied, so the caller must notify the adapter after
     * changing it.
     */
    public DeepTaskSamplePicAdapter(Context mContext, List<String> list){
        this.mContext = mContext;
        this.datas = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(inflater.inflate(R.layout.item_deep_task_sample_pic_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        Glide.with(mContext).load(datas.get(position)).into(holder.imgPic);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return datas == null ? 0 : datas.size();
    }

    class PicViewHolder extends RecyclerView.ViewHolder{

        ImageView imgPic;
        public PicViewHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img_sample_pic_item);
        }
    }
}
