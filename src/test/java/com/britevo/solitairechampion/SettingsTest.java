/*
 * Drives the game activity under Robolectric through its settings screen and checks that each
 * entry takes effect: game sounds, orientation lock, the tutorial entry and the privacy-policy
 * page. open takes the settings request the game started for a result, pauses the game as a real
 * switch of activity would, and builds SettingsActivity from that request's intent. touch then
 * clicks an entry by its preference key. The stored request is shared between the helpers and the
 * tutorial test, which hands the settings result back to the game with it. Because open leaves the
 * game paused, each test resumes the controller before it plays on.
 */
package com.britevo.solitairechampion;

import static com.britevo.solitairechampion.GameDriver.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * The last code of each pile is its top card, so pile1 offers 5H, which fits on the 6S topping
	 * pile2, and pile3 offers 6H for a free cell.
	 */
	private static final String BOARD = "pile1=KS,5H pile2=TC,6S pile3=QD,6H pile4=KH,AC pile5=9C pile6=8D pile7=JC";

	/**
	 * Set by each call to open; the tutorial test reads it to deliver the settings result to the
	 * game.
	 */
	private ShadowActivity.IntentForResult request;

	private PreferenceActivity open(GameDriver game) throws Exception {
		game.menu(R.id.settings);
		request = shadowOf(game.activity).getNextStartedActivityForResult();
		// Fails unless the game asked for settings under REQUEST_SETTINGS, which is the code its
		// result handling goes by.
		assertEquals(ActivityConstants.REQUEST_SETTINGS, request.requestCode);
		game.controller.pause();
		return Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
	}

	/** Touches the settings entry with this key. */
	private static void touch(PreferenceActivity settings, String key) {
		// Clicks by list position, so this assumes every adapter item is a Preference, as the cast
		// below requires.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (key.equals(((android.preference.Preference) item).getKey())) {
				shadowOf(list).performItemClick(i);
				// Idling the main looper runs the work the click posted, such as a preference
				// change or finish(), before the caller asserts.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing key fails the test instead of letting it pass without a click.
		throw new AssertionError("no entry " + key);
	}

	@Test
	public void gameSoundsFollowTheSettingAtOnce() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 0);
		PreferenceActivity settings = open(game);
		// The first touch turns game sounds off, so this move must play no card sound; the second
		// touch below turns them back on within the same game.
		touch(settings, "game_sounds");
		game.controller.resume();
		game.drag(at(game.last("pile1")), at(game.last("pile2")));
		assertFalse(game.sounds().wasResourcePlayed(R.raw.card));

		settings = open(game);
		touch(settings, "game_sounds");
		game.controller.resume();
		game.drag(at(game.last("pile3")), at(game.slot("cell1")));
		assertTrue(game.sounds().wasResourcePlayed(R.raw.card));
	}

	@Test
	public void orientationLockHoldsNowAndAtTheNextStart() throws Exception {
		GameDriver game = GameDriver.launch();
		// The game starts out following the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, game.activity.getRequestedOrientation());
		touch(open(game), "orientation_lock");
		// The lock applies to the running activity at once, without a restart.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.activity.getRequestedOrientation());
		game.controller.resume().pause().stop().destroy();
		// A new launch after a full teardown still asks for portrait, so the lock was stored, not
		// only applied.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, GameDriver.launch().activity.getRequestedOrientation());
	}

	@Test
	public void tutorialEntryClosesSettingsAndStartsTheLesson() throws Exception {
		GameDriver game = GameDriver.launch();
		PreferenceActivity settings = open(game);
		touch(settings, "tutorial");
		assertTrue(settings.isFinishing());
		assertEquals(ActivityConstants.RESULT_TUTORIAL, shadowOf(settings).getResultCode());
		// Stands in for the system passing the settings result to the game, with the request's
		// intent.
		shadowOf(game.activity).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
		game.controller.resume();
		game.settle();
		// 19 cards in the piles marks the lesson's deal; a normal deal puts all 52 there.
		assertEquals(19, game.count("pile"));
		game.press("Introduction", DialogInterface.BUTTON_POSITIVE);
		assertEquals("AC", GameDriver.code(game.model().getHint().getCard()));
		assertEquals("foundation1", game.model().getHint().getSlot().name());
	}

	@Test
	public void privacyPolicyShowsTheVersion() throws Exception {
		PreferenceActivity settings = open(GameDriver.launch());
		touch(settings, "privacy_policy");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		TextView version = (TextView) Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get()
				.findViewById(R.id.version_number);
		assertEquals("Version 1.0", version.getText().toString());
	}
}
