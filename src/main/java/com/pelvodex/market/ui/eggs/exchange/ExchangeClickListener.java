/*
 * Guards the exchange button of one prize. It shows a toast for the first rule broken (sold out,
 * no eggs, or too few eggs) and otherwise opens the password dialog for that prize.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.ui.R;

class ExchangeClickListener implements View.OnClickListener{

    final ExchangeAdapter fragment;
    
    private final EggPrize prize;

    ExchangeClickListener(ExchangeAdapter fragment, EggPrize prize) {
        this.fragment = fragment;
        this.prize = prize;
    }

    @Override
    public void onClick(View v) {
        int price = 0;
        ExchangeAdapter.logByLevel("i", "点击按钮");
        UserInfo userInfo = UserInfo.getInstance(fragment.context);
        int balance;
        // If either number fails to parse, balance becomes 0. Because price is parsed second, a
        // bad price resets an already parsed balance, and the user sees the no-eggs toast.
        try {
            balance = Integer.parseInt(userInfo.getEggCount());
            price = Integer.parseInt(prize.getEggPrice());
        } catch (Exception e) {
            balance = 0;
        }
        //判断剩余个数不能为0
        if (prize.getRemainCount() == 0) {
            fragment.showToast(R.string.pelvodex_golden_egss_prize_exhange_27);
        } else 
        //判断自己的剩余金蛋
        if (balance == 0) {
            fragment.showToast(R.string.pelvodex_golden_egss_prize_exhange_16);
        }//判断用户剩余金蛋是否可以兑换此礼品
        else if(price > balance) {
            fragment.showToast(R.string.pelvodex_golden_egss_prize_exhange_15);
        } else {
            fragment.showPasswordDialog(prize);
        }

    }
}
