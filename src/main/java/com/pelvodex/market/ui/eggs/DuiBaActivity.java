package com.pelvodex.market.ui.eggs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.market.vo.UserBean;

/**
 * The points mall: the exchange page that the egg server gives at "url", shown in a web view
 * under a title bar in the colours "navColor" and "titleColor". The user is named to the page
 * by uid and session, as the user centre's web page does.
 */
public class DuiBaActivity extends BaseActivity {

	private MyWebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(R.string.duiba_title);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		title.setTextSize(18);
		String navColor = getIntent().getStringExtra("navColor");
		String titleColor = getIntent().getStringExtra("titleColor");
		if (navColor != null) {
			title.setBackgroundColor(Color.parseColor(navColor));
		}
		if (titleColor != null) {
			title.setTextColor(Color.parseColor(titleColor));
		}
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = new MyWebView(this);
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		UserBean userBean = UserBean.getInstance(this);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url + "uid=" + userBean.getUid() + "&xsession=" + userBean.getSession_id()
				+ "&xchannel=" + userBean.getChannel(this));
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.backward();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void clear() {
		webView = null;
	}
}
