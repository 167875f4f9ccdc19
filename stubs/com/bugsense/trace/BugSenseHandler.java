// Stand-in for the BugSense crash-reporting SDK, which these machines can't have: records nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
	public static void setup(Context context, String apiKey) {
	}
}
