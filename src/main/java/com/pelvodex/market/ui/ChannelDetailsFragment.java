package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.R;
import com.pelvodex.market.ui.util.view.MainRecentlyPopularFragment;

/**
 * 
 *@描述 近期流行界面
 *
 *
 */
public class ChannelDetailsFragment extends BaseFragment {

	private TextView tvTitle;
	private ImageView imgBack;
	private View inflate;
	public FragmentManager mFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		inflate = inflater.inflate(R.layout.activity_channel_details, null);
		// Uses getChildFragmentManager(), so the inner fragment's lifecycle is tied to this
		// fragment.
		mFragmentManager = getChildFragmentManager();
		initID();
		initListener();

		tvTitle.setText("近期流行");
		// A new fragment with size 10 replaces the one kept or restored (rebuilt with an empty
		// URL) each time the view is created.
		addFrag(R.id.frameLayout_channel_details,
				new MainRecentlyPopularFragment(10));
		return inflate;

	}

	private void initListener() {

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//通知频道类精选
				Intent intent = new Intent("mmy_choose_jump");
				// Back does not pop this fragment. It broadcasts "mmy_choose_jump" with jumpType
				// 70 and leaves navigation to the receiver.
				intent.putExtra("jumpType", 70);
				getActivity().sendBroadcast(intent);

			}
		});
	}

	private void initID() {
		tvTitle = (TextView) findViewById(R.id.tv_title_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);
	}

	/**
	 * Only valid after onCreateView has set inflate; before that it throws NullPointerException.
	 */
	public View findViewById(int resId) {
		return inflate.findViewById(resId);
	}

	/**
	 * 添加Frag
	 */
	public void addFrag(int resId, BaseFragment frag) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(resId, frag, frag.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
	}
}
