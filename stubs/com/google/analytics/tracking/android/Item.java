// Stand-in for the Google Analytics v2 SDK's transaction Item, which these machines can't have: holds nothing, as nothing is sent.
package com.google.analytics.tracking.android;

public class Item {
	public static class Builder {
		public Builder(String sku, String name, long priceInMicros, long quantity) {
		}

		public Builder setProductCategory(String productCategory) {
			return this;
		}

		public Item build() {
			return new Item();
		}
	}
}
