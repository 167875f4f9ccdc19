/*
 * Shows the privacy policy screen and fills its version label with the installed package's version
 * name.
 */
package com.britevo.solitairechampion;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class PrivacyPolicyActivity extends CrimsonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_policy);

		//Set the version number.
		try {
			// Looks up this app's own package; if the lookup throws, the trace is printed and the
			// label keeps whatever text the layout gives it.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextView tv = (TextView)findViewById(R.id.version_number);
			tv.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
