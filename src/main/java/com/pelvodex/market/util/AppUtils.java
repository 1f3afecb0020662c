package com.pelvodex.market.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about the device and this app, read through the Android API, that the list, egg and report
 * requests send (ximei, ximsi, xwifimac, xchannel, xversioncode ...). A fact the device does not
 * give (no SIM, no permission, no Wi-Fi) comes back as "".
 */
public class AppUtils {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getPhoneImei(Context context) {
		try {
			return orEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's IMSI; without permission, its first digits (MCC + MNC) from the SIM operator. */
	public static String getPhoneImsi(Context context) {
		String imsi = null;
		try {
			imsi = telephony(context).getSubscriberId();
		} catch (Exception e) {
			imsi = null;
		}
		if (imsi == null || imsi.length() < 5) {
			try {
				imsi = telephony(context).getSimOperator();
			} catch (Exception e) {
				imsi = null;
			}
		}
		return orEmpty(imsi);
	}

	/** The mobile network code: the SIM operator's digits after the country code. */
	public static String getMno(Context context) {
		String operator = getPhoneImsi(context);
		return operator.length() >= 5 ? operator.substring(3, 5) : "";
	}

	/** The mobile country code: the SIM operator's first three digits. */
	public static String getMcc(Context context) {
		String operator = getPhoneImsi(context);
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getAndroidID(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getSystemVersion() {
		return orEmpty(Build.VERSION.RELEASE);
	}

	public static int getSystemApi() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPhoneBrand() {
		return orEmpty(Build.BRAND);
	}

	public static String getPhoneModel() {
		return orEmpty(Build.MODEL);
	}

	/** The model as the QuYuanSu reports take it: URL-encoded. */
	public static String getquyuansuPhoneModel() {
		try {
			return URLEncoder.encode(getPhoneModel(), "UTF-8");
		} catch (Exception e) {
			return getPhoneModel();
		}
	}

	@SuppressWarnings("deprecation")
	public static String getSeriaIno() {
		return orEmpty(Build.SERIAL);
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getSystemUa() {
		return orEmpty(System.getProperty("http.agent"));
	}

	/** The Wi-Fi MAC address that the WifiManager reports. */
	public static String getWifiId(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? "" : orEmpty(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** The MAC address of the wlan0 interface, else the WifiManager's. */
	public static String getPhoneMacAddr(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					break;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// fall back to the WifiManager
		}
		return getWifiId(context);
	}

	/** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5g";
			default:
				return "mobile";
			}
		} catch (Exception e) {
			return "none";
		}
	}

	@SuppressWarnings("deprecation")
	private static GsmCellLocation gsmCell(Context context) {
		try {
			Object location = telephony(context).getCellLocation();
			return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The location area code of the serving GSM cell. */
	public static String getLac(Context context) {
		GsmCellLocation cell = gsmCell(context);
		return cell == null || cell.getLac() < 0 ? "" : String.valueOf(cell.getLac());
	}

	/** The id of the serving GSM cell. */
	public static String getCid(Context context) {
		GsmCellLocation cell = gsmCell(context);
		return cell == null || cell.getCid() < 0 ? "" : String.valueOf(cell.getCid());
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 1;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "1.0";
		}
	}

	/** The channel that the manifest's UMENG_CHANNEL meta-data names. */
	public static String getAppChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : orEmpty(info.metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			return "";
		}
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getDeviceWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** Width x height in pixels, as "480*800". */
	public static String getPhoneResolution(Context context) {
		return getDeviceWidth(context) + "*" + getDeviceHeight(context);
	}

	public static String getPhoneDensity(Context context) {
		return String.valueOf(metrics(context).density);
	}

	/** 1 portrait, 2 landscape (Configuration.ORIENTATION_*). */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * The device facts that the BaiTong tracking links take as their "params" value: a URL-encoded
	 * JSON object.
	 */
	public static String getBaiTongParams(String appName, Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put("appname", appName);
			json.put("imei", getPhoneImei(context));
			json.put("imsi", getPhoneImsi(context));
			json.put("aid", getAndroidID(context));
			json.put("mac", getWifiId(context));
			json.put("brand", getPhoneBrand());
			json.put("model", getPhoneModel());
			json.put("osv", getSystemVersion());
			json.put("nt", getNetWorkType(context));
			return URLEncoder.encode(json.toString(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
