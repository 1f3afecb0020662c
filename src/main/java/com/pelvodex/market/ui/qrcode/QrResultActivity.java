/*
 * Shows the text of a scanned code, passed in through the launching intent's "result" and "type"
 * extras, and lets the user act on it. onCreate registers a broadcast receiver, looks up the
 * views, fills them from the intent and only then attaches click listeners, since initBaseData
 * needs the views that initView finds. The result string is kept as btn_open's tag so that onClick
 * can read it later. For the URL type the open button starts a view intent; for the unknown and
 * card types it shares plain text; in both, the other button copies the text. Every handled click
 * ends by finishing the activity, and the receiver is released in clear when the activity is
 * destroyed.
 */
package com.pelvodex.market.ui.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;

public class QrResultActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back, btn_top_back;
	private TextView tv_title;
	private Button btn_open = null;
	private TextView mess = null;
	private View fla_spacing = null;
	/**
	 * Holds the code type from the intent, or -1 when the extra is absent; a value that matches no
	 * case keeps the layout's own texts and makes onClick only finish.
	 */
	private int type = 0;
	private MyBroadcastReceiver receiver = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_result);
		initUtil();
		initView();
		initBaseData();
		setListener();
	}

	private void initBaseData() {
		Intent intent = getIntent();
		String result = intent.getStringExtra("result");
		type = intent.getIntExtra("type", -1);
		// The tag is the only copy of the result that onClick reads, so both copy and open or
		// share depend on it.
		btn_open.setTag(result);

		switch (type) {
		case QrCodeManager.CODE_TYPE_UNKNOWN:
		case QrCodeManager.CODE_TYPE_CARD:
			mess.setText(result);
			tv_title.setText("扫描结果");
			btn_open.setText("分享");
			btn_open.setBackgroundResource(R.drawable.showapp_btn_style);
			btn_open.setTextColor(getResources().getColor(R.color.text_black));
			btn_back.setText("复制");
			break;
		case QrCodeManager.CODE_TYPE_URL:
			mess.setText("你将访问链接：\n\n" + result);
			tv_title.setText("扫描结果");
			btn_open.setText("打开");
			btn_back.setText("复制");
			break;
		default:
			break;
		}

	}

	// 初始化VIEW
	private void initView() {
		btn_top_back = (Button) findViewById(R.id.btn_header_back);
		tv_title = (TextView) findViewById(R.id.tv_layout_header_item_title);
		mess = (TextView) this.findViewById(R.id.mess);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_open = (Button) this.findViewById(R.id.btn_open);
		fla_spacing = this.findViewById(R.id.fla_spacing);
	}

	private void initUtil() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_choose_jump");
		// Only broadcasts from senders that hold the named permission are delivered.
		registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private void setListener() {
		btn_top_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_open.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// There is no return here, so the switch below still runs, and each of its branches calls
		// finish as well.
		if (btn_top_back == v) {
			finish();
		}
		switch (type) {
		case QrCodeManager.CODE_TYPE_URL:
			if (btn_open == v) {
				String resulturl = (String) v.getTag();
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(resulturl));
				startActivity(it);
			} else if (btn_back == v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText((String) btn_open.getTag());
				toast("复制成功");
			}
			finish();
			break;
		case QrCodeManager.CODE_TYPE_UNKNOWN:
		case QrCodeManager.CODE_TYPE_CARD:
			if (btn_open == v) {
				// 分享扫描结果
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, (String) btn_open.getTag());
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(shareIntent);
			} else if (btn_back == v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText((String) btn_open.getTag());
				toast("复制成功");
			}
			finish();
			break;
		default:
			finish();
		}
	}

	@Override
	public void clear() {
		// Nulling the field turns a second call into a no-op instead of a second unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("mmy_choose_jump")) {
				finish();
			}
		}
	}
}
