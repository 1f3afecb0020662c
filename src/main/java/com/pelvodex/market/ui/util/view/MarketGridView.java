/*
 * Lays out eight fixed tiles, each an inflated item with an icon and a title, in a grid of
 * colCount columns with spacing pixels between and around them, and turns each tap into a
 * broadcast plus an analytics event. How much of the grid shows is set through setMinimumHeight,
 * which also records the value in measureheight. dismiss() and show() snap that height to one row
 * fewer or to the full row count. dropDown() and pushOn() move it in steps posted on this view's
 * Handler. The height math needs childHeight, set in init(), and the tile positions need
 * childWidth, which only onLayout sets.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.util.MMYLog;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.News;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页gridviwew
 */
public class MarketGridView extends FrameLayout  implements View.OnClickListener  ,View.OnLongClickListener{
    /**
     * 间隔
     */
    private int spacing = 1;
    /**
     *  列数
     */
    private  int colCount = 4;
    /**
     * Tile width in pixels, recomputed on every onLayout from this view's width; it is 0 until the
     * first layout pass.
     */
    protected int childWidth;
    /**
     * Tile height, read once in init() from the item_height dimension and used by every height
     * formula below.
     */
    protected int childHeight;
    protected int dpi;
    /**
     * Set true by show() and false by dismiss(); dropDown() reaches show() once it passes the full
     * height.
     */
    private boolean isShowing = false;
    /**
     * Last value given to setMinimumHeight; drags add to it or subtract from it, so it can sit
     * anywhere between the collapsed and expanded heights. Compound assignment with a float
     * distance truncates the result back to int.
     */
    private int measureheight = 0;
    /**
     * Badge laid over the third tile (index 2); it starts GONE and changes only through
     * setEggSignVisibility.
     */
    private ImageView egg_sign = null;
    public MarketGridView(Context context) {
        super(context);
        init();
    }

    public MarketGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarketGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Filled in init(); index 2 takes its text from VersionManager and the rest are fixed. Its
     * order must match img and the cases in onClick.
     */
    private String[] title = null;
    /**
     * Icons by tile index, read with the same index as title, so both arrays need the same length
     * (eight).
     */
    private  int[] img = {R.drawable.main_hot ,R.drawable.main_recommended ,R.drawable.main_egg,R.drawable.main_goods_game,R.drawable.main_gold,R.drawable.main_necessary,R.drawable.main_project,R.drawable.main_big_game};
    /**
     * Posts each dropDown and pushOn step.
     */
    private Handler handler = new Handler();
    
    /**
     * Callback shape that carries the tapped tile's index with the view.
     */
    public interface OnItemOnClickListener {
        public void onClick(View v, int index);
        public void onLongClick(View v, int index);
    }
    
