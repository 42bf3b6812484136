// Stand-in for the AdMob ads library: a banner's size.
package com.google.ads;

public class AdSize {
	/**
	 * Only a height is kept; the SDK's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize(50);
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
