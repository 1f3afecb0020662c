/*
 * Sends an asynchronous HTTP request whose parameters are the caller's pairs followed by a fixed
 * set of user and device fields. The constructor gets the async HTTP API and a JSON builder from
 * factories. request() reads the current UserBean and a new PhoneModel, builds the device JSON,
 * and picks a field set by requestType and by whether a session exists. It then prepends the
 * caller's pairs, logs a masked URL, and passes the url, the two parallel arrays and the listener
 * to the async API.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.EggAsyncRequestApi;
import com.pelvodex.market.bussiness.ebi.JsonBuilderApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.JsonOpratorFactory;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;

import java.util.Arrays;

import org.json.JSONObject;

public class EggAsyncRequstImpl implements EggAsyncRequestApi {

	/**
	 * Obtained from HttpApiFactry with argument 4. Every request goes through it, and the caller's
	 * listener is handed along with each call.
	 */
	private AsycnRequestApiEbi api = null;
	private JsonBuilderApiEbi jsonApi = null;

	public EggAsyncRequstImpl() {
		// 异步请求
		this.api = HttpApiFactry.createHttpApiEbi(4);
		this.jsonApi = JsonOpratorFactory.createJsonBuilderFactory();
	}

	@Override
	public void request(Context context, String url, String[] array_key,
			String[] array_value, int requestType, RequestHttpListener listener) {
		UserBean user = UserBean.getInstance(context);
		PhoneModel model = new PhoneModel(context);
		String key1 = "";
		String value1 = "";
		String key2 = "";
		String value2 = "";
		String key3 = "";
		String value3 = "";
		String key4 = "";
		String value4 = "";
		String key5 = "";
		String value5 = "";
		String key6 = "";
		String value6 = "";
		String key7 = "";
		String value7 = "";
		String key8 = "";
		String value8 = "";
		String[] array_type = null;
		String[] array_content = null;
		String json = null;
		// Wraps the device details under an "xequipment" key and serializes them. If building
		// fails, the exception is logged and json stays null, so the xequipment value in the
		// arrays is null.
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("xequipment", jsonApi.createEggPhoneJson(model));
			json = jsonObject.toString();
		} catch (Exception e) {
			LogCat.e(getClass().toString(), e);
		}
		String userSession = user.getSession_id();
		// Only request types 1 and 2 fill array_type and array_content. Type 1 includes the
		// xequipment JSON and type 2 leaves it out, while a non-null session adds xsession in
		// front. So type 1 sends 8 fields with a session and 7 without, and type 2 sends 7 and 6.
		switch (requestType) {
		case 1: {
			if (userSession != null) {
				key1 = "xsession";
				value1 = userSession;

				key2 = "ximei";
				value2 = user.getImei(context);

				key3 = "xwifimac";
				value3 = user.getWifimac(context);

				key4 = "xchannel";
				value4 = user.getChannel(context);

				key5 = "xversioncode";
				value5 = String.valueOf(user.getVersionCode(context));

				key6 = "token";
				value6 = user.getMayiKey();

				key7 = "xequipment";
				value7 = json;

				key8 = "xtime";
				// The timestamp is in milliseconds, taken when the request is built rather than
				// when it is sent.
				value8 = String.valueOf(System.currentTimeMillis());

				array_type = new String[] { key1, key2, key3, key4, key5, key6,
						key7, key8 };
				array_content = new String[] { value1, value2, value3, value4,
						value5, value6, value7, value8 };
			} else {

				key1 = "ximei";
				value1 = user.getImei(context);

				key2 = "xwifimac";
				value2 = user.getWifimac(context);

				key3 = "xchannel";
				value3 = user.getChannel(context);

				key4 = "xversioncode";
				value4 = String.valueOf(user.getVersionCode(context));

				key5 = "token";
				value5 = user.getMayiKey();

				key6 = "xequipment";
				value6 = json;

				key7 = "xtime";
				value7 = String.valueOf(System.currentTimeMillis());
				array_type = new String[] { key1, key2, key3, key4, key5, key6,
						key7 };
				array_content = new String[] { value1, value2, value3, value4,
						value5, value6, value7 };
			}
			break;
		}

		case 2: {// 蛋的专区接口
			if (userSession != null) {
				key1 = "xsession";
				value1 = userSession;

				key2 = "ximei";
				value2 = user.getImei(context);

				key3 = "xwifimac";
				value3 = user.getWifimac(context);

				key4 = "xchannel";
				value4 = user.getChannel(context);

				key5 = "xversioncode";
				value5 = String.valueOf(user.getVersionCode(context));

				key6 = "token";
				value6 = user.getMayiKey();

				key7 = "xtime";
				value7 = String.valueOf(System.currentTimeMillis());
				array_type = new String[] { key1, key2, key3, key4, key5, key6,
						key7 };
				array_content = new String[] { value1, value2, value3, value4,
						value5, value6, value7 };
			} else {

				key1 = "ximei";
				value1 = user.getImei(context);

				key2 = "xwifimac";
				value2 = user.getWifimac(context);

				key3 = "xchannel";
				value3 = user.getChannel(context);

				key4 = "xversioncode";
				value4 = String.valueOf(user.getVersionCode(context));

				key5 = "token";
				value5 = user.getMayiKey();

				key6 = "xtime";
				value6 = String.valueOf(System.currentTimeMillis());
				array_type = new String[] { key1, key2, key3, key4, key5, key6 };
				array_content = new String[] { value1, value2, value3, value4,
						value5, value6 };
			}
			break;
		}

		}

		// The caller's pairs go in front of the fixed fields. Keys and values are concatenated
		// separately, so array_key and array_value must be both given or both null, and equal in
		// length, or names and values shift out of step.
		if (array_key != null) {
			array_type = concat(array_key, array_type);
		}
		if (array_value != null) {
			array_content = concat(array_value, array_content);
		}
		// 打印请求的链接（会话和令牌不写入日志）
		String requestUrl = url;
		// Builds a query-string form only for the log: "?" goes before the first pair and "&"
		// before the rest, and token and xsession values are replaced with "***". For example,
		// keys {id, xsession, xtime} give url?id=5&xsession=***&xtime=… . The request itself still
		// carries the unmasked values.
		for (int i = 0; i < array_type.length; i++) {
			String logValue = ("token".equals(array_type[i]) || "xsession"
					.equals(array_type[i])) ? "***" : array_content[i];
			if (i == 0) {
				requestUrl += "?" + array_type[i] + "=" + logValue;
			} else {
				requestUrl += "&" + array_type[i] + "=" + logValue;
			}

		}
		LogUtil.d("EggAsyncRequstImpl :  请求的链接 : ", requestUrl);
		// The bare url is sent, not requestUrl, and the parameters travel as the two parallel
		// arrays.
		api.request(url, array_type, array_content, listener);
	}

	/**
	 * Returns a new array holding first's elements followed by second's, e.g. {a,b} and {c} give
	 * {a,b,c}. Neither argument may be null.
	 */
	private String[] concat(String[] first, String[] second) {
		String[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

}
