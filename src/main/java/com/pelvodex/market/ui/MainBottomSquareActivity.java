/*
 * Hosts a portrait screen with no title whose only content is a MainBottomSquareFragment added to
 * R.id.bottom_square_view. The theme is chosen before super.onCreate, so it takes effect when the
 * window is built. The same NavigationBarUtil check then decides whether the support action bar is
 * hidden.
 */
package com.pelvodex.market.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pelvodex.market.ui.util.NavigationBarUtil;

public class MainBottomSquareActivity extends AppCompatActivity {


    public FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both checks must pass to get AppThemeMain; if either fails, Translucent is used and the
        // action bar is hidden further down.
        if (NavigationBarUtil.hasNavBar(this) && NavigationBarUtil.navigationBarExist(this)) {
            setTheme(R.style.AppThemeMain);
        }else {
            setTheme(R.style.Translucent);
        }
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mainView = inflater.inflate(R.layout.activity_bottom_square, null);
        setContentView(mainView);
        // This is the inverse of the theme condition above, so the action bar is hidden exactly
        // when the Translucent theme was applied.
        if (!NavigationBarUtil.hasNavBar(this) || !NavigationBarUtil.navigationBarExist(this)) {
            getSupportActionBar().hide();
        }


        mFragmentManager = getSupportFragmentManager();
        initID(mainView);
        initListener();
        MainBottomSquareFragment mainBottomSquareFragment = new MainBottomSquareFragment();
        addFrag(R.id.bottom_square_view,mainBottomSquareFragment);
    }
    private void initID(View mainView) {

    }
    private void initListener() {

    }

    /**
     * Adds the fragment under its simple class name as tag, so a MainBottomSquareFragment is
     * tagged "MainBottomSquareFragment". mFragmentManager must already be set, as onCreate does
     * before calling this.
     */
    public void addFrag(int id,BaseFragment baseFragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(id, baseFragment, baseFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
}
