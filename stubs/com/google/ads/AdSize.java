// Stand-in for the AdMob SDK's banner size, which these machines can't have: a bare marker.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
