/*
 * Counting and random helpers; the Random instance is shared by all calls.
 */
package com.draroto.zclottery.util;

import java.util.Random;

/**
 * <p>Description: (彩票计算工具) </p>
 *
 */
public class CalculatorUtils {

	private static final Random random = new Random();

	/**
	 *
	 * 描述: (组合数 C(n, k), 从 n 个号码中选 k 个的方式数)
	 *
	 * @param n
	 * @param k
	 * @return
	 */
	public static long calculatorCombination(int n, int k) {
		if (k < 0 || k > n) {
			return 0;
		}
		long result = 1;
		for (int i = 1; i <= k; i++) {
			// Each step stays a whole number, so the division is exact. For C(33, 6) the steps
			// give 28, 406, 4060, 31465, 201376 and finally 1107568. Very large n can overflow
			// long.
			result = result * (n - k + i) / i;
		}
		return result;
	}

	/**
	 *
	 * 描述: (取 [min, max] 之间的随机整数, 含两端)
	 *
	 * @param min
	 * @param max
	 * @return
	 */
	public static int getRandomNumber(int min, int max) {
		// Example: min 1, max 33 gives nextInt(33), which is 0–32, shifted to 1–33. If max is
		// below min, nextInt throws IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}
}
