/*
 * Random number and digit-string helpers; randomInt and randomLong accept their bounds in either
 * order.
 */
package com.brideno.sdk.utils;

import java.util.Random;

public class RandomUtils {

	/**
	 * The result lies in [min, max): randomInt(5, 2) yields 2, 3 or 4, and equal bounds return
	 * that bound.
	 */
	public static int randomInt(int m, int n) {
		int num = Math.abs(m - n);
		return (int) (Math.random() * num) + Math.min(m, n);
	}

	public static long randomLong(long m, long n) {
		long num = Math.abs(m - n);
		return (long) (Math.random() * num) + Math.min(m, n);
	}

	public static int nextInt(int m) {
		return new Random().nextInt(m);
	}

	public static boolean randomBoolean() {
		return new Random().nextBoolean();
	}

	public static String randomNum(int len) {
		return random(10, len);
	}

	/**
	 * Each step appends nextInt(m) as decimal text, so an m above 10 can add two characters per
	 * step, and random(12, 3) may be longer than 3.
	 */
	public static String random(int m, int len) {
		if (len <= 0) len = 0;
		StringBuilder ud = new StringBuilder();
		Random nb = new Random();
		for (int i = 0; i < len; i++) {
			int n = nb.nextInt(m);
			ud.append(n);
		}
		return ud.toString();
	}
}
