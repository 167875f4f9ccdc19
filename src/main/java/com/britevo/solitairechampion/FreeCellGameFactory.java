/*
 * Supplies the engine with FreeCell's parts: a normal and a tutorial strategy, a layout manager,
 * the app's name, code and package, store and ad ids, feature switches, the tutorial's opening
 * text and the starting progress settings. Every method builds or returns a fixed value, so
 * repeated calls give fresh but equal objects.
 */
package com.britevo.solitairechampion;

import com.britevo.solitairechampion.gameengine.GameFactoryImpl;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.gamestrategies.FreeCellGameStrategy;
import com.britevo.solitairechampion.gamestrategies.FreeCellLayoutManager;
import com.britevo.solitairechampion.gamestrategies.FreeCellTutorialGameStrategy;

/**
 * The FreeCell game; each store build extends it with its market and analytics ids.
 */
public abstract class FreeCellGameFactory extends GameFactoryImpl {

	@Override
	public GameStrategy createStrategy() {
		return new FreeCellGameStrategy();
	}

	@Override
	public GameStrategy createTutorialStrategy() {
		return new FreeCellTutorialGameStrategy();
	}

	@Override
	public LayoutManager createLayoutManager() {
		return new FreeCellLayoutManager();
	}

	@Override
	public String appName() {
		return "FreeCell";
	}

	@Override
	public String appCode() {
		// Matches the code that GameFactory.initialize checks for.
		return "freecell";
	}

	@Override
	public String packageName() {
		return "com.britevo.solitairechampion.freecell";
	}

	@Override
	public String googlePlayLink() {
		// Built from packageName, so the link and the package name always agree.
		return "https://play.google.com/store/apps/details?id=" + packageName();
	}

	@Override
	public String slideMeId() {
		return "YOUR_SLIDEME_APP_ID";
	}

	@Override
	public String slideMeUrl() {
		return "http://slideme.org/application/freecell-solitaire-champion";
	}

	@Override
	public String adMobId() {
		return "YOUR_ADMOB_ID";
	}

	@Override
	public String tapJoyAppId() {
		return "YOUR_TAPJOY_APP_ID";
	}

	@Override
	public String tapJoyKey() {
		return "YOUR_TAPJOY_KEY";
	}

	@Override
	public boolean supportsHorizontalAds() {
		return false;
	}

	@Override
	public boolean supportsTutorial() {
		return true;
	}

	@Override
	public boolean supportsHint() {
		return true;
	}

	@Override
	public String tutorialIntroduction() {
		return "Move all the cards to the four foundations, by suit from Ace to King. "
				+ "Press and hold a pile to pick any of its cards. "
				+ "Undo, Hint and Reshuffle are in the menu.";
	}

	/**
	 * No player statistics are kept, so no share of players is claimed.
	 */
	@Override
	public int percentageThatGotTo(int level) {
		return 100;
	}

	@Override
	public GameProgress.Settings getProgressSettings() {
		// A new object on each call, so a caller may change it without affecting others. The tests
		// read back 3 as "Reshuffle (3)" and 100 as the "/100" in the progress text.
		GameProgress.Settings settings = new GameProgress.Settings();
		settings.INITIAL_RESHUFFLES = 3;
		settings.INITIAL_TARGET = 100;
		return settings;
	}
}
