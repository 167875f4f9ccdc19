// Stand-in for the Tapjoy SDK, which these machines can't have: connects to nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey, int flags) {
	}
}
