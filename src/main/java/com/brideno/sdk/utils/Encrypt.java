/*
 * Turns Base64 text into a string using Apache Commons Codec and the UTF-8 charset.
 */
package com.brideno.sdk.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class Encrypt {

	/**
	 * Base64 text to a UTF-8 string.
	 */
	public static String decode2(String str) {
		return new String(Base64.decodeBase64(str), StandardCharsets.UTF_8);
	}
}
