/*
 * Holds one shared key string in a static field that is not final.
 */
package com.pelvodex.market.bussiness.json;

/**
 * @Description: app常量
 *
 */
public class Constants {

	public static String UN_MPK_INFO_KEY ="mmy_un_mpk_infor";
}
