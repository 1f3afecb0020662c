/*
 * Shows a two-level list of apps: each group is a map whose "title" string becomes the header and
 * whose "softs" list of News becomes the child rows. getChildView binds each row into a shared
 * BaseListAdapter.ViewHolder. It also records the last holder used for each News id in
 * viewHolderMap, so callers can find a row through getViewHolder and refresh it with setView. Rows
 * slide in while the user scrolls forward. That animation is held back for one second after each
 * notifyDataSetChanged. A single MyOnClickListener serves every row: the left area opens the
 * detail screen, and the button downloads or, on long press, broadcasts a jump request.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NecessaryExpandableListAdapter extends BaseExpandableListAdapter {
	
	private List<Map<String,Object>> data = null;
	private LayoutInflater inflater = null;
	private AsyncImageLoadApiEbi asyncImageLoadApi = null;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private Context context = null;
	private MyOnClickListener listener = new MyOnClickListener();
	/**
	 * Maps News id to the holder that last displayed it; filled in getChildView and emptied only
	 * by clear().
	 */
	private Map<String, BaseListAdapter.ViewHolder> viewHolderMap = null;
	private int dip_5 = 0;
	/**
	 * Compared with the next row's groupPosition*100+childPosition to tell forward scrolling from
	 * backward.
	 */
	private int lastPosition = 0;//save the last position of the list when animation is run
	/**
	 * Starts at construction, so no row animates during the adapter's first second either.
	 */
	private long notifyDataSetChangedLastTime = System.currentTimeMillis();
	
	public NecessaryExpandableListAdapter(Context context, List<Map<String,Object>> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.asyncImageLoadApi = ImageFactry.createImageApi(context);
		this.context = context;
		viewHolderMap = new HashMap<String, BaseListAdapter.ViewHolder>();
		dip_5 = context.getResources().getDimensionPixelSize(R.dimen.dip_5);
	}
	
	public void clear() {
		viewHolderMap.clear();
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		notifyDataSetChangedLastTime = System.currentTimeMillis();
		super.notifyDataSetChanged();
	}
	
	public int getGroupCount() {
		return data.size();
	}
	
	public int getChildrenCount(int groupPosition) {
		// Unchecked cast: the "softs" value of each group must be a List of News, or this and
		// getChild throw ClassCastException.
		return ((List<News>)data.get(groupPosition).get("softs")).size();
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public Map<String, Object> getGroup(int groupPosition) {
		return this.data.get(groupPosition);
	}
	
	public News getChild(int groupPosition, int childPosition) {
		return ((List<News>)this.data.get(groupPosition).get("softs")).get(childPosition);
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public boolean hasStableIds() {
		// Ids are plain positions, so they shift when data changes and can't be stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// A row's own parts take the taps: the left side opens the detail, the button downloads.
		return false;
	}
	
	public boolean add(Map<String,Object> news) {
		return this.data.add(news);
	}

	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.necessary_title_item, parent, false);
			holder = new GroupViewHolder();
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_neccsery_title);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		String title = (String) getGroup(groupPosition).get("title");
		holder.tv_title.setText(title);
		return convertView;
	}
	
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BaseListAdapter.ViewHolder holder = null;
		if(convertView == null) {
			holder = new BaseListAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.baseadapter_item, parent, false);
			
			holder.iv_installed_sign = (ImageView) convertView.findViewById(R.id.iv_installed_sign);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_item_mess = (TextView) convertView.findViewById(R.id.tv_item_mess);
			holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.ldb_btn = (ListDownButton) convertView.findViewById(R.id.ldb_btn);
			holder.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
			holder.tv_item_description = (TextView) convertView.findViewById(R.id.tv_item_description);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_sign_1 = (ImageView) convertView.findViewById(R.id.iv_sign_1);
			holder.iv_sign_2 = (ImageView) convertView.findViewById(R.id.iv_sign_2);
			holder.iv_sign_3 = (ImageView) convertView.findViewById(R.id.iv_sign_3);
			convertView.setTag(holder);
		}else {
			holder = (BaseListAdapter.ViewHolder)convertView.getTag();
		}
		
		News news = getChild(groupPosition, childPosition);
		// Put before binding, so getViewHolder can find this holder by the item's id.
		viewHolderMap.put(news.getId(), holder);
		loadLogo(news, holder, groupPosition+"_"+childPosition);
		
		String mess = "";
		// A download count of "-1" hides the count; for example size "12" and downs "340" give
		// "12M , 下载340次 ", while downs "-1" gives "12M ".
		if(news.getDowns().equals("-1")) {
			mess = news.getSize()+"M "; 
		}
		else {
			mess = news.getSize()+"M "+", 下载"+ news.getDowns()+"次 ";
		}
		
		// Only titles containing "font" are parsed as HTML, so coloured markup renders and plain
		// titles are shown as typed.
		if(news.getTitle()!=null && news.getTitle().length()>0 && news.getTitle().contains("font")) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle()));
		}else {
			holder.tv_title.setText(news.getTitle());
		}
		
		// Colour and description visibility are reset first because the holder may be recycled
		// from a row that had remarks.
		holder.tv_recommend.setTextColor(context.getResources().getColor(R.color.text_gray_6));
		holder.tv_item_description.setVisibility(View.GONE);
		if(news.getRemarks()!=null && news.getRemarks().length()>0) {
			holder.tv_recommend.setTextColor(context.getResources().getColor(R.color.blue));
			holder.tv_recommend.setText(news.getRemarks());
			holder.tv_item_description.setText(news.getDescribe());
			holder.tv_item_description.setVisibility(View.VISIBLE);
		}else {
			holder.tv_recommend.setText(news.getRecommend());
		}
		holder.tv_item_mess.setText(mess);
		
		// Hidden by default; updateButton shows it again only for installed apps.
		holder.iv_installed_sign.setVisibility(View.GONE);
		
		holder.ldb_btn.setOnClickListener(listener);
		holder.ldb_btn.setOnLongClickListener(listener);
		
		holder.left.setOnClickListener(listener);
		holder.ldb_btn.setBean(news);
		// The News tags are what MyOnClickListener reads back to know which item was tapped.
		holder.ldb_btn.setTag(news);
		holder.left.setTag(news);
		
		// Order matters: restView hides all three sign icons, then updateSign shows only the ones
		// this item's flags need.
		restView(holder);
		updateButton(news, holder);
		updateSign(news,holder);
		
		// Cancels any slide still running from this view's previous item before deciding on a new
		// one.
		convertView.clearAnimation();
		// Encodes the row as group*100+child; for example group 1, child 3 gives 103.
		startAnimation(convertView, groupPosition*100+childPosition);
		return convertView;
	}
	
	/**
	 * restore default when set ImageView display properties
	 * @param holder
	 */
	private void restView(BaseListAdapter.ViewHolder holder) {
		holder.iv_sign_1.setVisibility(View.GONE);
		holder.iv_sign_2.setVisibility(View.GONE);
		holder.iv_sign_3.setVisibility(View.GONE);
	}
	
	public void setView(News news, BaseListAdapter.ViewHolder holder, String tag) {
		updateSign(news, holder);
		updateButton(news, holder);
	}
	
	private void loadLogo(News news, BaseListAdapter.ViewHolder holder, String tag) {
		// Uses the shared AsyncImageLoadApiImpl instance, not the asyncImageLoadApi field;
		// "list_defaultlogo" picks the display options for the logo.
		AsyncImageLoadApiImpl imp = AsyncImageLoadApiImpl.getInstance(context);	
		imp.displayImage(news.getLogo(), holder.iv_logo, imp.getDisplayImageOptions("list_defaultlogo"));
	}
	
	private void updateButton(News news, BaseListAdapter.ViewHolder holder) {
		// State 1 marks the app as installed; the button then redraws from the bean's show state.
		if(news.getState()==1) {//installed
			news.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
			holder.iv_installed_sign.setVisibility(View.VISIBLE);
		}
		
		holder.ldb_btn.updateShowButton();

	}
	
	public void updateSign(News news, BaseListAdapter.ViewHolder holder) {
		//init max width
		holder.tv_title.setMaxWidth(CommonUtil.nowWidth);
		
		if(news.getFlag()==null || news.getFlag().length<=0) {
			return;
		}
		
		//calculation max width
		int[] flag = news.getFlag();
		Resources resour = context.getResources();
		int iconWith = resour.getDimensionPixelSize(R.dimen.list_sign_width);
		int amountWidth = resour.getDimensionPixelSize(R.dimen.amount_width);
		// Reserves room for the icons and the amount area; for example nowWidth 480, icon width
		// 20, amount width 60 and 2 flags give a max width of 480 - (20*2+60) = 380.
		int tempWidth = iconWith*(flag.length)+amountWidth;
		int maxWidth = CommonUtil.nowWidth - tempWidth;
		holder.tv_title.setMaxWidth(maxWidth);
		
		//set logo 
		for(int i=0;i<flag.length;i++) {
			// Each position picks one of the three sign views by i%3; for example flags {5, 8}
			// show the hot tag in iv_sign_1 and the official tag in iv_sign_2.
			switch (i%3) {
			case 0:
				setSign(holder.iv_sign_1, flag[i%3]);
				break;
			case 1:
				setSign(holder.iv_sign_2, flag[i%3]);
				break;
			case 2:
				setSign(holder.iv_sign_3, flag[i%3]);
				break;
			default:
				break;
			}
		}

	
	}
	/**
	 * Maps a flag value to a tag drawable: 2 to 4 give the "cn" tag, 5 and 6 the hot tag, 7 the
	 * top tag and 8 the official tag.
	 */
	private void setSign(ImageView tag_view, int tag) {
		
		Drawable drawable = null;
		
		// Tags not listed leave drawable null; the view is still made visible, with no image.
		switch (tag) {
		case 2:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_cn);
			break;
		case 3:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_cn);
			break;
		case 4:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_cn);
			break;
		case 5:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_hot);
			break;
		case 6:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_hot);
			break;
		case 7:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_top);
			break;
		case 8:
			drawable = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_official);
			break;
		}
		
		tag_view.setVisibility(View.VISIBLE);
		
		tag_view.setImageDrawable(drawable);
	}
	private void startAnimation(View convertView,int nowPosition) {
		long nowTime = System.currentTimeMillis();
		
		// Animates only when the row's encoded position is past the last one drawn, so scrolling
		// back up stays still.
		if(nowTime - this.notifyDataSetChangedLastTime>1000 && nowPosition>this.lastPosition) { //only animate more than one second after notifyDataSetChanged()
			// Slides the row up into place, from 70% of its own height below its final spot, over
			// 500 ms.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.7f,TranslateAnimation.RELATIVE_TO_SELF,
					0.0f);
		
			anim.setDuration(500);
			convertView.startAnimation(anim);
		}
		
		// Updated whether or not the row animated, so the next comparison is always against the
		// row drawn just before.
		this.lastPosition = nowPosition;
	}
	
	
	private void toast(String str) {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(context, str, 0).show();
	}
	
	/**
	 * Update the scroll status
	 * @param scrollState
	 */
	public void setScrollState(int scrollState) {
		// Stores the state passed in from the list's scroll listener.
		this.scrollState = scrollState;
	}
	
	public Object getViewHolder(News news) {
		return viewHolderMap.get(news.getId());
	}
	
	public String getTagViewId(BaseListAdapter.ViewHolder holder) {
		// Needs the installed-sign view's tag to be a News; otherwise the cast fails, or getId
		// throws if the tag is null.
		News news = (News)holder.iv_installed_sign.getTag();
		return news.getId();
	}
	
	static class GroupViewHolder {
		TextView tv_title;
	}
	
	private class MyOnClickListener implements View.OnClickListener, View.OnLongClickListener{

		public void onClick(View v) {
			News news = (News)v.getTag();
			// The two targets are told apart by view id; both carry the row's News as their tag.
			if(v.getId() == R.id.left) {
				clickLeft(news, v);
			}else if(v.getId() == R.id.ldb_btn) {
				clickRight(news, v);
			}
		}

		public boolean onLongClick(View v) {
			News news = (News)v.getTag();
			if(v.getId() == R.id.ldb_btn) {
				// Broadcasts a jump request with jumpType 106 and choose "downlaod".
				Intent intent = new Intent("mmy_choose_jump"); 
					intent.putExtra("jumpType", 106);
					intent.putExtra("choose", "downlaod");
					context.sendBroadcast(intent);

			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		
		private void clickLeft(News news, View v) {
			Intent intent = new Intent();
			intent.setClass(context, ShowAppActivity.class);
			// If ShowAppActivity is already in the task, the activities above it are finished and
			// it receives the new News.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("news", news);
			((Activity) context).startActivity(intent);
		}
		
		private void clickRight(News news, View v) {
			// Hands the tap to the button's own click handling, which has the bean set in
			// getChildView.
			if(v instanceof ListDownButton) {
				((ListDownButton)v).onClick(v);
			}
		}
		
	}
}
