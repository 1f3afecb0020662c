/*
 * Keeps the current user's login state, profile, egg counts and device identifiers in one
 * process-wide instance and mirrors most of it to MMYSharedPreferences. getInstance(Context)
 * creates the instance on first use and fills it through getUserInfor, while the no-argument
 * getInstance creates an empty one, so whichever runs first decides whether stored data is loaded.
 * saveUserInfor writes the fields under fixed keys, passing each through EggEncryptionUtil.encode
 * except state and loginOutType, and getUserInfor decodes them under the same keys. loginOut
 * clears fields in memory only; saveUserInfor must run afterwards for the clearing to reach
 * storage.
 */
package com.pelvodex.market.vo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.pelvodex.market.ui.eggs.exchange.EggEncryptionUtil;
import com.pelvodex.market.ui.eggs.utils.ImeiUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;

import java.io.Serializable;

/**
 *         类说明: 实体类用于存储用户当前登录状态
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = -5432188514430801205L;
	private String id = null; // 用户原id
	private String name = null; // 获取用户名称
	private String password = null; // 获取用户密码
	private String logo = null; // 获取用户logo
	private String sex = null; // 获取用户性别
	private String address = null; // 获取用户家庭住址
	/**
	 * Holds lOGIN_IN ("1") or LOGIN_OUT ("0") when set through setState's login check, but
	 * setState stores any other value as given.
	 */
	private String state = null; // 获取用户状态(登陆状态：1登陆；0没登陆)
	private int golden_eggs = 0; // 获取用户金蛋数
	private long operation_times; // 获取用户登陆时间(时间戳)
	private String type = null; // 获取用户类型
	private static final String USER_TYPE_P = "P"; // 网站用户
	private static final String USER_TYPE_U = "u"; // 手机用户
	private static final String USER_DEFAULT = "x"; // 默认用户
	private String uid = null;
	private String realname = null;
	private String email = null;
	private String phone = null;
	private String identitycard = null;
	private String session_id = null;
	private String QQ = null;
	private String alipay = null;
	private String imei = null;
	private String wifimac = null;
	private String channel = null;
	private String mayiKey = null;
	private String regnum=null;
	private String phoneName=null;

	/**
	 * The login-state values written to state and to the stored state key.
	 */
	public static final String lOGIN_IN = "1";
	public static final String LOGIN_OUT = "0";
	// 备份状态区别(登陆注销,自动注销,点击注销)
	private static String loginOutType = "默认";
	// 总汇系统版本号
	private int versionCode = 0;

	// 唯一实例
	private static UserBean userBean = null;

	public String getRegnum() {
		return regnum;
	}
	/**
	 * Ignores the phoneName field and always returns the device model, so setPhoneName has no
	 * effect on this result.
	 */
	public String getPhoneName() {
		return android.os.Build.MODEL;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public void setRegnum(String regnum) {
		this.regnum = regnum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	// 防止创建多个
	private UserBean() {
		// A new instance starts logged out with empty QQ and Alipay fields.
		state = LOGIN_OUT;
		QQ = null;
		alipay = null;
	}

	/**
	 * Loads stored data only when creating the instance. If the first read throws, the preferences
	 * object is fetched again and the read retried; an exception from the retry leaves the field
	 * already assigned, so later calls return that partly filled instance without reloading.
	 */
	public static UserBean getInstance(Context context) {
		if (userBean == null) {
			userBean = new UserBean();
			try {
				getUserInfor(context, userBean); // 读取用户信息
			} catch (Exception e) {
				// 恢复下用户数据
				MMYSharedPreferences
						.getMMYSharedPreferences(context);
				getUserInfor(context, userBean); // 读取用户信息
				L(e);
			}

		}
		return userBean;
	}

	/**
	 * Creates the instance without reading preferences, and a later getInstance(Context) will not
	 * load them because the instance already exists.
	 */
	public static UserBean getInstance() {
		if (userBean == null) {
			userBean = new UserBean();
		}
		return userBean;
	}

	/**
	 * 获取用户Id获取
	 */
	public String getId() {
		return id;

	}

	/**
	 * 设置用户ID
	 */
	public void setId(String id) {

		this.id = id;

	}

	/**
	 * 获取用户名称
	 */
	public String getName() {
		// Returns "" instead of null, as do the real name, email, phone, identity card, QQ and
		// Alipay getters, so callers can test length without a null check.
		if (name == null) {
			return "";
		}
		return name;

	}

	/**
	 * 设置用户名称
	 */
	public void setName(String name) {

		this.name = name;

	}

	/**
	 * 获取用户头像
	 */
	public String getLogo() {
		return logo;

	}

	/**
	 * 设置用户头像
	 */
	public void setLogo(String logo) {

		this.logo = logo;

	}

	/**
	 * 获取用户性别
	 */
	public String getSex() {
		return sex;

	}

	/**
	 * 设置用户性别
	 */
	public void setSex(String sex) {

		this.sex = sex;

	}

	/**
	 * 获取用户住址
	 */
	public String getAddress() {
		return address;

	}

	/**
	 * 设置用户住址
	 */
	public void setAddress(String address) {

		this.address = address;

	}

	/**
	 * 获取用户状态(登陆状态1登陆;0没登陆;)
	 */
	public String getState() {
		return state;
	}

	/**
	 * 设置用户状态
	 */
	public void setState(String state) {
		// A request to log in is accepted only when the singleton's uid and name are both
		// non-empty; otherwise the state falls to LOGIN_OUT. For example, uid "12" with an empty
		// name gives "0". Any value other than lOGIN_IN, null included, is stored unchanged.
		if (lOGIN_IN.equals(state)) {
			if (userBean.getUid() != null && userBean.getUid().length() > 0) {
				if (userBean.getName() != null
						&& userBean.getName() != ""
						&& userBean.getName().length() > 0) {
					this.state = lOGIN_IN;
				} else {
					this.state = LOGIN_OUT;
				}
			} else {
				this.state = LOGIN_OUT;
			}

		} else {
			this.state = state;
		}
	}

	/**
	 * 获取用户金蛋数
	 */
	public int getGolden_eggs() {
		return golden_eggs;
	}

	/**
	 * 设置用户金蛋数
	 */
	public void setGolden_eggs(int golden_eggs) {

		this.golden_eggs = golden_eggs;

	}

	/**
	 * 获取用户登陆时间(时间戳)
	 */
	public long getOperation_times() {
		return operation_times;
	}

	/**
	 * 设置用户登陆时间(时间戳)
	 */
	public void setOperation_times(long operation_times) {

		this.operation_times = operation_times;

	}

	/**
	 * 获取用户密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置用户密码
	 */
	public void setPassword(String password) {

		this.password = password;

	}

	/**
	 * 获取用户类型( 网站,默认,手机用户)
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置用户类型
	 */
	public void setType(String type) {

		this.type = type;

	}

	/**
	 * 获取Session Id
	 */
	public String getSession_id() {
		return session_id;
	}

	/**
	 * 设置Session Id
	 */
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	private int silver_eggs = 0; // 获取用户银蛋数

	/**
	 * 获银蛋数
	 */
	public int getSilver_eggs() {
		return silver_eggs;
	}

	/**
	 * 设置银蛋数
	 */
	public void setSilver_eggs(int silver_eggs) {

		this.silver_eggs = silver_eggs;

	}

	/**
	 * 获取真实姓名
	 */
	public String getRealname() {
		if (realname == null) {
			return "";
		}
		return realname;

	}

	/**
	 * 设置真实姓名
	 */
	public void setRealname(String realname) {

		this.realname = realname;

	}

	/**
	 * 获取邮箱地址
	 */
	public String getEmail() {
		if (email == null) {
			return "";
		}
		return email;

	}

	/**
	 * 设置邮箱地址
	 */
	public void setEmail(String email) {

		this.email = email;

	}

	/**
	 * 获取手机号码
	 */
	public String getPhone() {
		if (phone == null) {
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
	 * 获取身份证号
	 */
	public String getIdentitycard() {
		if (identitycard == null) {
			return "";
		}
		return identitycard;

	}

	/**
	 * 设置身份证号
	 */
	public void setIdentitycard(String identitycard) {

		this.identitycard = identitycard;

	}

	/**
	 * 获取QQ号
	 */
	public String getQQ() {
		if (QQ == null) {
			return "";
		}
		return QQ;
	}

	/**
	 * 设置QQ号
	 * 
	 * @param qQ
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	/**
	 * 获取支付宝号
	 */
	public String getAlipay() {
		if (alipay == null) {
			return "";
		}
		return alipay;
	}

	/**
	 * 设置支付宝号
	 * 
	 * @param alipay
	 */
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	/**
	 * Fetches the IMEI from ImeiUtil only while the cached value is null or empty and a context is
	 * given, then caches it; with a null context the cached value is returned as is. Unlike
	 * PhoneModel, this IMEI belongs to the instance.
	 */
	public String getImei(Context context) {
		if (imei == null || imei.length() <= 0) {
			if (context != null) {
				imei = ImeiUtil.getImei(context);
				return imei;
			}
		} else {
			return imei;
		}
		return imei;
	}

	/**
	 * 设置imei
	 * 
	 * @param imei
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getWifimac(Context context) {

		// The text "null", stored when WifiManager has no connection info, counts as missing, so
		// the MAC is looked up again on the next call instead of being cached.
		if (wifimac == null || wifimac.length() <= 0 || wifimac.equals("null")) {
			if (context != null) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo == null) {
					wifimac = "null";
				} else {
					wifimac = wifiInfo.getMacAddress();
				}
				return wifimac;
			}
		} else {
			return wifimac;
		}
		return wifimac;
	}

	/**
	 * 设置wifimac
	 * 
	 * @param wifimac
	 */
	public void setWifimac(String wifimac) {
		this.wifimac = wifimac;
	}

	/**
	 * 获取市场渠道id
	 * 
	 * @return String;
	 */
	public String getChannel(Context context) {

		// A null or empty channel triggers a meta-data read on every call until a non-empty value
		// is found, because getValueForKey can return "" or null.
		if (channel == null || channel.equals("")) {
			channel = getValueForKey(context, CommonUtil.CHANNERL);
			return channel;
		} else {
			return channel;
		}

	}

	/**
	 * 读取 meta-data 中指定 key 的值
	 */
	private String getValueForKey(Context context, String key) {
		// Returns "" when the package lookup fails or the app has no meta-data bundle, and null
		// when the bundle lacks the key.
		String value = "";
		try {
			ApplicationInfo applicationInfo;
			String packagename = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(packagename,
					PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			LogCat.e("MMYDeviceInfoUtil", e);
		} catch (NullPointerException e) {
			LogCat.e("MMYDeviceInfoUtil", e);
		}
		return value;
	}

	/**
	 * 设置市场渠道 id
	 * 
	 * @param channel
	 *            String
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 获取程序版本id
	 */
	public int getVersionCode(Context context) {
		// Cached once positive; a failed lookup stores 0 so the next call tries again.
		if (versionCode <= 0) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				versionCode = packInfo.versionCode;
			} catch (Exception e) {
				UserBean.L(e);
				versionCode = 0;
			}

		}

		return versionCode;
	}

	/**
	 * @return the mayiKey
	 */
	public String getMayiKey() {
		return mayiKey;
	}

	/**
	 * @param mayiKey
	 *            the mayiKey to set
	 */
	public void setMayiKey(String mayiKey) {
		this.mayiKey = mayiKey;
	}

	/**
	 * 退出登陆
	 * 
	 * @param autoLogin
	 *            是否自动登陆,false:重新登陆;保存name;
	 */
	public void loginOut(boolean autoLogin, String login) {
		// Resets session and profile fields to "" and egg counts to 0, keeping the name when
		// autoLogin is true. Password, address, id and regnum are left as they were, and the
		// reason string goes to the static loginOutType shared by all instances.
		state = this.LOGIN_OUT;
		uid = "";
		session_id = "";
		if (!autoLogin)
			name = "";
		email = "";
		realname = "";
		identitycard = "";
		phone = "";
		golden_eggs = 0;
		silver_eggs = 0;
		logo = "";
		alipay = "";
		QQ = "";
		loginOutType = login;
	}

	/**
	 * 保存用户登陆情况
	 * 
	 * @param context
	 * @param userBean
	 */
	public static void saveUserInfor(Context context, UserBean userBean) {
		// Keys must match getUserInfor, including "upass" for the password and "egg" for golden
		// eggs stored as decimal text; silver eggs, id, sex, type and mayiKey are not written.
		MMYSharedPreferences.getMMYSharedPreferences(context)
				.putString(
						"session_id",
						EggEncryptionUtil.encode(userBean.getSession_id()))
				.putString("uid", EggEncryptionUtil.encode(userBean.getUid()))
				.putString("logo",
						EggEncryptionUtil.encode(userBean.getLogo()))
				.putString("egg",
						EggEncryptionUtil.encode(String.valueOf(userBean
								.getGolden_eggs())))
				.putString("name",
						EggEncryptionUtil.encode(userBean.getName()))
				.putString("email",
						EggEncryptionUtil.encode(userBean.getEmail()))
				.putString("realname",
						EggEncryptionUtil.encode(userBean.getRealname()))
				.putString("upass",
						EggEncryptionUtil.encode(userBean.getPassword()))
				.putString("regnum",
						EggEncryptionUtil.encode(userBean.getRegnum()))
				.putString(
						"identitycard",
						EggEncryptionUtil.encode(userBean.getIdentitycard()))
				.putString("phone",
						EggEncryptionUtil.encode(userBean.getPhone()))
				.putString("qq", EggEncryptionUtil.encode(userBean.getQQ()))
				.putString("alipay",
						EggEncryptionUtil.encode(userBean.getAlipay()))
				.putString("loginOutType", loginOutType)
				.putString("state", userBean.getState())
				.putString("address",EggEncryptionUtil.encode(userBean.getAddress()))
				.commit();
	}

	/**
	 * 读取用户登陆状态
	 * 
	 * @param context
	 * @param userBean
	 */
	public static void getUserInfor(Context context, UserBean userBean) {
		// Reads each stored value with "" as the default and decodes it into the given bean; state
		// and loginOutType are not read back here.
		MMYSharedPreferences spf = MMYSharedPreferences
				.getMMYSharedPreferences(context);
		// 读取用户着录状态 保存
		userBean.setSession_id(EggEncryptionUtil.decode(spf.getString(
				"session_id", "")));
		userBean.setUid(EggEncryptionUtil.decode(spf.getString("uid", "")));
		userBean.setLogo(EggEncryptionUtil.decode(spf.getString("logo", "")));

		// The "0" default also passes through decode. If decoding or parsing fails, the stack
		// trace is printed and golden_eggs keeps its previous value.
		try {
			userBean.setGolden_eggs(Integer.parseInt(EggEncryptionUtil
					.decode(spf.getString("egg", "0"))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		userBean.setName(EggEncryptionUtil.decode(spf.getString("name", "")));
		userBean.setPassword(EggEncryptionUtil.decode(spf.getString("upass", "")));
		userBean.setEmail(EggEncryptionUtil.decode(spf.getString("email", "")));

		userBean.setRealname(EggEncryptionUtil.decode(spf.getString("realname",
				"")));
		userBean.setIdentitycard(EggEncryptionUtil.decode(spf.getString(
				"identitycard", "")));

		userBean.setPhone(EggEncryptionUtil.decode(spf.getString("phone", "")));
		userBean.setQQ(EggEncryptionUtil.decode(spf.getString("qq", "")));
		userBean.setAlipay(EggEncryptionUtil.decode(spf.getString("alipay", "")));
		userBean.setRegnum(EggEncryptionUtil.decode(spf.getString("regnum", "")));
		userBean.setAddress(EggEncryptionUtil.decode(spf.getString("address", "")));
		// IMEI and Wi-Fi MAC come from the device on each load, not from preferences; a missing
		// connection gives the text "null", which getWifimac treats as absent.
		userBean.setImei(ImeiUtil.getImei(context));
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress;
		if (wifiInfo == null) {
			macAddress = "null";
		} else {
			macAddress = wifiInfo.getMacAddress();

		}
		userBean.setWifimac(macAddress);

	}

	/**
	 * @param userBean
	 * @return true 表示用户各项信息均不为空
	 */
	public static boolean isNotLoadService(UserBean userBean) {
		// Returns true only when all eleven checked values are non-empty, e.g. a full profile
		// lacking only a QQ number gives false. The golden-egg check always passes, since
		// String.valueOf of an int is never empty (0 becomes "0").
		boolean isNot = false;
		boolean isNotSession_Id = true, isNotUid = true, isNotName = true, isNotGolden_eggs = true, isNotEmail = true, isNotPhone = true, isNotQQ = true, isNotAlipay = true, isNotRealname = true, isNotCardId = true, isNotLogo = true;
		String sessionId = userBean.getSession_id();
		if (sessionId == null || sessionId.equals("") || sessionId.length() <= 0) {
			isNotSession_Id = false;
		}
		String uidString = userBean.getUid();
		if (uidString == null || uidString.equals("") || uidString.length() <= 0) {
			isNotUid = false;
		}
		String logo = userBean.getLogo();
		if (logo == null || logo.equals("") || logo.length() <= 0) {
			isNotLogo = false;
		}
		String eggs = String.valueOf(userBean.getGolden_eggs());
		if (eggs == null || eggs.equals("") || eggs.length() <= 0) {
			isNotGolden_eggs = false;
		}
		String name = userBean.getName();
		if (name == null || name.equals("") || name.length() <= 0) {
			isNotName = false;
		}
		String email = userBean.getEmail();
		if (email == null || email.equals("") || email.length() <= 0) {
			isNotEmail = false;
		}
		String realname = userBean.getRealname();
		if (realname == null || realname.equals("") || realname.length() <= 0) {
			isNotRealname = false;
		}
		String cardId = userBean.getIdentitycard();
		if (cardId == null || cardId.equals("") || cardId.length() <= 0) {
			isNotCardId = false;
		}
		String phone = userBean.getPhone();
		if (phone == null || phone.equals("") || phone.length() <= 0) {
			isNotPhone = false;
		}
		String qq = userBean.getQQ();
		if (qq == null || qq.equals("") || qq.length() <= 0) {
			isNotQQ = false;
		}
		String alipay = userBean.getAlipay();
		if (alipay == null || alipay.equals("") || alipay.length() <= 0) {
			isNotAlipay = false;
		}
		if (isNotEmail && isNotPhone && isNotQQ && isNotAlipay
				&& isNotRealname && isNotCardId && isNotSession_Id && isNotUid
				&& isNotLogo && isNotGolden_eggs && isNotName) {
			isNot = true;
		}
		return isNot;
	}

	/**
	 * @return the loginOutType
	 */
	public static String getLoginOutType() {
		// loginOutType is static, so it describes the last logout of any instance, not a
		// particular user.
		return loginOutType;
	}

	/**
	 * @param loginOutType
	 *            the loginOutType to set
	 */
	public static void setLoginOutType(String loginOutType) {
		UserBean.loginOutType = loginOutType;
	}

	/**
	 * L()方法用于打印log日志
	 */
	public static void L(Throwable t) {
		// Logs with the class name as the tag.
		LogCat.e(UserBean.class.toString(), t);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
