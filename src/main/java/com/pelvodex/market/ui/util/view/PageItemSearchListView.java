/*
 * Shows paged search results in a list: each page is fetched with OkGo, parsed by JSONAnalysis and
 * passed to the parent's adapter through the handler. Loading shows as a progress dialog rather
 * than an in-layout spinner. An empty result sets errorType to 4 so that showError uses the
 * nothing-found text, and showError then resets errorType to 3. A prompt to switch search engine
 * is laid over the top depending on scroll position, and is added once as a list footer when the
 * bottom loading view goes away. Either prompt appears only when isMapk is false and the
 * SearchEngineBean tag's type is "mayi".
 */
package com.pelvodex.market.ui.util.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.SearchEngineBean;

import java.util.List;
import java.util.Map;

/**
 * Search result list. It adds its own progress dialog while loading and a "try another search
 * engine" prompt. The prompt can show at the top and as a list footer, only when isMapk is false
 * and the tag's type is "mayi".
 */
public class PageItemSearchListView extends PageItemListView {
	/**
	 * 3 gives the default error look. 4 is set when the parsed result is an Integer and makes a
	 * newly built error layout use the nothing-found text and image.
	 */
	private int errorType = 3;
	/**
	 * Each instance has its own dialog. It is built with this instance's context when first shown
	 * and is reused after that.
	 */
	private ProgressDialog dialog;
	private boolean isMapk = false;
	private ViewGroup search_engine_switch = null;
	private ViewGroup search_engine_switch_bottom = null;
	private ImageView iv_close = null;
	private OnClickListener listener = null;
	/**
	 * Set by the close icon on the top prompt; from then on showSearchEngineView never adds the
	 * prompt again for this instance.
	 */
	private boolean isNevershow = false;
	/**
	 * Becomes true the first time nowItem reaches 30 in onScroll and stays true; until then
	 * showSearchEngineView does nothing.
	 */
	private boolean isNeedShow = false;
	private int isAppointIntervalActivateState = 0;
	/**
	 * Starts at 1. showSearchBottomEngineView raises it to 2 when it adds the footer, so the
	 * footer is added at most once per instance.
	 */
	private int count = -1;

	public PageItemSearchListView(Context context, String url, String[] key, Object[] value, String savePath, int type,
			Map<String, Object> headMap, boolean isMapk) {
		super(context, url, savePath, type, headMap);
		this.isMapk = isMapk;
		count = 1;
		init(context, url, key, value, savePath, type, headMap);
	}

	@Override
	public String getNextPageUrl(int page) {
		// Appends each key/value pair as "&key=value" to the parent's URL, so key {"q"} with value
		// {"abc"} adds "&q=abc". Pairs are added only when the base URL is non-empty and value is
		// non-null and non-empty.
		String url = super.getNextPageUrl(page);
		StringBuffer params = new StringBuffer();
		if (url != null && url.length() > 0 && value != null && value.length > 0) {
			for (int i = 0; i < key.length; i++) {
				params.append("&" + key[i] + "=" + value[i]);
			}
		}
		url += params.toString();
		return url;
	}

	@Override
	public void addCenterLoadingView() {
		// The dialog is created on the first call and only re-shown after that, so a call while it
		// is visible does nothing. If creation throws, dialog stays null and the next call tries
		// again.
		if (dialog == null || (!dialog.isShowing())) {

			if (dialog == null) {
				try {
					dialog = MyDialogFactory.createProgressDialog(context, R.string.search_ing_dialog);
					dialog.show();
				} catch (Exception e) {
					L(e);
				}
			} else if (!dialog.isShowing()) {
				dialog.show();
			}

		}

		L("addCenterLoadingView  dialog= " + dialog);
	}

