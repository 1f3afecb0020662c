/*
 * Animates a set of falling sprites over whatever is behind the view. Each frame, onDraw moves
 * every petal down by its speed and sideways by a random amount, draws it, and respawns it at the
 * top once it leaves the screen. The screen size, density, bitmaps and Random are shared by the
 * view and every Petal. setWH and loadBitmaps must run before initPetals, because Petal.reset
 * reads fallSpeeds, screenWidth and bitmaps. Each refresh draws only one frame, so callers must
 * keep calling it to animate.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvodex.market.ui.R;

import java.util.Random;

public class FlowerView extends View {
	Bitmap[] bitmaps = null; // 声明一个bitmap
	Petal[] petals = new Petal[35]; // 定义花瓣

	Random random = new Random(); // 随机数的产生

	Matrix matrix = new Matrix(); // 声明矩阵

	Paint paint = new Paint(); // 画笔

	int screenWidth = 480; // 屏幕宽度
	int screenHeight = 800; // 屏幕高度
	float density = 0;

	private Integer[] drifts;

	private Integer[] fallSpeeds;

	public FlowerView(Context context) {
		super(context);
	}

	public FlowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadBitmaps() {
		Resources res = this.getContext().getResources();
		bitmaps = new Bitmap[6];

		bitmaps[0] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_yb))
				.getBitmap();
		bitmaps[1] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_1))
				.getBitmap();
		bitmaps[2] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_2))
				.getBitmap();
		bitmaps[3] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_jb_1))
				.getBitmap();
		bitmaps[4] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_jb_2))
				.getBitmap();
		bitmaps[5] = ((BitmapDrawable) res.getDrawable(R.drawable.qb_jb_3))
				.getBitmap();
	}

	public void recycleBitmaps() {
		if (bitmaps == null) {
			return;
		}

		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
				continue;
			}

			bitmaps[i].recycle();
		}
	}

	public void initPetals() {
		for (int i = 0; i < petals.length; i++) {
			Petal p = new Petal();
			petals[i] = p;
		}
	}

	/**
	 * Invalidating schedules one onDraw, which advances every petal by one step.
	 */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < petals.length; i++) { // 对创建的花瓣进行绘制操作
			Petal p = petals[i]; // 获取当前花瓣元素
			p.y += p.speed; // 计算当前花瓣元素的的Y坐标

			// Every third petal drifts left and the rest drift right, by speed times 0.0 to 0.7
			// per frame.
			if (i % 3 == 0) {
				p.x -= p.speed * random.nextInt(8) * 0.1;
			} else {
				p.x += p.speed * random.nextInt(8) * 0.1;
			}

			canvas.save(); // 保存Canvas
			matrix.reset(); // 清空Matrix
			canvas.setMatrix(matrix); // 向Canvas中添加Matrix

			canvas.drawBitmap(bitmaps[p.bitmapIndex], p.x, p.y, paint); // 绘制Bitmap图像

			canvas.restore(); // 恢复Canvas至之前存储的Canvas

			// A petal is respawned when it falls past the bottom or moves outside the range from
			// -20 to screenWidth.
			if (p.y >= screenHeight) {
				p.reset();
			}

			if (p.x >= screenWidth || p.x < -20) {
				p.reset();
			}

			petals[i] = p; // 写回花瓣数组
		}
	}

	/**
	 * With density 2, fallSpeeds becomes {6, 10, 10, 6, 8}.
	 */
	public void setWH(int w, int h, float density) {
		this.screenWidth = w;
		this.screenHeight = h;
		this.density = density;
		System.out.println("de ---->" + density);
		drifts = new Integer[] { (int) (2 * density),
				(int) (-2 * density), (int) (-1 * density), 0,
				(int) (1 * density), (int) (2 * density), (int) (1 * density) };
		fallSpeeds = new Integer[] { (int) (3 * density),
				(int) (5 * density), (int) (5 * density), (int) (3 * density),
				(int) (4 * density) };
	}

	class Petal // 创建花瓣类
	{
		int x, y; // 声明花瓣 的坐标
		int speed; // 声明花瓣的速度
		int bitmapIndex = 0; // 花瓣的bitmap索引

		public Petal() {
			reset();
		}

		public void reset() {
			// x starts between 80 and screenWidth - 1, so screenWidth must be above 80.
			x = random.nextInt(screenWidth - 80) + 80; // 计算花瓣的X坐标
			y = 0; // 计算花瓣的Y坐标
			// Only the first four fallSpeeds entries can be picked. With density 2, the speed
			// ranges from 2 to 11.
			speed = random.nextInt(fallSpeeds[random.nextInt(4)]) + (int) density; // 计算花瓣的速度
			// Taking 0..9 mod 6 makes indices 0 to 3 twice as likely as 4 or 5.
			bitmapIndex = random.nextInt(10) % bitmaps.length; // 计算bitmap的索引
		}
	}
}
