/*
 * Builds arrays of random decimal digits from one Random shared by all callers.
 */
package com.java.util.math;

import java.util.Random;

public class RandomUtil {

	private static Random random = new Random();

	/**
	 * n位随机数字
	 */
	public static char[] mkRandomNumChar(int n) {
		char[] chars = new char[n];
		for (int i = 0; i < n; i++) {
			chars[i] = (char) ('0' + random.nextInt(10));
		}
		return chars;
	}
}
