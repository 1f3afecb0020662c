/*
 * Gathers device, network and client-build details from Android system services when constructed,
 * and packs them into a JSONObject through toJson. The constructor runs collectDeviceInfo once, so
 * each value is a snapshot that changes afterwards only through the setters. The IMEI sits in a
 * static field shared by all instances. Each construction overwrites that field and loadImei can
 * refresh it on its own, so getImei on any instance returns the latest write. readMetaData is a
 * static helper, also used here to fetch the channel from the manifest meta-data.
 */
package com.pelvodex.market.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvodex.market.ui.eggs.exchange.ImeiUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

/**
 * 手机信息
 * 
 */
public class PhoneInfo {

	private String androidId;
	// 手机类型
	private String mobileType;

	// sdk版本号
	private String sdkVersion;

	// sdkversionrelease
	private String sdkVersionRelease;

	// 网络信息1
	private String network;

	// 网络信息2
	private String networkType;

	// 蓝牙mac地址
	private String bluetoothMac;

	// 手机imei号码
	private static String imei;

	// wifimac地址
	private String wifiMac;

	// 客户端版本号(字符串)
	private String versionName;

	// 客户端版本号(数字)
	private String versionCode;

	// 手机软件版本号
	private String softwareVersion;

	// 手机基带版本号
	private String basebandVersion;

	// 渠道字段
	private String channel;

	// 应用的包名
	private String packageName;

	// 手机内核版本
	private String kernelVersion;

	// 刷机包名
	private String modVersion;

	public PhoneInfo(Context context) {
		collectDeviceInfo(context);
	}

