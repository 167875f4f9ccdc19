/*
 * Builds a view intent for this app's page from the market named by the game definition. GOOGLE,
 * AMAZON and SAMSUNG use app URI schemes with the package name, and SLIDEME uses slideMeUrl. Any
 * other market gives null.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store it was built for.
 */
public class StoreOpener {

	public Intent createMainIntent() {
		String packageName = GameFactory.inst().packageName();
		String uri = null;
		switch (GameFactory.inst().market()) {
			case GOOGLE: uri = "market://details?id=" + packageName; break;
			case AMAZON: uri = "amzn://apps/android?p=" + packageName; break;
			case SAMSUNG: uri = "samsungapps://ProductDetail/" + packageName; break;
			case SLIDEME: uri = GameFactory.inst().slideMeUrl(); break;
		}
		return (uri == null) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	public void openStore(Activity activity) {
		activity.startActivity(createMainIntent());
	}
}
