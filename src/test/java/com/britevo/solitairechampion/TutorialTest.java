/*
 * Covers the FreeCell lesson and the one-time explanation dialogs. The first test walks the
 * lesson: each step's hint names the card and slot the lesson expects, the lesson goes on from the
 * same step after a pause and resume, and declining the "Moving cards" step leaves for a normal
 * 52-card deal. The second test counts the Welcome, Undo and Hint dialogs across a full restart to
 * show that each appears once in all.
 */
package com.britevo.solitairechampion;

import static com.britevo.solitairechampion.GameDriver.at;
import static com.britevo.solitairechampion.GameDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {
	/**
	 * Compares the hint's card by its two-letter code and its target slot by name.
	 */
	private static void assertHint(GameDriver game, String card, String slot) throws Exception {
		assertEquals(card, GameDriver.code(game.model().getHint().getCard()));
		assertEquals(slot, game.model().getHint().getSlot().name());
	}

	@Test
	public void theLessonAdvancesStepByStepAndLeavingStartsANormalGame() throws Exception {
		GameDriver game = GameDriver.launchTutorial();
		assertEquals(19, game.count("pile"));
		assertTrue(GameDriver.message("Introduction").startsWith("Welcome to FreeCell"));
		game.press("Introduction", DialogInterface.BUTTON_POSITIVE);
		assertHint(game, "AC", "foundation1");
		game.press("Introduction", DialogInterface.BUTTON_POSITIVE);

		game.drag(at(game.last("pile5")), at(game.slot("foundation1")));
		assertEquals("6S", game.top("pile5"));
		game.tap(at(game.last("pile1")));
		// Tapping the hinted ace sends it to foundation1, and the hint then moves on to the two of
		// clubs.
		assertEquals("AC", game.top("foundation1"));
		assertHint(game, "2C", "foundation1");
		game.drag(at(game.last("pile3")), at(game.slot("foundation1")));
		assertEquals("2C", game.top("foundation1"));
		assertHint(game, "AH", "foundation2");

		// The lesson must go on from the same step after the activity pauses and resumes.
		game.controller.pause().resume();
		game.settle();
		game.drag(at(game.last("pile6")), at(game.slot("foundation2")));
		assertEquals("AH", game.top("foundation2"));
		game.tap(at(game.last("pile7")));
		// Tapping pile7's top card brings up the "Moving cards" step, whose hint asks for 6S onto
		// pile1.
		assertTrue(GameDriver.message("Moving cards").contains("lower rank and alternate color"));
		assertHint(game, "6S", "pile1");

		game.press("Moving cards", DialogInterface.BUTTON_NEGATIVE);
		// The negative button leaves the lesson, and a normal full deal follows.
		assertEquals(52, game.count("pile"));
	}

	@Test
	public void eachExplanationIsShownOnceEver() throws Exception {
		GameDriver game = GameDriver.launch();
		assertEquals(1, shown("Welcome"));
		game.menu(R.id.undo);
		// A second undo must not bring the Undo explanation back.
		game.menu(R.id.undo);
		assertEquals(1, shown("Undo"));
		game.menu(R.id.hint);
		assertEquals(1, shown("Hint"));

		game.controller.pause().stop().destroy();
		game = GameDriver.launch();
		game.menu(R.id.undo);
		game.menu(R.id.hint);
		// The counts stay at 1 after the relaunch, so none of the three explanations came back.
		assertEquals(1, shown("Welcome"));
		assertEquals(1, shown("Undo"));
		assertEquals(1, shown("Hint"));
	}
}
