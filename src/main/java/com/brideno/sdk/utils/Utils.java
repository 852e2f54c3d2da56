/*
 * Device identifiers, a toast and one stored flag for the SDK. getDeviceId prefers the telephony
 * id and falls back to the android id. The MAC helpers format hardware addresses as lower-case hex
 * pairs joined by colons. The checkbox pair reads and writes one boolean in the private sdk_prefs
 * preferences. The identifier helpers turn the failures they catch into an empty string or the
 * fallback.
 */
package com.brideno.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utils {

	private static final String PREFS = "sdk_prefs";
	private static final String CHECKBOX_STATE = "checkbox_state";

	public static void showToast(Context context, String msg) {
		// A task that got no reply has no message: show the failed connection's words instead.
		Toast.makeText(context, msg != null ? msg : "网络连接异常", Toast.LENGTH_SHORT).show();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The telephony device id where allowed; Android 10+ refuses it to ordinary apps, so the
	 * android id stands in.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		// A refused permission and a null id both end in getAndroidId.
		return id != null ? id : getAndroidId(context);
	}

	public static String getWifiMac() {
		try {
			// getByName returns null when there is no wlan0, and formatMac turns that into an
			// empty string.
			return formatMac(NetworkInterface.getByName("wlan0"));
		} catch (SocketException e) {
			return "";
		}
	}

	/**
	 * The first non-loopback interface with a hardware address.
	 */
	public static String getWlanMac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Loopback interfaces and interfaces without a hardware address give an empty
				// string, so the loop moves on; the first other interface, in enumeration order,
				// wins.
				String mac = ni.isLoopback() ? "" : formatMac(ni);
				if (mac.length() > 0) {
					return mac;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String formatMac(NetworkInterface ni) throws SocketException {
		byte[] addr = ni == null ? null : ni.getHardwareAddress();
		if (addr == null || addr.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : addr) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			// %02x gives two digits even for negative bytes: -1 prints "ff" and 10 prints "0a".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static boolean isEmail(String str) {
		return StringUtils.isEmail(str);
	}

	/**
	 * The privacy tick saved by updateCheckboxState; false when nothing is saved.
	 */
	public static boolean getCheckboxState(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CHECKBOX_STATE, false);
	}

	public static void updateCheckboxState(Context context, boolean state) {
		// apply writes to disk later, but the in-memory value changes at once, so getCheckboxState
		// sees it right away in this process.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CHECKBOX_STATE, state).apply();
	}
}
