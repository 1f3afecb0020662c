/*
 * Picks server URLs, drawable ids and display text for the golden-egg screens, depending on the
 * variant returned by getCurrentVersion. Each method takes a small integer state that selects one
 * item, and every choice then splits on whether the variant is STUDENTS. In the STUDENTS branches
 * egg counts are treated as hundredths and shown as yuan. getCurrentVersion returns NORMAL, so as
 * written the non-STUDENTS values are the ones produced. An unlisted state yields null, or 0 for a
 * resource id.
 */
package com.pelvodex.market.util;

import android.text.Html;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.vo.UserBean;

public class VersionManager {

    /**
     * Variant codes compared against getCurrentVersion; of these, the shown methods test only for
     * STUDENTS.
     */
    public static int NORMAL = 0;
    public static int MINI = 1;
    public static int STUDENTS = 2;
    public static int PROMOTE = 3;


    /**
     * Every variant decision in this class passes through here, so its return value alone switches
     * all URLs and labels.
     */
    public static int getCurrentVersion() {
        return NORMAL;
    }

    /**
     * States 0, 1 and 2 each map to one endpoint, with a separate endpoint for the STUDENTS
     * variant; any other state leaves url null.
     */
    public static String getUrl(int state) {
        String url = null;
        switch (state) {
            case 0:
                if (getCurrentVersion() == STUDENTS)
                    url = "http://eggserver.app-store.example/v16/egglogstudent.php";
                else
                    url = "http://eggserver.app-store.example/v16/egglog.php";
                break;
            case 1:
                if (getCurrentVersion() == STUDENTS)
                    url = "http://eggserver.app-store.example/v19/common/eggappstudent.php";
                else
                    url = "http://eggserver.app-store.example/v19/common/eggapp.php";
                break;
            case 2:
                if (getCurrentVersion() == STUDENTS)
                    url = "http://eggserver.app-store.example/v19/common/eggtaskviewstudent.php";
                else
                    url = "http://eggserver.app-store.example/v19/common/eggtaskview.php";
                break;
        }
        return url;
    }

