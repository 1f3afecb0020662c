/*
 * Adapter that turns a list of TaskInfo jobs into rows, each showing a title, message, egg count
 * and an operate button, and sends row clicks to the matching next step. getView inflates or
 * reuses a row, records its holder by job URL in holderMap, stores the job as the tag on the
 * button and left layout, and styles the row from the job's priority through bindItem and
 * updateItemState. Callers can later use findHolder and showProgress to redraw a visible row with
 * a percentage. One shared JobItemClickListener reads the tag back and checks login state and the
 * cached key for the app's package, then starts a login dialog, sends a broadcast or opens a
 * submit screen.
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

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobListAdapter extends ArrayAdapter {
	/**
	 * Maps a job's getUrl value to the holder that last bound it; getView overwrites the entry on
	 * every bind, findHolder reads it and clear empties it.
	 */
	private Map<String,JobViewHolder> holderMap=null;
	private Context context=null;
	
	protected LayoutInflater inflater=null;
	/**
	 * Backing list read directly by getCount and getJob; it is the same list handed to the
	 * ArrayAdapter constructor.
	 */
	private List<TaskInfo>jobs=null; 
	
	private List<TaskInfo>pendingJobs=new ArrayList<TaskInfo>();
	
	/**
	 * A single listener serves every row; it finds which job was clicked from the clicked view's
	 * tag, not from a position.
	 */
	private JobItemClickListener itemClickListener=new JobItemClickListener();
	
	
	/**
	 * App whose package name decides, in handleClick, whether a job may run; it is also sent in
	 * the broadcast and tagged with the job.
	 */
	private NewsItem app=null;
	
	private Handler handler=null;

	
	/**
	 * Cache created once in init; handleClick asks it whether a key for the app's package name
	 * exists.
	 */
	private CacheManager eggTaskStore=null;
	
	
	/**
	 * Resource id 0 is passed to ArrayAdapter because getView inflates adapter_job_list_item
	 * itself and never uses the default layout.
	 */
	public JobListAdapter(Context context,List<TaskInfo>jobs,NewsItem newsItem,Handler handler){
		super(context, 0, jobs);
		this.jobs=jobs;
		this.context=context;
		this.handler=handler;
		this.app=newsItem;
		holderMap=new HashMap<String, JobViewHolder>();
		init();
	}

	private void init() {
		this.inflater=LayoutInflater.from(context);
		this.eggTaskStore=CacheProviderFactory.create(context);
	}


	
	/**
	 * Styles one row from the job: the button text is built from getErrorCode, the finish text
	 * from getFileName, and clickability from isEnabled. The title style is reset to black first
	 * so that a recycled row that was grayed for priority 5 to 7 does not stay gray for a job with
	 * another priority.
	 */
	private void updateItemState(TaskInfo job,JobViewHolder holder) {
		holder.operateButton.setText("+"+job.getErrorCode()+"金蛋");
		holder.finishView.setText(job.getFileName());
		holder.operateButton.setClickable(job.isEnabled());
		holder.titleView.setTextAppearance(context, R.style.text_15_black);
		
		// Priority 1 shows the operate button; 2 and 3 show the non-clickable finish text; 4 shows
		// the button with the failed background; 5 to 7 show finish text with the unable icon and
		// gray title. Any other value changes no visibility, so a reused row keeps what its
		// previous job set.
		switch (job.getPriority()) {
		case 1:
			holder.operateButton.setVisibility(View.VISIBLE);
			holder.finishView.setVisibility(View.GONE);
			holder.operateButton.setBackgroundResource(R.drawable.job_btn_operation_bg_style);
			holder.logoView.setImageResource(R.drawable.job_icon_enable);
			break;
		case 2:
			holder.operateButton.setVisibility(View.GONE);
			holder.finishView.setVisibility(View.VISIBLE);
			holder.finishView.setClickable(false);
			holder.logoView.setImageResource(R.drawable.job_icon_enable);
			break;
		case 3:
			holder.operateButton.setVisibility(View.GONE);
			holder.finishView.setVisibility(View.VISIBLE);
			holder.finishView.setClickable(false);
			holder.logoView.setImageResource(R.drawable.job_icon_enable);
			break;
		case 4:
			// For priority 4 the egg text set above is replaced, so a job whose getFileName is "X"
			// shows "X" on the button instead of the egg reward.
			holder.operateButton.setText(job.getFileName());
			holder.operateButton.setVisibility(View.VISIBLE);
			holder.finishView.setVisibility(View.GONE);
			holder.logoView.setImageResource(R.drawable.job_icon_enable);
			holder.operateButton.setBackgroundResource(R.drawable.job_btn_failed_bg_style);
			break;
		case 5:
			holder.operateButton.setVisibility(View.GONE);
			holder.finishView.setVisibility(View.VISIBLE);
			holder.finishView.setClickable(false);
			holder.logoView.setImageResource(R.drawable.job_icon_unable);
			holder.titleView.setTextAppearance(context, R.style.text_15_gray);
			break;
		case 6:
			holder.operateButton.setVisibility(View.GONE);
			holder.finishView.setVisibility(View.VISIBLE);
			holder.finishView.setClickable(false);
			holder.logoView.setImageResource(R.drawable.job_icon_unable);
			holder.titleView.setTextAppearance(context, R.style.text_15_gray);
			break;
		case 7:
			holder.operateButton.setVisibility(View.GONE);
			holder.finishView.setVisibility(View.VISIBLE);
			holder.finishView.setClickable(false);
			holder.logoView.setImageResource(R.drawable.job_icon_unable);
			holder.titleView.setTextAppearance(context, R.style.text_15_gray);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Throws IndexOutOfBoundsException when location is outside 0 to getCount() - 1.
	 */
	public TaskInfo getJob(int location){
		return jobs.get(location);
	}
	
	
	/**
	 * Returns null when no row has been bound for this job's URL; callers cast the result to
	 * JobViewHolder.
	 */
	public Object findHolder(TaskInfo job){
		return holderMap.get(job.getUrl());
	}
	
	
	public void bindItem(TaskInfo job,JobViewHolder holder){
		updateItemState(job,holder);
	}
	
	
	/**
	 * Rebinds the row first, then overwrites the button text with the whole percent and disables
	 * it. The cast truncates, so 42.7 shows as "42%" and 99.9 as "99%".
	 */
	public void showProgress(TaskInfo job,JobViewHolder holder,double progress){
		bindItem(job,holder);
		holder.operateButton.setText(new StringBuilder(String.valueOf((int)progress)).append("%").toString());
		holder.operateButton.setClickable(false);
	}
	
	
	@Override
	public void clear() {
		// The URL-to-holder map is emptied together with the adapter's contents, so findHolder
		// returns null for every job until rows are bound again.
		holderMap.clear();
		super.clear();
	}


	@Override
	public int getCount() {
		// Counts the jobs list itself rather than asking ArrayAdapter.
		return 	jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return getJob(position);
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		JobViewHolder holder=null;
		if(null==view){
			holder=new JobViewHolder();
			view=inflater.inflate(R.layout.adapter_job_list_item, parent,false);
			holder.layoutLeft=(RelativeLayout) view.findViewById(R.id.layout_left);
			holder.layoutRight=(RelativeLayout) view.findViewById(R.id.layout_right);
			holder.logoView=(ImageView)view.findViewById(R.id.iv_logo);
			holder.titleView=(TextView)view.findViewById(R.id.tv_job_title);
			holder.messageView=(TextView)view.findViewById(R.id.tv_job_mess);
			holder.finishView=(TextView)view.findViewById(R.id.tv_finish);
			holder.operateButton=(Button)view.findViewById(R.id.btn_operate);
			holder.eggsView=(TextView)view.findViewById(R.id.tv_eggs);
			view.setTag(holder);
		}else{
			holder=(JobViewHolder)view.getTag();
		}
		
		TaskInfo job=getJob(position);

		// A recycled holder is re-registered under the URL of the job it now shows.
		holderMap.put(job.getUrl(), holder);
		
		holder.titleView.setText(job.getFilePath());
		// String.valueOf turns a null local path into the text "null" before getMd5 is appended.
		holder.messageView.setText(new StringBuilder(String.valueOf(job.getLocalPath())).append(job.getMd5()).toString());
        // The font is loaded on every bind; if loading fails the exception is printed and the egg
        // count keeps the default typeface.
        try {
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Bold.ttf");
            holder.eggsView.setTypeface(typeFace);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // The egg count shown is the value of getErrorCode, also used on the button text in
        // updateItemState.
        holder.eggsView.setText(new StringBuilder(String.valueOf(job.getErrorCode())).toString());
		
		// Both views carry the current job as their tag, and the shared listener reads that tag,
		// so tags must be reset on each bind or a click on a reused row would act on the previous
		// job.
		holder.operateButton.setOnClickListener(itemClickListener);
		holder.layoutLeft.setOnClickListener(itemClickListener);
		
		
		holder.operateButton.setTag(job);
		holder.layoutLeft.setTag(job);
		bindItem(job,holder);
		
		// tasks listed in CommonUtil.recentSearches cannot be operated again
		for(String url:CommonUtil.recentSearches){
			// This runs after bindItem, so it overrides the clickable flag that updateItemState
			// set from isEnabled.
			if(url.equals(job.getUrl())||url==job.getUrl()){
				holder.operateButton.setClickable(false);
			}
		}
		return view;
	}


	/**
	 * Child views of one row, found once at inflation and stored in the row's tag.
	 */
	class JobViewHolder{
		RelativeLayout layoutLeft,layoutRight;
		ImageView logoView;
		TextView titleView;
		TextView messageView;
		TextView finishView;
		TextView eggsView;
		Button operateButton;
	}
	
	
	
	
	private class JobItemClickListener implements View.OnClickListener{
		/**
		 * Three gates in order: a user state other than "1" opens the login dialog; a missing
		 * cache key for the app's package sends a broadcast carrying the app in a Bundle under
		 * "bean", put in the intent as "data"; otherwise the job's priority and retry count pick
		 * the screen to open.
		 */
		private void handleClick(final TaskInfo job,final View view) {

			if(!UserInfo.getInstance(context).getState().equals("1")){
				Intent intent = new Intent(context,EggLoginDialogActivity.class);
				context.startActivity(intent);
			}else if(!eggTaskStore.hasKey(context, app.getPname())){

				Intent intent = new Intent("ssssssssssssssssss");
				Bundle bundle=new Bundle();
				bundle.putSerializable("bean", app);
		         intent.putExtra("data",bundle);
	               context.sendBroadcast(intent);
				
			}else{
				
				// Only priorities 1 and 4 react to a click; every other priority does nothing.
				switch (job.getPriority()) {
				case 1:
					// With retry count 1 a fresh cache is checked: if the key exists the app is
					// tagged with this job, the key is cleared and checkEggsTip2 runs; otherwise
					// checkVersion is called, which requires context to be a JobActivity, or a
					// toast shows when appSettings is null.
					if(job.getRetryCount()==1){
						
						CacheManager eggTaskStoreInOnItemClick=CacheProviderFactory.create(context);
						if(eggTaskStoreInOnItemClick.hasKey(context, app.getPname())){
							app.setTag(job);
							eggTaskStoreInOnItemClick.clearKey(context, app.getPname());
							EggRequestManager.getInstance().checkEggsTip2(context, app.getPname());
							return;
						}else{
							if(CommonUtil.appSettings!=null){
								((JobActivity)context).checkVersion(app);
							} else{
                                Toast.makeText(context, "下载服务异常，请重启尝试恢复:)", Toast.LENGTH_SHORT).show();
							}

						}
					}else if(job.getRetryCount()==2 || job.getRetryCount()==7 || job.getRetryCount()==8 ){
						// Retry counts 2, 7 and 8 open the image submit screen and pass the whole
						// job along with its ids.
						Intent intent=new Intent(context, EggImgSubmitActivity.class);
						intent.putExtra("task_type", job.getRetryCount());
						intent.putExtra("app_task_id", job.getUrl());
						intent.putExtra("appid", job.getTaskName());
						intent.putExtra("userrequired", job.getVersionName());
						intent.putExtra("job", job);
						context.startActivity(intent);
					}else if(job.getRetryCount()==3){
						// Retry counts 3, 4 and 6 open the message submit screen with type 2, 1
						// and 0; other retry counts start nothing.
						Intent intent=new Intent(context, EggMsgSubmitActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("task_type", job.getRetryCount());
						intent.putExtra("app_task_id", job.getUrl());
						intent.putExtra("appid", job.getTaskName());
						context.startActivity(intent);
					}else if(job.getRetryCount()==4){
						Intent intent=new Intent(context, EggMsgSubmitActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("task_type", job.getRetryCount());
						intent.putExtra("app_task_id", job.getUrl());
						intent.putExtra("appid", job.getTaskName());
						context.startActivity(intent);
					}else if(job.getRetryCount()==6){
						Intent intent=new Intent(context, EggMsgSubmitActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("task_type", job.getRetryCount());
						intent.putExtra("app_task_id", job.getUrl());
						intent.putExtra("appid", job.getTaskName());
						context.startActivity(intent);
					}
					break;
					
				case 4:
					// Priority 4 opens the message screen with type 3 and passes getPackageName as
					// the unauditedreason extra.
					Intent intent=new Intent(context, EggMsgSubmitActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("task_type", job.getRetryCount());
					intent.putExtra("app_task_id", job.getUrl());
					intent.putExtra("appid", job.getTaskName());
					intent.putExtra("unauditedreason", job.getPackageName());
					context.startActivity(intent);
					break;
					
				default:
					break;
				}
				
			}
		}



		@Override
		public void onClick(View v) {
			// The tag was set to a TaskInfo in getView for both views that use this listener.
			handleClick((TaskInfo)v.getTag(),v);
		}
	}
	
	
}
