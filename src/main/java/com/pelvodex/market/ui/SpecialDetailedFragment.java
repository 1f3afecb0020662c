/*
 * Shows one album: a header with title, logo, app count, date, view count, zan count and
 * introduction, above a paged app list, with buttons to step to the previous or next album.
 * setBaseData supplies the album ID and the ID list before the views are built. onCreateView then
 * builds the list and starts three separate requests for the header. Network callbacks pass
 * results through sendMessage to MyHandler, which updates the header views on the main looper. Zan
 * state is kept per album ID in a static Bundle, so it lasts across instances within the process.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.util.ListUtil;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.NetworkUtil;
import com.pelvodex.market.vo.Album;
import com.pelvodex.market.vo.News;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑应用列表
 */
public class SpecialDetailedFragment extends BaseFragment implements TitleViewClickLayout.OnClickListener {

	/**
	 * Message codes that MyHandler switches on; it reads them from msg.arg1, so sendMessage must
	 * deliver the code there.
	 */
	private static final int UPDATA_ALBUM_HEADER_DATA = 0X01;
	private static final int UPDATA_ALBUM_VIEW_NUM = 0X02;
	private static final int UPDATA_ALBUM_ZAN_NUM = 0X03;
	private TitleViewClickLayout top = null;
	private String albumID = null;
	/**
	 * Base list address; callers append albumID, then either "&page=" for paging or "&page=1" for
	 * the header request.
	 */
	private String url = "http://xml.appmarket.example/v18/special/list.php?type=app&id=";
	private String savePath = Constant.CACHE_XML_ALBUM;
	private MainFrameActivity mainFrameActivity;
	/**
	 * Passed to PageItemListView unchanged as its type argument.
	 */
	private int type = 8;
	//上一个专辑，下一个专辑列表
	private String[] albumIDArray = null;

	private RelativeLayout album_header = null;
	private TextView tv_title = null;
	private ImageView iv_logo = null;
	private TextView tv_num = null;
	private TextView tv_create = null;
	private TextView tv_focus = null;
	private TextView tv_zan = null;
	private TextView tv_introduce = null;

