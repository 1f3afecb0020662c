/*
 * Runs a list of diagnostic checks one after another on a background thread and shows their
 * progress in a ListView. initData builds four fixed WorkItems (network, market version, database,
 * and a loader that fetches extra user-center checks) and wraps them in a DetectionAdapter.
 * startWork then runs each item still in state 0 in list order. The loader appends the server's
 * items on the UI thread two seconds later and calls startWork again to run them. A report of
 * results, device details and the user's text is posted when btn_open is tapped, or on destroy if
 * the server asked for it.
 */
package com.pelvodex.market.ui.detection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.JsonBuilderApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.JsonOpratorFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.MemInfo;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题排查小秘书
 */
public class DetectionActivity extends BaseActivity implements View.OnClickListener{
	private TextView textView = null;
	private ListView listView = null;
	private ImageView iv_logo = null;
	private TextView tv_mess = null;
	private Button btn_open = null;
	private Button btn_header_back = null;
	private Button btn_check = null;
	private EditText edit = null;

	private DetectionAdapter adapter = null;

	private List<WorkItem> wb_list = null;
	/**
	 * The index of each title picks its action in initData and becomes its id, and
	 * DetectionAdapter keys button labels and actions on ids 0, 1 and 2, so this order must stay
	 * in step with both.
	 */
	private String[] workName = { "链接互联网是否通畅", "电子市场是否最新", "本地数据库是否可读可写","检查用户中心接口是否通畅" };

	/**
	 * Set when the server's check list has "submit" equal to 1; cleared before each send, so
	 * onDestroy does not post a second report after btn_open has already sent one.
	 */
	private boolean autoSubmit = false;
	/**
	 * Read by the loader's delayed runnable so it adds no items and starts no checks after
	 * onDestroy.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_main);
		// init must come first because startWork reads adapter and listView, which init creates.
		init();
		startWork();
	}

	private void init() {
		// initData runs before initView because initView attaches the adapter that initData
		// builds.
		initData();
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		textView = (TextView) findViewById(R.id.tv_layout_header_item_title);
		btn_header_back = (Button) findViewById(R.id.btn_header_back);

		textView.setText("问题排查小秘书");
		View head = LayoutInflater.from(DetectionActivity.this).inflate(R.layout.detection_listview_top, null);
		View bottom = LayoutInflater.from(DetectionActivity.this).inflate(R.layout.detection_listview_bottom, null);
		listView.addHeaderView(head);
		listView.addFooterView(bottom);
		listView.setAdapter(adapter);

		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_mess = (TextView) findViewById(R.id.tv_mess);
		btn_open = (Button) findViewById(R.id.btn_open);
		edit = (EditText) findViewById(R.id.edit);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setVisibility(View.GONE);

		btn_check.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		btn_header_back.setOnClickListener(this);
	}

	/**
	 * Called from worker threads; the adapter refresh is posted to the UI thread through
	 * listView's message queue.
	 */
	public void notifyDataSetChanged() {
		listView.post(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		wb_list = new ArrayList<WorkItem>();
		for (int i = 0; i < workName.length; i++) {
			WorkItem wb = new WorkItem();
			wb.setId(i);
			wb.setTitle(workName[i]);
			if (i == 0) {
				wb.setAction(new CheckNetworkWork(DetectionActivity.this, wb));
			} else if (i == 1) {
				wb.setAction(new CheckMarketWork(DetectionActivity.this, wb));
			} else if (i == 2) {
				wb.setAction(new CheckDateBaseWork(DetectionActivity.this, wb));
			} else if (i == 3) {
				// 从服务器获取用户中心检查项，并追加到列表中
				wb.setAction(new Runnable() {

					@Override
					public void run() {
						// Runs on the startWork thread, so the fetch below blocks only that
						// thread.
						wb.setState(1);
						notifyDataSetChanged();
						try {
							HttpApi api = HttpApiFactory
									.getHttpApi(3);
							byte[] content = api
									.getUrlContentByte("http://xml.market.example/v18/checkuserinfo/checkitem.php");
							final JSONObject json = new JSONObject(new String(
                                    content));
							// getInt throws if "submit" is missing, which sends the loader to its
							// catch and marks it failed.
							if (json.getInt("submit") == 1) {
								autoSubmit = true;
							}
							// Captures the current adapter so that, if resetCheck replaces it
							// during the two-second delay, these items are dropped instead of
							// being added to the new list.
							final DetectionAdapter target = adapter;
							listView.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (destroyed || target != adapter) {
										return;
									}
									try {
										JSONArray ja = json
												.getJSONArray("item");
										int count = adapter.getCount();
										for (int j = 0; j < ja.length(); j++) {
											WorkItem wb = new WorkItem();
											// Ids continue after the existing rows: with the four
											// fixed rows count is 4, so the first server item gets
											// id 4 and falls to the adapter's default button case.
											wb.setId(j + count);
											JSONObject data = ja
													.getJSONObject(j);
											wb.setTitle(data.getString("name"));
											wb.setAction(new CheckUserCenter(
													DetectionActivity.this,
													wb, data.getString("action")));
											// ArrayAdapter.add appends to the list the adapter was
											// built on, wb_list, so these items also appear in
											// getCheckResult.
											adapter.add(wb);
											listView.setSelection(adapter.getCount());
										}
										notifyDataSetChanged();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// Runs even if parsing failed. Only items still at state 0 are
									// run, so the four finished items are skipped and the appended
									// ones are checked.
									startWork();
								}
							}, 2000);
							// The loader counts as passed once the list is fetched and parsed,
							// before its delayed runnable has appended anything.
							wb.setState(2);
						} catch (Exception e) {
							wb.setState(3);
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}

				});
			}
			wb_list.add(wb);
		}
		adapter = new DetectionAdapter(this, wb_list);
	}

