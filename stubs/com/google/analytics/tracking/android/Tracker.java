// Stand-in for the Google Analytics v2 SDK's Tracker, which these machines can't have: sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	public void setCampaign(String campaign) {
	}

	public void trackEvent(String category, String action, String label, Long value) {
	}

	public void trackTransaction(Transaction transaction) {
	}
}
