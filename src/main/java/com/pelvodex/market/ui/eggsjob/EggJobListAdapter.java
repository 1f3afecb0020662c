/*
 * Binds a list of egg jobs to list rows that show a title, limit text, egg count and either an
 * action button or a status text chosen by the job's state. getView reuses row views through a
 * ViewHolder tag and records in viewHolderMap which holder currently shows each job id, so callers
 * can fetch it with getViewHolder and restyle it through setView, for example to show progress.
 * The button and left area of each row share one listener that reads the job from the view's tag.
 * It first requires the user state "1", then that the package named by news is installed, and only
 * then acts on the job's state and check type by opening the app, starting a download or launching
 * a submit activity.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list passed in is handed to the ArrayAdapter superclass and is also read directly by
 * getCount and getItem, so both work on the same list object.
 */
public class EggJobListAdapter extends ArrayAdapter<EggJobBean> {

    /**
     * Maps a job id to the holder of the row that most recently displayed it; each holder appears
     * under at most one job id at a time.
     */
    private Map<String, ViewHolder> viewHolderMap = null;
    private Context context = null;
    protected LayoutInflater inflater = null;
    private List<EggJobBean> data = null;
    private List<EggJobBean> dataSign = new ArrayList<EggJobBean>();
    /**
     * A single listener instance serves every row, since the job it acts on comes from the clicked
     * view's tag rather than from captured state.
     */
    private MyOnClickListener listener = new MyOnClickListener();
    /**
     * App record whose package name drives the install check, app launch and download for every
     * job in this list.
     */
    private News news = null;
    private Handler handler = null;
    private PackageUtilApiEbi packageApi = null;

