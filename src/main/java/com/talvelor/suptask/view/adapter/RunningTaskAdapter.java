/*
 * Lists the tasks a user has in progress, one row per task in a single layout showing logo, name,
 * recommendation text, a status message and a kind badge. The constructor keeps the list by
 * reference, and addData refills that same list in place before asking RecyclerView to rebind
 * every row. Tapping a row starts a task detail screen chosen from the task title, passing the
 * link, the task ids and a source tag as extras.
 */
package com.talvelor.suptask.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvelor.suptask.R;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.view.components.DeepTaskDetailActivity;
import com.talvelor.suptask.view.components.TaskDetailActivity;

import java.util.List;

public class RunningTaskAdapter extends RecyclerView.Adapter<RunningTaskAdapter.RunningViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The same list object is used for the adapter's whole lifetime, because addData changes its
     * contents instead of assigning a new reference.
     */
    private List<RunningTaskBean.DataBean> dataBeanList;

    public RunningTaskAdapter(Context context, List<RunningTaskBean.DataBean> list) {
        mContext = context;
        dataBeanList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given list: the stored list is emptied, then receives every
     * element of the given list in order, so 3 old rows and 2 new ones leave 2 rows.
     * notifyDataSetChanged then rebinds all visible rows, since no finer change is reported.
     */
    public void addData(List<RunningTaskBean.DataBean> list) {
        if (dataBeanList != null && !dataBeanList.isEmpty()) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RunningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_running_task_layout, parent, false);
        return new RunningViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RunningTaskAdapter.RunningViewHolder holder, int position) {
        // dataBean is final so that the click listener built below can capture the task bound to
        // this row.
        final RunningTaskBean.DataBean dataBean = dataBeanList.get(position);
        Glide.with(mContext).load(dataBean.getLogo()).into(holder.imgIcon);
        holder.tvTitle.setText(dataBean.getName());
        holder.tvDesc.setText(dataBean.getRecommend());
        // The status message is written into the view with id tv_money_item_running, held in the
        // tvCompleted field.
        holder.tvCompleted.setText(dataBean.getMessage());
        // A title outside the three known values shows the no-kind badge, so a recycled holder
        // shows no stale icon.
        if ("anzhuang".equals(dataBean.getTasktitle())) {
            holder.imgType.setImageResource(R.drawable.app_mission_mark_download);
        } else if ("qiandao".equals(dataBean.getTasktitle())) {
            holder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
        } else if ("shendu".equals(dataBean.getTasktitle())) {
            holder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
        } else {
            holder.imgType.setImageResource(R.drawable.app_mission_mark_null);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The url and source extras are added on every click, whichever activity is chosen
                // below.
                intent.putExtra("url", dataBean.getHref());
                intent.putExtra("source", "RunningTaskAdapter");
                // "anzhuang" and "qiandao" open TaskDetailActivity (running items carry no report),
                // every other title opens DeepTaskDetailActivity.
                intent.setClass(mContext, "anzhuang".equals(dataBean.getTasktitle()) || "qiandao".equals(dataBean.getTasktitle())
                        ? TaskDetailActivity.class : DeepTaskDetailActivity.class);
                // appid is read from getId here, whereas the multi-task list reads it from getAid.
                intent.putExtra("appid", dataBean.getId());
                intent.putExtra("report", "");
                intent.putExtra("taskstyle", dataBean.getTasktitle());
                intent.putExtra("apptaskid", dataBean.getApptaskid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so onBindViewHolder is never called.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    class RunningViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvCompleted;
        RelativeLayout layout;

        public RunningViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_task_icon_running);
            imgType = itemView.findViewById(R.id.img_type_task_running);
            tvTitle = itemView.findViewById(R.id.tv_title_task_running);
            tvDesc = itemView.findViewById(R.id.tv_desc_task_running);
            tvCompleted = itemView.findViewById(R.id.tv_money_item_running);
            layout = itemView.findViewById(R.id.layout_item_running_task);
        }

    }
}
