/*
 * Inflates the main action bar layout into this view and wires four controls. A tap on the search
 * box, or focus on it, broadcasts a search jump. The QR icon opens QrCodeManager with the hosting
 * Activity, and the menu icon toggles MainFrameActivity's sliding menu. The download icon
 * broadcasts a jump to download management.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.util.Constant;

/**
 * 主页面ActionBAR
 *
 */
public class MyActionBar extends FrameLayout  implements View.OnClickListener,View.OnFocusChangeListener{
    private RelativeLayout newActionBarRelative;//view
    private EditText search;//输入框
    private ImageView qr;// 二维码
    private ImageView menu;// 侧滑入口
    private ImageView down_bar; //下载管理
    private TextView title;
    private EditText mEditText;

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyActionBar(Context context) {
        super(context);
        init();
    }

    public MyActionBar(Context context, AttributeSet attrs,int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }


    /**
     * initView must run first, since setListener uses the views it finds.
     */
    private void init(){
        initView();
        setListener();
    }

    //初始化
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.new_action_bar_layout, this);
        newActionBarRelative = (RelativeLayout) this.findViewById(R.id.new_action_bar_relative);
        search = (EditText) this.findViewById(R.id.edt_bar_search);
        qr = (ImageView) this.findViewById(R.id.img_bar_qr);
        menu = (ImageView) this.findViewById(R.id.action_bar_img);
        down_bar = (ImageView) findViewById(R.id.img_bar_down);
    }

    private void setListener(){
        // The search box shows Constant.DEFAULT_WORD as its hint.
        search.setHint(Constant.DEFAULT_WORD);
        search.setOnClickListener(this);
        qr.setOnClickListener(this);
        menu.setOnClickListener(this);
        down_bar.setOnClickListener(this);
        search.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap on the search box sends the same broadcast as gaining focus, with fromActionBar
        // set true.
        if(v == search){
            Intent searchIntent = new Intent("mmy_choose_jump");
            searchIntent.putExtra("jumpType", 105);
            searchIntent.putExtra("fromActionBar", true);
            getContext().sendBroadcast(searchIntent );
        }	else if(v == qr){
            // The cast needs getContext() to be an Activity; any other context throws
            // ClassCastException.
            QrCodeManager.getInstance().open((Activity)getContext());
        }	else if(v == menu){
            ((MainFrameActivity)MainFrameActivity.context).getSlidingMenu().toggle();
        }	else if(v == down_bar){
            //下载管理
            Intent intentDown = new Intent("mmy_choose_jump");
            // Same mmy_choose_jump action, with its own jumpType plus a choose extra.
            intentDown.putExtra("jumpType",106);
            intentDown.putExtra("choose", "downlaod");
            getContext().sendBroadcast( intentDown );
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus sends the broadcast; losing it does nothing.
        if(hasFocus){
            Intent searchIntent = new Intent("mmy_choose_jump");
            searchIntent.putExtra("jumpType", 105);
            searchIntent.putExtra("fromActionBar", true);
            getContext().sendBroadcast(searchIntent );
        }
    }
}
