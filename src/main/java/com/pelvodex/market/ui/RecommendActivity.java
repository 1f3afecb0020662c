package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.util.view.MainXBRecommendFragment;
import com.pelvodex.market.util.MMYSharedPreferences;

/**
 * 首次打开程序的小编推荐: the editor's picks, shown once on the first start (MainFocusFragment
 * opens it while "firstEnter" is unset).
 */
public class RecommendActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// Shown once: later starts skip this screen.
		MMYSharedPreferences.getMMYSharedPreferences(this).putBoolean("firstEnter", false).commit();

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_header);
		ImageView imgBack = (ImageView) findViewById(R.id.img_back_header);
		tvTitle.setText("小编推荐");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frameLayout_recommend, new MainXBRecommendFragment());
			transaction.commitAllowingStateLoss();
		}
	}
}
