/*
 * Feeds a RecyclerView from one mixed List<Object> of task-list beans and running-task beans.
 * getItemViewType looks at each element's class and fields to pick one of four row kinds,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it and
 * wires a click that opens a detail activity chosen by the task title. The adapter keeps the
 * caller's list reference, so removeData and notifyData change that same list in place. Each
 * notifyData call acts as one countdown tick: it lowers every running task's elapse, asks for a
 * payload-only rebind that redraws the remaining time, and drops rows whose counter runs out.
 */
package com.talvelor.suptask.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.bean.TaskListBean;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.SdkDateUtil;
import com.talvelor.suptask.view.components.DeepTaskDetailActivity;
import com.talvelor.suptask.view.components.TaskDetailActivity;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate most rows, to load icons through Glide and to start the detail activities
     * from click listeners.
     */
    private Context mContext;

    /**
     * Holds TaskListBean.DataBean and RunningTaskBean.DataBean elements side by side;
     * getItemViewType relies on those two classes to tell rows apart.
     */
    private List<Object> dataBeanList;

    /**
     * These values are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    public static final int TYPE_TASK_SINGLE = 1;
    public static final int TYPE_TASK_MULTI = 2;
    public static final int TYPE_TASK_LOADING = 3;
    public static final int TYPE_TASK_RUNNING = 4;

    public TaskListAdapter(Context context, List<Object> dataBeanList) {
        mContext = context;
        this.dataBeanList = dataBeanList;
    }

    /**
     * List.remove(Object) drops only the first element equal to dataBean, and nothing when none
     * matches; the whole list is then redrawn instead of animating one removal.
     */
    public void removeData(Object dataBean) {
        dataBeanList.remove(dataBean);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Single and multi rows both come from TaskListBean.DataBean; loading and running rows
        // both come from RunningTaskBean.DataBean, the loading one being marked by the id
        // "loading".
        if (viewType == TYPE_TASK_SINGLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_single_task_layout, parent, false);
            holder = new SingleTaskListViewHolder(view);
        } else if (viewType == TYPE_TASK_MULTI) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_multi_task_layout, parent, false);
            holder = new MultiTaskListViewHolder(view);
        } else if (viewType == TYPE_TASK_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_loading_layout, parent, false);
            holder = new LoadingViewHolder(view);
        } else if (viewType == TYPE_TASK_RUNNING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_running_task_layout, parent, false);
            holder = new RunningViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the element rather than read from the holder, so the
        // casts below rely on the list not having changed kind at this position since the holder
        // was created.
        int type = getItemViewType(position);
        LogUtil.d("这是列表的 type----->   " + type);
        if (type == TYPE_TASK_SINGLE) {
            SingleTaskListViewHolder viewHolder = (SingleTaskListViewHolder) holder;
            // A single row shows only the first entry of taskdata, so this branch needs taskdata
            // to hold at least one element.
            TaskListBean.DataBean bean = (TaskListBean.DataBean) dataBeanList.get(position);
            Glide.with(mContext).load(bean.getLogo()).into(viewHolder.imgIcon);
            viewHolder.tvTitle.setText(bean.getName());
            viewHolder.tvDesc.setText(bean.getTaskdata().get(0).getRecommend());
            // The button text is reset on every bind because holders are recycled; a "qiandao"
            // task replaces it below, and any other title keeps this default.
            viewHolder.tvMoney.setText("安装");
            viewHolder.tvCandy.setText("+" + bean.getTaskdata().get(0).getEgg() + SupTask.getUnit());
            // Every path sets imgType, so a recycled row never keeps the mark of the task it
            // showed before.
            if (!TextUtils.isEmpty(bean.getTaskdata().get(0).getTasktitle())) {
                if ("anzhuang".equals(bean.getTaskdata().get(0).getTasktitle())) {
                    viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
                } else if ("qiandao".equals(bean.getTaskdata().get(0).getTasktitle())) {
                    viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
                    viewHolder.tvMoney.setText("签到");
                } else if ("shendu".equals(bean.getTaskdata().get(0).getTasktitle())) {
                    viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
                } else {
                    viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
                }
            } else {
                viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
            }
            // The listener captures this bind's bean, so each rebind replaces it and a click
            // always acts on the task currently shown.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "anzhuang" and "qiandao" tasks open TaskDetailActivity with appid, report,
                    // taskstyle and apptaskid; every other title, including empty, opens
                    // DeepTaskDetailActivity with only appid and apptaskid.
                    if ("anzhuang".equals(bean.getTaskdata().get(0).getTasktitle())
                            || "qiandao".equals(bean.getTaskdata().get(0).getTasktitle())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TaskDetailActivity.class);
                        intent.putExtra("appid", bean.getId());
                        // An empty or null report is sent as "", so the extra is always a non-null
                        // string.
                        if (TextUtils.isEmpty(bean.getTaskdata().get(0).getReport())) {
                            intent.putExtra("report", "");
                        } else {
                            intent.putExtra("report", bean.getTaskdata().get(0).getReport());
                        }
                        intent.putExtra("taskstyle", bean.getTaskdata().get(0).getTasktitle());
                        intent.putExtra("apptaskid", bean.getTaskdata().get(0).getApptaskid());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DeepTaskDetailActivity.class);
                        intent.putExtra("appid", bean.getId());
                        intent.putExtra("apptaskid", bean.getTaskdata().get(0).getApptaskid());
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (type == TYPE_TASK_MULTI) {
            MultiTaskListViewHolder viewHolder = (MultiTaskListViewHolder) holder;
            // A new layout manager and inner adapter are made on every bind, so the inner list
            // always reflects the bean now at this position, even in a recycled holder.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the inner list does not scroll by itself and moves
            // together with the outer list.
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            TaskListBean.DataBean bean = (TaskListBean.DataBean) dataBeanList.get(position);
            MultiTaskListAdapter multiAdapter = new MultiTaskListAdapter(mContext, bean.getTaskdata(), bean);
            viewHolder.recyclerView.setAdapter(multiAdapter);
        } else if (type == TYPE_TASK_RUNNING) {
            RunningTaskBean.DataBean bean = (RunningTaskBean.DataBean) dataBeanList.get(position);
            RunningViewHolder viewHolder = (RunningViewHolder) holder;
            Glide.with(mContext).load(bean.getLogo()).into(viewHolder.imgIcon);
            viewHolder.tvTitle.setText(bean.getName());
            viewHolder.tvDesc.setText(bean.getRecommend());
            // The message text goes into the view that single rows use for the button caption.
            viewHolder.tvCompleted.setText(bean.getMessage());
            viewHolder.tvCandy.setText("+" + bean.getEgg() + SupTask.getUnit());
            if ("anzhuang".equals(bean.getTasktitle())) {
                viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
            } else if ("qiandao".equals(bean.getTasktitle())) {
                viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
            } else if ("shendu".equals(bean.getTasktitle())) {
                viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
            } else {
                viewHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
            }
            // Same routing as the single row, except report is always sent as "" because running
            // beans carry no report here.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("anzhuang".equals(bean.getTasktitle())
                            || "qiandao".equals(bean.getTasktitle())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TaskDetailActivity.class);
                        intent.putExtra("appid", bean.getId());
                        intent.putExtra("report", "");
                        intent.putExtra("taskstyle", bean.getTasktitle());
                        intent.putExtra("apptaskid", bean.getApptaskid());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DeepTaskDetailActivity.class);
                        intent.putExtra("appid", bean.getId());
                        intent.putExtra("apptaskid", bean.getApptaskid());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    // Partial update: only refreshes the remaining time of running tasks
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a normal full rebind; notifyItemChanged(i, 1) in notifyData
        // sends a non-empty payload and lands in the branch below.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // For a non-empty payload only running rows are touched, and only the remaining-time
            // text; other row kinds are left as they were.
            if (TYPE_TASK_RUNNING == getItemViewType(position)) {
                RunningTaskBean.DataBean dataBean = (RunningTaskBean.DataBean) dataBeanList.get(position);
                RunningViewHolder runningHolder = (RunningViewHolder) holder;
                // The full bind never shows this view, so it first appears on the first countdown
                // tick. For elapse 120, the text is "剩余时间" followed by
                // SdkDateUtil.changeSecond(120).
                runningHolder.tvRemainTime.setVisibility(View.VISIBLE);
                runningHolder.tvRemainTime.setText("剩余时间" + SdkDateUtil.changeSecond(dataBean.getElapse()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataBeanList.get(position) instanceof TaskListBean.DataBean) {
            // Any tasknum other than 1, such as 0 or 3, gives the multi row with its nested list.
            if (((TaskListBean.DataBean) dataBeanList.get(position)).getTasknum() == 1) {
                return TYPE_TASK_SINGLE;
            } else {
                return TYPE_TASK_MULTI;
            }
        } else if(dataBeanList.get(position) instanceof RunningTaskBean.DataBean){
            if("loading".equals(((RunningTaskBean.DataBean) dataBeanList.get(position)).getId())){
                return TYPE_TASK_LOADING;
            }
            return TYPE_TASK_RUNNING;
        }
        // Elements of any other class get type 0.
        return 0;
    }

    public void notifyData() {
        // Only running beans are visited; task-list beans are passed over each tick.
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i) instanceof RunningTaskBean.DataBean) {
                long countTime = ((RunningTaskBean.DataBean) dataBeanList.get(i)).getElapse();
                // Example: elapse 5 becomes 4 and only that row's time text is redrawn. An elapse
                // of 2, 1 or below zero removes the row instead, and an elapse of exactly 0 leaves
                // the row unchanged on every tick.
                if (countTime > 2) {
                    ((RunningTaskBean.DataBean) dataBeanList.get(i)).setElapse(countTime - 1); //将获取的时间减一
                    notifyItemChanged(i, 1);
                } else if (0 != countTime) {
                    dataBeanList.remove(i);
                    notifyItemRemoved(i);
                    // After a removal the next element has moved down into index i, so stepping
                    // back keeps it from being skipped.
                    i--;
                }

            }
        }
    }


    /**
     * Holds the views for item_single_task_layout; layout is the whole row and receives the click
     * listener.
     */
    class SingleTaskListViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvMoney;
        TextView tvCandy;
        RelativeLayout layout;

        public SingleTaskListViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_task_icon);
            imgType = itemView.findViewById(R.id.img_type_task);
            tvTitle = itemView.findViewById(R.id.tv_title_task);
            tvDesc = itemView.findViewById(R.id.tv_desc_task);
            tvMoney = itemView.findViewById(R.id.tv_money_item);
            tvCandy = itemView.findViewById(R.id.tv_candy_item);
            layout = itemView.findViewById(R.id.layout_item_single_task);

        }
    }

    /**
     * Holds only the nested list, which gets its layout manager and adapter in onBindViewHolder.
     */
    class MultiTaskListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public MultiTaskListViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycle_multi_task);
        }
    }

    /**
     * The loading row binds no data; onBindViewHolder has no branch for it.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views for item_running_task_layout; tvRemainTime is filled only by the payload
     * bind during the countdown.
     */
    class RunningViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle, tvCompleted;
        TextView tvDesc;
        TextView tvRemainTime;
        TextView tvCandy;
        RelativeLayout layout;

        public RunningViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_task_icon_running);
            imgType = itemView.findViewById(R.id.img_type_task_running);
            tvTitle = itemView.findViewById(R.id.tv_title_task_running);
            tvDesc = itemView.findViewById(R.id.tv_desc_task_running);
            // tvCompleted is bound to the same-position view id that single rows use for their
            // button caption.
            tvCompleted = itemView.findViewById(R.id.tv_money_item_running);
            tvRemainTime = itemView.findViewById(R.id.tv_remain_num_task);
            tvCandy = itemView.findViewById(R.id.tv_candy_running);
            layout = itemView.findViewById(R.id.layout_item_running_task);

        }
    }
}
