/*
 * Bottom dialog that shows a news item's QR code, logo and title with two action buttons. setNews
 * must be called before the dialog is first shown, because onCreate inflates the layout, stretches
 * it to screen width, anchors it at the bottom and then fills it from that News. The scan and
 * search buttons forward to the ShowAppQrCallBack given to the themed constructor and share one
 * one-second click guard. The back text only dismisses the dialog.
 */
package com.pelvodex.market.ui.showapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.uitls.ShowAppQrCallBack;
import com.pelvodex.market.vo.News;

public class ShowAppQRDialog extends Dialog{
    private Context mContext;

    private ImageView mLogoQr;//新闻的图标
    private TextView mTitleQr;
    private ImageView mQrImage;
    private TextView mTvPointQr;
    private Button mSearchForBut;
    private Button mScanItBut;
    private ShowAppQrCallBack showAppQrCallBack;
    /**
     * Shared by both buttons, so a tap on either one blocks both for TIME_INTERVAL ms.
     */
    private long mLastClickTime = 0;
    public static final int TIME_INTERVAL = 1000; //1秒
    private News news;
    private TextView dialog_back;//顶部返回

    public ShowAppQRDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setNews(News news){
        this.news = news;
    }

    public ShowAppQRDialog(Context context, int theme, ShowAppQrCallBack showAppQrCallBack) {
        super(context, theme);
        this.mContext = context;
        this.showAppQrCallBack = showAppQrCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_applets, null);
        setContentView(view);
        // The view has layout params here because setContentView attached it; the width is then
        // set to the full display width in pixels.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width =  mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Views must be found before initView fills them and before initListener attaches clicks.
        initID(view);
        initView();
        initListener();
    }

    private void initListener() {
        mScanItBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: taps at 0 ms and 600 ms run the callback once; a tap at 1000 ms or
                // later runs it again.
                if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL){
                    showAppQrCallBack.ScanIt();
                    mLastClickTime = System.currentTimeMillis();
                }
            }
        });

        mSearchForBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL){
                    showAppQrCallBack.SearchFor();
                    mLastClickTime = System.currentTimeMillis();
                }
            }
        });

        dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        // Glide loads both images asynchronously into their views.
        Glide.with(mContext).load(news.getQrcode()).into(mQrImage);//加载 二维码图片
        Glide.with(mContext).load(news.getLogo()).into(mLogoQr);//加载 小图标图片
        mTitleQr.setText(news.getTitle());//加载 标题
        // String 中的 “\n” 需要用<br />替换，不然无法换行
        mTvPointQr.setText(Html.fromHtml(("" +
                "\t\t\t" +
                "请点击下方按钮" + "\n" +
                "前往微信<font color='#FF6633'>扫一扫</font>或者<font color='#FF6633'>搜索</font>").replace("\n", "<br />")));
    }

    /**
     * Every view comes from the inflated dialog_applets layout by id, and the other init methods
     * use these fields.
     */
    private void initID(View view) {
        mQrImage = (ImageView) view.findViewById(R.id.iv_qr_applets);
        //---------------扫一扫按钮------------------mScanItBut
        mScanItBut = (Button) view.findViewById(R.id.but_scan_it_applets);
        //---------------搜索按钮------------------mSearchForBut
        mSearchForBut = (Button) view.findViewById(R.id.but_search_for_applets);

        //------------------图片-----------
        mLogoQr = (ImageView) view.findViewById(R.id.iv_logo_qr);
        mTitleQr = (TextView) view.findViewById(R.id.tv_title_qr);
        mTvPointQr = (TextView) view.findViewById(R.id.tv_point_qr);

        dialog_back = (TextView) view.findViewById(R.id.dialog_back);//顶部返回
    }

}
