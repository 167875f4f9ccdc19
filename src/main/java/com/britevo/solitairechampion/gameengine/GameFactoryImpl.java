/*
 * Gives GameDefinition subclasses shared answers derived from market() and appName(): the store's
 * display name and short token, the Klondike package name and the full app title.
 */
package com.britevo.solitairechampion.gameengine;

public abstract class GameFactoryImpl implements GameDefinition {

	@Override
	public String marketName() {
		String result = "Unknown";
		
		// A Market value without a case here falls through to "Unknown"; a null market() throws
		// NullPointerException.
		switch(market()) {
			case GOOGLE: result = "Google Play"; break;
			case SAMSUNG: result = "Samsung store"; break;
			case AMAZON: result = "Amazon store"; break;
			case SLIDEME: result = "SlideMe"; break;
		}
		
		return result;
	}

	@Override
	public String marketUrl() {
		String result = "Unknown";
		
		switch(market()) {
			case GOOGLE: result = "google"; break;
			case SAMSUNG: result = "samsung"; break;
			case AMAZON: result = "amazon"; break;
			case SLIDEME: result = "slideme"; break;
		}
		
		return result;
	}
	
	@Override
	public String klondikePackageName() {
		// Only the Samsung build uses a separate Klondike package name.
		final boolean isSamsung = market() == GameDefinition.Market.SAMSUNG;
		return (isSamsung)?("com.britevo.solitairechampion.klondike"):("com.britevo.solitairechampion");
	}
	
	@Override
	public String klondikeSlideMeUrl() {
		return "http://slideme.org/application/solitaire-champion";
	}
	
	@Override
	public String klondikeSlideMeId() {
		return "YOUR_SLIDEME_APP_ID";
	}
	
	@Override
	public String appFullName() {
		return appName() + " Solitaire Champion";
	}
	
}
