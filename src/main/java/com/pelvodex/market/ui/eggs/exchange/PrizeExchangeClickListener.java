/*
 * Decides, on a prize's exchange click, whether the user may go on to the adapter's password
 * dialog. It first refuses prizes whose count is 0, then compares the user's egg count from
 * UserInfo with the cost parsed from getDescription.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;

/*
 *
 * 兑换按钮监听
 *
 */
class PrizeExchangeClickListener implements View.OnClickListener {
    private final GoldenEggBean prize;

    final EggExchangeAdapter owner;

    PrizeExchangeClickListener(EggExchangeAdapter owner, GoldenEggBean prize) {
        this.owner = owner;
        this.prize = prize;
    }

    @Override
    public void onClick(View v) {
        int cost = 0;
        EggExchangeAdapter.logByLevel("i", "点击按钮");
        UserInfo userInfo = UserInfo.getInstance(owner.context);
        int ownedEggs = userInfo.getEgg();

        String costStr = prize.getDescription();
        try {
            cost = Integer.parseInt(costStr);
        } catch (Exception ex) {
            // A cost that fails to parse zeroes ownedEggs, so the ownedEggs == 0 toast shows
            // instead. With 50 eggs, cost "80" hits the cost > ownedEggs toast, while "30" opens
            // the password dialog.
            ownedEggs = 0;
        }
        if (prize.getCount() == 0) {
            owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_27);
        } else {//有剩余次数
            if (ownedEggs == 0) {
                owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_16);
            } else {
                if (cost > ownedEggs) {
                    owner.showToastResId(R.string.pelvodex_golden_egss_prize_exhange_15);
                } else {
                    owner.showPasswordDialog(this.prize);
                }
            }
        }
    }
}
