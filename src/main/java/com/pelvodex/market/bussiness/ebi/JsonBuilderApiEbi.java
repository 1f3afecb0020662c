package com.pelvodex.market.bussiness.ebi;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.PhoneModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将实体转换为json格式
 */
public interface JsonBuilderApiEbi {

	/**
	 * 通过PhoneModel生成上传的JSON
	 * @param bean  对象
	 */
	JSONObject createPhoneson(PhoneModel bean);

	/**
	 * 通过PhoneModel生成彩蛋要上传的JSON
	 * @param bean  对象
	 */
	JSONObject createEggPhoneJson(PhoneModel bean);

	/**
	 * 通过List<MyAppInfo>生成上传的JSONArray
	 * @param list  list集合
	 */
	JSONArray createInstalledAppJson(List<MyAppInfo> list);
}
