/*
 * Supplies mode-dependent labels, HTML snippets, endpoints and icon ids for the egg screens. Each
 * lookup branches on the static currentMode: in MODE_CASH an egg count is shown as money by
 * dividing it by 100, and otherwise as a plain count. The lookups take a small integer selector
 * and return null, or 0 for icons, when they do not handle it.
 */
package com.pelvodex.market.util;

import android.text.Html;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;

public class GoldenEggText {
	/**
	 * Starts at 0, which matches no MODE constant, so until it is set every check takes the
	 * non-cash branch.
	 */
	public static int currentMode = 0;
	public static int MODE_GOLD_EGG = 0x1;
	public static int MODE_CASH = 0x2;
	public static int MODE_REWARD = 0x3;
	
	public static int getCurrentMode(){
		return currentMode;
	}

	/**
	 * Example in cash mode: 1234 eggs gives 1234 * 1.0 / 100 = 12.34, shown in red with the yuan
	 * unit.
	 */
	public static CharSequence getBalanceText(UserInfo user) {
		CharSequence result;
		if (getCurrentMode() == MODE_CASH) {
			double cash = user.getEgg() * 1.0 / 100;
			result = Html.fromHtml("当前存款:<font color='#FF3300'> " + cash + "</font>元");
		} else {
			result = Html.fromHtml("当前金蛋:<font color='#FF3300'> " + user.getEgg()
					+ "</font>");
		}
		return result;
	}
	/**
	 * Passes 0 as the amount, so tips that display an amount (2, 3, 6, 7, 8, 11) show 0 when
	 * called through this method.
	 */
	public static CharSequence getTipText(UserInfo user, int tipId) {
		return getTipTextForType(user, tipId, 0);
	}

	/**
	 * Only type 0 is handled, and it formats the login count; in cash mode 250 becomes 2.5 yuan.
	 */
	public static CharSequence getUsedRecordText(UserInfo user, int type) {
		CharSequence result = null;
		switch (type) {
		case 0:
			if (getCurrentMode() == MODE_CASH) {
				result = user.getLoginCount() * 1.0 / 100 + "元，已提现";
			} else {
				result = user.getLoginCount() + "个已使用的金蛋";
			}
			break;
		}
		return result;
	}
	/**
	 * tipId selects the message, and type is the amount shown by tips 2, 3, 6, 7, 8 and 11,
	 * divided by 100 in cash mode. Tips 0, 1, 7 and 8 return parsed HTML, while tips 2, 3, 5, 6
	 * and 11 return their font markup as a plain string.
	 */
	public static CharSequence getTipTextForType(UserInfo user, int tipId, int type) {
		CharSequence result = null;
		switch (tipId) {
		case 0:
			result = getBalanceText(user);
			break;
		case 1:
			if (getCurrentMode() == MODE_CASH) {				
				result =  Html.fromHtml("<font color='#FF3300'> " + user.getEgg() * 1.0/ 100 + "</font>元，可提现");
			} else {
				result = Html.fromHtml("<font color='#FF3300'> " + user.getEgg() + "</font>" + "个可支配金蛋");
			}
			break;
		case 2:
			// 获取金蛋动态提示文字
			if (getCurrentMode() == MODE_CASH) {
				// Example: type 50 in cash mode shows 0.5.
				result = "恭喜您，获得<font color='red'>" + type * 1.0/ 100
						+ "</font> 元钱，您现在共有<font color='red'>"
						+  user.getEgg() * 1.0 / 100 + "</font>元钱啦";	
			} else {
				result = "恭喜您，获得<font color='red'>" + type
						+ "</font> 个金蛋，您现在共有<font color='red'>"
						+ user.getEgg() + "</font>个金蛋啦";
			}
			break;
		case 3:
			if (getCurrentMode() == MODE_CASH) {
				result = "获得<font color='red'>" + type * 1.0 / 100
						+ "</font> 元钱，您现在共有<font color='red'>"
						+  user.getEgg() * 1.0 / 100 + "</font>元钱啦";
			} else {
				result = "获得<font color='red'>" + type
						+ "</font> 个金蛋，您现在共有<font color='red'>"
						+ user.getEgg() + "</font>个金蛋啦";	
			}		
			break;
			// 我的存款
		case 4:
			if (getCurrentMode() == MODE_CASH) {
				result = user.getEgg() * 1.0/ 100 + "元";
			} else {
				result = user.getEgg() + "";	
			}
			break;
		case 5:
			if (getCurrentMode() == MODE_CASH) {
				result =  "<font color='#99cc33'>" + user.getEgg() *  1.0 / 100 + "</font>"
						+ " <small>元</small>";
			} else {
				result =  "<font color='#99cc33'>" + user.getEgg() + "</font>" + " <small>个金蛋</small>";	
			}
			break;
		case 6:
			if (getCurrentMode() == MODE_CASH) {
				result =  "<font color='#99cc33'>" + type *  1.0 / 100 + "</font>"
						+ " <small>元</small>";
			} else {
				result =  "<font color='#99cc33'>" + type + "</font>";	
			}			
			break;
		case 7:
			if (getCurrentMode() == MODE_CASH) {
				result = Html.fromHtml("共" + EggUserCenterFragment.golden_eggs_font + type *  1.0 / 100
						+ "</font>" + "元可获取");
			} else {
				result =  Html.fromHtml("任务送" + EggUserCenterFragment.golden_eggs_font + type + "</font>" + "金蛋");
			}
			
			break;
		case 8:
			if (getCurrentMode() == MODE_CASH) {
				result = Html.fromHtml("送" + EggUserCenterFragment.golden_eggs_font + type *  1.0 / 100
						+ "</font>" +"元");
			} else {
				result =  Html.fromHtml("送" + EggUserCenterFragment.golden_eggs_font + type + "</font>" +"金蛋");
			}
			
			break;
		case 9:
			if (getCurrentMode() == MODE_CASH) {
				result = "赚钱专区";
			} else {
				result = "金蛋专区";
			}
			
			break;
			// 下载赚钱
		case 10:
			if (getCurrentMode() == MODE_CASH) {
				result = "可下载赚钱";
			} else {
				result = "可下载获取金蛋";
			}
			
			break;
			// 使用金蛋
		case 11:
			if (getCurrentMode() == MODE_CASH) {
				result = "消耗存款: <font color='#ff0000'>" + type *  1.0 / 100 + "</font>"
						+ "元";
			} else {
				result = "使用金蛋: <font color='#ff0000'>" + type + "</font>";
			}
			
			break;
		}
		return result;
	}
	
