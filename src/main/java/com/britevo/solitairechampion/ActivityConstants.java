/*
 * Request and result codes passed between the settings screen and the screen that starts it for a
 * result.
 */
package com.britevo.solitairechampion;

import android.app.Activity;

public class ActivityConstants {
	public static final int REQUEST_SETTINGS = 1;

	/**
	 * Differs from RESULT_OK and RESULT_CANCELED, so leaving settings with Back starts nothing.
	 */
	public static final int RESULT_TUTORIAL = Activity.RESULT_FIRST_USER;
}