	private void startWork() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// count is read once, so items the loader appends later are not run in this pass;
				// they run in the second startWork call.
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					WorkItem workBean = adapter.getItem(i);
					// 网络不通时不再执行后续检查
					if (workBean.getState() == 0 && adapter.getItem(0).getState() != 3) {
						workBean.getAction().run();
					}
				}
				// Runs after every pass, including the first one that finishes before the server
				// items are added.
				listView.post(new Runnable() {
					@Override
					public void run() {
						tv_mess.setText("主人,真相只有一个!\n");
						btn_check.setVisibility(View.VISIBLE);
						iv_logo.setImageResource(R.drawable.detection_refres_xm);
					}
				});
			}
		}).start();
	}

	/**
	 * Rebuilds the list from scratch: it clears the old items, creates a fresh set and adapter
	 * with initData, reattaches them and starts a new pass.
	 */
	private void resetCheck() {
		wb_list.clear();
		adapter.clear();
		wb_list = null;
		adapter = null;
		tv_mess.setText("主人莫慌!\n我将帮您解决问题,\n请详细看下面的提示");
		btn_check.setVisibility(View.GONE);
		iv_logo.setImageResource(R.drawable.detection_xm);
		initData();
		listView.setAdapter(adapter);
		startWork();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Sends the report only when the server's check list asked for it and btn_open has not
		// already sent it.
		if (autoSubmit)
			submitData();
		super.onDestroy();
	}

	/**
	 * Assembles the report and posts it with type "marketerror". It holds the PhoneModel JSON,
	 * first install time, memory figures, the user key, the installed apps JSON, per-item results,
	 * the user's text and the download log. If any step throws before the request, no request is
	 * made, and the last line logs whatever was built.
	 */
	private void readyData() {
		PhoneModel pm = new PhoneModel(this);
		JSONObject data = pm.getJSONObject();
		JSONObject postData = new JSONObject();
		JsonBuilderApiEbi jsonBuilder = JsonOpratorFactory
				.createJsonBuilderFactory();
		// Stays 0 if the package lookup throws.
		long firstInstallTime = 0;
		try {
			firstInstallTime = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			L(e);
		}
		try {
			String downLog = CommonUtil.DownServerManager.getDownLog().toString();
			postData.put("phoneodel", data.toString());
			postData.put("firstinstalltime", firstInstallTime);
			postData.put("memtolal", MemInfo.getmem_TOLAL());
			postData.put("memunused", MemInfo.getmem_UNUSED(this));
			postData.put("mayikey", UserBean.getInstance(this).getMayiKey());
			postData.put(
					"installlist",
					jsonBuilder
                            .createInstalledAppJson(
                                    PackageUtilApiEbiFactry
                                            .createPackageUtilApi(this)
                                            .getInstalledApp(this)).toString());
			postData.put("localresult", getCheckResult(wb_list));
			postData.put("userinput", edit.getText().toString());
			postData.put("downLog", downLog);
			HttpApiFactry.createHttpApiEbi(4).request(
                    "http://xml.market.example/v18/usererrorlog.php", new String[] { "data", "type" },
                    new String[] { postData.toString(), "marketerror" },
                    new RequestHttpListener() {
                        @Override
                        public void onRequestStart() {

                        }

                        @Override
                        public <T> void onRequestEnd(T result) {
                            L("提交错误日志返回数据: " + result);
                        }

                        @Override
                        public void onRequestError(Throwable t) {
                            L(t);
                        }
                    });
		} catch (Exception e) {
			L(e);
		}
		L("准备提交的数据:" + postData.toString());
	}

	/**
	 * Builds one JSON object per item with id, state, log and title; an item whose put throws is
	 * left out rather than failing the whole result.
	 */
	private String getCheckResult(List<WorkItem> wb_list) {
		JSONArray ja = new JSONArray();
		for (WorkItem w : wb_list) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", w.getId());
				json.put("state", w.getState());
				json.put("serviceresult", w.getLog());
				json.put("title", w.getTitle());
				ja.put(json);
			} catch (Exception e) {
				L(e);
			}
		}
		return ja.toString();
	}

	private void submitData() {
		autoSubmit = false;
		readyData();
	}

	@Override
	public void onClick(View view) {
		if (btn_header_back == view) {
			finish();
		} else if (btn_open == view) {
			// Cleared before finish so onDestroy does not send a second report. readyData runs on
			// its own thread, and the toast and finish do not wait for it.
			autoSubmit = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					readyData();
				}
			}).start();
			toast("感谢您帮助我们进步。");
			finish();
		} else if (btn_check == view) {
			resetCheck();
		}
	}

	@Override
	public void clear() {

	}
}
