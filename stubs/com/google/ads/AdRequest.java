// Stand-in for the AdMob SDK's ad request, which these machines can't have: requests nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum Gender { UNKNOWN, MALE, FEMALE }

	public AdRequest() {
	}

	public AdRequest setGender(Gender gender) {
		return this;
	}

	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
