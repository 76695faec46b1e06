/*
 * An immutable banner size in dp; DEFAULT is 320 by 50.
 */
package com.sellevio.utils.adboost;

/**
 * A banner's size in dp.
 */
public class AdSize2 {
	public static final AdSize2 DEFAULT = new AdSize2(320, 50);
	public final int width;
	public final int height;

	public AdSize2(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
