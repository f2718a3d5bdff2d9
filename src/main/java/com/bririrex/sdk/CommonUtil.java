/*
 * Reads device facts as strings: the telephony id and the Wi-Fi MAC address from Android system
 * services, and the screen size from the display metrics. The methods are static, keep no state
 * and may be called in any order.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts for loadPhoneInfo.
 */
public class CommonUtil {

	/**
	 * The telephony device id (IMEI); "" where READ_PHONE_STATE is refused.
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getMacID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * The display's size in pixels, as "<width>x<height>".
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080 by 1920 display gives "1080x1920", with the width first.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
