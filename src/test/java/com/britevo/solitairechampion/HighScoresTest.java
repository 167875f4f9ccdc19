/*
 * Tests the end of a game. Ending from the menu and confirming Game Over should open the high
 * scores screen, with a name dialog, rows ordered best first and a games-played count. The Game
 * Over negative button should share the score through a chooser without closing the game.
 */
package com.britevo.solitairechampion;

import static com.britevo.solitairechampion.GameDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoresTest {
	/**
	 * Only four piles are filled, so the saved game is far from won when it is ended.
	 */
	private static final String BOARD = "pile1=KS,5H pile2=TC,6S pile3=QD,6H pile4=KH,AC";

	private static Activity next() {
		// Takes the intent the game just started and builds that screen, since Robolectric does
		// not start activities on its own.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
	}

	private static String row(Activity scores, int position) {
		ListView list = (ListView) scores.findViewById(R.id.high_scores_list);
		// Builds the row view directly from the adapter, so no layout pass is needed.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.high_scores_rank)).getText() + " "
				+ ((TextView) row.findViewById(R.id.high_scores_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.high_scores_score)).getText();
	}

	private static Activity endGame(GameDriver game, int points, boolean personalBest) throws Exception {
		game.menu(R.id.game_end);
		String message = GameDriver.message("Game Over");
		assertTrue(message, message.startsWith("Your score: " + points));
		assertEquals(personalBest, message.contains("personal best"));
		game.press("Game Over", DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.activity.isFinishing());
		// Tears the game screen down so the next launch creates a fresh one.
		game.controller.pause().stop().destroy();
		return next();
	}

	@Test
	public void endedGamesAreRecordedBestFirstAndANewDealFollows() throws Exception {
		Activity scores = endGame(GameDriver.launchWith(BOARD, 30), 30, true);
		((EditText) dialog("New high score!").findViewById(R.id.high_score_name)).setText("Ann");
		GameDriver.click("New high score!", DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 Ann 30", row(scores, 0));

		GameDriver game = GameDriver.launch();
		// A launch after ending deals a full 52 cards into the piles instead of restoring the
		// ended position.
		assertEquals(52, game.count("pile"));
		game.controller.pause().stop().destroy();
		// 10 is below Ann's 30, so it is not a personal best, but the table still has room and
		// asks for a name. Left as prefilled, the name stays Ann.
		scores = endGame(GameDriver.launchWith(BOARD, 10), 10, false);
		GameDriver.click("New high score!", DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 Ann 30", row(scores, 0));
		assertEquals("2 Ann 10", row(scores, 1));
		// Both ended games were counted.
		assertEquals(2, new Preferences(scores, null).gamesPlayed());

		game = GameDriver.launch();
		game.menu(R.id.high_scores);
		scores = next();
		// Opened from the menu, the screen has no points, so it asks no name and counts nothing.
		assertNull(dialog("New high score!"));
		assertEquals("2 Ann 10", row(scores, 1));
	}

	@Test
	public void shareOffersAChooserWithTheScore() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 30);
		game.menu(R.id.game_end);
		game.press("Game Over", DialogInterface.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("just scored an amazing 30 points in FreeCell Solitaire Champion"));
		// Sharing leaves the game open.
		assertFalse(game.activity.isFinishing());
	}
}