    public EggJobListAdapter(Context context, List<EggJobBean> data, News news, Handler handler) {
        // Resource id 0 is passed because getView inflates its own row layout instead of relying
        // on ArrayAdapter's default view.
        super(context, 0, data);
        this.data = data;
        this.context = context;
        this.handler = handler;
        this.news = news;
        viewHolderMap = new HashMap<String, ViewHolder>();
        // init reads context, so it must run after the field is assigned.
        init();
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public EggJobBean getItem(int position) {

        return data.get(position);
    }

    private void init() {

        inflater = LayoutInflater.from(context);
        // Created once and used by the click listener for the install check before any job state
        // is handled.
        packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_job_list_item, parent, false);
            holder.left = (RelativeLayout) convertView.findViewById(R.id.layout_left);
            holder.right = (RelativeLayout) convertView.findViewById(R.id.layout_right);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_job_title = (TextView) convertView.findViewById(R.id.tv_job_title);
            holder.tv_job_mess = (TextView) convertView.findViewById(R.id.tv_job_mess);
            holder.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
            holder.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
            holder.tv_eggs = (TextView) convertView.findViewById(R.id.tv_eggs);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EggJobBean dataBean = getItem(position);
        // Removing this holder from the map values before putting it under the new id keeps a
        // recycled holder from staying reachable under the job it showed before, which would let
        // setView restyle the wrong row; e.g. holder H showing job a, reused for job b, goes {a:H}
        // to {} to {b:H}.
        viewHolderMap.values().remove(holder);
        viewHolderMap.put(dataBean.getJob_id(), holder);
        holder.tv_job_title.setText(dataBean.getJob_title());
        holder.tv_job_mess.setText(dataBean.getJob_num_limit() + dataBean.getJob_time_limit());
        try {
            // The font is loaded from assets on every bind, and any failure is caught and logged
            // so the row still renders in the default typeface.
            Typeface mTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Bold.ttf");
            holder.tv_eggs.setTypeface(mTypeface);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Converting the count to a String makes setText show it as text rather than treating a
        // number as a resource id.
        holder.tv_eggs.setText(dataBean.getJob_eggs_num() + "");
        holder.btn_operate.setOnClickListener(listener);
        holder.left.setOnClickListener(listener);

        // Tags are reset on every bind because row views are recycled and would otherwise carry a
        // previous job to the listener.
        holder.btn_operate.setTag(dataBean);
        holder.left.setTag(dataBean);
        // Styling sets clickability from isCanClick, so it has to run before the loop below, which
        // may only turn clicking off; the reverse order would let isCanClick switch it back on.
        updateStateStyle(dataBean, holder);

        // jobs whose screenshots are still being submitted can't be clicked
        for (String str : CommonUtil.depImgSubmitingList) {
            if (str.equals(dataBean.getJob_id()) || str == dataBean.getJob_id()) {
                holder.btn_operate.setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * Returns the holder as an Object, so callers cast it to ViewHolder; the result is null when
     * no row has been bound to that job id since the last clear.
     */
    public Object getViewHolder(EggJobBean bean) {

        return viewHolderMap.get(bean.getJob_id());
    }

    /**
     * 更新界面样式
     */
    private void updateStateStyle(EggJobBean eggJobBean, ViewHolder holder) {

        // The label and clickability are set before the switch so each state only overrides what
        // differs; state 4 later replaces this label with its state message.
        holder.btn_operate.setText("+" + eggJobBean.getJob_eggs_num() + "金蛋");
        holder.tv_finish.setText(eggJobBean.getJob_state_mess());
        holder.btn_operate.setClickable(eggJobBean.isCanClick());
        // The title style is reset to black on every bind because a recycled row may still carry
        // the gray style that states 5 to 7 apply.
        holder.tv_job_title.setTextAppearance(context, R.style.text_15_black);
        // A state outside 1 to 7 matches no case, so visibility and icon stay as the recycled row
        // last had them.
        switch (eggJobBean.getJob_state()) {
            // 去下载(去完成)
            case 1:
                holder.btn_operate.setVisibility(View.VISIBLE);
                holder.tv_finish.setVisibility(View.GONE);
                holder.btn_operate.setBackgroundResource(R.drawable.job_btn_operation_bg_style);
                holder.iv_logo.setImageResource(R.drawable.job_icon_enable);
                break;
            // 已领取---》去领取
            case 2:
                holder.btn_operate.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setClickable(false);
                holder.iv_logo.setImageResource(R.drawable.job_icon_enable);
                break;
            // 未领取--》去领取
            case 3:
                holder.btn_operate.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setClickable(false);
                holder.iv_logo.setImageResource(R.drawable.job_icon_enable);
                break;
            // 未审核(重新提交)---》red未通过：（原因）
            case 4:
                holder.btn_operate.setText(eggJobBean.getJob_state_mess());
                holder.btn_operate.setVisibility(View.VISIBLE);
                holder.tv_finish.setVisibility(View.GONE);
                holder.iv_logo.setImageResource(R.drawable.job_icon_enable);
                holder.btn_operate.setBackgroundResource(R.drawable.job_btn_failed_bg_style);
                break;
            // 领取完成
            case 5:
                holder.btn_operate.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setClickable(false);
                holder.iv_logo.setImageResource(R.drawable.job_icon_unable);
                holder.tv_job_title.setTextAppearance(context, R.style.text_15_gray);
                break;
            // 任务次数已达上限
            case 6:
                holder.btn_operate.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setClickable(false);
                holder.iv_logo.setImageResource(R.drawable.job_icon_unable);
                holder.tv_job_title.setTextAppearance(context, R.style.text_15_gray);
                break;
            // 任务已结束
            case 7:
                holder.btn_operate.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setClickable(false);
                holder.iv_logo.setImageResource(R.drawable.job_icon_unable);
                holder.tv_job_title.setTextAppearance(context, R.style.text_15_gray);
                break;
        }
    }

    /**
     * Public entry for callers holding a holder from getViewHolder to restyle a row after the
     * bean's state changes.
     */
    public void setView(EggJobBean eggJobBean, ViewHolder holder) {

        updateStateStyle(eggJobBean, holder);
    }

    /**
     * The progress is truncated by the int cast, so 42.7 shows as "42%", and the button is made
     * unclickable while it shows progress; in states where the button is GONE this text is not
     * visible.
     */
    public void setView(EggJobBean eggJobBean, ViewHolder holder, double progress) {

        setView(eggJobBean, holder);
        holder.btn_operate.setText((int) progress + "%");
        holder.btn_operate.setClickable(false);
    }

    @Override
    public void clear() {

        // Emptying the map first stops getViewHolder from returning holders for jobs that are no
        // longer in the list.
        viewHolderMap.clear();
        super.clear();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {

        RelativeLayout left;
        RelativeLayout right;
        ImageView iv_logo;
        TextView tv_job_title;
        TextView tv_job_mess;
        TextView tv_finish;
        TextView tv_eggs;
        Button btn_operate;
        public Object textview;
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The tag is the EggJobBean that getView set on both the button and the left layout.
            EggJobBean bean = (EggJobBean) v.getTag();
            clickRight(bean, v);
        }

        private void clickRight(EggJobBean bean, View v) {

            // Any user state other than "1" opens the login dialog instead of acting on the job.
            if (!UserBean.getInstance(context).getState().equals("1")) {

                Intent intent = new Intent(context, EggLoginDialogActivity.class);
                context.startActivity(intent);
            } else {

                // The install check uses the package from news, not anything on the job; when it
                // fails, news is broadcast inside a bundle under "data" and the method returns
                // before any state handling.
                if (!packageApi.isInstall(context, news.getPname())) {

                    Intent intent = new Intent("ssssssssssssssssss");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", news);
                    intent.putExtra("data", bundle);
                    context.sendBroadcast(intent);
                    return;
                }

                // Only states 1 and 4 lead to an action; clicks on jobs in any other state do
                // nothing.
                switch (bean.getJob_state()) {

                // 去下载（完成任务）
                case 1:
                    // 去单机获取任务
                    if (bean.getJob_checkType() == 1) {

                        PackageUtilApiEbi packageApi = PackageUtilApiEbiFactry
                                .createPackageUtilApi(context);
                        if (packageApi.isInstall(context, news.getPname())) {
                            // The job is attached to news before the app is opened, and the egg
                            // tip check for that package follows the launch.
                            news.setTag(bean);
                            packageApi.openAppByPackageName(context, news.getPname());
                            EggRequestManager.getInstance().checkEggsTip(context, news.getPname());
                        } else if (CommonUtil.DownServerManager != null)
                            ((JobActivity) context).downApp(news);
                        else
                            Toast.makeText(context, "下载服务异常，请重启尝试恢复:)", Toast.LENGTH_SHORT)
                                    .show();
                    }
                    // 提交截图任务。
                    else if (bean.getJob_checkType() == 2 || bean.getJob_checkType() == 7
                            || bean.getJob_checkType() == 8) {
                        // Check types 2, 7 and 8 share the screenshot submit screen, which
                        // receives the whole bean and the user requirement along with the ids.
                        Intent intent = new Intent(context, EggImgSubmitActivity.class);
                        intent.putExtra("task_type", bean.getJob_checkType());
                        intent.putExtra("app_task_id", bean.getJob_id());
                        intent.putExtra("appid", bean.getApp_id());
                        intent.putExtra("userrequired", bean.getJob_userrequired());
                        intent.putExtra("job", bean);
                        context.startActivity(intent);
                    }
                    // 提交文字，联系电话
                    else if (bean.getJob_checkType() == 3) {

                        // Check types 3, 4 and 6 open the same message submit screen and differ
                        // only in the dialog type constant; any other check type in state 1 does
                        // nothing.
                        Intent intent = new Intent(context, EggMsgSubmitActivity.class);
                        intent.putExtra("type", EggMsgSubmitActivity.DIALOG_TYPE_THREED);
                        intent.putExtra("task_type", bean.getJob_checkType());
                        intent.putExtra("app_task_id", bean.getJob_id());
                        intent.putExtra("appid", bean.getApp_id());
                        context.startActivity(intent);
                    }
                    // 提交文字，qq
                    else if (bean.getJob_checkType() == 4) {

                        Intent intent = new Intent(context, EggMsgSubmitActivity.class);
                        intent.putExtra("type", EggMsgSubmitActivity.DIALOG_TYPE_TWO);
                        intent.putExtra("task_type", bean.getJob_checkType());
                        intent.putExtra("app_task_id", bean.getJob_id());
                        intent.putExtra("appid", bean.getApp_id());
                        context.startActivity(intent);
                    }
                    // 提交文字，任意
                    else if (bean.getJob_checkType() == 6) {
                        Intent intent = new Intent(context, EggMsgSubmitActivity.class);
                        intent.putExtra("type", EggMsgSubmitActivity.DIALOG_TYPE_ONE);
                        intent.putExtra("task_type", bean.getJob_checkType());
                        intent.putExtra("app_task_id", bean.getJob_id());
                        intent.putExtra("appid", bean.getApp_id());
                        context.startActivity(intent);
                    }

                    break;

                // 重新提交
                case 4:

                    // Resubmission uses the hint dialog whatever the check type, and passes the
                    // failure reason so the screen can show why the job failed.
                    Intent intent = new Intent(context, EggMsgSubmitActivity.class);
                    intent.putExtra("type", EggMsgSubmitActivity.DIALOG_TYPE_HINT);
                    intent.putExtra("task_type", bean.getJob_checkType());
                    intent.putExtra("app_task_id", bean.getJob_id());
                    intent.putExtra("appid", bean.getApp_id());
                    intent.putExtra("unauditedreason", bean.getJob_check_failed());
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

}
