/*
 * Stand-in for the old Google AdMob SDK (com.google.ads), which is not served: ads are not
 * rebuilt. A request carries nothing and reaches no network.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
