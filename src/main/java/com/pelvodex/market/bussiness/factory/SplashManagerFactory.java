/*
 * Hands out a new SplashManagerImpl on each call, typed as SplashManagerEbi, without needing a
 * Context or any other argument.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.ebi.SplashManagerEbi;
import com.pelvodex.market.bussiness.ebo.SplashManagerImpl;

public class SplashManagerFactory {
	/**
	 * 获取闪屏的管理者
	 * @return
	 */
	public static SplashManagerEbi getSplashManager(){
		return new SplashManagerImpl();
	}
}
