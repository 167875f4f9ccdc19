// Stand-in for the Google Analytics v2 SDK's Transaction, which these machines can't have: holds nothing, as nothing is sent.
package com.google.analytics.tracking.android;

public class Transaction {
	public void addItem(Item item) {
	}

	public static class Builder {
		public Builder(String transactionId, long totalCostInMicros) {
		}

		public Builder setAffiliation(String affiliation) {
			return this;
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros) {
			return this;
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros) {
			return this;
		}

		public Transaction build() {
			return new Transaction();
		}
	}
}
