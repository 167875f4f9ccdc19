package com.britevo.solitairechampion.gameengine;

public interface GameFactory {
	/**
	 * Mirrors GameDefinition.Market, whose values GameFactoryImpl maps to a display name and a
	 * short URL token. A new value also needs a case in both of those switches.
	 */
	enum Market {
		GOOGLE,
		SAMSUNG,
		AMAZON,
		SLIDEME
	}
	
	String marketName();
	
	String klondikePackageName();
	
	String klondikeSlideMeId();
	String klondikeSlideMeUrl();
	
	String appName();
	String appCode();
	
	String gaId();
	String adMobId();
	String flurryId();
	boolean supportsHorizontalAds();
	
	String tapJoyAppId();
	String tapJoyKey();
	
	String packageName();
	String marketUrl();
	
	String googlePlayLink();
	
	String slideMeUrl();
	String slideMeId();
	
	Market market();
	
	LayoutManager createLayoutManager();
	
	GameStrategy createStrategy();
	GameStrategy createTutorialStrategy();
	/**
	 * Takes a level number and returns a percentage.
	 */
	int percentageThatGotTo(int level);
	
	boolean supportsTutorial();
	boolean supportsHint();
	String tutorialIntroduction();
	
	GameProgress.Settings getProgressSettings();
	
}
