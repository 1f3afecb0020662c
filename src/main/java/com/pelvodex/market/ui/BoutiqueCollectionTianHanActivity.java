/*
 * Shows the featured-collection screen. It sets the header title, makes the back image finish the
 * activity, and puts a BoutiqueCollectionTianHanFragment with page size 10 into the frame layout.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.R;

/**
 * 
 *@描述： 专题精品
 *
 *
 */
public class BoutiqueCollectionTianHanActivity extends FragmentActivity {

	private TextView tvTitle;
	private ImageView imgBack;
	/**
	 * Public, and set in onCreate before addFrag uses it, so addFrag must not run before onCreate.
	 */
	public FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique_collection);
		mFragmentManager = getSupportFragmentManager();
		tvTitle = (TextView) findViewById(R.id.tv_title_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);

		tvTitle.setText("精品荟萃");
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BoutiqueCollectionTianHanActivity.this.finish();

			}
		});

		// Adds a new list fragment with page size 10 on every onCreate, tagged with its simple
		// class name, in place of any restored instance.
		Fragment restored = mFragmentManager.findFragmentByTag(BoutiqueCollectionTianHanFragment.class.getSimpleName());
		// Removing the restored instance first leaves only one fragment under that tag in the
		// container after recreation.
		if (restored != null) {
			mFragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
		}
		addFrag(R.id.frameLayout_channel_tianhan_details, new BoutiqueCollectionTianHanFragment(10));		
	}

	/**
	 * 添加Frag
	 */
	public void addFrag(int resId, BaseFragment frag) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(resId, frag, frag.getClass().getSimpleName());
		// commitAllowingStateLoss lets the add go through even after state has been saved, but
		// then the transaction is not kept in that saved state.
		transaction.commitAllowingStateLoss();
	}
}
