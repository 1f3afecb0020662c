/*
 * Provides a lazily created shared instance of checks used by the egg screens. One group marks
 * list items whose package is installed. Another marks eggs as opened using
 * EggRequestManager.checkEggsState. isEligible decides eligibility against install records and
 * cached apps, and the rest are text validators for email, account, digits and Chinese characters.
 * The list methods change the NewsItem objects in place. State 1 marks an item as installed, and
 * eggsState 100 is set when the looked-up state is 3 or when no state bundle comes back (-1).
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import android.content.Context;
import android.os.Bundle;

import com.pelvodex.market.model.AppDetail;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.FileLogger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单例的 金蛋的工具类，包含了金蛋相关的过滤，查询
 *
 */
public class GoldenEggFilter {
	/**
	 * Stays null until the first getInstance call creates the shared object.
	 */
	public static GoldenEggFilter instance = null;

	private GoldenEggFilter() {

	}

	public static GoldenEggFilter getInstance() {
		if (instance == null) {
			instance = new GoldenEggFilter();
		}
		return instance;
	}

	/**
	 * True when the storage lookup finds the package; an exception during the lookup is logged and
	 * counts as not installed.
	 */
	private boolean isInstalled(Context context, NewsItem info) {
		MyAppInfo apk = null;
		try {
			apk = StorageFactory.create(context,
					0).findApp(context,
					info.getPname());
		} catch (Exception e) {
			FileLogger.debug("EggExpandableGoldenAdapter",
					e.getMessage());
		}
		return (apk != null) ? true : false;
	}

	/**
	 * Requires word characters only plus at least one digit: "abc123" passes, "abcdef" and "abc-1"
	 * fail, and because \w includes underscore, "a_1" passes.
	 */
	private boolean alnumWithDigit(String s) {
		return s.matches("\\w+")
				&& Pattern.compile("[0-9]+").matcher(s)
						.find();
	}

