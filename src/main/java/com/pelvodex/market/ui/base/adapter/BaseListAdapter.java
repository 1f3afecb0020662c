/*
 * Binds a list of News items into rows that show a logo, a title, a size or star line, remark or
 * recommendation text, a description, up to three tag icons and a download button. getView
 * inflates one of two layouts depending on isShowStar and caches the row's views in a ViewHolder
 * on the row tag. It also records that holder under the item's id in viewHolderMap, so callers can
 * later refresh one row through getViewHolder and setView. Every row shares one MyOnClickListener,
 * which takes the News from the clicked view's tag and then opens ShowAppActivity or hands the
 * click to the download button. Each item with certain pubdate labels or ids sends a show report
 * once, guarded by the bean's record_report flag.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.view.ListDownButton;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.Report360Util;
import com.pelvodex.market.util.ReportShowUtils;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes layout resource 0 to ArrayAdapter because getView inflates every row itself.
 */
public class BaseListAdapter extends ArrayAdapter<News> {



	private Context context = null;
	protected LayoutInflater inflater = null;
	protected AsyncImageLoadApiEbi asyncImageLoadApi = null;
	/**
	 * Set by setScrollState; notifyDataSetChanged puts it back to SCROLL_STATE_IDLE.
	 */
	protected int scrollState = 0;
	/**
	 * One instance serves all rows; it finds the item from the clicked view's tag, so every bind
	 * has to set those tags again.
	 */
	private MyOnClickListener listener = new MyOnClickListener();
	private List<News> items = null;
	/**
	 * Keyed by News id and overwritten on each bind, so an id maps to the holder that bound it
	 * most recently; items that share an id replace each other's entry.
	 */
	private Map<String, ViewHolder> viewHolderMap = null;
	private DecimalFormat myformat = null;
	private boolean isShowStar = false;
    /**
     * Decides whether getView stamps each bean with dataType "2" (true) or "1" (false).
     */
    private boolean isMpk=false;
	private PackageUtilApiEbi packageApi = null;
	private Handler handler = null;
	private long notifyDataSetChangedLastTime = 0;
	private MMYSharedPreferences sp;

	private boolean isApplets=false;

    public List<News> getItems() {
        return items;
    }

    public void setItems(List<News> items) {
        this.items = items;
    }

    public BaseListAdapter(Context context, List<News> items) {
		super(context, 0, items);
		init(context, items, false);
	}

	public BaseListAdapter(Context context, List<News> items, boolean isShowStar) {
		super(context, 0, items);
		init(context, items, isShowStar);
	}

    /**
     * isMpk is assigned outside init, because init only handles the fields shared by all three
     * constructors.
     */
    public BaseListAdapter(Context context, List<News> items, boolean isShowStar,boolean isMpk) {
        super(context, 0, items);
        this.isMpk=isMpk;
        init(context, items, isShowStar);
    }

	private void init(Context context, List<News> items, boolean isShowStar) {
		this.context = context;
		this.items = items;
		this.isShowStar = isShowStar;
		sp = MMYSharedPreferences.getMMYSharedPreferences(context);
		inflater = LayoutInflater.from(context);
		asyncImageLoadApi = ImageFactry.createImageApi(context);
		viewHolderMap = new HashMap<String, ViewHolder>();
		myformat = new DecimalFormat("#####0");
		packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
		handler = new Handler();
		notifyDataSetChangedLastTime = System.currentTimeMillis();
	}

	/**
	 * Empties the holder map before the items go, so getViewHolder returns null rather than a
	 * holder for a removed item.
	 */
	public void clear() {
		viewHolderMap.clear();
		super.clear();
	}

