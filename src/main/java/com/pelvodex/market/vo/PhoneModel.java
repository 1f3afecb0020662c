/*
 * Takes one snapshot of device, network and app details at construction and turns it into a
 * JSONObject. The constructor runs initValue, which reads TelephonyManager, WifiManager, the
 * package manager, Settings.Secure and the manifest meta-data, then stores every result through
 * the setters; getJSONObject later copies the fields out by key. The IMEI is held in a static
 * field, so each new instance and each checkImei call overwrites the value that every instance
 * reports. The Bluetooth MAC is never filled here, and the software, baseband, kernel and ROM
 * version fields are set to null.
 */
package com.pelvodex.market.vo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvodex.market.ui.eggs.utils.ImeiUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

import org.json.JSONObject;

/**
 * 获取手机基本信息
 * 
 */
public class PhoneModel {
	private String mobileType;
	private String sdkVersion;
	private String sdkVsersionRelease;
	private String network;
	private String networktype;
	private String softwareversion;
	private String basebandversion;
	private String bluetoothmac;
	private String wifimac;
	private String versionname;
	private String packagename;
	private String versioncode;
	private String chanel;
	// imei唯一
	private static String imei = null;
	// 内核版本
	private String kernelversion;
	// ROM版本
	private String modversion;

	private String androidID;

	public PhoneModel(Context context) {
		initValue(context);
	}