	/**
	 * Types 0 to 2 pick a log, app-list or task-view endpoint, with a separate endpoint for each
	 * in cash mode; any other type gives null.
	 */
	public static String getEggUrl(int type) {
		String result = null;
		switch (type) {
		case 0:
			if (getCurrentMode() == MODE_CASH) {
				result = "http://eggserver.example/v16/egglogstudent.php";
			} else {
				result = "http://eggserver.example/v16/egglog.php";
			}
			break;
		case 1:
			if (getCurrentMode() == MODE_CASH) {
				result = "http://eggserver.example/v19/common/eggappstudent.php";
			} else {
				result = "http://eggserver.example/v19/common/eggapp.php";
			}
			break;
		case 2:
			if (getCurrentMode() == MODE_CASH) {
				result = "http://eggserver.example/v19/common/eggtaskviewstudent.php";
			} else {
				result = "http://eggserver.example/v19/common/eggtaskview.php";
			}
			
			break;
		}
		
		return result;
	}
	
	/**
	 * In cash mode types 0 and 1 share the money tag icon, and any other type gives 0.
	 */
	public static int getIconResId(int type) {
		int result = 0;
		switch (type) {
		case 0:
			if (getCurrentMode() == MODE_CASH) {
				result = R.drawable.list_title_tag_money;
			} else {
				result =  R.drawable.list_title_tag_goldegg;
			}
			break;
		case 1:
			if (getCurrentMode() == MODE_CASH) {
				result = R.drawable.list_title_tag_money;
			} else {
				result =  R.drawable.pelvodex_prize_golden_egg;
			}
			break;
		default:
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Types 0 to 7 each map to a cash/egg label pair, and types 0 and 3 share the same egg-mode
	 * label; any other type gives null.
	 */
	public static CharSequence getLabelText(int type) {
		 CharSequence result = null;
		 switch (type) {
		 case 0:
			 if (getCurrentMode() == MODE_CASH) {
				 result = "当前存款";
			 } else {
				 result = "我的金蛋";
			 }
			 break;
		case 1:
			if (getCurrentMode() == MODE_CASH) {
				result = "赚钱";
			 } else {
				 result = "金蛋专区";
			 }		
			break;
		case 2:
			if (getCurrentMode() == MODE_CASH) {
				result = "立即赚钱";
			 } else {
				 result = "立即获取金蛋";
			 }		
			break;
		case 3:
			if (getCurrentMode() == MODE_CASH) {
				result = "存款记录";
			 } else {
				 result = "我的金蛋";
			 }		
			break;
		case 4:
			if (getCurrentMode() == MODE_CASH) {
				result = "存款";
			 } else {
				 result = "金蛋库";
			 }		
			break;
		case 5:
			if (getCurrentMode() == MODE_CASH) {
				result = "赚钱之路";
			 } else {
				 result = "金蛋日志";
			 }		
			break;
		case 6:
			if (getCurrentMode() == MODE_CASH) {
				result = "提现";
			 } else {
				 result = "兑换";
			 }		
			break;
		case 7:
			if (getCurrentMode() == MODE_CASH) {
				result = "现金提取";
			 } else {
				 result = "兑换奖品";
			 }
			break;
		}
		 
		 return result;
	}
}
