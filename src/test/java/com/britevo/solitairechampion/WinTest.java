/*
 * Plays out wins from near-finished boards to check autocomplete, scoring, level-up and the rating
 * prompt. finish launches ALMOST_WON with a chosen starting progress, taps the four of spades into
 * the last free cell and accepts the autocomplete offer, which takes all 16 remaining cards home.
 * The tests differ in starting progress and in the stored count of won games, and they check the
 * dialogs that follow the win.
 */
package com.britevo.solitairechampion;

import static com.britevo.solitairechampion.GameDriver.at;
import static com.britevo.solitairechampion.GameDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinTest {
	/** Tapping the four of spades into the last free cell leaves every pile in order, the ace of spades in a cell. */
	private static final String ALMOST_WON = "foundation1=AH,2H,3H,4H,5H,6H,7H,8H,9H,TH "
			+ "foundation2=AD,2D,3D,4D,5D,6D,7D,8D,9D,TD,JD,QD,KD foundation3=AC,2C,3C,4C,5C,6C,7C,8C,9C,TC,JC,QC,KC "
			+ "cell1=AS cell2=2S cell3=3S pile1=5S,4S pile2=6S pile3=7S pile4=8S pile5=9S pile6=JH,TS pile7=KS,QH,JS pile8=KH,QS";

	private static GameDriver finish(int progress) throws Exception {
		GameDriver game = GameDriver.launchWith(ALMOST_WON, progress);
		game.tap(at(game.last("pile1")));
		// The tap must land 4S in cell4, the one cell left empty; that move is what brings up the
		// autocomplete offer pressed next.
		assertEquals("4S", game.top("cell4"));
		game.press("Autocomplete ?", DialogInterface.BUTTON_POSITIVE);
		return game;
	}

	@Test
	public void autocompleteFinishesTheGameAndTheWinDealsTheNextOne() throws Exception {
		GameDriver game = finish(0);
		assertEquals(52, game.count("foundation"));
		assertTrue(game.sounds().wasResourcePlayed(R.raw.bell));
		assertTrue(game.sounds().wasResourcePlayed(R.raw.cheer));
		// 16 cards to the foundations and the win bonus
		assertTrue(GameDriver.message("Game solved").contains("You need 58 more points"));
		assertNotNull(dialog("Victory"));
		game.press("Game solved", DialogInterface.BUTTON_POSITIVE);
		assertEquals(52, game.count("pile"));
		// Starting from 0, the win brings progress to 42 of 100, which matches the 58 points the
		// dialog said were still needed.
		assertTrue(game.progressText().contains("Level: 1 (42/100)"));
	}

	/** Autocomplete is offered with the ace of hearts under the king of spades; its foundation stays empty. */
	@Test
	public void autocompletePassesAnEmptyFoundationBy() throws Exception {
		GameDriver game = GameDriver.launchWith("foundation2=AD,2D,3D,4D,5D,6D,7D,8D,9D,TD,JD,QD,KD "
				+ "foundation3=AC,2C,3C,4C,5C,6C,7C,8C,9C,TC,JC,QC,KC foundation4=AS,2S,3S,4S,5S,6S,7S,8S,9S,TS,JS "
				+ "pile1=AH,KS,QH pile2=KH,QS pile3=JH pile4=TH pile5=9H pile6=8H pile7=7H pile8=6H "
				+ "cell1=5H cell2=4H cell3=3H cell4=2H", 0);
		// The tap lays QS on JS in foundation4. KS then sits under QH, and every heart waits for
		// AH at the bottom of pile1, so accepting autocomplete must leave the rest where it is.
		game.tap(at(game.last("pile2")));
		game.press("Autocomplete ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("QS", game.top("foundation4"));
		assertEquals(0, game.slot("foundation1").getNumOfCards());
		assertEquals("2H", game.top("cell4"));
	}

	@Test
	public void aWinThatLevelsUpAddsAReshuffleCardAndRaisesTheDifficulty() throws Exception {
		// Starting at 60, the same 42-point win reaches 102, past 100, so "Level up!" comes
		// instead of "Game solved".
		GameDriver game = finish(60);
		assertNull(dialog("Game solved"));
		assertTrue(GameDriver.message("Level up!").contains("Welcome to level 2"));
		game.press("Level up!", DialogInterface.BUTTON_POSITIVE);
		assertEquals(52, game.count("pile"));
		assertEquals("Reshuffle (4)", game.reshuffleTitle());
		// The difficulty is read from private fields by name and must follow the new level, 2.
		assertEquals(2, GameDriver.field(GameDriver.field(game.engine(), "m_gameStrategy"), "m_difficulty"));
	}

	@Test
	public void everySixthWinOffersTheStorePage() throws Exception {
		// With four wins stored, the first finish below is the fifth win and offers no rating.
		new Preferences(RuntimeEnvironment.getApplication(), null).setWonGames(4);
		GameDriver game = finish(0);
		game.press("Game solved", DialogInterface.BUTTON_POSITIVE);
		assertNull(dialog("Rate me"));

		// A full restart comes between the games, so the win count has to survive in preferences.
		game.controller.pause().stop().destroy();
		game = finish(0);
		game.press("Game solved", DialogInterface.BUTTON_POSITIVE);
		game.press("Rate me", DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.britevo.solitairechampion.freecell", store.getDataString());
		// Accepting marks the app as rated, and that stops the prompt from coming back.
		assertTrue(new Preferences(RuntimeEnvironment.getApplication(), null).rated());
		assertFalse(dialog("Rate me") != null);
	}
}
