/*
 * Shows a paged list of News items in a frame, fetching pages over HTTP with OkGo, parsing each
 * body with JSONAnalysis according to `type`, and feeding the rows to an ArrayAdapter on a
 * ListView. The first page comes from loadData through exeAsyncLoad. Later pages start in
 * onScrollStateChanged when the last visible row nears the end of the adapter, then run through
 * preloadServerData, addLoadMore, compare2List and updataListView. Network callbacks hand UI work
 * to the main thread through `handler`, and the paging counters (showPage, finshXmpPage, currpage,
 * packagejsons) and the flags isXmlLoadFinish and isLoadLast are shared across these steps. An
 * init overload or the url constructor must run before loadData, because it creates listView,
 * handler and listMap, and clear() releases all of it.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncCheckUpdateImpl;
import com.pelvodex.market.bussiness.factory.ChceckUpdateFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stacks overlay views (center loading, error layout) over the list inside one frame, and listens
 * to the list's scrolling itself.
 */
public class PageItemListView extends FrameLayout implements OnScrollListener {
	/**
	 * Url
	 */
	public String url = null;
	/**
	 * 保存路径
	 */
	public String savePath = null;
	/**
	 * 类型 用于json解析
	 */
	public int type = 3;
	/**
	 * get参数key数组
	 */
	public String key[] = null;
	/**
	 * get参数 值数组
	 */
	public Object value[] = null;
	/**
	 * 数据
	 */
	public ArrayAdapter adapter = null;
	/**
	 * 列表
	 */
	public ListView listView = null;
	/**
	 * 是否显示收藏
	 */
	private boolean isShowStar = false;
	
	/**
	 * Used to inflate layouts and to register the receiver; clear() sets it to null, after which
	 * the view can no longer be used.
	 */
	public Context context = null;
	public MyHandler handler = null;
	/**
	 * Caches lists by page number written as a string, for example "3". It is restored from saved
	 * state under url + "_map", filled by preloadServerData, and the entry for the newly shown
	 * page is dropped in updataListView.
	 */
	public Map<String,List<News>> listMap = null;
	//当前显示的项
	public int nowItem = 0;
	//滚动到当前的项
	public int lastItem = 0;
	//总页数
	public int totalpage = 0;
	//当前显示的页数
	public int showPage = 1;
	/** 已经加载到xml的当前的最大页数 */
	public int finshXmpPage = 1;
	//下一页到下下一页的预加载间隔
	public int preloadXmpPage = 3;
	private int preloadXmLoadSpace = 2; //预加载间隔的页数
	/**
	 * Distance from the end of the adapter that starts a scroll load: with 20 rows and a value of
	 * 6, a lastItem of 15 or more triggers it (15 > 14).
	 */
	public int loadSpace = 6; //触发服务端加载的间隔
	/** 是服务器最后一页（注意：别和加载到xml里的最后一页搞混） */
	public boolean isLoadLast = false;
	
	/**
	 * Busy guard for scroll loads: it is set false when a load starts and set back to true at the
	 * end of updataListView, or when addLoadMore fails after the first page.
	 */
	public boolean isXmlLoadFinish = true;
	/**
	 * Key of the last load-more request, made of url plus the packagejson token; null lets any key
	 * through.
	 */
	String urlMore = null;
	//底部加载控件
	private LinearLayout la_bottomLoading = null;
	//底部加载进度条
	private ImageView iv_smallLoaing = null;
	//底部加载完毕标签
	private View bottomTip = null;
	public ErrorAnimLayout errorlayout = null;
	private MyBroadcastReceiver receiver = null;

