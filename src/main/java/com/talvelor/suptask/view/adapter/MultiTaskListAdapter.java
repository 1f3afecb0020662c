/*
 * Shows one app's tasks as a RecyclerView list: the first row is a header, the last row is a
 * footer and every row between them is a middle row. getItemViewType picks the row kind from the
 * position alone, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Middle and footer rows use only the task at their position, while the header also uses
 * the shared app record. Each row's click listener starts TaskDetailActivity or
 * DeepTaskDetailActivity depending on the task title, passing the task's ids as intent extras.
 */
package com.talvelor.suptask.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.bean.TaskListBean;
import com.talvelor.suptask.view.components.DeepTaskDetailActivity;
import com.talvelor.suptask.view.components.TaskDetailActivity;

import java.util.List;

/**
 * The constructor keeps the list by reference without copying it, and the row kind depends only on
 * position, so the list's order decides which tasks get the header and footer layouts.
 */
public class MultiTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the three values only need to differ from each other.
     */
    public static final int TYPE_HEAD = 11;
    public static final int TYPE_MIDDLE = 12;
    public static final int TYPE_FOOT = 13;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Tasks shown one per row, where index i is the row at adapter position i; a null list gives
     * zero rows.
     */
    private List<TaskListBean.DataBean.TaskdataBean> taskBeanList;
    /**
     * App-level record that supplies only the header's logo and name.
     */
    private TaskListBean.DataBean dataBean;

    public MultiTaskListAdapter(Context context, List<TaskListBean.DataBean.TaskdataBean> beans, TaskListBean.DataBean data) {
        mContext = context;
        taskBeanList = beans;
        dataBean = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder starts as null, but getItemViewType only returns the three type constants, so
        // one branch always replaces it.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD) {
            // Each row type inflates its own layout with attachToRoot false, because RecyclerView
            // attaches the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child_head_layout, parent, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == TYPE_MIDDLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child_middle_layout, parent, false);
            holder = new MiddleViewHolder(view);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_child_foot_layout, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row kind is derived again from the position, so the cast in each case matches the
        // holder that onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Logo and name come from the app record, and the remaining header fields come
                // from task 0, so the header row is both the app banner and the first task.
                Glide.with(mContext).load(dataBean.getLogo()).into(headViewHolder.imgIcon);
                headViewHolder.tvTitle.setText(dataBean.getName());
                // The default label is set first and only the qiandao branch overrides it, so a
                // recycled holder never keeps the label of a previously bound task.
                headViewHolder.tvMoney.setText("安装");
                headViewHolder.tvDesc.setText(taskBeanList.get(0).getRecommend());
                // Reward text is a plus sign, then the egg value, then SupTask.getUnit(); an egg
                // value of 5 gives "+5" followed by the unit.
                headViewHolder.tvCandy.setText("+" + taskBeanList.get(0).getEgg() + SupTask.getUnit());
                // The literal is the receiver of equals, so a null title is safe and falls through
                // to the null badge; that last branch also replaces any icon left by a recycled
                // row.
                if ("anzhuang".equals(taskBeanList.get(0).getTasktitle())) {
                    headViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
                } else if ("qiandao".equals(taskBeanList.get(0).getTasktitle())) {
                    headViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
                    headViewHolder.tvMoney.setText("签到");
                } else if ("shendu".equals(taskBeanList.get(0).getTasktitle())) {
                    headViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
                } else {
                    headViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
                }
                headViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // anzhuang and qiandao tasks open TaskDetailActivity with report,
                        // taskstyle and both ids; shendu and every other title open
                        // DeepTaskDetailActivity with only appid and apptaskid.
                        if ("anzhuang".equals(taskBeanList.get(0).getTasktitle()) || "qiandao".equals(taskBeanList.get(0).getTasktitle())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(0).getAid());
                            // TextUtils.isEmpty is true for null as well as for an empty string,
                            // so a missing report is sent as an empty string rather than as null.
                            if (TextUtils.isEmpty(taskBeanList.get(0).getReport())) {
                                intent.putExtra("report", "");
                            } else {
                                intent.putExtra("report", taskBeanList.get(0).getReport());
                            }
                            intent.putExtra("taskstyle", taskBeanList.get(0).getTasktitle());
                            intent.putExtra("apptaskid", taskBeanList.get(0).getApptaskid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, DeepTaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(0).getAid());
                            intent.putExtra("apptaskid", taskBeanList.get(0).getApptaskid());
                            mContext.startActivity(intent);
                        }
                    }
                });

                break;
            // Middle rows have no logo or title views and read the task at their own position;
            // apart from that, the label, reward, badge and click routing follow the same rules as
            // the header.
            case TYPE_MIDDLE:
                MiddleViewHolder middleViewHolder = (MiddleViewHolder) holder;
                middleViewHolder.tvDesc.setText(taskBeanList.get(position).getRecommend());
                middleViewHolder.tvMoney.setText("安装");
                middleViewHolder.tvCandy.setText("+" + taskBeanList.get(position).getEgg() + SupTask.getUnit());
                if ("anzhuang".equals(taskBeanList.get(position).getTasktitle())) {
                    middleViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
                } else if ("qiandao".equals(taskBeanList.get(position).getTasktitle())) {
                    middleViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
                    middleViewHolder.tvMoney.setText("签到");
                } else if ("shendu".equals(taskBeanList.get(position).getTasktitle())) {
                    middleViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
                } else {
                    middleViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
                }
                middleViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("anzhuang".equals(taskBeanList.get(position).getTasktitle()) || "qiandao".equals(taskBeanList.get(position).getTasktitle())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(position).getAid());
                            if (TextUtils.isEmpty(taskBeanList.get(position).getReport())) {
                                intent.putExtra("report", "");
                            } else {
                                intent.putExtra("report", taskBeanList.get(position).getReport());
                            }
                            intent.putExtra("taskstyle", taskBeanList.get(position).getTasktitle());
                            intent.putExtra("apptaskid", taskBeanList.get(position).getApptaskid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, DeepTaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(position).getAid());
                            intent.putExtra("apptaskid", taskBeanList.get(position).getApptaskid());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            // The footer binds like a middle row but uses the footer layout's views; here the
            // qiandao branch sets the label before the badge, which gives the same result.
            case TYPE_FOOT:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                footViewHolder.tvDesc.setText(taskBeanList.get(position).getRecommend());
                footViewHolder.tvMoney.setText("安装");
                footViewHolder.tvCandy.setText("+" + taskBeanList.get(position).getEgg() + SupTask.getUnit());
                if ("anzhuang".equals(taskBeanList.get(position).getTasktitle())) {
                    footViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
                } else if ("qiandao".equals(taskBeanList.get(position).getTasktitle())) {
                    footViewHolder.tvMoney.setText("签到");
                    footViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
                } else if ("shendu".equals(taskBeanList.get(position).getTasktitle())) {
                    footViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
                } else {
                    footViewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
                }
                footViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("anzhuang".equals(taskBeanList.get(position).getTasktitle()) || "qiandao".equals(taskBeanList.get(position).getTasktitle())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(position).getAid());
                            if (TextUtils.isEmpty(taskBeanList.get(position).getReport())) {
                                intent.putExtra("report", "");
                            } else {
                                intent.putExtra("report", taskBeanList.get(position).getReport());
                            }
                            intent.putExtra("taskstyle", taskBeanList.get(position).getTasktitle());
                            intent.putExtra("apptaskid", taskBeanList.get(position).getApptaskid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, DeepTaskDetailActivity.class);
                            intent.putExtra("appid", taskBeanList.get(position).getAid());
                            intent.putExtra("apptaskid", taskBeanList.get(position).getApptaskid());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list shows only a header. Two items give a
        // header and a footer, and four items give a header at 0, middle rows at 1 and 2 and a
        // footer at 3.
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == taskBeanList.size() - 1) {
            return TYPE_FOOT;
        } else {
            return TYPE_MIDDLE;
        }
    }

    @Override
    public int getItemCount() {
        // With a null list this returns zero, so RecyclerView makes no calls to getItemViewType or
        // onBindViewHolder, both of which read the list without checking it for null.
        return taskBeanList == null ? 0 : taskBeanList.size();
    }

    /**
     * Header holder, the only one with the app icon and title views; every view is looked up once
     * here, so binding does no view searches.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvMoney;
        TextView tvCandy;
        RelativeLayout layout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_task_icon_child);
            imgType = itemView.findViewById(R.id.img_type_task_child);
            tvTitle = itemView.findViewById(R.id.tv_title_task_child);
            tvDesc = itemView.findViewById(R.id.tv_desc_task_child);
            tvMoney = itemView.findViewById(R.id.tv_money_item_child);
            tvCandy = itemView.findViewById(R.id.tv_candy_item_child);
            layout = itemView.findViewById(R.id.layout_item_head_child);
        }
    }

    /**
     * Middle holder that looks up its views once in item_task_child_middle_layout; its ids carry a
     * middle suffix, so it never reads the header's ids.
     */
    class MiddleViewHolder extends RecyclerView.ViewHolder {
        ImageView imgType;
        TextView tvDesc;
        TextView tvMoney;
        TextView tvCandy;
        RelativeLayout layout;

        public MiddleViewHolder(View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.img_type_task_child_middle);
            tvDesc = itemView.findViewById(R.id.tv_desc_task_child_middle);
            tvMoney = itemView.findViewById(R.id.tv_money_item_child_middle);
            tvCandy = itemView.findViewById(R.id.tv_candy_item_child_middle);
            layout = itemView.findViewById(R.id.layout_item_middle_child);
        }
    }

    /**
     * Footer holder that looks up its views once in item_task_child_foot_layout, using ids with a
     * foot suffix.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        ImageView imgType;
        TextView tvDesc;
        TextView tvMoney;
        TextView tvCandy;
        RelativeLayout layout;

        public FootViewHolder(View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.img_type_task_child_foot);
            tvDesc = itemView.findViewById(R.id.tv_desc_task_child_foot);
            tvMoney = itemView.findViewById(R.id.tv_money_item_child_foot);
            tvCandy = itemView.findViewById(R.id.tv_candy_item_child_foot);
            layout = itemView.findViewById(R.id.layout_item_foot_child);
        }
    }

}
