/*
 * Builds a guide screen from five stacked GuideScrollLayout pages that are linked to one another,
 * with a row of indicator dots and a final entry button. onCreate must measure the screen before
 * calling initViews, because scaleImage sizes the help images and the go button against a 480x800
 * reference using screenWidth and screenHeight. Page changes, touches, scrolls and clicks are
 * handled by separate listener objects that each receive this activity. Those listeners can call
 * scheduleScroll to queue a delayed scroll through scrollHandler.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.util.view.GuideScrollLayout;

/**
 * 引导界面
 * 
 */
public class GuideActivity extends BaseActivity {
	GuideScrollLayout page1;
	GuideScrollLayout page2;
	GuideScrollLayout page3;
	GuideScrollLayout page4;
	GuideScrollLayout page5 = null;
	
	private ImageView helpOneImage1;
	private ImageView helpOneImage2;
	private ImageView helpOneImage3;
	private ImageView helpOneImage4;
	private ImageView helpTwoImage1;
	private ImageView helpTwoImage2;
	private ImageView helpTwoImage3;
	private ImageView helpTwoImage4;
	private ImageView goButton;
	private RelativeLayout goLayout;
	private ImageView[] signImages = null;

	private int screenWidth = 0; // 屏幕宽度
	private int screenHeight = 0; // 屏幕高度
	private Handler scrollHandler = new ScrollHandler(this);
	private GuideScrollLayout.OnScreenChangeListener pageChangeListener = new PageChangeListener(this);

	private void initViews() {
		page1 = (GuideScrollLayout) findViewById(R.id.s_1);
		page2 = (GuideScrollLayout) findViewById(R.id.s_2);
		page3 = (GuideScrollLayout) findViewById(R.id.s_3);
		page4 = (GuideScrollLayout) findViewById(R.id.s_4);
		page5 = (GuideScrollLayout) findViewById(R.id.s_5);

		// Each page gets a different x increment, and page5 gets 0. After that, every page is
		// handed the same array of all five pages.
		page1.setIncremental_x(4);
		page2.setIncremental_x(6);
		page3.setIncremental_x(9);
		page4.setIncremental_x(2);
		page5.setIncremental_x(0);

		GuideScrollLayout[] layouts = new GuideScrollLayout[] { page1, page2, page3, page4, page5 };
		page1.setOtherScrollLayout(layouts);
		page2.setOtherScrollLayout(layouts);
		page3.setOtherScrollLayout(layouts);
		page4.setOtherScrollLayout(layouts);
		page5.setOtherScrollLayout(layouts);

		// Only page5 gets the touch listener and, further down, the scroll listener. All five
		// pages share the single pageChangeListener.
		page5.setOnTouchListener(new GuideTouchListener(this));

		page1.setOnScreenChangeListener(pageChangeListener);
		page2.setOnScreenChangeListener(pageChangeListener);
		page3.setOnScreenChangeListener(pageChangeListener);
		page4.setOnScreenChangeListener(pageChangeListener);
		page5.setOnScreenChangeListener(pageChangeListener);

		goButton = (ImageView) findViewById(R.id.iv_go);
		goLayout = (RelativeLayout) findViewById(R.id.rl_go);

		LinearLayout sign_layout = (LinearLayout) findViewById(R.id.la_sign);
		// The number of dots comes from the children of the sign layout, not from the number of
		// pages.
		int signCount = sign_layout.getChildCount();
		signImages = new ImageView[signCount];

		for (int i = 0; i < signCount; i++) {
			signImages[i] = (ImageView) sign_layout.getChildAt(i);
		}

		// resetSigns reads signImages, so it can only run after the loop has filled the array.
		// selectSign(0) then marks the first dot.
		resetSigns();
		selectSign(0);

		goButton.setOnClickListener(new GoButtonClickListener(this));
		goLayout.setOnClickListener(new GoLayoutClickListener(this));

		page5.setOnScreenScrollListener(new GuideScrollListener(this));

		helpOneImage1 = (ImageView) findViewById(R.id.iv_hp_one_1);
		helpOneImage2 = (ImageView) findViewById(R.id.iv_hp_one_2);
		helpOneImage3 = (ImageView) findViewById(R.id.iv_hp_one_3);
		helpOneImage4 = (ImageView) findViewById(R.id.iv_hp_one_4);

		// 设置页面1引导界面图片的大小
		scaleImage(helpOneImage1, 280, 116);
		scaleImage(helpOneImage2, 230, 267);
		scaleImage(helpOneImage3, 320, 100);
		scaleImage(helpOneImage4, 310, 325);

		helpTwoImage1 = (ImageView) findViewById(R.id.iv_hp_two_1);
		helpTwoImage2 = (ImageView) findViewById(R.id.iv_hp_two_2);
		helpTwoImage3 = (ImageView) findViewById(R.id.iv_hp_two_3);
		helpTwoImage4 = (ImageView) findViewById(R.id.iv_hp_two_4);

		// 设置页面2引导界面图片的大小
		scaleImage(helpTwoImage1, 250, 200);
		scaleImage(helpTwoImage2, 250, 250);
		scaleImage(helpTwoImage3, 260, 270);
		scaleImage(helpTwoImage4, 240, 140);

		// 设置最后一页的进入图片的大小
		scaleImage(goButton, 210, 210);
	}

