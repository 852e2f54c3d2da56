/*
 * Encrypts text with AES/ECB/PKCS5Padding, keyed directly by the key string's bytes, and returns
 * the ciphertext Base64-encoded as a string.
 */
package com.brideno.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityUtils {

	public static String encrypt(String content, String key) {
		SecretKeySpec skeySpec = null;
		byte[] encrypted = null;

		try {
			// The key's byte length must be 16, 24 or 32, or cipher.init throws; any exception is
			// only printed.
			skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(content.getBytes());

		} catch (Exception e) {

			e.printStackTrace();
		}

		byte[] enCodeFormat = Base64.encodeBase64(encrypted);

		return new String(enCodeFormat);
	}
}