    /**
     * The STUDENTS variant keeps the money tag for states 0 and 1. Any other state returns 0,
     * which is not a usable resource id, so callers must check for it.
     */
    public static int getResID(int state) {
        int res = R.drawable.list_title_tag_money;
        switch (state) {
            case 0:
                if (getCurrentVersion() != STUDENTS)
                    res = R.drawable.list_title_tag_goldegg;
                break;
            case 1:
                if (getCurrentVersion() != STUDENTS)
                    res = R.drawable.pelvodex_prize_golden_egg;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    /**
     * States 0 and 3 keep the default "我的金蛋" label outside STUDENTS; any state outside 0-7 returns
     * null.
     */
    public static CharSequence getEggTitle(int state) {
        CharSequence string = "我的金蛋";
        switch (state) {
            case 0:
                if (getCurrentVersion() == STUDENTS)
                    string = "当前存款";
                break;
            case 1:
                if (getCurrentVersion() == STUDENTS)
                    string = "赚钱";
                else
                    string = "金蛋专区";
                break;
            case 2:
                if (getCurrentVersion() == STUDENTS)
                    string = "立即赚钱";
                else
                    string = "立即获取金蛋";
                break;
            case 3:
                if (getCurrentVersion() == STUDENTS)
                    string = "存款记录";
                break;
            case 4:
                if (getCurrentVersion() == STUDENTS)
                    string = "存款";
                else
                    string = "金蛋库";
                break;
            case 5:
                if (getCurrentVersion() == STUDENTS)
                    string = "赚钱之路";
                else
                    string = "金蛋日志";
                break;
            case 6:
                if (getCurrentVersion() == STUDENTS)
                    string = "提现";
                else
                    string = "兑换";
                break;
            case 7:
                if (getCurrentVersion() == STUDENTS)
                    string = "现金提取";
                else
                    string = "兑换奖品";
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    public static CharSequence getCurrentEggDescribe(UserBean userBean) {
        // The multiplication by 1.0 forces floating division: 1234 eggs shows as 12.34, where int
        // division would give 12. A count of 100 shows as 1.0.
        if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
            return Html.fromHtml("当前存款:" + "<font color='#FF3300'> " + userBean.getGolden_eggs() * 1.0 / 100 + "</font>元");
        else
            return Html.fromHtml("当前金蛋:" + "<font color='#FF3300'> " + userBean.getGolden_eggs() + "</font>");
    }

    /**
     * Passes eggs as 0, so it fits only states that do not show a gained amount.
     */
    public static CharSequence getCurrentEggDescribe(UserBean userBean, int state) {
        return getCurrentEggDescribe(userBean, state, 0);
    }

    /**
     * Only state 0 is handled and it reads the silver-egg count; every other state returns null.
     */
    public static CharSequence getSilverEggDescribe(UserBean userBean, int state) {
        CharSequence charSequence = null;
        switch (state) {
            case 0:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = userBean.getSilver_eggs() * 1.0 / 100 + "元，" + "已提现";
                else
                    charSequence = userBean.getSilver_eggs() + "个" + "已使用的金蛋";
                break;

        }
        return charSequence;
    }

    /**
     * The return types differ by state. States 0, 1, 7 and 8 return styled text from
     * Html.fromHtml. States 2, 3, 5, 6 and 11 return plain strings that contain font tags, so the
     * caller must render them itself. States 4, 9 and 10 return plain text. In every state that
     * uses it, eggs is the amount shown separately from the user's golden-egg total.
     */
    public static CharSequence getCurrentEggDescribe(UserBean userBean, int state, int eggs) {
        CharSequence charSequence = null;

        switch (state) {
            case 0:
                charSequence = getCurrentEggDescribe(userBean);
                break;
            case 1:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = Html.fromHtml("<font color='#FF3300'> " + userBean.getGolden_eggs() * 1.0 / 100 + "</font>元" + "，可提现");
                else
                    charSequence = Html.fromHtml("<font color='#FF3300'> " + userBean.getGolden_eggs() + "</font>" + "个可支配金蛋");
                break;
            case 2:
                // Shows the amount just gained (eggs) next to the running total from userBean; in
                // STUDENTS mode eggs 50 with a total of 250 reads 0.5 and 2.5 yuan.
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "恭喜您，获得" +
                        "<font color='red'>" + eggs * 1.0 / 100 + "</font>" +
                        " " + "元钱，" +
                            "您现在共有" +
                            "<font color='red'>" + userBean.getGolden_eggs() * 1.0 / 100 + "</font>" +
                            "元钱啦";
                else
                    charSequence ="恭喜您，获得" +
                            "<font color='red'>" + eggs + "</font>" +
                            " " + "个金蛋，" +
                            "您现在共有" +
                            "<font color='red'>" + userBean.getGolden_eggs()  + "</font>" +
                            "个金蛋啦";
                break;
            case 3:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "获得" +
                        "<font color='red'>" + eggs * 1.0 / 100 + "</font>" +
                        " " +
                            "元钱，" +
                            "您现在共有" +
                            "<font color='red'>" + userBean.getGolden_eggs() * 1.0 / 100 + "</font>" +
                            "元钱啦";
                else
                    charSequence ="获得" +
                            "<font color='red'>" + eggs + "</font>" +
                            " " + "个金蛋，" +
                            "您现在共有" +
                            "<font color='red'>" + userBean.getGolden_eggs()  + "</font>" +
                            "个金蛋啦";
                break;
            case 4:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = userBean.getGolden_eggs() *1.0 / 100 + "元";
                else
                    charSequence = String.valueOf(userBean.getGolden_eggs());
                break;
            case 5:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "<font color='#99cc33'>" +userBean.getGolden_eggs() * 1.0 / 100 + "</font>" + " " + "<small>元</small>";
                else
                    charSequence = "<font color='#99cc33'>" +userBean.getGolden_eggs() + "</font>" + " " + "<small>个金蛋</small>";

                break;
            case 6:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "<font color='#99cc33'>" + eggs * 1.0 / 100 + "</font>" + " " + "<small>元</small>";
                else
                    charSequence = "<font color='#99cc33'>" + eggs + "</font>";
                break;
            case 7:
                // EggUserCenterFragment.golden_eggs_font supplies the opening font tag, which this
                // line closes with </font> before parsing.
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS) {

                    charSequence = Html.fromHtml("共" + EggUserCenterFragment.golden_eggs_font + eggs * 1.0 / 100 + "</font>元可获取");

                } else {
                    charSequence = Html.fromHtml("任务送" + EggUserCenterFragment.golden_eggs_font + eggs
                            + "</font>金蛋");
                }
                break;
            case 8:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence =Html.fromHtml("送"
                            + EggUserCenterFragment.golden_eggs_font + eggs * 1.0 / 100 + "</font>元");
                else
                    charSequence =Html.fromHtml("送" + EggUserCenterFragment.golden_eggs_font + eggs
                            + "</font>金蛋");
                break;
            case 9:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "赚钱专区";
                else charSequence = "金蛋专区";
                break;
            case 10:
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence = "可下载赚钱";
                else charSequence = "可下载获取金蛋";
                break;
            case 11:
                // The amount being spent comes in as eggs; in STUDENTS mode 300 shows as 3.0 yuan.
                if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS)
                    charSequence ="消耗存款: " + "<font color='#ff0000'>" + eggs * 1.0 / 100 + "</font>元";
                else charSequence = "使用金蛋: " + "<font color='#ff0000'>" + eggs + "</font>";
                break;

        }
        return charSequence;
    }
}
