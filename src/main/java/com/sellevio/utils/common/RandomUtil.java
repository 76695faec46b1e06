/*
 * A shared random source; nextInt gives 0 up to bound minus one.
 */
package com.sellevio.utils.common;

import java.util.Random;

public class RandomUtil {
	private static final Random RANDOM = new Random();

	public static int nextInt(int bound) {
		return RANDOM.nextInt(bound);
	}
}
