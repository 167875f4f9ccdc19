/*
 * Applies the stored orientation lock to every screen that extends it.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: each one follows the saved orientation lock from the moment it is
 * created.
 */
public class CrimsonActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and reads Settings afresh each time a screen is created.
		OrientationLock.lockOrientation(Settings.create(this).orientationLock(), this);
	}
}