	private Map<String, Object> savedInstanceState = null;
	private DecimalFormat myformat = null;
	private AsyncImageLoadApiEbi imageApi = null;
	private Loading loading = null;
	private boolean isApplets = false;
	private boolean isMore = true;
	/**
	 * Page number read from the first item of the latest batch; getNextPageUrl uses it for some
	 * sources, reading 0 as page 1.
	 */
	private int currpage = 1;
	/**
	 * Copy of the previous batch, taken just before moreData is cleared, so the new batch can be
	 * matched against it.
	 */
	private List<News> lastDatas = new ArrayList<News>();
	private String YSURL="";
	/**
	 * Scratch list that compare2List reuses; it is cleared at the start of each comparison.
	 */
	private List<News> removeList = new ArrayList<News>();
	private List<MyAppInfo> updataLIst;
	/**
	 * Package names copied from the update list on a MyAsyncTask thread and read on the main
	 * thread, which is why the list is synchronized.
	 */
	private List<String> pageName;
    private int recommend;
    /**
     * Token from the first item of the newest batch, sent back as the packagejson query value on
     * the next load-more.
     */
    public String packagejsons;
	private List<News> Examinelist;
	private List<News> examinelist;
	private boolean isExamine;
	/**
	 * Counted down by examineYS after each checked response, but only when the latch is set.
	 */
	private CountDownLatch countDownLatch;
	/**
	 * First page as parsed by exeAsyncLoad, which sets it only when the list is non-empty;
	 * preloadServerData checks the package json of its first item.
	 */
	private List<News> forMore;
	/**
	 * Newest load-more batch after duplicates are removed; updataListView appends it to the
	 * adapter.
	 */
	public List<News> moreData;

	/**
	 * Calls only the superclass, so listView, handler and listMap stay null until an init overload
	 * runs.
	 */
	public PageItemListView(Context context) {
		super(context);
	}

	public PageItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates the layout straight into this frame instead of adding the list as a child. Saved
	 * state is restored last here, so a saved map replaces the empty listMap that initUtil has
	 * just made.
	 */
	public PageItemListView(Context context, String url, Map<String, Object> savedInstanceState) {
		super(context);
		this.context = context;
		this.url = url;
		initViewBrowser();
		initUtil();
		setListener();
		regReceiver();
		this.savedInstanceState = savedInstanceState;
		if (savedInstanceState != null) {
			initBaseData(savedInstanceState);
		}
	}

	/**
	 * 获取原始ListView
	 * 
	 * @return
	 */
	public ListView getListViewAddHead() {
		return listView;
	}

	public PageItemListView(Context context, String url, String savePath, int type, Map<String, Object> savedInstanceState) {
		super(context);
		init(context, url, savePath, type, savedInstanceState);
	}
	
	
	/**
	 * Stores the query key and value arrays, then delegates to the five-argument init.
	 */
	public void init(Context context, String url, String[] key, Object[] value, String savePath, int type, Map<String, Object> savedInstanceState) {
		this.key = key;
		this.value = value;
		init(context,url,savePath,type,savedInstanceState);
	}