	/**
	 * 初始化手机数据信息
	 * 
	 * @param context
	 *            上下文
	 */
	private void initValue(Context context) {

		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mobile = android.os.Build.MODEL; // 手机型号
		String sdkversion = Build.VERSION.SDK_INT + ""; // SDK版本
		String sdkversionrelease = Build.VERSION.RELEASE; // GM 版本
		String imeil = ImeiUtil.getImei(context);
		// ANDROID_ID is read from the secure settings provider and stored as returned, null
		// included.
		String androidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String phone;
		// 用户移动供应商，上到的值为空或者 cdma
		String networkOperatorName = telephonyManager.getNetworkOperatorName();
		// Maps the radio type to a label: CDMA gives "cdma", GSM gives "gsm", and every other type
		// gives null. The label is used only when no operator name is returned.
		if (telephonyManager.getPhoneType() == telephonyManager.PHONE_TYPE_CDMA) {
			phone = "cdma";
		} else if (telephonyManager.getPhoneType() == telephonyManager.PHONE_TYPE_GSM) {
			phone = "gsm";
		} else if (telephonyManager.getPhoneType() == telephonyManager.PHONE_TYPE_NONE) {
			phone = null;
		} else {
			phone = null;
		}
		String networkttypecode;
		// Any network type other than the five listed leaves the type null. A null value leaves
		// the "networktype" key out of getJSONObject's result.
		if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
			networkttypecode = "edge";
		} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
			networkttypecode = "gprs";
		} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
			networkttypecode = "umts";
		} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
			networkttypecode = "cdma";
		} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) {
			networkttypecode = "hsdpa";
		} else {
			networkttypecode = null;
		}

		// 获取wifi信息
		WifiManager wifiManager;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress;
		// Without connection info the MAC becomes the four-letter text "null", not a Java null, so
		// the wifimac key is still sent.
		if (wifiInfo == null) {
			macAddress = "null";
		} else {
			macAddress = wifiInfo.getMacAddress();

		}

		String packagename = context.getPackageName(); // 包名
		String channel = getValueForKey(context, CommonUtil.CHANNERL); // 渠道标识

		// Defaults for when the package lookups fail: the catch restores "1.0", and version stays
		// 1 whether the first or the second lookup threw, since it is assigned only when both
		// succeed.
		int version = 1;
		String versionName = "1.0";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					packagename, 0).versionName;
			version = context.getPackageManager().getPackageInfo(packagename, 0).versionCode;
		} catch (Exception e) {
			versionName = "1.0";
		}
		setMobileType(mobile);
		setSdkVersion(sdkversion);
		setSdkVsersionRelease(sdkversionrelease);
		// An operator name takes precedence even when it is empty; only a null name falls back to
		// the phone-type label, which may itself be null.
		if (networkOperatorName != null) {
			setNetwork(networkOperatorName);
		} else {
			setNetwork(phone);
		}
		setNetworktype(networkttypecode);
		// Writes the shared static IMEI, replacing whatever any earlier instance stored.
		setImei(imeil);
		setWifimac(macAddress);
		setVersionname(versionName);
		setVersioncode(version + "");
		setSoftwareversion(null);// 先试化为空
		setBasebandversion(null);// 先试化为空
		setChanel(channel);
		setPackagename(packagename);
		setKernelversion(null);// 先试化为空
		setModversion(null);// 先试化为空
		setAndroidID(androidID);

	}

	/**
	 * Reads a string from this app's manifest meta-data. A missing package or an absent meta-data
	 * bundle is logged and gives the starting value "", while a bundle without the key gives null
	 * from Bundle.getString.
	 */
	public static String getValueForKey(Context context, String key) {
		String value = "";
		try {
			ApplicationInfo applicationInfo;
			String packagename = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(packagename,
					PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			LogCat.e("PhoneModel", e);
		} catch (NullPointerException e) {
			LogCat.e("PhoneModel", e);
		}
		return value;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getSdkVersion() {

		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkVsersionRelease() {
		return sdkVsersionRelease;
	}

	public void setSdkVsersionRelease(String sdkVsersionRelease) {
		this.sdkVsersionRelease = sdkVsersionRelease;
	}

	public String getNetwork() {

		return network;
	}

	public void setNetwork(String network) {

		this.network = network;
	}

	public String getNetworktype() {
		return networktype;
	}

	public void setNetworktype(String networktype) {
		this.networktype = networktype;
	}

	public String getBluetoothmac() {
		return bluetoothmac;
	}

	public void setBluetoothmac(String bluetoothmac) {
		this.bluetoothmac = bluetoothmac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		PhoneModel.imei = imei;
	}

	public String getWifimac() {
		return wifimac;
	}

	public void setWifimac(String wifimac) {
		this.wifimac = wifimac;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getSoftwareversion() {
		return softwareversion;
	}

	public void setSoftwareversion(String softwareversion) {
		this.softwareversion = softwareversion;
	}

	public String getBasebandversion() {
		return basebandversion;
	}

	public void setBasebandversion(String basebandversion) {
		this.basebandversion = basebandversion;
	}

	public String getChanel() {
		return chanel;
	}

	public void setChanel(String chanel) {
		this.chanel = chanel;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getKernelversion() {
		return kernelversion;
	}

	public void setKernelversion(String kernelversion) {
		this.kernelversion = kernelversion;
	}

	public String getModversion() {
		return modversion;
	}

	public void setModversion(String modversion) {
		this.modversion = modversion;
	}

	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	/**
	 * Re-reads the IMEI into the shared static field and reports whether it is non-null. If
	 * ImeiUtil throws, the field keeps its earlier value and false is returned.
	 */
	public static boolean checkImei(Context context) {
		boolean res = false;
		try {
			imei = ImeiUtil.getImei(context);
			if (imei != null)
				res = true;
		} catch (Exception e) {
			LogCat.e("PhoneModel",
					"获取到的 imei =  " + e.getMessage());
			res = false;
		}
		return res;
	}

	/**
	 * 将终端信息转换为json对象
	 */
	public JSONObject getJSONObject() {
		// org.json's put removes the key when the value is null, so null fields such as the
		// Bluetooth MAC and the null version fields are left out of the result. If a put throws,
		// the error is logged and the object built up to that point is returned.
		JSONObject jsonObject = null;
		try {

			jsonObject = new JSONObject();
			jsonObject.put("mobiletype", mobileType);
			jsonObject.put("sdkversion", sdkVersion);
			jsonObject.put("sdkversionrelease", sdkVsersionRelease);
			jsonObject.put("imei", imei);
			jsonObject.put("network", network);
			jsonObject.put("networktype", networktype);
			jsonObject.put("bluetoothmac", bluetoothmac);
			jsonObject.put("wifimac", wifimac);
			jsonObject.put("versionname", versionname);
			// Prefixing "" turns a null version code into the text "null" instead of dropping the
			// key.
			jsonObject.put("versioncode", "" + versioncode);
			jsonObject.put("softwareversion", softwareversion);
			jsonObject.put("basebandversion", basebandversion);
			jsonObject.put("channel", chanel);
			jsonObject.put("packagename", packagename);
			jsonObject.put("kernelversion", kernelversion);
			jsonObject.put("modversion", modversion);
			jsonObject.put("androidid",androidID);
		} catch (Exception e) {
			L(e);
		}

		return jsonObject;

	}

	/**
	 * Logs under this class's name, as returned by Class.toString.
	 */
	public void L(Throwable t) {
		LogCat.e(this.getClass().toString(), t);
	}

}