	/**
	 * Created in initUtil on the main looper, so every handled message and delayed runnable runs
	 * on the UI thread.
	 */
	private MyHandler handler = null;
	private PageItemListView itemListView = null;
	/**
	 * One map is made per fragment and handed to each PageItemListView, so it is shared across
	 * album switches.
	 */
	private Map<String, Object> cache = null;
	/**
	 * Static, so zan counts and the "already zaned" flags for every album ID last beyond this
	 * fragment until the process ends; keys are "zan_" + ID and "zaned_" + ID.
	 */
	private static Bundle zanCache = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and needs getMyActivity() to be non-null, which holds once
		// onAttach has happened.
		initUtil();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		top = new TitleViewClickLayout(getMyActivity());
		top.setTitle("", "上一个", "下一个");
		// initView reads albumID, so setBaseData must run before this; a null ID is concatenated
		// as the text "null".
		initView(inflater);
		setListener();
		return top;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainFrameActivity) activity).setActivityBacgroundForSpecial(getResources().getColor(R.color.textviewcolor1));
	}

	private void initView(LayoutInflater inflater) {
		initAlbumHeader(inflater);// 初始化专辑头部内容
		initPageItemListView();// 初始化 专辑应用列表
	}

	/**
	 * 初始化 专辑头部
	 */
	private void initAlbumHeader(LayoutInflater inflater) {
		album_header = (RelativeLayout) inflater.inflate(R.layout.album_detailed_header, null);

		tv_title = (TextView) album_header.findViewById(R.id.tv_show_all_title);
		iv_logo = (ImageView) album_header.findViewById(R.id.iv_show_all_logo);
		tv_num = (TextView) album_header.findViewById(R.id.tv_show_all_num);
		tv_create = (TextView) album_header.findViewById(R.id.tv_show_all_create);
		tv_focus = (TextView) album_header.findViewById(R.id.tv_show_app_focus);
		tv_zan = (TextView) album_header.findViewById(R.id.tv_show_all_zan);
		tv_introduce = (TextView) album_header.findViewById(R.id.tv_show_all_introduce);

	}

	/**
	 * 初始化 专辑应用列表
	 */
	private void initPageItemListView() {
		// Builds a fresh list view for the current albumID; this runs again on every previous or
		// next step.
		itemListView = new PageItemListView(getMyActivity(), url + albumID + "&page=", savePath, type, cache);
		// 为 专辑应用列表 设置布局参数
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		itemListView.setBackgroundResource(R.color.white);
		params.addRule(RelativeLayout.BELOW, R.id.la_top);
		top.addView(itemListView, params);
		// album_header is one reused view, so restView must detach it from the old list before
		// this line adds it to the new one.
		itemListView.getListView().addHeaderView(album_header);// 添加专辑头布局
		itemListView.setLoadLast(true);
		itemListView.loadData();
		loadAlbumHeaderData();
	}

	/**
	 * Keeps the previous albumIDArray or albumID when the bundle lacks a usable value. A
	 * one-element list only seeds the array; the full neighbour list arrives later from
	 * loadAlbumIDArray.
	 */
	public void setBaseData(Bundle data) {
		if (data != null) {
			//获取专辑ID列表
			String[] list_id = data.getStringArray("list_id");
			if (list_id != null && list_id.length > 0) {
				albumIDArray = list_id;
				if (list_id.length == 1) {
					//加载专辑ID列表
					loadAlbumIDArray();
				}
			}
			//获取该页面与加载应用需要的专辑ID
			String id = data.getString("albumId");
			if (id != null && id.length() > 0) {
				albumID = id;
			}
		}
	}

	private void loadAlbumIDArray() {
		//获取一个URL访问服务器的 AsyncRequestListJSONApiEbi对象
		AsyncRequestListJSONApiEbi async = HttpApiFactry.createAsyncRequestListJSONApiEbi(1);
		// Until this answers, albumIDArray holds one ID, so both previous and next fall through to
		// their toasts.
		async.request("http://xml.appmarket.example/v18/special/list.php?type=p&page=1", Constant.CACHE_XML_ALBUM,
				6, new RequestHttpListenerAdapter() {

					@Override
					public <T> void onRequestEnd(T result) {
						if (result != null) {
							//获取新闻列表集合
							List<News> newsArray = (List<News>) result;
							int length = newsArray.size();
							List<String> ids = new ArrayList<String>(length);
							for (int i = 0; i < length; i++) {
								News news = newsArray.get(i);
								ids.add(news.getAlbum().getId());
							}
							//将当前专辑ID插入列表中间位置，再去除重复
							ids.add(ids.size() / 2, albumID);
							ListUtil.deleteDuplicates(ids);
							String[] temp = new String[ids.size()];
							int len =temp.length;
							for (int i = 0; i < len; i++) {
								temp[i] = ids.get(i);
							}
							albumIDArray = temp;
						}
						super.onRequestEnd(result);
					}

				});
	}

	/**
	 * 加载 专辑头部内容
	 * 1.专辑LOGO  专辑名称 专辑包含应用数
	 * 2.专辑创建时间 查看次数 点赞次数 专辑介绍
	 */
	private void loadAlbumHeaderData() {
		// 1.获取URL访问服务器的 请求能力接口，异步
		final AsyncRequestListJSONApiEbi async = HttpApiFactry.createAsyncRequestListJSONApiEbi(1);
		// Runs alongside the view-count and zan requests, with no set order between them; each one
		// updates its own views.
		OkGo.<String>get(url + albumID + "&page=1" ).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				Log.d("TAG", "onSuccess: ");
				String json = response.body();
				try {
					JSONObject jsonObject = new JSONObject(json);
					Album album = new Album();
					String focus = jsonObject.getString("focus");
					String title = jsonObject.getString("title");
					String sum = jsonObject.getString("sum");
					String date = jsonObject.getString("created");
					String intrduce = jsonObject.getString("intrduce");
					album.setContent(intrduce);
					album.setOpenTime(date);
					album.setTitle(title);
					album.setLogo(focus);
					// sum must be numeric text; parseInt is not inside the JSONException catch.
					album.setAppCount(Integer.parseInt(sum));
					//在handler中更新UI界面
					sendMessage(handler, UPDATA_ALBUM_HEADER_DATA, album);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/* 访问服务器出错 */
			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				Log.d("TAG", "onError: ");
			}
		});
		//加载观看数量
		OkGo.<String>get("http://xml.appmarket.example/v18/special/view.php?id=" + albumID ).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				String body = response.body();
				if (body != null) {
					try {
						JSONObject jsonObject = new JSONObject(body);
						String viewnum = jsonObject.getString("viewnum");
						sendMessage(handler, UPDATA_ALBUM_VIEW_NUM, viewnum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
			}
		});
		//加载点赞
		loadZan(async);
	}

	/**
	 * 3.加载点赞数 判断缓存该专辑是否点赞，点赞则从缓存中取，否则从服务器中获取
	 * @param async
	 */
	private void loadZan(final AsyncRequestListJSONApiEbi async) {
		// An album already zaned here shows the clicked icon and the cached count without asking
		// the server.
		boolean zaned = zanCache.getBoolean("zaned_" + albumID, false);
		if (zaned) {
			Drawable drawable = getMyActivity().getResources().getDrawable(R.drawable.album_zan_click);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_zan.setCompoundDrawables(drawable, null, null, null);
			int zan = zanCache.getInt("zan_" + albumID, 0);
			tv_zan.setText(zan + "次赞小编");
		} else {
			// Captures the ID so that a reply arriving after the user has moved to another album
			// is still cached under its own album. It updates the label only while that album is
			// still showing.
			final String requestAlbumID = albumID;
			async.request("http://xml.appmarket.example/v18/special/favor.php?type=list&id=" + albumID, savePath,
					11, new RequestHttpListenerAdapter() {
						@Override
						public <T> void onRequestEnd(T result) {
							if (result != null) {
								Integer zan = (Integer) result;
								zanCache.putInt("zan_" + requestAlbumID, zan);
								if (requestAlbumID == null ? albumID == null : requestAlbumID.equals(albumID)) {
									sendMessage(handler, UPDATA_ALBUM_ZAN_NUM, zan);
								}
							}
							super.onRequestEnd(result);
						}
					});
		}
	}

	private void initUtil() {
		// Uses the main looper, so header updates from network callbacks reach the views on the UI
		// thread.
		handler = new MyHandler(getMyActivity().getMainLooper());
		cache = new HashMap<String, Object>();
	}

	private void setListener() {
		top.setOnClickListener(this);
		tv_zan.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(int buttonID, View view) {
		switch (buttonID) {
			case 0:
				// 左侧按钮：返回
				Intent intent = new Intent("mmy_choose_jump");
				// The broadcast action and jumpType 70 are read by a receiver elsewhere, which
				// handles the actual return.
				intent.putExtra("jumpType", 70);
				getMyActivity().sendBroadcast(intent);

				break;
			case 1:
				// 上一个
				lastAlbum();
				break;
			case 2:
				// 下一个
				nextAlbum();
				break;

			default:
				break;
		}
	}

	private void nextAlbum() {
		// Moves forward only while index < length - 1. For example, with three IDs, index 2 shows
		// the toast instead.
		int index = getAlbumIndex(albumIDArray, albumID);
		if (index != -1 && albumIDArray != null && (albumIDArray.length - 1) > index) {
			albumID = albumIDArray[(index + 1)];
			restView();
			initPageItemListView();
		} else {
			toast("亲，已经是最后一张专辑了噢！");
		}
	}

	private void lastAlbum() {
		int index = getAlbumIndex(albumIDArray, albumID);
		// getAlbumIndex returns -1 for a null array or an unknown ID, so this test also covers
		// those cases.
		if (index != -1 && index > 0) {
			albumID = albumIDArray[(index - 1)];
			// restView must run first: it detaches the header and old list before
			// initPageItemListView makes a new one.
			restView();
			initPageItemListView();
		} else {
			toast("亲，已经是第一张专辑了噢！");
		}
	}

	/**
	 * Linear search with equals; returns the first match, or -1 for an empty or null array or a
	 * null ID.
	 */
	private int getAlbumIndex(String[] array, String currentID) {

		if (array != null && array.length > 0 && currentID != null) {
			int length = array.length;
			for (int i = 0; i < length; i++) {
				if (currentID.equals(array[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	private void loadImage(Album album, ImageView imageView) {
		// Height is 12/25 of the width in integer arithmetic, e.g. 1080 * 12 / 25 = 518.
		int imageHeight = CommonUtil.nowWidth * 12 / 25;
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = imageHeight;
		// Sets a placeholder at once; displayImage then replaces it when the logo loads.
		Drawable drawable = ImageFactry.createImageApi(getMyActivity()).loadDrawableImage(R.drawable.main_special_default);
		imageView.setImageDrawable(drawable);

		AsyncImageLoadApiImpl imageLoad = AsyncImageLoadApiImpl.getInstance(getMyActivity());
		imageLoad.displayImage(album.getLogo(), imageView, imageLoad.getDisplayImageOptions("special_defaultlogo"));
	}

	/**
	 * Returns the header to its default state (unclicked zan icon, "0" count, default logo) so
	 * nothing from the old album shows while the new one loads.
	 */
	private void restView() {
		itemListView.getListView().removeHeaderView(album_header);
		top.removeView(itemListView);

		Drawable drawable = getMyActivity().getResources().getDrawable(R.drawable.album_zan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_zan.setCompoundDrawables(drawable, null, null, null);
		tv_zan.setText("0次赞小编");

		Drawable defaultLogo = ImageFactry.createImageApi(getMyActivity()).loadDrawableImage(R.drawable.list_defaultlogo);
		iv_logo.setImageDrawable(defaultLogo);

		itemListView.clear();
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// A code with no matching case is ignored; the base handler is still called.
			switch (msg.arg1) {
				case UPDATA_ALBUM_HEADER_DATA:

					Log.d("Tag", "handleMessage: ");
					Album album = (Album) msg.obj;
					tv_title.setText(album.getTitle());
					tv_num.setText(album.getAppCount() + "款应用");
					tv_create.setText("发布于：" + album.getOpenTime());
					tv_introduce.setText(album.getContent());
					loadImage(album, iv_logo);
					break;
				case UPDATA_ALBUM_VIEW_NUM:

					tv_focus.setText(msg.obj + "次关注");
					break;
				case UPDATA_ALBUM_ZAN_NUM:

					tv_zan.setText(msg.obj + "次赞小编");
					break;
			}

			super.handleMessage(msg);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (tv_zan == v) {
				// Only the first click per album ID in the process does anything; later clicks
				// find the flag set and return.
				boolean zaned = zanCache.getBoolean("zaned_" + albumID, false);
				if (!zaned) {
					LayoutInflater inflater = LayoutInflater.from(getMyActivity());
					View view = inflater.inflate(R.layout.album_zan_dialog, null);
					final TextView tv_centre = (TextView) view.findViewById(R.id.tv_centre);
					final PopupWindow dialog = PopupWindowFactory.createFillParentPopupWindow(getMyActivity(), view, v);
					Drawable zanClickedIcon = getMyActivity().getResources().getDrawable(R.drawable.album_zan_click);
					zanClickedIcon.setBounds(0, 0, zanClickedIcon.getMinimumWidth(), zanClickedIcon.getMinimumHeight());
					tv_zan.setCompoundDrawables(zanClickedIcon, null, null, null);
					int zan = zanCache.getInt("zan_" + albumID, 0);
					// Updates the label and the cache before the server is told, and the server
					// reply is not checked.
					tv_zan.setText((zan + 1) + "次赞小编");
					zanCache.putInt("zan_" + albumID, zan + 1);
					zanCache.putBoolean("zaned_" + albumID, true);

					String text = "已有" + "<font color='red'>" + (zan + 1) + "</font>" + "赞这个专辑了。";
					tv_centre.setText(Html.fromHtml(text));
					// Closes the popup after 4000 ms through the main-looper handler.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 4000);
					String ip = NetworkUtil.getWifiIpAddress(getMyActivity());
					long t = System.currentTimeMillis();
					// Sends the album ID, the Wi-Fi IP and the current millisecond time as query
					// parameters.
					String url = "http://xml.appmarket.example/v18/special/favor.php?type=&id=" + albumID + "&ip=" + ip + "&t=" + t;
					AsyncRequestListJSONApiEbi http = HttpApiFactry.createAsyncRequestListJSONApiEbi(1);
					// 访问服务器记录点赞
					http.request(url, null, 0, new RequestHttpListenerAdapter());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Uses the class name as the page name, matching the onPageEnd call in onPause.
		MobclickAgent.onPageStart(this.getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(this.getClass().toString());

	}

}
