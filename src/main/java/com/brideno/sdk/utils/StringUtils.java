/*
 * Null-safe checks on strings, plus masking of mobile numbers.
 */
package com.brideno.sdk.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	public static boolean isEmail(String str) {
		// The domain needs at least one dot: "a@b" fails and "a.b+c@x-y.cn" passes; null gives
		// false.
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * An 11-digit mobile number.
	 */
	public static boolean isMobile(String str) {
		return str != null && str.matches("\\d{11}");
	}

	/**
	 * Hides the middle four digits of a mobile number, keeping its length; other text is
	 * returned unchanged.
	 */
	public static String formatPhone(String phone) {
		if (!isMobile(phone)) {
			return phone;
		}
		// Keeps the first three and last four digits: "12345678901" becomes "123****8901".
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
