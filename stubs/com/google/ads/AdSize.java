/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: the sizes of an ad slot.
 */
package com.google.ads;

public final class AdSize {
	/**
	 * The standard banner.
	 */
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