    /**
     * Builds one child per title, so the child count and the grid rows come from title.length; for
     * eight titles and four columns that is two rows.
     */
    private void init() {
    	title = new String[]{"最近很火", "小编推荐", VersionManager.getEggTitle( 1 ).toString() ,"精品手游","无限金币","装机必备","精选专题","大型游戏"};
    	childHeight =  getContext().getResources().getDimensionPixelSize(R.dimen.item_height);
    	
    	LayoutInflater inflater = LayoutInflater.from(getContext());
    	for (int i = 0; i < title.length; i++) {
    		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.marketview_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.logo);
			TextView textView = (TextView) view.findViewById(R.id.title);
			// The badge becomes a child of the tile itself, so its margins are measured from the
			// tile's top-left corner, not the grid's.
			if (i==2) {
				egg_sign = new ImageView(getContext());
				int sign_width = getContext().getResources().getDimensionPixelSize(R.dimen.dip_7);
				egg_sign.setImageResource(R.drawable.menu_mess_sign);
				LayoutParams params =  new LayoutParams(sign_width, sign_width);
				egg_sign.setVisibility( View.GONE );
				view.addView(egg_sign ,params);
			}
			imageView.setImageResource(img[i]);
			textView.setText(title[i]);
		
			// -2 is WRAP_CONTENT for both sides; onLayout then places and sizes every child
			// itself.
			addView(view,-2,-2);
		}
    	// 等布局完成后再按子项宽高定位角标
    	postDelayed( new Runnable() {
			@Override
			public void run() {
				// Runs 4000 ms after init, when a layout pass has usually set childWidth. With a
				// 120 px wide and 80 px high tile, the badge sits 84 px in and 16 px down.
				if ( egg_sign != null) {
					LayoutParams params = (LayoutParams) egg_sign.getLayoutParams();
					params.topMargin = (int) (childHeight*0.2);
					params.leftMargin = (int) (childWidth * 0.7);
					params.setMargins( (int) (childWidth*0.7), (int) (childHeight*0.2) , 0, 0 );
					egg_sign.setLayoutParams( params );
				}
			}
		} ,4000);
    }

    /**
     * Points clicks and long clicks of a child at this view; onLayout calls it for every child on
     * each pass.
     */
    private void setListener(View view){
        view.setOnClickListener(MarketGridView.this);
        view.setOnLongClickListener(MarketGridView.this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width is split into colCount tiles after colCount+1 gaps: 481 px with spacing 1 and
        // 4 columns gives (481-5)/4 = 119 px.
        int w = Math.abs(l - r);
        childWidth = Math.abs((w - (spacing * (colCount+1)))
                / colCount);
        for (int i = 0; i < getChildCount(); i++) {
            Point pos = getCoorFromIndex(i);
            getChildAt(i).setTag("我是" + i );
            // Each child gets exactly childWidth by childHeight, whatever it measured.
            getChildAt(i).layout(pos.x, pos.y, pos.x + childWidth, pos.y
                    + childHeight);
            setListener(getChildAt(i));
        }
    }

    @Override
    public void setMinimumHeight(int minHeight){
        measureheight = minHeight;
        super.setMinimumHeight(minHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Index 5 with 4 columns is column 1, row 1: x = 1 + (119+1)*1 = 121 and y = 1 +
     * (childHeight+1).
     */
    protected Point getCoorFromIndex(int index) {
        int column = index % colCount;
        int row = index / colCount;
        return new Point(spacing + ((childWidth + spacing) * column), spacing
                + ((childHeight + spacing) * row));
    }

    /**
     * GridView 占用高度--
     */
    public void dismiss() {
        // With 8 tiles, row is 2 and drops to 1, so the height is childHeight + 2*spacing and one
        // row shows. Fewer than colCount tiles leaves the height unchanged.
        int row = getChildCount() / colCount;
        if (row > 0) {
            row -= 1;
            setMinimumHeight((row * childHeight)+ Math.abs((row + 1) * spacing));
        }
        isShowing = false;
    }
    /**
     * GridView 占用高度1++
     */
    public void show() {
        // Two rows give 2*childHeight + 3*spacing. Integer division leaves a partial last row out
        // of the height.
        int row = getChildCount() / colCount;
        if (row > 0) {
            setMinimumHeight((row * childHeight)+ Math.abs((row + 1) * spacing));
        }
        isShowing = true;
        invalidate();
    }

    private void log(String str) {
        MMYLog.i(this.getClass().toString(), str);
    }

    /**
     * getIndex turns the tapped view into a position. Each case sends the mmy_choose_jump
     * broadcast with its own jumpType and logs a named MobclickAgent event, in the order of title.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch ( getIndex( v )) {
            case 0:
                // 打开 最近很火 列表
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 110 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_recently_hot");
                break;
            case 1:
                // 小编推荐
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 111 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_xb_recommend");
                break;
            // Tile 2, the one whose title comes from VersionManager and which carries the badge.
            case 2:
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 102 );
                getContext().sendBroadcast( mIntent );
                MobclickAgent.onEvent(getContext(), "main_egg");
                break;
            case 3:
                // 精品手游
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 113 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_hand_swim");
                break;
            case 4:
                // 无限金币
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 118 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_star_coins");
                break;
            case 5:
                // 装机必备
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 114 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_necessary");
                break;
            case 6:
                // 精选专题
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 115 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_special");
                break;
            case 7:
                // 大型游戏
                mIntent = new Intent("mmy_choose_jump");
                mIntent.putExtra( "jumpType", 62 );
                getContext().sendBroadcast(mIntent);
                MobclickAgent.onEvent(getContext(), "main_mpk_game");
                break;
            default:
                break;
        }
    }

    /**
     * 微信红包模块
     */
    private void openHongBao(){
        // If the helper package is installed it is opened directly. Otherwise a News entry is
        // filled in for it, its download bean is handed to DownServerManager, and a toast says it
        // is installing.
        PackageUtilApiEbi packageUtilApiEbi = PackageUtilApiEbiFactry.createPackageUtilApi(getContext());
        if (packageUtilApiEbi.isInstall(getContext(), "com.sapp.qianghongbao")) {
            packageUtilApiEbi.openAppByPackageName(getContext(), "com.sapp.qianghongbao");
        } else {
            News news = new News();
            news.setId("910046");
            news.setTitle("应用市场抢微信红包模块");
            news.setPname("com.sapp.qianghongbao");
            news.setVname("1.0.3");
            news.setVcode(4);
            news.setSize(2.17);
            news.setLink("http://down.appstore.example/910046/market");
            news.setLogo("http://imgb.appstore.example//android/icon/000/91/00/46/96.png?date=9f21be624fad4b8b64b93d324203cbe5");
            CommonUtil.DownServerManager.exeDown(getContext(),news.getDownBean());
            toast("微信抢红包模块正在安装...");
        }
    }

    /**
     * Reflects the last call to show() or dismiss().
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 根据view返回 索引
     * @param v
     * @return
     */
    private int getIndex(View v){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if(getChildAt(i) == v){
                return i;
            }
        }
        return  0;
    }

    private void toast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Grows the height toward the full-grid height (all rows), one posted step per call; nothing
     * is posted once measureheight already equals that target.
     */
    public void dropDown(final float distance,final boolean isAuto) {
        int row = getChildCount() / colCount;
        int targetHeight = 0;
        if (row > 0) {
            targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
        }
        if(measureheight!=targetHeight){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int row = getChildCount() / colCount;
                    int targetHeight = 0;
                    boolean isAutoReal = isAuto;
                    if (row > 0) {
                        targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
                        // When the step starts exactly at the collapsed height (target minus one
                        // row and one gap), the automatic chain is cut after this step.
                        if(isAuto){
                            if(measureheight+childHeight+spacing==targetHeight){
                                isAutoReal = false;
                            }
                        };
                        measureheight+=distance;
                        // Overshooting the full height calls show(), which snaps measureheight
                        // back to exactly the target and marks the grid showing.
                        if(measureheight>targetHeight){
                            show();
                        }
                    }
                    setMinimumHeight(measureheight);
                    invalidate();
                    // Each automatic step grows the distance to (d+2)*1.5, so 10 becomes 18, then
                    // 30, then 48, until show() lands it on the target and equality ends the
                    // chain.
                    if(isAutoReal){
                        if(measureheight!=targetHeight){
                            float real = (distance+2)*1.5f;
                            dropDown(real, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * True while the height is above the collapsed height, one row fewer than full.
     */
    public boolean isNeedPush(){
        int row = getChildCount() / colCount;
        int targetHeight = 0;
        if (row > 0) {
            row -= 1;
            targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
        }
        return targetHeight<measureheight ;
    }
    /**
     * True while the height is below the full height of all rows.
     */
    public boolean isNeedDown(){
        int row = getChildCount() / colCount;
        int targetHeight = 0;
        if (row > 0) {
            targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
        }
        return targetHeight>measureheight ;
    }

    /**
     * Mirror of dropDown: it shrinks the height toward the collapsed height, one row fewer than
     * full.
     */
    public void pushOn(final float distance,final boolean isAuto) {
        int row = getChildCount() / colCount;
        int targetHeight = 0;
        if (row > 0) {
            row -= 1;
            targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
        }
        if(measureheight!=targetHeight){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int row = getChildCount() / colCount;
                    int targetHeight = 0;
                    if (row > 0) {
                        row -= 1;
                        targetHeight = (row * childHeight)+ Math.abs((row + 1) * spacing);
                        measureheight-=distance;
                        // Dropping below the collapsed height calls dismiss(), which snaps to it
                        // and marks the grid hidden. The return then skips both the height update
                        // and any automatic re-post.
                        if (measureheight<targetHeight){
                            dismiss();
                            return;
                        }
                    }
                    setMinimumHeight(measureheight);
                    invalidate();
                    // The automatic distance grows by the same (d+2)*1.5 rule as dropDown.
                    if(isAuto){
                        if(measureheight!=targetHeight){
                            pushOn((distance+2)*1.5f, true);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Takes a View visibility constant and applies it to the badge that init() attached to tile 2.
     */
    public void setEggSignVisibility(int visibility) {
    	egg_sign.setVisibility(visibility);
    }

    /**
     * Returning true consumes the long press, so no click fires when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}
