/*
 * Loads the settings screen from XML. When the starter reports tutorial support, the tutorial
 * entry becomes a button that closes the screen with RESULT_TUTORIAL; otherwise the entry is
 * removed.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The settings screen, kept in the default shared preferences that Settings reads.
 */
public class SettingsActivity extends PreferenceActivity {

	private static final String EXTRA_SUPPORTS_TUTORIAL = "supports_tutorial";

	public static void start(Activity activity, boolean supportsTutorial) {
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra(EXTRA_SUPPORTS_TUTORIAL, supportsTutorial);
		activity.startActivityForResult(intent, ActivityConstants.REQUEST_SETTINGS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		Preference tutorial = findPreference("tutorial");
		// Defaults to false, so a start without the extra hides the tutorial entry.
		if (getIntent().getBooleanExtra(EXTRA_SUPPORTS_TUTORIAL, false)) {
			tutorial.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The starter receives this code in onActivityResult for REQUEST_SETTINGS.
					// Returning true marks the click as handled.
					setResult(ActivityConstants.RESULT_TUTORIAL);
					finish();
					return true;
				}
			});
		}
		else {
			getPreferenceScreen().removePreference(tutorial);
		}
	}
}