	/**
	 * Returns the named string from this app's manifest meta-data. An unknown package or a missing
	 * meta-data bundle is logged and yields an empty string, while a bundle without that key
	 * yields null from Bundle.getString.
	 */
	public static String readMetaData(Context context, String name) {
		String data = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			data = info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			FileLogger.error("PhoneModel", e);
		} catch (NullPointerException e) {
			FileLogger.error("PhoneModel", e);
		}
		return data;
	}

	/**
	 * Replaces the shared imei with ImeiUtil's answer and returns true only when that answer is
	 * non-null. A null answer still clears the field, while an exception leaves the old value,
	 * logs the message and returns false.
	 */
	public static boolean loadImei(Context context) {

		boolean isSuccess = false;
		try {
			imei = ImeiUtil.getImei(context);
			if (imei != null) {
				isSuccess = true;
			}
		} catch (Exception e) {
			FileLogger.errorMessage("PhoneModel", "获取到的 imei =  " + e.getMessage());
		}

		return isSuccess;
	}

	private void collectDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mtype = Build.MODEL;

		String rawSdkVersion = Build.VERSION.SDK;
		String sdkversion = String.valueOf(rawSdkVersion);
		String realease = Build.VERSION.RELEASE;

		String network = null;

		// This local copy shadows the static field and reaches it only through setImei near the
		// end.
		String imei = ImeiUtil.getImei(context);

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String operatorName;

		// 获取能够联网的方式
		operatorName = tm.getNetworkOperatorName();

		// The phone type only yields a fallback network label. It is used only when the operator
		// name is null, so an empty operator name still wins over it, and any phone type other
		// than CDMA, GSM or NONE leaves it null.
		int phoneType = tm.getPhoneType();

		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			network = "cdma";
		}
		else if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			network = "gsm";
		}
		else if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
			network = null;
		}

		// Only codes 1 to 4 and 8 get a name. Any other network type leaves networkType null.
		int networkTypeCode = tm.getNetworkType();
		String mobileTypeName = null;
		if (networkTypeCode == TelephonyManager.NETWORK_TYPE_EDGE) {
			mobileTypeName = "edge";
		}
		else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_GPRS) {
			mobileTypeName = "gprs";
		}

		else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_UMTS) {
			mobileTypeName = "umts";
		}
		else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_CDMA) {
			mobileTypeName = "cdma";
		}
		else if (networkTypeCode == TelephonyManager.NETWORK_TYPE_HSDPA) {
			mobileTypeName = "hsdpa";
		}

		// 获取wifimac
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wManager.getConnectionInfo();

		// Starts as the four-letter text "null" rather than a Java null, so wifiMac holds that
		// text when no connection info is available.
		String bSSID = "null";
		if (info != null) {
			bSSID = info.getMacAddress();
		}

		String packageName = context.getPackageName();

		// 得到渠道信息
		String channel = readMetaData(context, CommonUtil.CHANNERL);

		int currentVersionCode;
		String currentVersionName;

		// Both version values come from package lookups inside one try, so any failure sets code 1
		// and name "1.0" together, even if the name lookup had already succeeded.
		try {
			currentVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			currentVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception ex) {
			currentVersionCode = 1;
			currentVersionName = "1.0";
		}
		this.setMobileType(mtype);
		this.setSdkVersion(sdkversion);
		this.setSdkVersionRelease(realease);
		// The operator name takes priority over the phone-type label worked out above.
		if (operatorName != null) {
			this.setNetwork(operatorName);
		}
		else {
			this.setNetwork(network);
		}

		this.setNetworkType(mobileTypeName);

		this.setImei(imei);

		this.setWifiMac(bSSID);
		this.setVersionName(currentVersionName);
		this.setVersionCode(String.valueOf(currentVersionCode));

		this.setSoftwareVersion(null);

		this.setBasebandVersion(null);

		this.setChannel(channel);

		this.setPackageName(packageName);

		this.setKernelVersion(null);

		this.setModVersion(null);

		this.setAndroidId(androidId);
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	/**
	 * Logs under the class name as tag; toJson routes its exceptions here.
	 */
	public void logError(Throwable e) {
		FileLogger.error(this.getClass().toString(), e);
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkVersionRelease() {
		return sdkVersionRelease;
	}

	public void setSdkVersionRelease(String sdkVersionRelease) {
		this.sdkVersionRelease = sdkVersionRelease;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getBluetoothMac() {
		return bluetoothMac;
	}

	public void setImei(String imei) {
		PhoneInfo.imei = imei;
	}

	public String getImei() {
		return imei;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setBasebandVersion(String basebandVersion) {
		this.basebandVersion = basebandVersion;
	}

	public String getBasebandVersion() {
		return basebandVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public String getKernelVersion() {
		return kernelVersion;
	}

	public void setModVersion(String modVersion) {
		this.modVersion = modVersion;
	}

	public String getModVersion() {
		return modVersion;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * Four keys (mobiletype, sdkversionrelease, network, networktype) are added only when their
	 * value is non-null, and the rest are put unconditionally. An exception stops the filling and
	 * the JSON built so far is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			if (mobileType != null) {
				json.put("mobiletype", this.mobileType);
			}

			json.put("sdkversion", this.sdkVersion);

			if (sdkVersionRelease != null) {
				json.put("sdkversionrelease", this.sdkVersionRelease);
			}

			// Reads the static imei, so the value reflects the latest write from any instance or
			// from loadImei.
			json.put("imei", this.imei);

			if (network != null) {
				json.put("network", this.network);
			}

			if (networkType != null) {
				json.put("networktype", this.networkType);
			}

			json.put("bluetoothmac", this.bluetoothMac);

			json.put("wifimac", this.wifiMac);

			json.put("versionname", this.versionName);

			json.put("versioncode", String.valueOf(this.versionCode));

			json.put("softwareversion", this.softwareVersion);

			json.put("basebandversion", this.basebandVersion);

			json.put("channel", this.channel);

			json.put("packagename", this.packageName);

			json.put("kernelversion", this.kernelVersion);

			json.put("modversion", this.modVersion);

			json.put("androidid", this.androidId);
		} catch (Exception ex) {
			this.logError(ex);
		}

		return json;
	}
}
