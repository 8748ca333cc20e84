/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which is not served: ads are not
 * rebuilt. The banner size in dp that the stand-in AdView takes on screen.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
