/*
 * Adapter for an expandable download-manager list. Each group is a map with a "title" string and a
 * "softs" list of News items. Child rows show either a placeholder message (for an item whose id
 * is "default") or a download row with icon, progress bar, size text and a state button. Bound row
 * holders are cached by item id so outside code can find a row through getViewHolder and refresh
 * it in place. A tap on a row's left part opens a three-item popup whose actions depend on the
 * item's state: pause, resume, install or uninstall; cancel or delete through confirmation
 * dialogs; and details. Deletions update the download records, optionally remove the file on a
 * worker thread, and broadcast so the list can reload.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.Task;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.util.LoadApkTask;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.view.DownProgressBar;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.PageDownAppListView;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 分组下载管理列表适配器
 * 
 * 
 * @ClassName: DownExpandableAdapter
 * 
 * 
 */
public class DownExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * 存放消息的消息集合
	 */
	private List<Map<String, Object>> data = null;

	/**
	 * inflater for item view.
	 */
	private LayoutInflater inflater = null;

	/**
	 * 异步加载图片的接口
	 */
	private AsyncImageLoadApiEbi asyncImageLoadApi = null;

	/**
	 * Context this adapter was built with. It is used for broadcasts, dialogs and the Activity
	 * cast in the details action.
	 */
	private Context context = null;

	/**
	 * 滚动状态,0停止,1,滚动
	 */
	private int scrollState = 0;

	/**
	 * listDown按钮的事件监听器
	 */
	private MyOnClickListener listener = new MyOnClickListener();

	/**
	 * 存放当前页ViewHolder的缓存
	 */
	private Map<String, ViewHolder> viewHolderMap = null;

	/**
	 * 包工具API
	 */
	private PackageUtilApiEbi packageApi = null;

	/**
	 * 下载模块的API
	 */
	private DownloadRecordsEbi downloadApi = null;

	/**
	 * 格式化速度
	 */
	private static DecimalFormat myformat = null;

	/**
	 * 格式化文件大小
	 */
	private static DecimalFormat sizeFormat = null;

	/**
	 * dip_5的值
	 */
	private int dip_5 = 0;

	/**
	 * 前一次显示项位置，用于动画
	 */
	private int lastPosition = 0;

	/**
	 * 最后一次执行adapter.notifyDataSetChanged()的时间戳
	 * 用于控制notifyDataSetChanged后1秒内显示的项目不产生动画
	 */
	private long notifyDataSetChangedLastTime = System.currentTimeMillis();
	
	/**构造函数
	 * 
	 * @param context
	 * @param data 初始化数据
	 */
	public DownExpandableAdapter(Context context, List<Map<String, Object>> data) {
		// The list reference is stored as given, so add, clear and getData all act directly on the
		// caller's list.
		super();
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.asyncImageLoadApi = ImageFactry.createImageApi(context);
		this.context = context;
		// Both formatters are static fields, so building a new adapter replaces the instances
		// every adapter reads. sizeFormat keeps two decimals, so 12.3456 prints as "12.35".
		this.myformat = new DecimalFormat("#####0");
		this.sizeFormat = new DecimalFormat("#####0.00");
		// 初始化viewHolder
		this.viewHolderMap = new HashMap<String, ViewHolder>();
		this.packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
		this.downloadApi = DownloadRecordsFactry
				.createDownloadRecordsEbi(context);

		this.dip_5 = context.getResources().getDimensionPixelSize(
				R.dimen.dip_5);
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// Empties the caller's list in place together with the holder cache, then refreshes, which
		// also resets scrollState and restarts the one-second no-animation window.
		if (data != null) {
			data.clear();
		}
		if (viewHolderMap != null) {
			viewHolderMap.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取当前显示的数据对象数组
	 */
	public List<Map<String, Object>> getData() {
		return data;
	}

	/**
	 * 设置数据对象数组
	 */
	public void setData(List<Map<String, Object>> data) {
		// Only swaps the reference; nothing redraws until notifyDataSetChanged is called.
		this.data = data;
	}

	/**
	 * notifyDataSetChanged的同时重置滚动状态并记录时间
	 */
	@Override
	public void notifyDataSetChanged() {
		// 重置滚动状态
		scrollState = 0;
		// startAnimation reads this timestamp, so rows rebuilt within 1000 ms of a refresh do not
		// slide in and a full redraw does not animate every visible row.
		notifyDataSetChangedLastTime = System.currentTimeMillis();
		super.notifyDataSetChanged();
	}

	/**
	 * 获得分组的数目
	 * 
	 * @return 分组的数目
	 */
	@Override
	public int getGroupCount() {
		return data.size();
	}

	/**
	 * 返回每个Group的孩纸数目
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @return childrenNum groupPosition分组的孩纸数目
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires every group map to hold a List under "softs"; getChild checks that list for
		// null, but this count does not.
		return ((List<News>) data.get(groupPosition).get("softs")).size();
	}

	/**
	 * 返回当前分组数据对象
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @return groups[groupPosition] Group数据对象
	 */
	@Override
	public Map<String, Object> getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	/**
	 * 返回子项数据对象
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @param childPosition
	 *            子项的位置
	 * @return 子项数据对象,不存在时返回null
	 */
	@Override
	public News getChild(int groupPosition, int childPosition) {
		List<News> list = (List<News>) data.get(groupPosition).get("softs");
		// An index past the end of the list, or a null list, gives null rather than an exception.
		if (list != null && list.size() > childPosition) {
			return list.get(childPosition);
		} else {
			return null;
		}
	}

	/**
	 * 添加实体对象
	 * 
	 * @param bean
	 *            实体对象
	 * 
	 * @return true or false
	 */
	public boolean add(Map<String, Object> bean) {
		// Appends to the backing list without notifying; the caller must refresh the list
		// afterwards.
		return data.add(bean);
	}

	/**
	 * 返回分组标题视图
	 * 
	 * @return groupView 返回视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated once per recycled view; the holder stored in the tag saves the findViewById
			// lookup on later binds.
			convertView = inflater.inflate(R.layout.necessary_title_item, parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_neccsery_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		String title = (String) getGroup(groupPosition).get("title");
		viewHolder.tv_title.setText(title);
		return convertView;
	}

	/**
	 * 返回子节点的View
	 * 
	 * @return childView 返回子节点的View
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 获取数据对象
		News news = getChild(groupPosition, childPosition);
		// 获取ViewHolder
		ViewHolderFather viewHolderFather = null;
		if (convertView == null) {
			// A new child view gets holders for both the normal and the error layouts, wrapped in
			// one tag, so a recycled view can later show either kind of row.
			viewHolderFather = new ViewHolderFather();//外壳
			convertView = inflater.inflate(R.layout.my_relativelayout, parent,
					false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.rl_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout);
			viewHolder.pb_downloadbar = (DownProgressBar) convertView
					.findViewById(R.id.pb_downloadbar);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.iv_installed_sign = (ImageView) convertView
					.findViewById(R.id.iv_installed_sign);
			viewHolder.iv_mpk_sgin = (ImageView) convertView
					.findViewById(R.id.iv_mpk_sgin);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_mess = (TextView) convertView
					.findViewById(R.id.tv_mess);
			viewHolder.left = (RelativeLayout) convertView
					.findViewById(R.id.left);

			viewHolder.ldb_btn = (ListDownButton) convertView
					.findViewById(R.id.ldb_btn);

			viewHolder.tv_down_sign = (TextView) convertView
					.findViewById(R.id.tv_down_sign);

			viewHolder.tv_down_state = (TextView) convertView
					.findViewById(R.id.tv_down_state);
			viewHolderFather.viewHolder = viewHolder;
			
			/**
			 *  ----------------------errorholder部分---------------------
			 */
			ErrorVeiwHolder errorVeiwHolder = new ErrorVeiwHolder();
			errorVeiwHolder.rl_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout_error);
			errorVeiwHolder.textView = (TextView) convertView
					.findViewById(R.id.text_error);
			errorVeiwHolder.imageView = (ImageView) convertView
					.findViewById(
							R.id.image_error);
			
			viewHolderFather.errorVeiwHolder = errorVeiwHolder;
			convertView.setTag(viewHolderFather);
			
		} else {
			viewHolderFather = (ViewHolderFather) convertView.getTag();
		}
		// Both layouts are hidden first because a recycled view may have shown the other kind on
		// its previous bind.
		viewHolderFather.errorVeiwHolder.rl_layout.setVisibility(View.GONE);//设置错误页消失
		viewHolderFather.viewHolder.rl_layout.setVisibility(View.GONE);//设置普通页消失
		// The id "default" marks the placeholder item of an empty group; it shows a message
		// instead of a download row.
		if(news.getId()!=null&&news.getId().equals("default"))//判断是否为错误页
		{
			
			viewHolderFather.errorVeiwHolder.rl_layout.setVisibility(View.VISIBLE);//设置错误页显示
			setErrorView(groupPosition, viewHolderFather.errorVeiwHolder);
		}
		else{
		
			viewHolderFather.viewHolder.rl_layout.setVisibility(View.VISIBLE);//设置普通页显示
			setNormalView(news, viewHolderFather.viewHolder, groupPosition, childPosition);
		}
		// The key orders rows across groups: group 1 child 3 gives 103 and group 2 child 0 gives
		// 200. The order holds only while a group has fewer than 100 children.
		startAnimation(convertView, groupPosition*100+childPosition);
		
		return convertView;
	}
	
	/**
	 * 判断pos动作是否需要动画，如需要则从下方滑入显示
	 * 
	 * @param view
	 * @param pos
	 */
	private void startAnimation(View view, int pos) {
		// 距上次notifyDataSetChanged超过1秒并且向下滚动时才显示动画
		if (System.currentTimeMillis()
				- notifyDataSetChangedLastTime > 1000 
				&& pos > lastPosition) {
			// 滑入显示效果
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f
					, Animation.RELATIVE_TO_SELF, 0.7f
					,Animation.RELATIVE_TO_SELF, 0.0f);
			// The row starts 70% of its own height lower and slides up into place over 500 ms.
			// Example: with lastPosition 102, binding key 103 more than a second after a refresh
			// animates; binding 101 does not. lastPosition is updated on every call either way.
			animation.setDuration(500);
			view.startAnimation(animation);
		}
		// 记录本次显示的位置
		lastPosition = pos;
	}

	
	/**
	 * Chooses the message by group index 0, 1 or 2 and sets the matching flag in the static
	 * PageDownAppListView.isShield array. For any other index both views stay hidden. The "show"
	 * broadcast goes out on every bind of a placeholder row, including re-binds while scrolling.
	 */
	private void setErrorView(int groupPosition,ErrorVeiwHolder errorVeiwHolder)
	{
		errorVeiwHolder.imageView.setVisibility(View.GONE);
		errorVeiwHolder.textView.setVisibility(View.GONE);
		switch (groupPosition) {
		case 0://处于下载状态的页
				errorVeiwHolder.textView.setText("主人，没有任务在下载，快去下呀~");
				errorVeiwHolder.textView.setVisibility(View.VISIBLE);		
				// setPadding takes raw pixels, so the 40-pixel top and bottom gaps are not scaled
				// for screen density.
				errorVeiwHolder.textView.setPadding(0, 40, 0, 40);
				PageDownAppListView.isShield[0]=true;
				
			break;
		case 1://已经下载好的页
			errorVeiwHolder.textView.setText("这里空空的，什么也没有~");
			errorVeiwHolder.textView.setPadding(0, 40, 0, 40);
			errorVeiwHolder.textView.setVisibility(View.VISIBLE);
			PageDownAppListView.isShield[1]=true;
			break;
		case 2://已经安装的页
			errorVeiwHolder.textView.setText("这里空空的，什么也没有~");
			errorVeiwHolder.textView.setPadding(0, 40, 0, 40);
			errorVeiwHolder.textView.setVisibility(View.VISIBLE);
			PageDownAppListView.isShield[2]=true;
			break;
		}
		Intent intent = new Intent();
		intent.setAction("show");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置正常的显示
	 * 
	 * @param news
	 * @param viewHolder
	 */
	private void setNormalView(News news, ViewHolder viewHolder,int groupPosition,int childPosition) {
		// 恢复正常界面
		restView(viewHolder);// 复位

		// 放入到ViewHolderMap
		viewHolderMap.put(news.getId(), viewHolder);

		// 标题
		String title = news.getTitle() + " " + news.getVname();
		// Title and version name are joined with a space; a null part appears as the text "null".
		// A title containing "font" is parsed as HTML so its markup is rendered rather than shown
		// as text.
		if (news.getTitle() != null && news.getTitle().length() > 0
				&& news.getTitle().contains("font")) {
			viewHolder.tv_title.setText(Html.fromHtml(title));
		} else {
			viewHolder.tv_title.setText(title);
		}
		// Only data type "1" hides the mpk sign; any other value shows it.
		if (news.getDataType().equals("1")) {
			viewHolder.iv_mpk_sgin.setVisibility(View.GONE);
		} else {
			viewHolder.iv_mpk_sgin.setVisibility(View.VISIBLE);
		}
		viewHolder.pb_downloadbar.setBean(news);
		// The progress bar's tag holds the id as a string; getTagViewId reads it back to tell
		// which item a cached holder currently shows.
		viewHolder.pb_downloadbar.setTag(String.valueOf(news.getId()));
		// 初始化进度条显示第一进度和第二进度
		viewHolder.pb_downloadbar.setProgress(0);
		viewHolder.pb_downloadbar.setSecondaryProgress(0);

		// downSize is a percentage. If no shown progress is recorded yet, both shown and real
		// progress are seeded from it, so downSize 37.5 gives 37 for both.
		if (news.getShowDownProgress() == 0 && news.getDownSize() > 0) {
			news.setShowDownProgress((int) news.getDownSize());
			news.setRealDownProgress((int) news.getDownSize());
		}
	
		viewHolder.pb_downloadbar.setProgress((int) news.getDownSize());
		
		// 增量下载
		if (news.getIncrement() != null) {
			if (news.getIncrement().isValidationSuccess()) {
				// 增量包校验成功的情况
				Increment increment = news.getIncrement();
				// File.length() returns 0 when the source apk is missing. In that case the first
				// progress is 0 and the second is the plain download percent.
				File sourceApk = new File(increment.getSourceApkPath());
				long tempSourceApkSize = sourceApk.length();
				long tempIncrementSize = increment.getSoftSize();
				// Incremental download: the source apk counts as already downloaded. Example:
				// source 40,000,000 bytes, increment 10,000,000, downSize 50. Shown downloaded =
				// 40e6 + 0.5·10e6 = 45e6 and total = 50e6, so the secondary progress is 90 and the
				// primary progress is 80.
				float tempShowDownSize = (float) tempSourceApkSize
						+ news.getDownSize() / 100 * tempIncrementSize;
				float tempShowTotalSize = (float) tempSourceApkSize
						+ tempIncrementSize;
				float tempPercent = tempShowDownSize
						/ tempShowTotalSize * 100;
				float tempFirstPercent = (float) tempSourceApkSize
						/ tempShowTotalSize * 100;
				// 第一进度为原安装包，第二进度为含增量包的下载进度
				viewHolder.pb_downloadbar.setProgress((int) tempFirstPercent);
				viewHolder.pb_downloadbar.setSecondaryProgress((int) tempPercent);
			}
		}

		// Applied after the progress values are set; setProgressDrawable keeps the old drawable's
		// bounds.
		setProgressDrawable(viewHolder, R.drawable.progressbar_style);

		// 设置显示文字
		viewHolder.tv_mess.setText((sizeFormat.format(news.getSize()
				* news.getDownSize() / 100.0) + "M" + " / " + news.getSize())
				+ "M");
		// The size text above is downloaded megabytes over total. With size 20 and downSize 25 it
		// starts "5.00M / " followed by the size. The state switch below may replace it.
		viewHolder.pb_downloadbar.setMsgView(viewHolder.tv_mess);

		// 更新右边按钮
		viewHolder.ldb_btn.setBean(news);

		// 设置下载状态
		switch (news.getDownloadState()) {
		// 完成
		case 1:
			// 不显示进度条
			viewHolder.pb_downloadbar.setVisibility(View.GONE);
			// Finished downloads hide the bar. State 5 reads as completed and verified; state 1
			// reads as installed. Any other state keeps the size text.
			if (news.getState() == 5) {
				viewHolder.tv_mess.setText(news.getSize() + "M  " + "已完成");
				news.setRealDownState(NewDownBean.DOWN_STATE_DOWN_VERIFY_SUCCESS);
			} else if (news.getState() == 1) {
				// 已安装状态
				viewHolder.tv_mess.setText(news.getSize() + "M  " + "已安装");
				news.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
			}
			break;
		// 等待排队中
		case 2:
			// Download state 2 is the queued state; createCancleDownDialog and cancleDown test the
			// same value to spot a queued item.
			viewHolder.tv_mess.setText("正在队列中等待");
			news.setRealDownState(NewDownBean.DOWN_STATE_INQUEUE);
			break;
		// 正在建立连接
		case 4:
			viewHolder.tv_mess
					.setText(context.getResources().getString(
							R.string.down_nstablish_connectioning));
			news.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
			break;
		// 暂停中
		case 5:
			viewHolder.tv_mess.setText(context.getResources().getString(
					R.string.down_suspendeding));
			news.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
			break;
		// 校验中
		case 7:
			viewHolder.tv_mess.setText(context.getString(R.string.down_verify));
			// While verifying, the bar is full but the percent label shows 99%.
			viewHolder.pb_downloadbar.setProgress(100);
			viewHolder.tv_down_sign.setText("99%");// 将下载"进度改为99%并显示"
			news.setRealDownState(NewDownBean.DOWN_STATE_DOWN_FINISH);
			break;
		// 出错
		case 8:
			viewHolder.tv_mess.setText(context.getResources().getString(
					R.string.down_error));
			news.setRealDownState(NewDownBean.DOWN_STATE_SUSPENDED);
			// Download states missing from this switch (3 and 6, for example) keep the size text
			// and leave the real down state as it was.
			break;
		}

		// 更新按钮
		updateButton(news, viewHolder);

		// 设置图标
		loadImage(news, news.getId(), news.getLogo(), viewHolder.iv_logo, groupPosition+"_"+childPosition);

		// 设置监听
		viewHolder.ldb_btn.setOnClickListener(listener);
		// One shared listener serves every row; it tells left from right by view id.
		viewHolder.left.setOnClickListener(listener);

		// 设置监听的tag
		viewHolder.ldb_btn.setTag(news);
		// Both click targets carry the News object itself, which MyOnClickListener reads back with
		// getTag.
		viewHolder.left.setTag(news);
	}

	/**
	 * 恢复视图
	 * 
	 * @param viewHolder
	 */
	private void restView(ViewHolder viewHolder) {
		// Resets a recycled holder: progress is zeroed and both signs are hidden. The bar ends up
		// visible.
		viewHolder.pb_downloadbar.setProgress(0);
		viewHolder.pb_downloadbar.setVisibility(View.GONE);
		viewHolder.iv_installed_sign.setVisibility(View.GONE);
		viewHolder.iv_mpk_sgin.setVisibility(View.GONE);
		viewHolder.pb_downloadbar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置进度条的进度图,沿用原进度图的边界
	 * 
	 * @param viewHolder
	 * @param resourcesId
	 */
	private static void setProgressDrawable(ViewHolder viewHolder,
			int resourcesId) {
		// A freshly loaded drawable starts with empty bounds, so copying the current bounds keeps
		// it sized to the bar right away.
		Drawable drawable = viewHolder.pb_downloadbar.getContext().getResources()
				.getDrawable(resourcesId);
		drawable.setBounds(viewHolder.pb_downloadbar.getProgressDrawable()
				.getBounds());
		viewHolder.pb_downloadbar.setProgressDrawable(drawable);
	}

	/**
	 * 更新按钮的状态
	 * 
	 * @param news
	 * @param viewHolder
	 */
	private void updateButton(News news, ViewHolder viewHolder) {
		// 安装完成后显示图标 并更新button显示 和 进度条状态
		if (news.getState() == 1) {
			// 显示安装标识
			news.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
			// Installed items show the installed sign and skip the bar update; the button is
			// refreshed in both cases.
			viewHolder.iv_installed_sign.setVisibility(View.VISIBLE);
		}else{
			// 更新进度条状态
			viewHolder.pb_downloadbar.update();
		}
		// 更新按钮状态
		viewHolder.ldb_btn.update();
	}

	/**
	 * 加载图片
	 * 
	 * @param news
	 * @param id
	 * @param logo
	 * @param iv_logo
	 * @param itemPos
	 */
	public void loadImage(final News news, String id, String logo,
			final ImageView iv_logo, final String itemPos) {
		// LOCAL_FILE means the icon is read from the downloaded apk under DOWN_FILE_APK. The
		// view's tag becomes the row's "group_child" key so a late callback can tell whether the
		// view still belongs to this row.
		if (logo != null && logo.equals(LoadApkTask.LOCAL_FILE)) {
			iv_logo.setTag(itemPos);
			final String fileName = FileUtil.getInstance().getFileName(news);
			final String filePath = Constant.DOWN_FILE_APK + fileName;
			File file = new File(filePath);
			Drawable drawable = asyncImageLoadApi.loadDrawableImage(file,
					news.getPname(), news.getVcode(), itemPos,
					new ImageLoadCallbackAdapter() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String url, String loadedPos) {
							String tag = (String) iv_logo.getTag();
							if (imageDrawable != null
									&& loadedPos.equals(tag)) {
								// The icon is applied only if the view still carries the same key
								// and the list is idle. A drawable that arrives during scrolling
								// is dropped; the row picks it up on its next bind.
								if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
									iv_logo.setImageDrawable(imageDrawable);
								}
							}
						}
					});
			// A drawable returned at once is shown directly; otherwise the default logo stays
			// until the callback fires.
			if (drawable != null) {
				iv_logo.setImageDrawable(drawable);
			} else {
				// 设置默认图片
				setDefaultImage(iv_logo);
			}
		} else {
			// 异步线程加载图标
			loadImage(logo, iv_logo);
		}
	}

	/**
	 * 异步线程加载图标
	 * 
	 * @param key
	 * @param imageView
	 */
	public void loadImage(String key, ImageView imageView) {
		// Remote logos go through the shared image loader, with "list_defaultlogo" as the display
		// option.
		String url = key;
		AsyncImageLoadApiImpl asyncImageLoader = AsyncImageLoadApiImpl
				.getInstance(context);
		asyncImageLoader.displayImage(url, imageView,
				asyncImageLoader.getDisplayImageOptions("list_defaultlogo"));
	}

	/**
	 * 
	 * 设置默认的图片
	 * 
	 * 
	 * @Return value: void
	 */
	protected void setDefaultImage(ImageView imageView) {
		// Loads the bundled default logo through the same image API used for apk icons.
		Drawable datimeApkLogo = asyncImageLoadApi
				.loadDrawableImage(R.drawable.list_defaultlogo);
		imageView.setImageDrawable(datimeApkLogo);
	}

	/**
	 * 
	 * 创建删除文件的对话框
	 * 
	 * 
	 * 
	 * @Return value: void
	 */
	private void createDeletefileDialog(final News item,
			final DownloadRecordsEbi downloadApi) {

		// Confirmation before deleting a finished or installed item. The checkbox starts checked,
		// so the file on the SD card is removed too unless the user unticks it.
		MyDialogContentView contentView = new MyDialogContentView(context);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context,
				contentView);
		contentView.setIcon(R.drawable.nf_icon);
		contentView.setTitle(R.string.dialog_title);

		// 加载自定义的layout
		int layoutId = R.layout.dialog_tv_cb;
		LayoutInflater factory = LayoutInflater.from(context);
		LinearLayout layout_main = (LinearLayout) factory.inflate(layoutId,
				null);

		// 设置窗口显示的信息
		TextView show_message = (TextView) layout_main
				.findViewById(R.id.show_message);
		// Concatenating the Spanned result uses its toString, so HTML markup in the title ends up
		// as plain text.
		show_message.setText("确定要删除:" + Html.fromHtml(item.getTitle()));
		final CheckBox not_prompt = (CheckBox) layout_main
				.findViewById(R.id.not_prompt);
		not_prompt.setText("并同时删除SD卡上的文件");
		not_prompt.setChecked(true);

		// 将自定义的layout添加到窗口中去
		contentView.addView(layout_main);

		// 设置监听事件
		contentView.setPositiveButton(R.string.dialog_btn_3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						delete(downloadApi, item);
						// The checkbox is read at click time. The file is removed on its own
						// thread so disk work stays off the UI thread; the reload broadcast does
						// not wait for it.
						if (not_prompt.isChecked()) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									deleteFile(item);
								}
							}).start();
						}

						context.sendBroadcast(new Intent(
								"mmy_rest_down_list"));
					}
				});

		contentView.setNegativeButton(R.string.dialog_btn_1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 显示窗口视图
		dialog.show();
	}

	/**
	 * 删除
	 */
	private void delete(DownloadRecordsEbi downloadApi, News item) {
		// The record is removed at once. One second later, on the main thread, the same News
		// object is reset to downSize 0 and state 2 and broadcast as "mmy_down_state".
		downloadApi.delete(item);
		// 延迟1秒发送状态广播
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent stateIntent = new Intent("mmy_down_state");
				item.setDownSize(0f);
				item.setState(2);
				stateIntent.putExtra("bean", item);
				stateIntent.putExtra("state", 2);
				context.sendBroadcast(stateIntent);
			}
		}, 1000);
	}

	/**
	 * 创建一个取消下载功能的对话匡
	 * 
	 * @param item
	 */
	private void createCancleDownDialog(final News item,
			final DownloadRecordsEbi downloadApi) {

		MyDialogContentView contentView = new MyDialogContentView(context);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context,
				contentView);
		contentView.setIcon(R.drawable.nf_icon);
		contentView.setTitle(R.string.dialog_title);

		// 加载自定义的layout
		int layoutId = R.layout.dialog_tv_cb;
		LayoutInflater factory = LayoutInflater.from(context);
		LinearLayout layout_main = (LinearLayout) factory.inflate(layoutId,
				null);

		// 设置窗口显示的信息
		TextView show_message = (TextView) layout_main
				.findViewById(R.id.show_message);
		// Same layout as the delete dialog, but the message says the download will be canceled.
		show_message.setText("确定要取消:" + Html.fromHtml(item.getTitle()));
		final CheckBox not_prompt = (CheckBox) layout_main
				.findViewById(R.id.not_prompt);
		not_prompt.setText("并同时删除SD卡上的文件");
		not_prompt.setChecked(true);

		// 将自定义的layout添加到窗口中去
		contentView.addView(layout_main);

		// 设置监听事件
		contentView.setPositiveButton(R.string.dialog_btn_3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// Queued and running items (state 3 or 4) are canceled through
						// CancleDownAsyncTask. Paused items (state 2 or 6) are deleted directly,
						// as in the delete dialog. For any other state the dialog simply closes.
						if ((item.getState() == 3 || item.getState() == 4)
								&& item.getDownloadState() == 2) {
							new CancleDownAsyncTask(context, item)
									.execute(not_prompt.isChecked());
						} else if (item.getState() == 3
								|| item.getState() == 4) {
							// 下载中
							new CancleDownAsyncTask(context, item)
									.execute(not_prompt.isChecked());
						} else if (item.getState() == 2
								|| item.getState() == 6) {
							// 暂停中
							delete(downloadApi, item);
							if (not_prompt.isChecked()) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										deleteFile(item);
									}
								}).start();
							}
							context.sendBroadcast(new Intent(
									"mmy_rest_down_list"));
						}
					}
				});

		contentView.setNegativeButton(R.string.dialog_btn_1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 显示窗口视图
		dialog.show();
	}

	/**
	 * Cancels a download, waits until the download manager no longer holds it, optionally deletes
	 * its file, then removes the record and asks the list to reload. A progress dialog stays open
	 * the whole time.
	 */
	private class CancleDownAsyncTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private News news = null;
		private Context context = null;
		private ProgressDialog dialog = null;

		public CancleDownAsyncTask(Context context, News news) {
			this.context = context;
			this.news = news;
		}

		@Override
		protected void onPreExecute() {
			dialog = MyDialogFactory.createProgressDialog(context, "正在暂停...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				//程序循环检查取消状态,最多10次
				for (int i = 0; i < 10; i++) {
					// Each try sleeps one second, so this loop can take up to about ten seconds.
					// It stops as soon as cancleDown reports -1, meaning the task is gone.
					int index = this.cancleDown();
					if (index == -1) {
						break;
					}
				}
				// 防止未完全取消直接删除时
				// 出现文件不存在 该文件还在被占用的现象

				Thread.sleep(1000);

				// 删除文件
				if (params[0]) {
					// Runs after a further one-second pause so the file is no longer in use when
					// deleted; the boolean passed to execute comes from the dialog checkbox.
					new Thread(new Runnable() {
						@Override
						public void run() {
							deleteFile(news);
						}
					}).start();
				}

			} catch (Exception e) {
				// A failure is logged only; true is still returned, so the record is removed in
				// onPostExecute anyway.
				L(e);
			}

			return true;
		}

		private int cancleDown() throws Exception {
			// Asks the manager to cancel, waits a second, then checks whether the task still
			// exists. A queued item is searched in the task queue, giving 1 if found and -1 if
			// not; otherwise the manager's index lookup by id is returned.
			CommonUtil.DownServerManager.cancelDown(news.getDownBean());
			Thread.sleep(1000);
			int index = -1;
			// ------------处于队列中的删除
			if ((news.getState() == 3 || news.getState() == 4)
					&& news.getDownloadState() == 2) {
				index = -1;
				ConcurrentLinkedQueue<Task> queue = CommonUtil.DownServerManager
						.getDownTaskQueue();
				if (queue != null && queue.size() > 0) {
					for (Task task : queue) {
						// Assumes every queued task's bean is tagged with a News; a match is found
						// by equals.
						News delNews = (News) task.getDownBean().getTag();
						if (delNews.equals(news)) {
							index = 1;
							break;
						}
					}
				}
			} else {
				index = CommonUtil.DownServerManager.getDownLoaderIndexById(news
						.getDownBean().getId());
			}
			L("================== index=" + index + " =====================");
			return index;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground always returns true, so the record is always deleted and the reload
			// broadcast always sent.
			if (result) {
				delete(downloadApi, news);
				context.sendBroadcast(new Intent("mmy_rest_down_list"));
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	// 列表项左右两部分的点击监听
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			News tagBean = (News) v.getTag();
			// The tag holds the row's News, set in setNormalView.
			if (v.getId() == R.id.left) {
				clickLeft(tagBean, v);
			} else if (v.getId() == R.id.ldb_btn) {
				clickRight(tagBean, v);
			}
		}

		// 点击了左边的事件
		private void clickLeft(News item, View v) {
			createOperationDialog(v, item);
		}

		// 点击了右边的事件
		private void clickRight(News item, View v) {
			// Forwards to the button's own onClick, which acts on the bean given by setBean.
			if (v instanceof ListDownButton) {
				((ListDownButton) v).onClick(v);
			}
		}

		/**
		 * 弹出操作窗口
		 * 
		 */
		private void createOperationDialog(final View anchor, final News item) {
			// 根据不同状态显示不同的菜单组
			String[] menus = null;
			int[] sign = null;
			int type = -1;
			// The state picks the menu set: 3 or 4 give pause (type 0); 6 or 2 give resume (type
			// 1); 5 gives install (type 2); anything else gives open (type 3). The menu texts and
			// icons pair up by index, so each string array needs at least three entries.
			if (item.getState() == 3 || item.getState() == 4) {
				// 下载中
				menus = context.getResources().getStringArray(
						R.array.manager_down_item_menu_downing);
				sign = new int[] { R.drawable.dialog_menu_suspend,
						R.drawable.dialog_menu_delete,
						R.drawable.dialog_menu_details };
				type = 0;
			} else if (item.getState() == 6 || item.getState() == 2) {
				// 暂停
				menus = context.getResources().getStringArray(
						R.array.manager_down_item_menu_pause);
				sign = new int[] { R.drawable.dialog_menu_down,
						R.drawable.dialog_menu_delete,
						R.drawable.dialog_menu_details };
				type = 1;
			} else if (item.getState() == 5) {
				// 完成
				menus = context.getResources().getStringArray(
						R.array.manager_down_item_menu_finish);
				sign = new int[] { R.drawable.dialog_menu_install,
						R.drawable.dialog_menu_delete,
						R.drawable.dialog_menu_details };
				type = 2;
			} else {
				// 安装完成
				menus = context.getResources().getStringArray(
						R.array.manager_down_item_menu_installed);
				sign = new int[] { R.drawable.dialog_menu_open,
						R.drawable.dialog_menu_delete,
						R.drawable.dialog_menu_details };
				type = 3;
			}

			// 加载视图
			int layout = R.layout.pw_item_there_sign;
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout contentView = (LinearLayout) inflater.inflate(layout,
					null);

			// 自定义视图
			final View pauseItem = contentView.getChildAt(0);
			// Items are taken at child indexes 0, 2 and 4, so the layout must keep them at those
			// positions.
			final View eliminateItem = contentView.getChildAt(2);
			final View detailsItem = contentView.getChildAt(4);

			// 第一项的图标和标题
			ImageView pauseSign = (ImageView) pauseItem
					.findViewById(R.id.iv_pause_sign);
			TextView pauseTitle = (TextView) pauseItem
					.findViewById(R.id.tv_pause_title);
			pauseTitle.setText(menus[0]);
			pauseSign.setImageResource(sign[0]);
			// 第二项的图标和标题
			ImageView eliminateSign = (ImageView) eliminateItem
					.findViewById(R.id.iv_eliminate_sign);
			TextView eliminateTitle = (TextView) eliminateItem
					.findViewById(R.id.tv_eliminate_title);
			eliminateTitle.setText(menus[1]);
			eliminateSign.setImageResource(sign[1]);
			// 第三项的图标和标题
			ImageView detailsSign = (ImageView) detailsItem
					.findViewById(R.id.iv_details_sign);
			TextView detailsTitle = (TextView) detailsItem
					.findViewById(R.id.tv_details_title);
			detailsTitle.setText(menus[2]);
			detailsSign.setImageResource(sign[2]);
			// 加载窗口
			final PopupWindow dialog = PopupWindowFactory
					.createCenterpPopupWindow(context, contentView, anchor);

			final PackageUtilApiEbi pu_api = PackageUtilApiEbiFactry
					.createPackageUtilApi(context);

			// 事件监听
			final int type_ = type;
			// The first item pauses, resumes, installs or uninstalls by type. The second item
			// opens the cancel dialog for types 0 and 1 and the delete dialog for types 2 and 3.
			// The third item opens details. The popup closes after any click.
			View.OnClickListener itemListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pauseItem == v) {
						// 暂停 或者继续
						switch (type_) {
						case 0:
							// 正在下载 则取消下载
							if (CommonUtil.DownServerManager != null) {
								CommonUtil.DownServerManager.cancelDown(item
										.getDownBean());
							}
							break;
						case 1:
							// 正在暂停 则继续下载
							if (CommonUtil.DownServerManager != null) {
								CommonUtil.DownServerManager.exeDown(context,
										item.getDownBean());
							}
							break;
						case 2:
							pu_api.installApkByNews(context, item);
							break;
						case 3:
							pu_api.uninstallAppByPackageName(context,
									item.getPname());
							break;
						default:
							break;
						}
					} else if (eliminateItem == v) {
						// 取消或删除
						switch (type_) {
						case 0:
							// 正在下载中
							createCancleDownDialog(item, downloadApi);
							break;
						case 1:
							// 正在暂停
							createCancleDownDialog(item, downloadApi);
							break;
						case 2:
							// 已经完成
							createDeletefileDialog(item, downloadApi);
							break;
						case 3:
							// 已经安装
							createDeletefileDialog(item, downloadApi);
							break;
						default:
							break;
						}
					} else if (detailsItem == v) {
						// 打开详情页
						Intent intentThis = new Intent();
						intentThis
								.setClass(context, ShowAppActivity.class);
						intentThis
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentThis.putExtra("news", item);
						// Requires the adapter to have been built with an Activity context; any
						// other Context fails this cast.
						Activity activity = (Activity) context;
						activity.startActivity(intentThis);
					}
					dialog.dismiss();
				}
			};
			pauseItem.setOnClickListener(itemListener);
			eliminateItem.setOnClickListener(itemListener);
			detailsItem.setOnClickListener(itemListener);
		}

	}

	/**
	 * Toasts must be shown on a looper thread; deleteFile posts to the main looper before calling
	 * this.
	 */
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as toast but shown for the long duration.
	 */
	private void toastLong(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called from worker threads. A failed delete is reported by posting the toast to the main
	 * thread.
	 */
	private void deleteFile(final News news) {
		if (!FileUtil.getInstance().deleteSDFile(news)) {
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					toast(news.getTitle() + " 删除失败");
				}
			});
		}
	}

	/**
	 * Returns the id string stored on the holder's progress bar in setNormalView.
	 */
	public String getTagViewId(ViewHolder viewHolder) {
		return (String) viewHolder.pb_downloadbar.getTag();
	}

	/**
	 * Returns the holder last registered for this id, or null. The caller needs to cast it to
	 * ViewHolder.
	 */
	public Object getViewHolder(News item) {
		return viewHolderMap.get(item.getId());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * scrollState is compared with OnScrollListener.SCROLL_STATE_IDLE (0) when a late icon
	 * arrives.
	 */
	public int getScrollState() {
		return scrollState;
	}

	/**
	 * notifyDataSetChanged resets this to 0 on every refresh.
	 */
	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Errors and info messages are both logged under this class's toString as the tag.
	 */
	private static void L(Throwable t) {
		LogCat.e(DownExpandableAdapter.class.toString(), t);
	}

	private static void L(String info) {
		LogCat.i(DownExpandableAdapter.class.toString(), info);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps are handled by the listeners on the row's left part
		// and button.
		return false;
	}

	/**
	 * 分组的ViewHolder
	 * 
	 */
	static class GroupViewHolder {
		/**
		 * Holds the title view of a group row.
		 */
		TextView tv_title;
	}

	/**
	 * 主要存储视图的视图对象
	 * 
	 */
	public static class ViewHolder {
		/**
		 * Holds the views of a normal download row. The public fields are reached from outside,
		 * for example through getViewHolder.
		 */
		public RelativeLayout rl_layout;
		public DownProgressBar pb_downloadbar;
		ImageView iv_logo, iv_installed_sign, iv_mpk_sgin;
		public TextView tv_down_sign;
		public TextView tv_down_state;
		TextView tv_title;
		public TextView tv_mess;
		private RelativeLayout left;
		public ListDownButton ldb_btn;
	}
	
	
	/**
	 * Holds the views of the placeholder row shown when a group's only item has id "default".
	 */
	public static class ErrorVeiwHolder {
		TextView textView;
		ImageView imageView;
		RelativeLayout rl_layout;
	}
	
	/**
	 * Stored as the tag of every child view, so one recycled view can switch between the normal
	 * and the placeholder layout.
	 */
	public static class ViewHolderFather {
		public ViewHolder viewHolder;
		public ErrorVeiwHolder errorVeiwHolder;
	}
}