	/**
	 * Saved state is restored before initUtil, so initUtil only creates an empty listMap when none
	 * was restored. The list view must exist before setListener attaches the scroll listener.
	 */
	public void init(Context context, String url, String savePath, int type, Map<String, Object> savedInstanceState) {
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.type = type;
		this.savedInstanceState = savedInstanceState;
		if (savedInstanceState != null) {
			initBaseData(savedInstanceState);
		}

		initView();
		initUtil();
		setListener();
		regReceiver();
	}
	/**
	 * Variant for the recommend page: it copies the package names of the update list into pageName
	 * on a background task, so the later filters can drop matching items.
	 */
	public void init(Context context, String url, String savePath, int type, Map<String, Object> savedInstanceState,int recommend) {
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.type = type;
		this.savedInstanceState = savedInstanceState;
		this.recommend = recommend;
		AsyncCheckUpdateImpl createAsyncChceckUpdateApi = (AsyncCheckUpdateImpl) ChceckUpdateFactory.createAsyncChceckUpdateApi();
		 updataLIst = createAsyncChceckUpdateApi.getUpdate_list_all();
		 pageName = Collections.synchronizedList(new ArrayList<String>());
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if(updataLIst!=null){
					for (MyAppInfo info : updataLIst) {
						pageName.add(info.getPackageName());
					}
				}
				
			}
		};
		new MyAsyncTask().execute(runnable);
		if (savedInstanceState != null) {
			initBaseData(savedInstanceState);
		}

		initView();
		initUtil();
		setListener();
		regReceiver();
	}

	/**
	 * Reads the keys url + "_map" and url + "_adapter", so url must be set first. A saved adapter
	 * is adopted only if it holds rows, which lets loadData reuse it instead of fetching.
	 */
	private void initBaseData(Map<String, Object> savedInstanceState) {
		LogUtil.setShow(true);
		Object object= savedInstanceState.get(url + "_map");
		L(url+"_map   "+object);
		if (object != null) {
			listMap = (Map<String, List<News>>) object;
		}
		 object= savedInstanceState.get(url + "_adapter");
		if (object != null) {
			ArrayAdapter adapter =(ArrayAdapter) object;
			if (adapter!=null&&adapter.getCount() > 0) {
				this.adapter = adapter;
			}
		}
	}

	/**
	 * 初始化各个东东
	 */
	private void initUtil() {
		// Bound to the main looper, so Runnables posted from OkGo callbacks touch views on the UI
		// thread.
		handler = new MyHandler(context.getMainLooper());
		myformat = new DecimalFormat("#####0");

		imageApi = ImageFactry.createImageApi(getContext());
		if (listMap == null) {
			listMap = new HashMap<String, List<News>>();
		}
	}

	/**
	 * Registers for five custom actions that MyBroadcastReceiver handles. Below API 33 the
	 * registration requires the app broadcast permission from senders.
	 */
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mmy_down_state");
		intentFilter.addAction("mmy_root_installing");
		intentFilter.addAction("mmy_package_added");
		intentFilter.addAction("mmy_package_removed");
		intentFilter.addAction("mmy_net_work_enable");
		receiver = new MyBroadcastReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			// 4 == Context.RECEIVER_NOT_EXPORTED，仅接收本应用发出的广播
			context.registerReceiver(receiver, intentFilter, 4);
		} else {
			context.registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		}
		L("注册广播");

	}

	/**
	 * 初始化浏览器模式
	 */
	private void initViewBrowser() {
		LayoutInflater inflatr = LayoutInflater.from(context);
		inflatr.inflate(R.layout.listview_item, this);
		listView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 初始化各个东东
	 */
	private void initView() {
		setBackgroundResource(R.color.activity_bg_3);
		
		LayoutInflater inflatr = LayoutInflater.from(context);
		listView = (ListView) inflatr.inflate(R.layout.listview_item, null);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		AddHeadView();
		initSetHeadView();
		
		addBottomLioadingView();
	}

	/**
	 * Inflates the overlay once and only shows it again while it is kept; removeCenterLoadingView
	 * drops the reference, so the next call inflates a fresh one.
	 */
	public void addCenterLoadingView() {
		if (loading == null) {
			LayoutInflater inflatr = LayoutInflater.from(getContext());
			loading = (Loading) inflatr.inflate(R.layout.my_loading, null);
			addView(loading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			loading.setVisibility(View.VISIBLE);
		}
	}

	public void removeCenterLoadingView() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
			removeView(loading);
			loading = null;
		}
	}

	/**
	 * Has three cases. With no footer yet, it inflates one, attaches it and hides it at once, so
	 * the first call leaves it hidden. With a visible footer, it does nothing. With a hidden
	 * footer, it shows it again if any footer is attached, or attaches it again otherwise.
	 */
	public void addBottomLioadingView() { 
		if (la_bottomLoading == null || la_bottomLoading.getVisibility() == View.VISIBLE) {
			if (la_bottomLoading == null) {
				LayoutInflater inflatr = LayoutInflater.from(context);
				la_bottomLoading = (LinearLayout) inflatr.inflate(R.layout.list_footer_view, null) ;
				iv_smallLoaing = (ImageView) la_bottomLoading.findViewById(R.id.small_loading);
				listView.addFooterView(la_bottomLoading);
				hiddenBottomLioadingView();
			}
		} else {
			if (listView.getFooterViewsCount() > 0) {
				la_bottomLoading.setVisibility(View.VISIBLE);
				iv_smallLoaing.setVisibility(View.VISIBLE);
			} else {
				listView.addFooterView(la_bottomLoading);
			}
		}
	}

	/**
	 * Detaches the loading footer and drops its references, then shows the end-of-list tip; a
	 * later addBottomLioadingView builds a new hidden footer.
	 */
	public void removeBottomLioadingView() {
		if (la_bottomLoading != null) {
			listView.removeFooterView(la_bottomLoading);
			la_bottomLoading.setVisibility(View.GONE);
			iv_smallLoaing.setVisibility(View.GONE);
			la_bottomLoading = null;
			iv_smallLoaing = null;
		}
		addBottomTipView();
	}
	
	/**
	 * Adds the tip only once, since bottomTip is never reset to null.
	 */
	protected void addBottomTipView(){
		if(bottomTip == null){
			LayoutInflater inflatr = LayoutInflater.from(getContext());
			bottomTip = inflatr.inflate(R.layout.list_footer_view_2, null);
			listView.addFooterView(bottomTip);
		}
	}

	public void hiddenBottomLioadingView() {
		if (la_bottomLoading != null) {
			la_bottomLoading.setVisibility(View.GONE);
			iv_smallLoaing.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		listView.setOnScrollListener(this);
	}

	/**
	 * 加载
	 */
	public void loadData() {
		//如果显示了错误层
		if (isShowError()) {
			refresh();
		} else {
			// A restored adapter with rows is shown without a network call; otherwise the spinner
			// appears and page showPage is fetched.
			if (adapter != null && adapter.getCount() > 0) {
				removeCenterLoadingView();
				listView.setAdapter(adapter);
				updateListDataState();
			} else {
				addCenterLoadingView();
				exeAsyncLoad(getNextPageUrl(showPage));
			}

		}
	}

	
	
	/**
	 * Sends a GET with the app version code as xversioncode, tagged with this so clear() can
	 * cancel it. Parsing happens on the callback thread and only the UI work is posted to handler.
	 */
	protected void exeAsyncLoad(final String url) {
		LogUtil.e("加载下一页1 ", url+"");
		
		OkGo.<String>get(url).tag(this)
				.params("xversioncode", AppUtils.getVersionCode(CrashApplication.context) + "")
				.execute(new StringCallback() {

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A failure is shown only while no adapter exists, so an already
								// filled list stays on screen.
								if (adapter == null) {
                                    LogUtils.e( "当前的ur 12  " + String.valueOf(response));
                                    showError(response.getException());
								}
							}
						});

					}

					@Override
					public void onSuccess(Response<String> response) {
						try {
							final Object jSONAnalysis = JSONAnalysis.getAnalysisData(response.body().getBytes(), type);
							if (jSONAnalysis != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										LogUtil.e("加载下一页 13", "");
										removeCenterLoadingView();
										Object result = jSONAnalysis;
                                        // The first item of the page carries currpage and the
                                        // packagejson token used for later loads.
                                        if (result != null && !((List<News>) result).isEmpty()) {
												forMore = (List<News>)result;
												currpage = forMore.get(0).getCurrpage();
												packagejsons=forMore.get(0).getPackageJson();
                                                //推荐页过滤掉来自豌豆荚且已在更新列表中的应用
                                                if(recommend== MainXBRecommendFragment.RECOMMEND){
                                                    List<News> newsList=new ArrayList<>();
                                                    for (News news : forMore) {
                                                        if (pageName.contains(news.getPname())&&news.getPubdate()!=null&&news.getPubdate().equals("豌豆荚")) {

                                                        }else {
                                                            newsList.add(news);
                                                        }
                                                    }
                                                    setAdapterData(newsList);
                                                }else{
                                                    List<News> newsList = (List<News>) result;
                                                    setAdapterData(newsList);
                                                }
										} else {
											// An empty list is treated the same as a failed
											// request.
											showError(new Exception());
										}
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										showError(new Exception());
									}
								});
							}
						} catch (final Exception e) {
							e.printStackTrace();
							handler.post(new Runnable() {
								@Override
								public void run() {
									showError(e);
								}
							});
						}
					}
				});
	
	}

	/**
	 * 校验接口返回的状态，失败时从列表中移除该条数据
	 */
	private void examineYS(String url, final List<News> list, final News news, int position) {
		OkGo.<String>get(url).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject object = new JSONObject(response.body());
					if (object.getInt("status") != 0) {
						Log.d("一点优视检验", "检测结果1: false,返回值为:" + object.getInt("status") + ",错误信息:" + object.getString("message"));
						list.remove(news);
					}
					if (countDownLatch != null) {
						countDownLatch.countDown();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载更多数据
	 * @param url
	 * @param packageJson   上一次抓取时返回的数据，没有则传空串
	 */
	protected void addLoadMore(String url, String packageJson) {
		LogUtil.e("spicynews   31 ", url+"");
		LogUtil.e("spicynews   311 ", urlMore + "");
		LogUtil.d("addLoadMore 2: " + packageJson);
		// Appends the token as a query value: a url of "...page=2" with an empty token gives
		// "...page=2&packagejson=", so url must already hold a query string.
		String packageJsonString = url+"&packagejson="+packageJson;
		YSURL = packageJsonString;
		// The request key is the full url plus packagejson. An identical key is not requested
		// twice in a row, so repeated scroll triggers for the same page are dropped; a failed
		// request clears the key so the next scroll retries it.
		if (urlMore == null || !urlMore.equals(packageJsonString)) {
			urlMore = packageJsonString;
			LogUtil.e("360 加载更多---->" + "url :  ", packageJsonString + "");
			LogUtil.e("360 加载更多---->" + "urlMore : ", urlMore + "");
			
			OkGo.<String>get(packageJsonString).tag(this)
					.params("xversioncode", AppUtils.getVersionCode(CrashApplication.context) + "")
					.execute(new StringCallback() {

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Before the first page, a failure shows the error layer.
									// After it, clearing urlMore and setting isXmlLoadFinish back
									// to true lets the next scroll retry the same key.
									if (adapter == null) {
										showError(response.getException());
									} else {
										urlMore = null;
										isXmlLoadFinish = true;
										hiddenBottomLioadingView();
									}
								}
							});

						}

						@Override
						public void onSuccess(Response<String> response) {
							try {
								
								String result = new String(response.body().getBytes());
								LogUtil.d("onSuccess: "+result);
								// A body of "[]" or an empty body means the server has no more
								// pages, so the spinner is replaced by the end tip.
								if (result.equals("[]")) {
									isLoadLast = true;
									removeBottomLioadingView();
								}else if (result.equals("")){
									isLoadLast = true;
									removeBottomLioadingView();
								} else {
									final  Object jsonAnalysis = JSONAnalysis.getAnalysisData(response.body().getBytes(), type);
									LogUtil.d("搜索的 结果---1->  " + jsonAnalysis);
									if (jsonAnalysis != null) {
										// An Integer from the parser, instead of a list, is
										// treated as an error.
										if (jsonAnalysis instanceof Integer) {
											hiddenBottomLioadingView();
											removeBottomLioadingView();
											removeCenterLoadingView();
											handler.post(new Runnable() {
												@Override
												public void run() {
													showError(new Exception());
												}
											});
										} else {
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (jsonAnalysis != null && !(jsonAnalysis instanceof Integer)) {
														// The previous batch is copied before moreData is
														// cleared, so compare2List can drop new items whose
														// pname was already loaded, and the token and
														// currpage are then updated from the new batch.
														lastDatas = moreData != null ? new ArrayList<News>(moreData) : null;
														if (moreData != null && moreData.size() != 0) {
															moreData.clear();
														}
														compare2List(lastDatas, (List<News>) jsonAnalysis);
														LogUtil.d("addLoadMore: "+((List<News>) jsonAnalysis).get(0).getPackageJson());
														packagejsons = ((List<News>) jsonAnalysis).get(0).getPackageJson();
														currpage = ((List<News>) jsonAnalysis).get(0).getCurrpage();
														updataListView();
													}
												}
											});
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Collects each old item whose pname matches any new item. For example, with old pnames {a, b}
	 * and new {b, c}, the old b goes into removeList. removeAll then drops the new items that
	 * equal the collected old ones under News.equals, and the rest becomes moreData. An empty old
	 * list passes the batch through untouched.
	 */
	private void compare2List(List<News> oldData, List<News> nowData) {
		if(oldData == null || oldData.isEmpty()){
			moreData = nowData;
			return;
		}
		
		if(!removeList.isEmpty()){
			removeList.clear();
		}
		
		for (int a = 0; a < oldData.size(); a++) {
			String oldPname = oldData.get(a).getPname();
			for(int b = 0; b<nowData.size(); b++){
				if(oldPname.equals(nowData.get(b).getPname())){
					removeList.add(oldData.get(a));
				}
			}
		}
		if(removeList.isEmpty()){
			moreData = nowData;
		}else {
			nowData.removeAll(removeList);
			moreData = nowData;
		}
	}
	/**
	 * The first call creates the adapter and takes totalpage from the first item; a total of 1
	 * marks the last page at once. Once an adapter exists, only the notify flag and row states are
	 * refreshed, and the rows come from updataListView.
	 */
	public void setAdapterData(List<News> result) {
			if(adapter == null){
				if (context != null) {
					adapter = createAdapter(result);
					listView.setAdapter(adapter);
					if (!result.isEmpty()) totalpage = result.get(0).getTotalpage();
					if (totalpage == 1) {
						isLoadLast = true;
						removeBottomLioadingView();
					}
					listView.setDivider(null);
					updateListDataState();
				}
			}else{
				//通知数据已更改
				adapter.setNotifyOnChange(true);
				updateListDataState();
			}
		removeCenterLoadingView();
	}

	/**
	 * Overridable factory; the applets flag is passed on only when it is set.
	 */
	public ArrayAdapter createAdapter(List<News> result) {
		BaseListAdapter baseListAdapter  = new BaseListAdapter(context, result, isShowStar);
		if (isApplets) {
			baseListAdapter.setIsApplets(isApplets);
		}
		return baseListAdapter;
	}

	/**
	 * Raises showPage before checking the batch and lowers it again when there is nothing to add.
	 * Auto-notify is off during the loop, so notifyDataSetChanged runs once per batch.
	 */
	public void updataListView() {
		isXmlLoadFinish = false;
		showPage++;
		LogUtil.d("加载下一页    11     "+moreData);
		if (moreData != null && moreData.size() > 0 && adapter != null) {
			LogUtil.d("加载下一页    12     ");
			//批量添加期间暂停自动刷新
			adapter.setNotifyOnChange(false);
			for (News addNews : moreData) {
	        	//推荐页过滤掉来自豌豆荚且已在更新列表中的应用
                if (recommend==MainXBRecommendFragment.RECOMMEND&&addNews.getPubdate() != null && addNews.getPubdate().equals("豌豆荚")) {
                	if (pageName.contains(addNews.getPname())) {
						continue;
					}
					// Adds the item when the adapter is a BaseListAdapter that does not hold it
					// yet, when the adapter is some other type, or when its item list is null.
					if (adapter instanceof BaseListAdapter && ((BaseListAdapter)adapter).getItems() != null
							&& !((BaseListAdapter)adapter).getItems().contains(addNews)) {
						adapter.add(addNews);
					} else if(!(adapter instanceof BaseListAdapter)){
						adapter.add(addNews);
					} else if (((BaseListAdapter)adapter).getItems() == null) {
						adapter.add(addNews);
					}
				} else {
					if (adapter instanceof BaseListAdapter && ((BaseListAdapter)adapter).getItems() != null
							&& !((BaseListAdapter)adapter).getItems().contains(addNews)) {
						adapter.add(addNews);
					} else if(!(adapter instanceof BaseListAdapter)){
						adapter.add(addNews);
					} else if (((BaseListAdapter)adapter).getItems() == null) {
						adapter.add(addNews);
					}
				}
				// Taken from each added item, so the last item of the batch sets totalpage.
				totalpage = addNews.getTotalpage();
			}
			listMap.remove(String.valueOf(showPage));
			adapter.notifyDataSetChanged();
			LogUtil.d("加载下一页    9     "+showPage);
			updateListDataState();

			hiddenBottomLioadingView();
		} else {
			showPage -= 1;
		}
		isXmlLoadFinish = true;
	}

	/**
	 * 预加载服务器端数据
	 */
	protected void preloadServerData() {
		int tmpPage = finshXmpPage + 1;
		finshXmpPage = tmpPage;
		String url = getNextPageUrl(tmpPage); //获取XM没加载完的当前页
		List<News> list = listMap.get(String.valueOf(tmpPage));
		if (list == null || list.size() <= 0) {
			if(list == null){
				// The saved token is sent only when the first page's item has a package json;
				// otherwise the request goes out with an empty token.
				if(forMore != null && forMore.get(0).getPackageJson()!= null){
					LogUtil.e("请求链接"+url);
					if(forMore.get(0).getPackageJson()!=null){
						addLoadMore(url, packagejsons);
						list = moreData;
					}
				}else{
                    addLoadMore(url, "");
					list = moreData;
				}
			}
			if (list != null && list.size() > 0) {
				try {
					// Caches the list under its page key so the next pass over this page can skip
					// the network.
					listMap.put(String.valueOf(tmpPage), list);
					News newsString = list.get(0);
					finshXmpPage = tmpPage;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			finshXmpPage = tmpPage;
		}
	}

	/**
	 * Appends the page number to url, for example "...&page=" with 3 gives "...&page=3". Urls
	 * containing one of the four listed substrings append currpage instead, with 0 read as 1.
	 */
	public String getNextPageUrl(int tmpPage) {
		LogUtil.d("getNextPageUrl: "+currpage);
		//这些来源按服务端返回的currpage翻页
		if(url.indexOf("wanka")  != -1 || url.indexOf("wandoujia") != -1 || url.indexOf("quyuansu2") != -1 || url.indexOf("quyuansu")!=-1){
			return  url + (currpage == 0 ? 1 : currpage);
		}
		return url + tmpPage;
	}

	public void showError(Throwable e) {

		LogUtil.d("搜索的 结果-3--->  ");
		// An existing hidden layer is shown again without a new message; a new layer gets the
		// message and retries through refresh on click.
		if (errorlayout != null && errorlayout.getVisibility() == View.GONE) {
			errorlayout.setVisibility(View.VISIBLE);
		} else {
			//此处判断很关键，要不然会抛异常
			if (errorlayout == null && context!=null) {
				errorlayout = new ErrorAnimLayout(context, 3);

				errorlayout.setErrorMessage(e);
				addView(errorlayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				
				errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {

					@Override
					public void onClick() {
						refresh();
					}
				});
			}

		}

		
		LogUtil.d("搜索的 结果-4--->  ");
		// Clears every loading indicator; removeBottomLioadingView also adds the end tip.
		hiddenBottomLioadingView();
		removeBottomLioadingView();
		removeCenterLoadingView();
	}

	public void removerErrorView() {
		if (errorlayout != null) {
			errorlayout.setVisibility(View.GONE);
			removeView(errorlayout);
			errorlayout = null;
		}
	}

	/**
	 * With the error layer gone, loadData reuses a filled adapter or fetches again.
	 */
	public void refresh() {
		removerErrorView();
		addCenterLoadingView();
		loadData();
	}

	public boolean isShowError() {
		return errorlayout != null && errorlayout.getVisibility() == View.VISIBLE ? true : false;
	}

	private boolean isTouch = false;
	public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (adapter == null)
			return;
		if(adapter instanceof BaseListAdapter){
			((BaseListAdapter)adapter).setScrollState(scrollState);
			L("修改滚动状态：scrollState = " + scrollState);
		}
		LogUtil.d("加载下一页   3    ");
		//停止滚动时刷新列表项状态
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			updateListDataState();
		}
		//如果自动加载完成，并且当前显示页大于等于xml加载到的最大页
		if(isLoadLast == true && showPage >= finshXmpPage){
			if (la_bottomLoading != null) {
				removeBottomLioadingView();
			}
		}else{
			// Loads more when lastItem is inside the last loadSpace rows and the list is not
			// flinging.
			if (lastItem > adapter.getCount() - loadSpace && scrollState != OnScrollListener.SCROLL_STATE_FLING) {
				if(isXmlLoadFinish){
					// After 200 ms the runnable shows the footer, marks loading as busy and starts
					// the preload.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							addBottomLioadingView();
							LogUtil.d("加载下一页   360------>    " + System.currentTimeMillis());
							isXmlLoadFinish = false;
							preloadServerData();
						}
					}, 200);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row: a first visible row of 10 with 8 visible gives 17; an
		// empty list gives -1.
		int tmp = firstVisibleItem + visibleItemCount - 1;
		lastItem = tmp;
		if (tmp != 5 && tmp != -1) {
			nowItem = tmp;
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Cancels pending posts on handler and the OkGo requests tagged with this, empties the adapter
	 * and unregisters the receiver if it is still held. Afterwards context and listView are null,
	 * so the view cannot be loaded again.
	 */
	public void clear() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		OkGo.getInstance().cancelTag(this);
		if (imageApi != null) {
			imageApi = null;
		}
		if (myformat != null) {
			myformat = null;
		}
		if (savedInstanceState != null) {

			savedInstanceState = null;
		}
		if (errorlayout != null) {
			errorlayout = null;
		}
		if (la_bottomLoading != null) {
			la_bottomLoading = null;
		}
		if (loading != null) {
			loading = null;
		}
		if (listMap != null) {
			listMap.clear();
			listMap = null;
		}

		if (listView != null) {
			listView.setOnScrollListener(null);
			listView = null;
		}

		if (key != null) {
			key = null;
		}
		if (value != null) {
			value = null;
		}
		if (adapter != null ) {
			adapter.clear();
			adapter = null;
		}
		if (receiver != null) {
			L("注销广播");
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		context = null;
	}

	public ArrayAdapter getAdapter() {
		return adapter;
	}

	public void setLoadLast(boolean isLoadLast) {
		this.isLoadLast = isLoadLast;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Passes the list, the adapter and the main handler to UpdateDataStateUtil, which refreshes
	 * the row states.
	 */
	public void updateListDataState() {
		UpdateDataStateUtil.getInstance(context).addUpdateWork(context, listView, adapter, handler);
	}
	public void onWorkEnable(){
		if (isShowError()) {
			refresh();
		}
	}
	public boolean isShowStar() {
		return isShowStar;
	}

	public void setShowStar(boolean isShowStar) {
		this.isShowStar = isShowStar;
	}
	
	/**
	 * Posted Runnables run on the main looper; handleMessage does nothing beyond the superclass
	 * call.
	 */
	public class MyHandler extends Handler {
		public MyHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!isTouch) {
				if (adapter != null) {
					if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
						
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			L("接收到广播： " + action);
			//下载状态广播不做处理
			if (action.equals("mmy_down_state")) {
			}
			else
			if (action.equals("mmy_root_installing")) {
				// Sets the item's state to 7 and pushes it into the matching adapter row through
				// UpdateDataStateUtil.
				Object bean = intent.getSerializableExtra("bean");
				if (bean instanceof News) {
					News news = (News) bean;
					news.setState(7);
					updataAdapterItem(news);
				}
			}else if (action.equals("mmy_package_added")|| action.equals("mmy_package_removed")) {
				// Waits one second before refreshing row states after a package is added or
				// removed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateListDataState();
					}
				}, 1000);
			}else if(action.equals("mmy_net_work_enable") ){
				// A network-available broadcast retries only while the error layer is showing.
				onWorkEnable();
			}
		}
		
		public void updataAdapterItem(News news) {
			UpdateDataStateUtil.getInstance(context).addUpdateWork(context, adapter, handler,news);
		}
	}

	/**
	 * Empty hooks for subclasses, called from initView before the footer is added.
	 */
	protected void AddHeadView() {

	}

	protected void initSetHeadView() {

	}

	/**
	 * Logs under the class name, so subclasses get their own log tag.
	 */
	protected void L(String msg) {
		LogCat.i(getClass().toString(), msg);
	}
	
	protected void L(Throwable msg){
		LogCat.e(getClass().toString(), msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unregisters the receiver and sets it to null, so clear() skips its own unregister.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			context.unregisterReceiver(receiver);
			receiver=null;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setIsApplets(boolean isApplets){
		this.isApplets = isApplets;
	}
	/**
	 * Runs each given Runnable in order inside doInBackground and returns no result.
	 */
	private final class MyAsyncTask extends AsyncTask<Runnable, Void, Void> {
		@Override
		protected Void doInBackground(Runnable... params) {
			if(params!=null){
				for (Runnable runnable : params) {
					runnable.run();
				}
			}
			return null;
		}
	}
}