	/**
	 * Resets scrollState and the timestamp before super notifies observers, so the rebinds that
	 * follow already see the idle state.
	 */
	public void notifyDataSetChanged() {
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		L("BaseListAdapter    notifyDataSetChanged");
		notifyDataSetChangedLastTime = System.currentTimeMillis();
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses or inflates a row, rewrites every view from the bean (text, logo, signs, button,
	 * listeners, tags), then sends at most one show report for the bean.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News bean = getItem(position);
		ViewHolder holder = null;
		// The layout is fixed for each adapter by isShowStar, so a recycled row always has the
		// same views; iv_star is looked up only in the star layout and stays null otherwise.
		if (convertView == null) {
			holder = new ViewHolder();
			if (isShowStar) {
				convertView = inflater.inflate(
						R.layout.baseadapter_item_new, parent, false);
				holder.iv_star = (ImageView) convertView
						.findViewById(R.id.iv_star);
			} else {
				convertView = inflater
						.inflate(R.layout.baseadapter_item, parent, false);
			}
			holder.iv_installed_sign = (ImageView) convertView
					.findViewById(R.id.iv_installed_sign);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_item_mess = (TextView) convertView
					.findViewById(R.id.tv_item_mess);
			holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.ldb_btn = (ListDownButton) convertView
					.findViewById(R.id.ldb_btn);
			holder.tv_recommend = (TextView) convertView
					.findViewById(R.id.tv_recommend);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_sign_1 = (ImageView) convertView
					.findViewById(R.id.iv_sign_1);
			holder.iv_sign_2 = (ImageView) convertView
					.findViewById(R.id.iv_sign_2);
			holder.iv_sign_3 = (ImageView) convertView
					.findViewById(R.id.iv_sign_3);
            holder.tv_item_description = (TextView) convertView.findViewById(R.id.tv_item_description);
			holder.tv_applets_view= (TextView) convertView.findViewById(R.id.tv_applets_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Writes dataType onto the shared bean on every bind, not just the first.
        if (isMpk){
            bean.setDataType("2");
        }else {
            bean.setDataType("1");
        }
		// Reset to gray on each bind because a recycled row may still carry the blue remark color.
		holder.tv_recommend.setTextColor(getContext().getResources().getColor(R.color.text_gray_6));
		holder.tv_item_description.setVisibility(View.GONE);
		viewHolderMap.put(bean.getId(), holder);
		//  设置logo
		loadImage(bean.getLogo(), holder.iv_logo, position);
		// 设置推荐   设置下载次数
		setStarData(bean, holder);
		if (bean.getRemarks()!=null&&bean.getRemarks().length()>0){//备注优先级高于推荐语
			holder.tv_recommend.setTextColor(getContext().getResources().getColor(R.color.blue));
			holder.tv_recommend.setText(bean.getRemarks());
		}else {
			// Strips "<p>" and "</p>" tags from the bean permanently, so later binds find none.
			// For example, "<p>Hi</p>" becomes "Hi".
			if (bean.getRecommend().contains("<p>")){
				bean.setRecommend(bean.getRecommend().replace("<p>","").replace("</p>",""));
			}
			holder.tv_recommend.setText(bean.getRecommend());
		}
        if(bean.getDescribe()!=null&&bean.getDescribe().trim().length()>0){
			holder.tv_item_description.setVisibility(View.VISIBLE);
            holder.tv_item_description.setText(Html.fromHtml(bean.getDescribe()));
		}else{
			holder.tv_item_description.setVisibility(View.GONE);
		}
		// Only the applets case changes these two views here; otherwise they keep the visibility
		// they already have.
		if(isApplets){
			holder.ldb_btn.setVisibility(View.GONE);
			holder.tv_applets_view.setVisibility(View.VISIBLE);
		}

		// Hidden first so that updateButton shows it again only for installed beans (state 1).
		holder.iv_installed_sign.setVisibility(View.GONE);
		holder.ldb_btn.setOnClickListener(listener);
		holder.ldb_btn.setOnLongClickListener(listener);
		holder.left.setOnClickListener(listener);
		holder.tv_applets_view.setOnClickListener(listener);
		// Recycled holders still point at the previous item, so these tags must be replaced before
		// any click can map to the right bean; setBean has to come before updateButton, which
		// refreshes the button from that bean.
		holder.ldb_btn.setTag(bean);
		holder.ldb_btn.setBean(bean);
		holder.left.setTag(bean);
		holder.tv_applets_view.setTag(bean);
		// 设置下载按钮状态
		updateButton(bean, holder);
		restView(holder);
		updateSign(bean, holder);
		LogUtil.d("getView: "+bean.getPubdate());
		// The first matching branch wins, and record_report lives on the bean object, so scrolling
		// back to a row never reports it again, while freshly loaded bean objects would report
		// anew.
		if(bean.getPubdate()!=null&&bean.getPubdate().equals("玩咖")){
			if(!bean.isRecord_report()) {
				bean.setRecord_report(true);
				LogUtil.e("怎么就是没有呢","怎么又没有1111"+bean.getTitle());
				ReportShowUtils.wkReport(bean,getContext());
			}
		}else if(bean.getPubdate()!=null&&bean.getPubdate().equals("猎豹")){
			if(!bean.isRecord_report()) {
				bean.setRecord_report(true);
				LogUtil.e("怎么就是没有呢","怎么又没有1111"+bean.getTitle());
				ReportShowUtils.report("5",bean);}
		}else if(bean.getPubdate()!=null&&bean.getPubdate().equals("豌豆荚")) {
			if (!bean.isRecord_report()) {
				bean.setRecord_report(true);
				LogUtil.e("怎么就是没有呢", "怎么又没有1111" + bean.getTitle());
				ReportShowUtils.report("3", bean);
			}
		}else if(bean.getPubdate()!=null&&bean.getId().equals("11111") && !bean.getPubdate().equals("360助手")) {
			if (!bean.isRecord_report()) {
				bean.setRecord_report(true);
				ReportShowUtils.quyuansu(bean,getContext());
			}
		}else if(bean.getPubdate()!=null&&bean.getPubdate().equals("百通")) {
			if (!bean.isRecord_report()) {
				bean.setRecord_report(true);
				ReportShowUtils.BTReport(bean.getPname(), bean.getChannel(), bean.getSequence(), "1", getContext());
			}
		}else if(bean.getPubdate()!=null&&bean.getPubdate().equals("360助手")) {
			if (!bean.isRecord_report()) {
				LogUtil.e("怎么就是没有呢", "360----->" + bean.getTitle());
				bean.setRecord_report(true);
				Report360Util.report360Impl(bean);
				Report360Util.report360(bean.getCooperation(), bean.getPname(), "1");
			}
		}else if(bean.getId().equals("11115")) {
			if (!bean.isRecord_report()) {
				bean.setRecord_report(true);
				Report360Util.report360Impl(bean);
				Report360Util.report360(bean.getCooperation(), bean.getPname(), "1");
			}
		} else if(bean.getId().equals("11114")) {
			if (!bean.isRecord_report()) {
				bean.setRecord_report(true);
				ReportShowUtils.THReport(bean, getContext());
			}
		}

		return convertView;
	}

	private void restView(ViewHolder holder) {
		holder.iv_sign_1.setVisibility(View.GONE);
		holder.iv_sign_2.setVisibility(View.GONE);
		holder.iv_sign_3.setVisibility(View.GONE);
	}

	/**
	 * 更新UI
	 */
	public void setView(News bean, ViewHolder holder, int position) {
		updateSign(bean, holder);
		updateButton(bean, holder);
		L("BaseListAdapter    setView()");
	}

	/**
	 * 设置标记
	 */
	public void updateSign(News bean, ViewHolder holder) {
		holder.iv_sign_1.setVisibility(View.GONE);
		holder.iv_sign_2.setVisibility(View.GONE);
		holder.iv_sign_3.setVisibility(View.GONE);

		int maxwidth = CommonUtil.nowWidth;
		if (bean.getFlag() != null && bean.getFlag().length > 0) {
			int[] flag = bean.getFlag();
			//图标宽度
			int iv_sign_width = getContext().getResources().getDimensionPixelSize(R.dimen.list_sign_width);
			//大小宽度
			int rl_amount_width = getContext().getResources().getDimensionPixelSize(R.dimen.amount_width);
			//图标 + 右边宽度
			maxwidth = CommonUtil.nowWidth - (iv_sign_width * flag.length + rl_amount_width);
			holder.tv_title.setMaxWidth(maxwidth);
			for (int i = 0; i < flag.length; i++) {
				// There are only three sign views, and the loop picks one with i % 3.
				switch (i % 3) {
				case 0:
					setSign(holder.iv_sign_1, flag[i % 3]);
					break;
				case 1:
					setSign(holder.iv_sign_2, flag[i % 3]);
					break;
				case 2:
					setSign(holder.iv_sign_3, flag[i % 3]);
					break;
				}
			}
		}
		// With no flags, maxwidth stays at the full nowWidth; it reaches zero or below only when
		// the icons and amount area are wider than the screen.
		if (maxwidth > 0) {
			holder.tv_title.setMaxWidth(maxwidth);
		} else {
			// The row's own (RelativeLayout) params are kept: plain ViewGroup params break its measure.
			ViewGroup.LayoutParams params = holder.tv_title.getLayoutParams();
			params.width = params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.tv_title.setLayoutParams(params);
		}
	}

	/**
	 * Maps flag codes 2 to 8 to tag drawables, with code 3 taken from VersionManager.getResID(0);
	 * any other code leaves d null, so the view turns visible with no image.
	 */
	private void setSign(ImageView imageView, int state) {
		Drawable d = null;
		switch (state) {
		case 3:
			d = asyncImageLoadApi.loadDrawableImage(VersionManager.getResID(0));
			break;
		case 4:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_first);
			break;
		case 5:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_hot);
			break;
		case 6:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_best);
			break;
		case 7:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_top);
			break;
		case 8:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_official);
			break;
		case 2:
			d = asyncImageLoadApi.loadDrawableImage(R.drawable.list_title_tag_cn);
			break;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(d);
	}

	/**
	 * The holder must have been bound by getView at least once, because the id comes from the bean
	 * tagged on ldb_btn.
	 */
	public String getTagViewId(ViewHolder holder) {
		return ((News) holder.ldb_btn.getTag()).getId();
	}

	/**
	 * Star bitmaps are cached in asyncImageLoadApi under keys such as "3_star_5" for star 3, so
	 * rows with the same rating share one bitmap that is drawn only once.
	 */
	private void setStarData(News bean, ViewHolder holder) {
		if (isShowStar) {
			String sizeMess = bean.getSize() + "M   ";
			String key = bean.getStar() + "_star_" + 5;
			Bitmap starBitmap = asyncImageLoadApi.getBitmap(key);
			if (starBitmap == null) {
				starBitmap = ImageUtil.createStarBitmap(getContext(), bean.getStar(), 5);
				asyncImageLoadApi.putBitmap(key, starBitmap);
			}
			holder.iv_star.setImageBitmap(starBitmap);
			holder.iv_star.setVisibility(View.VISIBLE);
            if(sizeMess.contains("<font")){
                holder.tv_item_mess.setText(Html.fromHtml(sizeMess));
            }else{
                holder.tv_item_mess.setText(sizeMess);
            }
            if(bean.getTitle() != null && bean.getTitle().length() > 0 && bean.getTitle().contains("font")){
                holder.tv_title.setText(Html.fromHtml(bean.getTitle()));
            }else{
                holder.tv_title.setText(bean.getTitle());
            }
		} else {
            String sizeMess ;
            // A downs value of "-1" leaves out the count, e.g. size "12" gives just "12M"; any
            // other value appends the download count.
            if(bean.getDowns().equals("-1")){
                sizeMess  = bean.getSize() + "M";
            }else{
                sizeMess = bean.getSize() + "M , 下载"+ bean.getDowns() + "次 ";
            }
            if(bean.getTitle() != null && bean.getTitle().length() > 0 && bean.getTitle().contains("font")){
                holder.tv_title.setText(Html.fromHtml(bean.getTitle()));
            }else{
                holder.tv_title.setText(bean.getTitle());
            }
			holder.tv_item_mess.setText(sizeMess);
		}
		// Runs last, so in applets mode the view count replaces the size line from either branch.
		if(isApplets){
			holder.tv_item_mess.setText("查看次数:" + bean.getFrontviews() + "次");
		}
	}

	private void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置按钮状态
	 * 
	 * @param bean
	 * @param holder
	 */
	private void updateButton(News bean, ViewHolder holder) {
		if (bean.getState() == 1) {
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
			holder.iv_installed_sign.setVisibility(View.VISIBLE);
		}
		holder.ldb_btn.updateShowButton();
	}

	protected void setDefaultImage(ImageView imageView) {
		imageView.setImageDrawable(asyncImageLoadApi.loadDrawableImage(R.drawable.list_defaultlogo));
	}

	private class MyOnClickListener implements View.OnClickListener, View.OnLongClickListener {

		@Override
		public void onClick(View v) {
			News tag = (News) v.getTag();
			// In applets mode, tapping the row opens the detail screen with isApplets true and
			// skips the pubdate filter in clickLeft.
			if (v.getId() == R.id.left) {
				if(isApplets) {
					startShowNewsActivity(tag,true);
				}else {
					clickLeft(tag, v);
				}
			} else if (v.getId() == R.id.ldb_btn) {
				clickRight(tag, v);
			}else if(v.getId()==R.id.tv_applets_view){
				startShowNewsActivity(tag,true);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			News tag = (News) v.getTag();
			// Only a long press on the download button sends the "mmy_choose_jump" broadcast with
			// jumpType 106, and returning true consumes the press so no click follows.
			if (v.getId() != R.id.left && v.getId() == R.id.ldb_btn) {
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 106);
				intent.putExtra("choose", "downlaod");
				context.sendBroadcast(intent);
			}
			return true;
		}

		private void clickLeft(News bean, View v) {
			// Taps on beans with any of these four pubdate labels are ignored, so those items
			// never open the detail screen from the row.
			if(bean.getPubdate()!=null&&(bean.getPubdate().equals("猎豹")||bean.getPubdate().equals("玩咖")||bean.getPubdate().equals("豌豆荚")||bean.getPubdate().equals("百通"))){
				return;
			}
			startShowNewsActivity(bean, false);
		}

		/**
		 * 点击下载按钮
		 * 
		 * @param bean
		 * @param v
		 */
		private void clickRight(News bean, View v) {
			// Passes the tap to the button's own onClick, which carries out the download action.
			if (v instanceof ListDownButton) {
				((ListDownButton) v).onClick(v);
			}
		}
	}

	// 页面跳转
	private void startShowNewsActivity(News bean, boolean isSend) {
		Intent intent = new Intent(context, ShowAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", bean);
		intent.putExtra("isApplets", isSend);
		((Activity) context).startActivity(intent);
	}

	/**
	 * Tags the logo with its position as a string, then loads the URL through the shared
	 * AsyncImageLoadApiImpl instance with the "list_defaultlogo" display options, not through the
	 * asyncImageLoadApi field.
	 */
	public void loadImage(String netImageUrl, final ImageView logo, int position) {
		logo.setTag(String.valueOf(position));
        AsyncImageLoadApiImpl impl = AsyncImageLoadApiImpl.getInstance(getContext());
        impl.displayImage(
                netImageUrl, logo,
                impl.getDisplayImageOptions("list_defaultlogo"));
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Returns null for ids that were never bound or were cleared; callers must cast the result to
	 * ViewHolder.
	 */
	public Object getViewHolder(News bean) {
		return viewHolderMap.get(bean.getId());
	}

	/**
	 * Public and static so that outside callers can pass holders from getViewHolder back into
	 * setView and updateSign.
	 */
	public static class ViewHolder {
		public ImageView iv_logo;
		public ImageView iv_star;
		/** 安装标记 */
		public ImageView iv_installed_sign;
		/** 右边标记 */
		public ImageView iv_sign_1, iv_sign_2, iv_sign_3;
		public TextView tv_item_mess, tv_title, tv_recommend,tv_applets_view;
		public RelativeLayout left;
		public ListDownButton ldb_btn;
        public TextView tv_item_description;
    }

	/**
	 * getClass() gives the runtime class, so subclasses log under their own name.
	 */
	public void L(String msg) {
		LogCat.i(getClass().toString(), msg);
	}



	/**
	 * Takes effect only for rows bound afterwards; a notifyDataSetChanged is needed to redraw rows
	 * already on screen.
	 */
	public void setIsApplets(boolean isApplets) {
		this.isApplets = isApplets;
	}
}