	@Override
	public void removeCenterLoadingView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		L("removeCenterLoadingView  dialog= " + dialog);
	}

	/**
	 * Left empty so this list gets no bottom tip view.
	 */
	@Override
	protected void addBottomTipView() {
	}

	@Override
	public void addBottomLioadingView() {
		super.addBottomLioadingView();
	}

	@Override
	public void hiddenBottomLioadingView() {
		super.hiddenBottomLioadingView();
	}

	@Override
	public void removeBottomLioadingView() {
		// Once the parent drops the bottom loading view, the engine footer is offered;
		// showSearchBottomEngineView decides whether it is actually added.
		super.removeBottomLioadingView();
		showSearchBottomEngineView();
	}

	private void showSearchEngineView() {
		if (!isMapk) {
			if (this.isNeedShow) {
				// Casts the view tag to SearchEngineBean, so a tag of that type must be set before
				// scrolling reaches this point.
				if (((SearchEngineBean) this.getTag()).getType().equals("mayi")) {
					if (!this.isNevershow) {
						addSearchEngineView();
					}
				}
			}
		}
	}

	private void showSearchBottomEngineView() {
		if (!isMapk) {
			if (((SearchEngineBean) this.getTag()).getType().equals("mayi")) {
				if (count == 1) {
					count++;
					addBottomSearchEngineView();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// On the first scroll at or past item 30, the top prompt is allowed from then on and is
		// shown once right away.
		if (nowItem >= 30) {

			if (!isNeedShow) {
				isNeedShow = true;
				showSearchEngineView();
			}
		}

		L("old_lastItem = " + old_lastItem + "    nowItem = " + nowItem);

		// 0：尚未进入30~50区间；1：已在区间内显示过；2：离开区间后按滑动方向显示或隐藏
		switch (isAppointIntervalActivateState) {
		case 0:
			if (nowItem > 30 && nowItem < 50) {
				showSearchEngineView();
				isAppointIntervalActivateState = 1;
			}
			break;
		case 1:
			if (nowItem < 30 || nowItem > 50) {
				isAppointIntervalActivateState = 2;
			}
			break;
		case 2:
			// Outside the 30–50 band, scrolling back up (nowItem falls) shows the prompt and
			// scrolling down hides it. From 60 to 58 it shows, from 60 to 62 it hides, and no
			// change does nothing.
			if (old_lastItem > nowItem) {
				showSearchEngineView();
			} else if (old_lastItem != nowItem) {
				hiddenSearchEngineView();
			}
			break;
		default:
			break;
		}

		// Stored so the next call can tell the scroll direction.
		old_lastItem = nowItem;
	}

	int old_lastItem = 0;

	@SuppressLint("InflateParams")
	private void addBottomSearchEngineView() {
		search_engine_switch_bottom = (ViewGroup) inflate(context, R.layout.search_engine_switch_at_bottom, null);
		TextView messView = (TextView) search_engine_switch_bottom.findViewById(R.id.tv_mess);

		messView.setText(Html.fromHtml("没有搜到？试试 <font color='#99cc33'>百度联合搜索</font> "));
		// Added as a footer, so it scrolls with the results instead of covering them.
		listView.addFooterView(search_engine_switch_bottom);

		search_engine_switch_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap removes the top prompt, if present, and then passes the click to the
				// listener from setOnSearchEngineSwitchViewClickListener.
				removeSearchEngineView();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	@Override
	protected void exeAsyncLoad(String real_url) {
		LogUtil.d(" 搜索链接" + real_url);
		OkGo.get(real_url).tag(this).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {

				try {
					// An Integer result means nothing was found. Null data changes nothing, and a
					// thrown exception is printed and then shown as an error.
					final Object data = JSONAnalysis.getAnalysisData(response.body().getBytes(), type);
					if (data != null) {
						if (data instanceof Integer) {
							errorType = 4;
							handler.post(new Runnable() {
								@Override
								public void run() {
									showError(null);
								}
							});

						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									removerErrorView();
									removeCenterLoadingView();
									// Any non-Integer result is treated as a List of News.
									setAdapterData((List<News>) data);
								}
							});

						}
					}

				} catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							removeCenterLoadingView();
							showError(e);
						}
					});
				}
			}
		});

	}

	@Override
	public void showError(Throwable e) {
		// Results already in the adapter take priority and no error is shown. This early return
		// also skips the reset of errorType.
		if (adapter != null && adapter.getCount() > 0) {

			return;
		}

		// A hidden error layout is made visible again with its first message; only a newly built
		// layout uses e and errorType.
		if (errorlayout != null && errorlayout.getVisibility() == View.GONE) {
			errorlayout.setVisibility(View.VISIBLE);
		} else if (errorlayout == null) {
			if (context == null) {
				return;
			}
			errorlayout = new ErrorAnimLayout(context, 3);
			errorlayout.setErrorMessage(e);
			if (errorType != 3) {
				if (errorType == 4) {
					errorlayout.setMess("什么也没有找到，请换个关键字试试~");
					errorlayout.setImage(getResources().getDrawable(R.drawable.error_type_3));
				}
			}

			addView(errorlayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
				@Override
				public void onClick() {
					// A tap on the error layout restores the default look and reloads through the
					// parent's refresh.
					errorType = 3;
					refresh();
				}
			});

		}

		// Reset so the next error uses the default look unless another empty result sets 4 again.
		this.errorType = 3;
		removeCenterLoadingView();
	}

	@SuppressLint("InflateParams")
	private void addSearchEngineView() {
		// A prompt hidden by hiddenSearchEngineView slides back in; a removed one is inflated
		// again, given its listeners and added over this layout with wrap-content height.
		if (search_engine_switch != null && search_engine_switch.getVisibility() == View.GONE) {
			search_engine_switch.setVisibility(View.VISIBLE);
			final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mini_push_top_in);
			search_engine_switch.startAnimation(anim);
		} else if (search_engine_switch == null) {
			search_engine_switch = (ViewGroup) inflate(context, R.layout.search_engine_switch, null);
			TextView messView = (TextView) search_engine_switch.findViewById(R.id.tv_mess);
			iv_close = (ImageView) search_engine_switch.findViewById(R.id.iv_close);

			messView.setText(Html.fromHtml("没有搜到？试试 <font color='#99cc33'>百度联合搜索</font> "));
			addView(search_engine_switch, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			search_engine_switch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeSearchEngineView();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			iv_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeSearchEngineView();
					isNevershow = true;
				}
			});
			final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mini_push_top_in);
			search_engine_switch.startAnimation(anim);

		}
	}

	/**
	 * Unlike hiddenSearchEngineView, this detaches and forgets the prompt, so the next
	 * addSearchEngineView inflates a new one.
	 */
	private void removeSearchEngineView() {
		if (search_engine_switch != null) {
			final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mini_push_top_out);
			search_engine_switch.startAnimation(anim);
			search_engine_switch.setVisibility(View.GONE);
			removeView(search_engine_switch);
			search_engine_switch = null;

		}
	}

	private void hiddenSearchEngineView() {
		if (search_engine_switch != null && search_engine_switch.getVisibility() == View.VISIBLE) {
			final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mini_push_top_out);
			search_engine_switch.startAnimation(anim);
			search_engine_switch.setVisibility(View.GONE);
		}
	}

	public void setOnSearchEngineSwitchViewClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ArrayAdapter createAdapter(List<News> data) {
		// isMapk also controls how the adapter builds its rows.
		return new BaseListAdapter(context, data, false, isMapk);
	}



	@Override
	public void clear() {
		// Drops the listener and view references so the prompts keep no callbacks after the page
		// is cleared.
		super.clear();

		listener = null;
		if (search_engine_switch != null) {
			search_engine_switch.removeAllViews();
			search_engine_switch = null;
		}

		if (search_engine_switch_bottom != null) {
			search_engine_switch_bottom.setOnClickListener(null);
			search_engine_switch_bottom.removeAllViews();
			search_engine_switch_bottom = null;
		}

		if (search_engine_switch != null) {
			search_engine_switch.setOnClickListener(null);
			search_engine_switch = null;
		}
		if (iv_close != null) {

			iv_close.setOnClickListener(null);
			iv_close = null;
		}
	}
}
