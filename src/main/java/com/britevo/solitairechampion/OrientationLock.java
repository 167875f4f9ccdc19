/*
 * Pins the activity to whichever of portrait or landscape it is showing now, or releases it back
 * to following the device sensor.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class OrientationLock {
	public static void lockOrientation(boolean lock, Activity activity) {
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		
		if(lock) {
			// Every orientation other than portrait, including undefined or square, is treated as
			// landscape when locking.
			if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			// Unlocking hands the choice back to the sensor rather than restoring any earlier
			// requested orientation.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}
