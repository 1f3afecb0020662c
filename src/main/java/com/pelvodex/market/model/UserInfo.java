/*
 * Holds the user profile as one process-wide object, saved field by field in PreferenceStore, with
 * most values passed through EggEncryptionUtil.encode on save and decode on load. getInstance
 * creates it on first call and fills it from the store, while peekInstance creates it without
 * reading anything. Device id, MAC address, channel and version code are read from the system on
 * first request and kept in fields. setState checks the shared instance rather than this object,
 * so getInstance or peekInstance must run before it.
 */
package com.pelvodex.market.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelvodex.market.ui.eggs.exchange.EggEncryptionUtil;
import com.pelvodex.market.ui.eggs.exchange.ImeiUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.PreferenceStore;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Created by whichever of getInstance or peekInstance runs first, and never replaced
	 * afterwards by this class.
	 */
	private static UserInfo instance = null;
	/**
	 * Static, so shared by all callers; saveToStore writes it without encoding, but loadFromStore
	 * never reads it back, so after a restart it holds its initial value until set again.
	 */
	private static String loginOutType = "默认";

	private String nickname = null;
	private String name = null;
	private String userPass = null;
	private String logo = null;
	private String userType = null;
	private String address = null;
	private String state = null;
	private int egg = 0;
	private int loginCount = 0;
	private String token = null;
	private String uid = null;
	private String realName = null;
	private String email = null;
	private String phone = null;
	private String identityCard = null;
	private String sessionId = null;
	private String qq = null;
	private String alipay = null;
	private String deviceId = null;
	private String macAddress = null;
	private String channel = null;
	private String extra = null;
	/**
	 * 0 means not yet read; getVersionCode fills it from PackageManager on first use.
	 */
	private int versionCode = 0;

	public String getRegNum() {
		return regNum;
	}

	public void setEgg(int egg) {
		this.egg = egg;
	}

	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}

	private String regNum = null;

	/**
	 * New objects start logged out (state "0") with fixed qq and alipay values; loadFromStore
	 * replaces both from the store, but an object from peekInstance keeps them.
	 */
	private UserInfo() {
		this.state = "0";
		this.qq = "10000001";
		this.alipay = "10000001@mail.example";
	}

	public static UserInfo getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfo();
			try {
				loadFromStore(context, instance);
			} catch (Exception e) {
				// If loading throws, the store is fetched again and loading repeated once; an
				// exception from the second try leaves getInstance with instance already set, so
				// later calls return that partly filled object without loading again.
				PreferenceStore.getInstance(context);
				loadFromStore(context, instance);
				logError(e);
			}
		}
		return instance;
	}

	/**
	 * Returns "" when the package lookup fails or when metaData is null, since the
	 * NullPointerException is caught; a missing key makes Bundle.getString return null, which is
	 * passed back as is.
	 */
	private String readMetaData(Context context, String metaKey){
		ApplicationInfo appInfo;
		String result = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			result = appInfo.metaData.getString(metaKey);

		} catch (NameNotFoundException e) {
			FileLogger.error("MMYDeviceInfoUtil", e);
		}catch (NullPointerException e){
			FileLogger.error("MMYDeviceInfoUtil", e);
		}
		return result;
	}

	/**
	 * Writes each field under its own key, encoded except loginOutType and state, then commits all
	 * of them with one commit2 call. deviceId, macAddress, loginCount, token, channel, extra and
	 * versionCode are not saved.
	 */
	public static void saveToStore(Context context, UserInfo user) {
		PreferenceStore prefs = PreferenceStore.getInstance(context);
		prefs.putString("session_id",
				EggEncryptionUtil.encode(user.getSessionId()))
				.putString("uid",
						EggEncryptionUtil.encode(user.getUid()))
				.putString("logo",
						EggEncryptionUtil.encode(user.getLogo()))
				.putString(
						"egg",
						EggEncryptionUtil.encode(String.valueOf(user
								.getEgg())))
				.putString("name",
						EggEncryptionUtil.encode(user.getName()))
				.putString("email",
						EggEncryptionUtil.encode(user.getEmail()))
				.putString("realname",
						EggEncryptionUtil.encode(user.getRealName()))
				.putString("upass",
						EggEncryptionUtil.encode(user.getUserPass()))
				.putString("regnum",
						EggEncryptionUtil.encode(user.getRegNum()))
				.putString(
						"identitycard",
						EggEncryptionUtil.encode(user
								.getIdentityCard()))
				.putString("phone",
						EggEncryptionUtil.encode(user.getPhone()))
				.putString("qq",
						EggEncryptionUtil.encode(user.getQq()))
				.putString("alipay",
						EggEncryptionUtil.encode(user.getAlipay()))
				.putString("loginOutType", loginOutType)
				.putString("state", user.getState())
				.putString("address",
						EggEncryptionUtil.encode(user.getAddress()))
				.commit2();

	}

	public static void logError(Throwable throwable) {
		FileLogger.error(UserInfo.class.toString(), throwable);
	}

	/**
	 * True only when all eleven checked fields are non-empty: session id, uid, logo, egg, name,
	 * email, real name, identity card, phone, qq and alipay. The egg entry always passes, since
	 * String.valueOf of an int is never empty, and the getters from name to alipay turn null into
	 * "". Example: a user with every field set but phone "" fails at index 8 and the method
	 * returns false.
	 */
	public static boolean isInfoComplete(UserInfo user) {
		String value;
		boolean[] filled = new boolean[11];
		value = user.getSessionId();
		filled[0] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getUid();
		filled[1] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getLogo();
		filled[2] = (value != null && !value.equals("") && value.length() > 0);

		value = String.valueOf(user.getEgg());
		filled[3] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getName();
		filled[4] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getEmail();
		filled[5] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getRealName();
		filled[6] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getIdentityCard();
		filled[7] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getPhone();
		filled[8] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getQq();
		filled[9] = (value != null && !value.equals("") && value.length() > 0);

		value = user.getAlipay();
		filled[10] = (value != null && !value.equals("") && value.length() > 0);

		for (int i = 0; i < filled.length; i++)
			if (!filled[i])
				return false;

		return true;

	}

	/**
	 * Reads each key with its default ("0" for egg) and decodes it into user; state and
	 * loginOutType are not restored. It then always refreshes deviceId from ImeiUtil and
	 * macAddress from the Wi-Fi service, so the context must provide a WifiManager.
	 */
	public static void loadFromStore(Context context, UserInfo user) {
		PreferenceStore prefs = PreferenceStore.getInstance(context);
		user.setSessionId(EggEncryptionUtil.decode(prefs.getString(
				"session_id", "")));
		user.setUid(EggEncryptionUtil.decode(prefs.getString("uid", "")));
		user.setLogo(EggEncryptionUtil.decode(prefs.getString("logo", "")));
		try {
			// If the stored egg value fails to decode or parse, the stack trace is printed and egg
			// keeps its previous value.
			user.setEgg((Integer.parseInt(EggEncryptionUtil.decode(prefs
					.getString("egg", "0")))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		user.setName(EggEncryptionUtil.decode(prefs.getString("name", "")));
		user.setUserPass(EggEncryptionUtil.decode(prefs.getString("upass", "")));
		user.setEmail(EggEncryptionUtil.decode(prefs.getString("email", "")));
		user.setRealName(EggEncryptionUtil.decode(prefs.getString("realname",
				"")));
		user.setIdentityCard(EggEncryptionUtil.decode(prefs.getString(
				"identitycard", "")));
		user.setPhone(EggEncryptionUtil.decode(prefs.getString("phone", "")));
		user.setQq(EggEncryptionUtil.decode(prefs.getString("qq", "")));
		user.setAlipay(EggEncryptionUtil.decode(prefs.getString("alipay", "")));
		user.setRegNum(EggEncryptionUtil.decode(prefs
				.getString("regnum", "")));
		user.setAddress(EggEncryptionUtil.decode(prefs
				.getString("address", "")));
		String deviceId = ImeiUtil.getImei(context);
		user.setDeviceId(deviceId);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Missing connection info is recorded as the string "null", which getMacAddress treats as
		// unset and asks for again.
		String mac = (info == null) ? "null" : info.getMacAddress();
		user.setMacAddress(mac);
	}

	/**
	 * Creates a bare object without loading the store if none exists; a later getInstance then
	 * returns that bare object and skips loading.
	 */
	public static UserInfo peekInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public static void setLoginOutType(String loginOutType) {
		UserInfo.loginOutType = loginOutType;

	}

	/**
	 * Clears the login fields and sets the static loginOutType, keeping name when keepName is
	 * true. address, regNum, userPass, deviceId, macAddress and token stay as they are, and
	 * nothing is written to the store here.
	 */
	public void reset(boolean keepName, String loginOutType) {
		this.state = "0";
		this.uid = "";
		this.sessionId = "";
		if (!keepName)
			this.name = "";
		this.email = "";
		this.realName = "";
		this.identityCard = "";
		this.phone = "";
		this.egg = 0;
		this.loginCount = 0;
		this.logo = "";
		this.alipay = "";
		this.qq = "";
		UserInfo.loginOutType = loginOutType;
	}

	/**
	 * 获取用户id
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 获取设备id
	 */
	public String getDeviceId(Context context) {
		// Reads ImeiUtil only when the cached id is null or empty and a context is given; with a
		// null context it returns the current value, which may be null or empty.
		Object result = null;
		if ((deviceId == null) || (deviceId.length() <= 0)) {
			if (context != null) {
				deviceId = ImeiUtil.getImei(context);
				result = deviceId;
			} else {
				result = deviceId;
			}
		}else{
			result = deviceId;
		}
		return (String)result;
	}

	/**
	 * 设置登陆次数
	 */
	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	/**
	 * 设置用户id
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 获取mac地址
	 */
	public String getMacAddress(Context context) {
		// Same lazy pattern as getDeviceId, but the string "null" also counts as unset, so a
		// device without connection info is asked again on each call that passes a context.
		Object result = null;
		if ((macAddress == null) || (macAddress.length() <= 0)
				|| this.macAddress.equals("null")) {
			if (context != null) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				this.setMacAddress(info == null ? "null" : info
						.getMacAddress());
				result = macAddress;
			} else {
				result = macAddress;
			}
		} else {
			result = macAddress;
		}
		return (String) result;
	}

	/**
	 * 设置昵称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取昵称
	 */
	public String getName() {
		// Null reads back as "", as in the getters for real name, email, phone, identity card, qq
		// and alipay.
		if (this.name == null) {
			return "";
		}
		return name;
	}

	/**
	 * Reads the manifest meta-data under CommonUtil.CHANNERL whenever the cached channel is null
	 * or ""; a null result from readMetaData is cached and the read runs again next call.
	 */
	public String getChannel(Context context) {
		String channel = "";
		if (this.channel == null || this.channel.equals("")) {
			channel = readMetaData(context, CommonUtil.CHANNERL);
			this.channel = channel;
		} else {
			channel = this.channel;
		}
		return channel;
	}

	/**
	 * A successful lookup is cached; on failure it logs and returns 0, and because 0 is not
	 * treated as cached, the lookup runs again on the next call.
	 */
	public int getVersionCode(Context context) {
		if (versionCode > 0) {
			return versionCode;
		} else {
			PackageManager pm = context.getPackageManager();

			try {
				PackageInfo info = pm.getPackageInfo(context.getPackageName(),
						0);
				this.versionCode = info.versionCode;
			} catch (Exception e) {
				logError(e);
				this.versionCode = 0;
			}

			return this.versionCode;
		}
	}

	/**
	 * 获取头像地址
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * 设置头像地址
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * 获取用户地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置用户地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取登陆状态
	 */
	public String getState() {
		return state;
	}

	/**
	 * 设置登陆状态，只有用户id和昵称都不为空时才能设为已登录
	 */
	public void setState(String state) {
		// Setting "1" is accepted only if the shared instance has a non-empty uid and name;
		// otherwise state becomes "0". Any other value, null included, is stored as given.
		if ("1".equals(state)) {
			if (instance.getUid() != null && instance.getUid().length() > 0
					&& instance.getName() != null && instance.getName() != ""&& instance.getName().length() > 0) {
				this.state = "1";
			} else {
				this.state = "0";
			}
		} else {
			this.state = state;
		}
	}

	/**
	 * 获取用户蛋币数量
	 */
	public int getEgg() {
		return egg;
	}

	/**
	 * 设置token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 获取用户密码
	 */
	public String getUserPass() {
		return userPass;
	}

	/**
	 * 设置用户密码
	 */
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	/**
	 * 获取登陆session
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 设置登陆session
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 获取登陆次数
	 */
	public int getLoginCount() {
		return loginCount;
	}

	/**
	 * 获取真实姓名
	 */
	public String getRealName() {
		if (this.realName == null) {
			return "";
		}
		return realName;
	}

	/**
	 * 设置真实姓名
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * 获取邮箱
	 */
	public String getEmail() {
		if (this.email == null) {
			return "";
		}
		return email;
	}

	/**
	 * 设置邮箱
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取手机号码
	 */
	public String getPhone() {
		if (this.phone == null) {
			return "";
		}
		return phone;
	}

	/**
	 * 设置手机号码
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取身份证号码
	 */
	public String getIdentityCard() {
		if (this.identityCard == null) {
			return "";
		}
		return identityCard;
	}

	/**
	 * 设置身份证号码
	 */
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	/**
	 * 设置qq号码
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * 获取qq号码
	 */
	public String getQq() {
		if (this.qq == null) {
			return "";
		}
		return qq;
	}

	/**
	 * 获取支付宝账号
	 */
	public String getAlipay() {
		if (this.alipay == null) {
			return "";
		}
		return alipay;
	}
	
	/**
	 * 设置支付宝账号
	 */
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