	/*
	 * 标记已经安装的金蛋列表
	 */
	public void markInstalledGoldenEggs(Context context, List<NewsItem> newsList) {
		// A null or empty list leaves everything unchanged.
		if (newsList != null && newsList.size() >= 1) {
			// 获取手机中安装的app
			List<MyAppInfo> appList = null;
			// Uses a fresh scan of installed apps when MainFrameActivity.context is set and falls
			// back to EggCache.prizeList otherwise; if neither yields a list, nothing is marked.
			if (MainFrameActivity.context != null) {
				appList = StorageFactory.create(MainFrameActivity.context,
						0).scanUser(MainFrameActivity.context);
			} else {
				appList = EggCache.prizeList;
			}
			if (appList == null) {
				return;
			}

			// 找到包名相同的金蛋列表
			for (NewsItem newsItem : newsList) {
				// First pass: each item whose package name equals an installed package gets state
				// 1, and the inner loop stops at the first match.
				for (MyAppInfo appInfo : appList) {
					if (appInfo.getPackageName() != null
							&& newsItem.getPname() != null && appInfo
							.getPackageName().equals(newsItem.getPname())) {
						newsItem.setState(1);
						break;
					}
				}
			}

			// 给已经安装的金蛋进行过滤
			for (NewsItem info : newsList) {
				// Second pass: this covers items marked in the first pass and items that already
				// had state 1 on entry.
				if (info.getState() == 1) {
					Bundle bundle = EggRequestManager.getInstance()
							.checkEggsState(context, info.getPname());
					int state = -1;
					if (bundle != null) {
						state = bundle.getInt("state");
					}
					// eggsState 100 is applied only when the package is in appList, so an item
					// that entered with state 1 but is no longer installed keeps its eggsState.
					for (MyAppInfo apk : appList) {
						if (info.getPname() != null
								&& info.getPname().equals(apk.getPackageName())) {
							if (state == 3 || state == -1) {
								info.setEggsState(100);
								info.setState(1);
								AppDetail detail = new AppDetail();
								detail.copyFrom(detail, info);
								FileLogger.info("EggAccountFilter", info
										.getTitle() + " 被过滤了 ");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Items already in state 1 get eggsState 100 from the state lookup alone. Other items need an
	 * install record whose first entry has the same package name; then a state of 3 or -1 sets
	 * both eggsState 100 and state 1.
	 */
	public void filterGoldenEggs2(List<NewsItem> listAppDetail, Context context) {
		/* 对已经拆过的金蛋进行过滤 */
		EggDebugLog.logPair("EggAccountFilter", "filterGoldenEggs()");
		if (listAppDetail == null || listAppDetail.size() < 1) {
			return;
		}
		for (NewsItem info : listAppDetail) {
			if (info.getState() == 1) {
				logDebug(info.getPname() + "   " + "== ");
				Bundle bundle = EggRequestManager.getInstance()
						.checkEggsState(context, info.getPname());
				int state = -1;
				if (bundle != null) {
					state = bundle.getInt("state");
				}
				if (state == 3 || state == -1) {
					info.setEggsState(100);
				}
			} else {
				List<NewsItem> infoApp = null;
				AppItemDao dao = InstallRecordFactory.create(context);
				try {
					// A failing query is logged and treated as having no install record.
					infoApp = dao.query(info.getPname(), null);
				} catch (Exception e) {
					FileLogger.errorMessage("EggAccountFilter",e.getMessage());
				}

				if (infoApp != null && infoApp.size() > 0) {
					logDebug(info.getPname() + "   " + "== ");
					Bundle bundle = EggRequestManager.getInstance()
							.checkEggsState(context, info.getPname());
					int state = -1;
					if (bundle != null) {
						state = bundle.getInt("state");
					}
					if (info.getPname() != null
							&& infoApp.get(0).getPname() != null
							&& info.getPname()
									.equals(infoApp.get(0).getPname())) {
						if (state == 3 || state == -1) {
							info.setEggsState(100);
							info.setState(1);
							AppDetail detail = new AppDetail();
							detail.copyFrom(detail, info);
							FileLogger.info("EggAccountFilter", info
									.getTitle() + " 被过滤了 ");
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false when an install record exists for the package or when the package appears in
	 * prizeList. An empty or null prizeList is replaced by the cached apps list, so with an empty
	 * prizeList, a cache containing "a.b" and an item named "a.b", the result is false.
	 */
	public boolean isEligible(Context context, NewsItem newsItem, List<MyAppInfo> prizeList) {
        // This query has no try block, so any exception it raises reaches the caller.
        List<NewsItem> newsApp = InstallRecordFactory.create(context).query(
                newsItem.getPname(), null);
        if (newsApp != null && newsApp.size() > 0) {
            return false;
        } else {
        	if(null == prizeList || prizeList.size() == 0) {
        		prizeList = CacheProviderFactory.create(context).loadCachedApps(context);
        	}
            
            if (prizeList != null && prizeList.size() > 0) {
                for (MyAppInfo myApp : prizeList) {
                    if (newsItem.getPname().equals(myApp.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
	}

	public boolean isValidEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Only state-1 items are touched. Each gets eggsState 100 when the lookup returns 3 or -1,
	 * then is re-checked for installation and moved to state 2 if its package is no longer found.
	 */
	public void updateGoldenEggStates(Context context, List<NewsItem> newsList) {
		if (newsList == null || newsList.size() < 1) {
			return;
		}
		for (NewsItem newsItem : newsList) {
			if (newsItem.getState() == 1) {
				Bundle bundle = EggRequestManager.getInstance()
						.checkEggsState(context, newsItem.getPname());
				int state = -1;
				if (bundle != null) {
					state = bundle.getInt("state");
				}
				if (state == 3 || state == -1) {
					newsItem.setEggsState(100);
				}
				if(isInstalled(context, newsItem)){
					newsItem.setState(1);
				}else{
					newsItem.setState(2);
				}
			}
		}
	}

	/**
	 * True when no character falls in the range U+4E00 to U+9FA5; an empty string gives true.
	 */
	public boolean containsNoChinese(String string) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(string);
		m.reset().usePattern(p);
		return !m.find();
	}

	/**
	 * Needs one or more characters, every one in U+4E00 to U+9FA5; an empty string or any mixed
	 * text gives false.
	 */
	public boolean isAllChinese(String name) {
		String regEx = "^(?!_)(?!.*?_$)[\u4e00-\u9fa5]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * False as soon as any character matches one of the listed ASCII or full-width punctuation
	 * marks; scanning continues afterwards but the result stays false, and an empty string gives
	 * true.
	 */
	public boolean hasNoSymbols(String str) {
		char[] cs = str.toCharArray();
		char[] flag = {'(', ')', ':', ';', '-', '<', '>', '%', '^', ',', '.',
				'。', '，'};
		boolean isNoSymbol = true;
		for (int i = 0; i < cs.length; i++) {
			for (int j = 0; j < flag.length; j++) {
				isNoSymbol = cs[i] == flag[j] ? false : isNoSymbol;
			}
		}
		return isNoSymbol;
	}

	/**
	 * True when no non-digit character is found, so an empty string also gives true.
	 */
	public boolean isDigitsOnly(String str) {
		return !Pattern.compile("[^0-9]").matcher(str).find();
	}

	/**
	 * Digit strings of any length pass, so "12345" is accepted, as is "".
	 */
	public boolean isPhoneOrEmail(String phone) {
		return isDigitsOnly(phone) || isValidEmail(phone);
	}

	/**
	 * Accepts either a valid email or a word-character string that contains a digit.
	 */
	public boolean isEmailOrAccount(String email) {
		return isValidEmail(email) || alnumWithDigit(email);
	}

	/**
	 * The tag is getClass().toString(), so it reads "class " followed by the full class name.
	 */
	public void logDebug(String message) {
		FileLogger.info(getClass().toString(), message);
	}
}
