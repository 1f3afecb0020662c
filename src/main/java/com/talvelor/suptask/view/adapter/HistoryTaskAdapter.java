/*
 * Renders a mixed list of task records in one RecyclerView, choosing a row kind from each
 * element's class and task title. getItemViewType maps a HistoryTaskBean.DataBean to the check-in
 * kind when its tasktitle is "qiandao" and to the completed kind otherwise, and maps a
 * RunningTaskBean.DataBean to the running kind. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the same element back to fill that layout. Check-in and running rows
 * open a detail screen themselves, while completed rows pass their clicks to a listener registered
 * through setOnRecyclerListener.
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
import com.talvelor.suptask.bean.HistoryTaskBean;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.view.components.DeepTaskDetailActivity;
import com.talvelor.suptask.view.components.TaskDetailActivity;
import com.talvelor.suptask.view.customview.FlikerProgressBar;

import java.util.List;

/**
 *
 * 任务记录的adpater(已完成任务和进行中任务)
 *
 */

public class HistoryTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they
     * must stay distinct for the casts in binding to line up.
     */
    public static final int TYPE_TASK_COMPLETED = 2;
    public static final int TYPE_TASK_SIGN = 1;
    public static final int TYPE_DEEP_RUNNING = 3;

    private Context mContext;
    /**
     * Holds HistoryTaskBean.DataBean and RunningTaskBean.DataBean elements side by side; it is
     * kept by reference, so changes need an adapter notification.
     */
    private List<Object> dataBeanList;
    /**
     * Receives clicks on completed rows only; while it is null, those clicks do nothing.
     */
    public  onRecycleViewListener myRecyclerListener;

    public HistoryTaskAdapter(Context mContext, List<Object> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three codes, such as the 404 that
        // getItemViewType returns for an element of any other class.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_TASK_SIGN){
            View itemSign = LayoutInflater.from(mContext).inflate(R.layout.item_single_task_layout,parent,false);
            holder = new SignTaskListViewHolder(itemSign);
        }
        else if(viewType == TYPE_TASK_COMPLETED){
            View itemCompleted = LayoutInflater.from(mContext).inflate(R.layout.item_completed_task_layout,parent,false);
            holder = new CompletedViewHolder(itemCompleted);
        }
        else if(viewType == TYPE_DEEP_RUNNING){
            View itemRunning = LayoutInflater.from(mContext).inflate(R.layout.item_running_task_layout,parent,false);
            holder = new RunningViewHolder(itemRunning);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the element, so each cast below matches the holder that
        // onCreateViewHolder built for that same type.
        int type = getItemViewType(position);
        if(type == TYPE_DEEP_RUNNING){
            RunningViewHolder runningHolder = (RunningViewHolder) holder;
            final RunningTaskBean.DataBean runningBean = (RunningTaskBean.DataBean) dataBeanList.get(position);
            Glide.with(mContext).load(runningBean.getLogo()).into(runningHolder.imgIcon);
            runningHolder.tvTitle.setText(runningBean.getName());
            runningHolder.tvDesc.setText(runningBean.getRecommend());
            runningHolder.tvCompleted.setText(runningBean.getMessage());
            // Reward text is "+", then the egg value, then the unit from SupTask; for example, an
            // egg of 5 gives "+5" followed by the unit.
            runningHolder.tvCandy.setText("+"+runningBean.getEgg()+SupTask.getUnit());

            // Tasktitle chooses the badge. A value matching none of the three branches shows the
            // no-kind badge.
            if("anzhuang".equals(runningBean.getTasktitle())){
               runningHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);
            }
            else if ("qiandao".equals(runningBean.getTasktitle())){
                runningHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
            }
            else if ("shendu".equals(runningBean.getTasktitle())){
                runningHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
            }
            else {
                runningHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
            }

            // The listener is replaced on each bind, so a recycled row opens
            // DeepTaskDetailActivity with the id and apptaskid of the element it currently shows.
            runningHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DeepTaskDetailActivity.class);
                    intent.putExtra("appid", runningBean.getId());
                    intent.putExtra("apptaskid", runningBean.getApptaskid());
                    mContext.startActivity(intent);
                }
            });
        }
        else if(type == TYPE_TASK_SIGN){
            SignTaskListViewHolder signHolder = (SignTaskListViewHolder) holder;
            // Only elements titled "qiandao" reach this branch, because getItemViewType picks
            // TYPE_TASK_SIGN for that title alone.
            final HistoryTaskBean.DataBean bean = (HistoryTaskBean.DataBean) dataBeanList.get(position);
            Glide.with(mContext).load(bean.getLogo()).into(signHolder.imgIcon);
            signHolder.tvTitle.setText(bean.getName());
            signHolder.tvDesc.setText(bean.getRecommend());
            signHolder.tvCandy.setText("+"+bean.getEgg()+SupTask.getUnit());
            if(TextUtils.isEmpty(bean.getTasktitle())){
                signHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
            }else {
                // Besides the check-in badge, this branch sets the money label to the check-in
                // text.
                if("qiandao".equals(bean.getTasktitle())){
                    signHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
                    signHolder.tvMoney.setText("签到");
                }

            }
            // The click goes on the inner layout, not on itemView, and opens TaskDetailActivity
            // with an empty report and the title passed as taskstyle.
            signHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TaskDetailActivity.class);
                    intent.putExtra("appid", bean.getId());
                    intent.putExtra("report", "");
                    intent.putExtra("taskstyle", bean.getTasktitle());
                    intent.putExtra("apptaskid", bean.getApptaskid());
                    mContext.startActivity(intent);
                }
            });

        }else if(type == TYPE_TASK_COMPLETED){
            // Every HistoryTaskBean.DataBean not titled "qiandao" lands here, including one with a
            // null title, which falls through to the no-kind badge.
            final HistoryTaskBean.DataBean beanCom = (HistoryTaskBean.DataBean) dataBeanList.get(position);
            final CompletedViewHolder completedHolder = (CompletedViewHolder) holder;

            Glide.with(mContext).load(beanCom.getLogo()).into(completedHolder.imgIcon);
            completedHolder.tvTitle.setText(beanCom.getName());
            completedHolder.tvDesc.setText(beanCom.getRecommend());
            if("anzhuang".equals(beanCom.getTasktitle())){
                completedHolder.imgType.setImageResource(R.drawable.app_mission_mark_download);

            }
            else if ("qiandao".equals(beanCom.getTasktitle())){
                completedHolder.imgType.setImageResource(R.drawable.app_mission_mark_checkin);
            }
            else if ("shendu".equals(beanCom.getTasktitle())){
                completedHolder.imgType.setImageResource(R.drawable.app_mission_mark_shotscreen);
            }
            else {
                completedHolder.imgType.setImageResource(R.drawable.app_mission_mark_null);
            }
            // The label and its background are set on every bind, so a recycled completed row
            // always shows the open state.
            completedHolder.tvCompleted.setText("打开");
            completedHolder.tvCompleted.setBackgroundResource(R.drawable.item_tv_completed_shape);
            // myRecyclerListener is read at click time, so a listener registered after binding
            // still receives the click.
            completedHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(myRecyclerListener!=null){
                        myRecyclerListener.onItemClick(completedHolder , beanCom);
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The element's class decides history or running, and for history the title decides
        // check-in or completed; for example, a HistoryTaskBean.DataBean titled "anzhuang" becomes
        // TYPE_TASK_COMPLETED.
        Object bean = dataBeanList.get(position);
        if(bean instanceof HistoryTaskBean.DataBean){
            if("qiandao".equals(((HistoryTaskBean.DataBean) bean).getTasktitle())){
                return TYPE_TASK_SIGN;
            }
            else {
                return TYPE_TASK_COMPLETED;
            }
        }
        else if(bean instanceof RunningTaskBean.DataBean){
            return TYPE_DEEP_RUNNING;
        }
        // Elements of any other class get 404, a code that matches none of the three types.
        return 404;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    /**
     * Replaces any earlier listener; passing null stops completed-row clicks from being forwarded.
     */
    public void setOnRecyclerListener(onRecycleViewListener listener){
        this.myRecyclerListener = listener;
    }

    /**
     * View references for check-in rows, looked up once when the holder is created and reused on
     * every bind.
     */
    class SignTaskListViewHolder extends RecyclerView.ViewHolder{

        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvMoney;
        TextView tvCandy;
        RelativeLayout layout;

        public SignTaskListViewHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.img_task_icon);
            imgType = view.findViewById(R.id.img_type_task);
            tvTitle = view.findViewById(R.id.tv_title_task);
            tvDesc = view.findViewById(R.id.tv_desc_task);
            tvMoney = view.findViewById(R.id.tv_money_item);
            tvCandy = view.findViewById(R.id.tv_candy_item);
            layout = view.findViewById(R.id.layout_item_single_task);

        }
    }

    /**
     * Public with public fields because onRecycleViewListener.onItemClick receives it, which lets
     * a listener reach the row's views, including the progress bar.
     */
    public class CompletedViewHolder extends RecyclerView.ViewHolder{

        public ImageView imgIcon;
        public ImageView imgType;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvCompleted;
        public FlikerProgressBar progressBar;
        public RelativeLayout layout;

        public CompletedViewHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.img_task_icon_completed);
            imgType = view.findViewById(R.id.img_type_task_completed);
            tvTitle = view.findViewById(R.id.tv_title_task_completed);
            tvDesc = view.findViewById(R.id.tv_desc_task_completed);
            tvCompleted = view.findViewById(R.id.tv_money_item_completed);
            progressBar = view.findViewById(R.id.round_flikerbar_item_completed);
            layout = view.findViewById(R.id.layout_item_completed_task);
        }
    }

    /**
     * View references for running rows; their click is set on itemView during binding rather than
     * on layout.
     */
    class RunningViewHolder extends RecyclerView.ViewHolder{

        ImageView imgIcon;
        ImageView imgType;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvCompleted;
        TextView tvRemainTime;
        TextView tvCandy;
        RelativeLayout layout;

        public RunningViewHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.img_task_icon_running);
            imgType = view.findViewById(R.id.img_type_task_running);
            tvTitle = view.findViewById(R.id.tv_title_task_running);
            tvDesc = view.findViewById(R.id.tv_desc_task_running);
            tvCompleted = view.findViewById(R.id.tv_money_item_running);
            tvRemainTime = view.findViewById(R.id.tv_remain_num_task);
            tvCandy = view.findViewById(R.id.tv_candy_running);
            layout = view.findViewById(R.id.layout_item_running_task);
        }
    }

    /**
     * Callback for completed-row clicks, given the clicked holder together with the bean it was
     * bound to.
     */
    public interface onRecycleViewListener{
        public void onItemClick(CompletedViewHolder holder, HistoryTaskBean.DataBean bean);
    }

}