	// 设置原点状态
	private void selectSign(int selectPos) {
		// 先重置所有状态,再重新设置状态
		resetSigns();
		// selectPos must lie between 0 and signImages.length - 1, otherwise this line throws
		// ArrayIndexOutOfBoundsException.
		signImages[selectPos].setImageResource(R.drawable.item_sign_select);
	}

	/**
	 * 获取屏幕的宽和高
	 * 
	 * @param context
	 */
	private void initScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 窗口的宽度
		screenHeight = dm.heightPixels; // 窗口高度
		// Only the width falls back to 480 when the metrics report 0. The height is kept as read.
		screenWidth = screenWidth == 0 ? 480 : screenWidth;
	}

	/**
	 * 按屏幕尺寸(以480x800为基准)缩放指定的图片
	 * 
	 * @param imageView
	 * @param maxWidth
	 * @param maxHeight
	 */
	private void scaleImage(ImageView imageView, int maxWidth, int maxHeight) {
		// 按屏幕比例计算图片大小
		int minWidth = screenWidth * maxWidth / 480;
		// Multiplying before dividing keeps integer precision. For example, on a 720x1280 screen
		// an image given as 280x116 becomes 720*280/480 = 420 wide and 1280*116/800 = 185 high,
		// with the fraction dropped.
		int minHeight = screenHeight * maxHeight / 800;

		// 得到imageView的布局
		LayoutParams params = imageView.getLayoutParams();

		// 设置布局的长和宽
		params.width = minWidth;
		params.height = minHeight;

		log("oldwidth = " + maxWidth + "     minWidth = " + minWidth + "   nowWidth " + screenWidth);
	}

	/**
	 * 提交延迟滚屏过程
	 * 
	 * @param i
	 */
	final void scheduleScroll(GuideScrollLayout scrollLayout, int i) {
		// The delay passed to postDelayed is five times the layout's scroll delay, in
		// milliseconds. For example, a scroll delay of 20 gives 100 ms.
		scrollHandler.postDelayed(new ScrollRunnable(this, scrollLayout, i), scrollLayout.getScrollDelay() * 5);
	}

	// 重置原点状态
	private void resetSigns() {
		for (int i = 0; i < signImages.length; i++) {
			signImages[i].setImageResource(R.drawable.item_sign_unselect);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题设置 必须在setContentView之前
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_main);

		// 第一步:加载尺寸
		initScreenSize(this);

		// 第二步:加载视图
		initViews();
	}
}
