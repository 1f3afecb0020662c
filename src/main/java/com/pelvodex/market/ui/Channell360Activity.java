package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.R;

/**
 * 
 *@描述： 360集合
 *
 *
 */
public class Channell360Activity extends FragmentActivity {

	private TextView tvTitle;
	private ImageView imgBack;
	public FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channell360);
		mFragmentManager = getSupportFragmentManager();

		tvTitle = (TextView) findViewById(R.id.tv_title_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);

		tvTitle.setText("人气集合");
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Channell360Activity.this.finish();

			}
		});

		// Adds the featured collection fragment with size 5, tagged with its simple class name, on
		// every onCreate, in place of any restored one (rebuilt with an empty URL).
		addFrag(R.id.frameLayout_channel_360_details,new MainFeaturedCollectionFragment(5));
	}

	/**
	 * 添加Frag
	 */
	public void addFrag(int resId, BaseFragment frag) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(resId, frag, frag.getClass().getSimpleName());
		// commitAllowingStateLoss allows the add after state is saved, but it may then be lost on
		// restore.
		transaction.commitAllowingStateLoss();
	}
}
