/*
 * Full-screen gallery of the images named by the "imageUrl" string-array extra, closed by tapping
 * any item. Each large URL is paired with a thumbnail URL made by inserting a fixed prefix before
 * the file name. Each image gets an id built from the News id and its index. The gallery opens at
 * the "position" extra, or else at a computed middle position. Resume and pause report page start
 * and end to the analytics agent.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.uitls.ShowFullImageAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowNewsImageBean;
import com.pelvodex.market.ui.showapp.views.ScreenShotGallery;
import com.pelvodex.market.vo.News;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 全屏查看截图
 * 
 * */
public class ShowImageActivity extends Activity {

	/**
	 * Inserted between the last slash and the file name of a large image URL.
	 */
	public static final String TAG_SMALL_IMAGE = "thumb/thumb_";

	private ScreenShotGallery mGallery = null;

	private ShowFullImageAdapter imageAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_image);
		mGallery = (ScreenShotGallery) findViewById(R.id.show_image_gallery);

		Intent intent = getIntent();
		intent.getStringExtra("type");
		String[] bigScreenImg = intent.getStringArrayExtra("imageUrl");// 从intent中取到图片们
		if (bigScreenImg == null) {
			// Without the array nothing can be shown, so the activity closes before any view is
			// filled.
			this.finish();// 没有数据 直接关掉
			return;
		}
		News news = (News) intent.getSerializableExtra("news");
		List<ShowNewsImageBean> imageList = new ArrayList<ShowNewsImageBean>();
		try {
			String[] smallScreenImg = getSmallImageUrl(bigScreenImg);
			for (int i = 0; i < bigScreenImg.length; i++) {
				ShowNewsImageBean bean = new ShowNewsImageBean();
				// For News id 7, the third image gets id "7bigscreenshots2".
				bean.setId(news.getId() + "bigscreenshots" + i);
				bean.setBig_url(bigScreenImg[i].toString());
				bean.setSmall_url(smallScreenImg[i]);
				imageList.add(bean);
			}
		} catch (Exception e) {
			this.finish();
		}
		imageAdapter = new ShowFullImageAdapter(this, imageList);
		int itemCount = imageAdapter.getCount();// 获取adapter的条目数量
		int length = bigScreenImg.length;// 图片的数量
		int data_position = 0;
		// Integer division rounds down to a multiple of the image count, so the start item maps to
		// the first image; 1000 items and 3 images give 1000/3=333, 333/2=166, 166*3=498.
		data_position = itemCount / length / 2 * length;// 默认位置是中间的那个
		mGallery.setAdapter(imageAdapter);

		// The computed middle is only the default; a "position" extra overrides it.
		data_position = intent.getIntExtra("position", data_position);// 从intent获取点击的位置值，没有则使用默认值
		mGallery.setSelection(data_position);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
			}
		});
	}

	/**
	 * 清除缓存的数据
	 */
	private void clearCache() {
		try {
			if (imageAdapter != null) {
				imageAdapter = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 根据大图获得小图
	 * 
	 * @param bigImageUrl
	 * @return
	 * @throws Exception
	 */
	private String[] getSmallImageUrl(String[] bigImageUrl) throws Exception {
		if (bigImageUrl == null) {
			throw new NullPointerException("传入的图片集合为null");
		}
		String[] smallImageUrl = new String[bigImageUrl.length];
		for (int i = 0; i < bigImageUrl.length; i++) {
			// "a/b/c.png" becomes "a/b/thumb/thumb_c.png"; with no slash, lastIndexOf gives -1, so
			// the prefix goes in front of the whole string.
			smallImageUrl[i] = bigImageUrl[i].substring(0,
					bigImageUrl[i].lastIndexOf("/") + 1)
					+ TAG_SMALL_IMAGE
					+ bigImageUrl[i].substring(bigImageUrl[i].lastIndexOf("/") + 1);
		}
		return smallImageUrl;
	}

	@Override
	protected void onDestroy() {
		clearCache();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onResume() {
		super.onResume();
		// Page start is reported before the session resume; onPause reports page end before the
		// session pause.
		MobclickAgent.onPageStart(getClass().toString());
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
		MobclickAgent.onPause(this);
	}
}
