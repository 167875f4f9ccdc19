/*
 * Play tests on saved positions: dragging and tapping cards, moving runs limited by free cells,
 * press-and-hold fanning, undo and hint costs, the no-more-moves notice, and reshuffles. Each test
 * starts from launchWith so the board and points are known. Outcomes are read from slots, the
 * progress text and dialogs.
 */
package com.britevo.solitairechampion;

import static com.britevo.solitairechampion.GameDriver.at;
import static com.britevo.solitairechampion.GameDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.britevo.solitairechampion.gameengine.InputController;
import com.britevo.solitairechampion.gameengine.InputManager;
import com.britevo.solitairechampion.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	/** Tapping the seven of diamonds into the last free cell leaves no move. */
	private static final String LAST_MOVE = "pile1=9H,2S pile2=9D,2C pile3=TH,3S pile4=TD,3C pile5=JH,4S pile6=JD,4C "
			+ "pile7=QH,5S pile8=QD,5C,7D cell1=6H cell2=6D cell3=7H";
	/**
	 * The ace of clubs tops pile4, ready for foundation1, and 5H on pile1 can go onto 6S.
	 */
	private static final String BOARD = "pile1=KS,5H pile2=TC,6S pile3=QD,6H pile4=KH,AC pile5=9C pile6=8D pile7=JC pile8=2C,9D,4S";

	@Test
	public void dragMovesToALegalPileAndAnIllegalDropGoesBack() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 0);
		game.drag(at(game.last("pile1")), at(game.last("pile2")));
		assertEquals("5H", game.top("pile2"));
		// A drop point near the bottom of the board that the test treats as bare table.
		int[] table = { 160, game.board().getHeight() - 20 };
		game.drag(at(game.last("pile3")), table);
		assertEquals("6H", game.top("pile3"));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The first failed drop says nothing. The second one shows a toast about press and hold.
		game.drag(at(game.last("pile3")), table);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("press and hold"));
		game.drag(at(game.last("pile3")), at(game.slot("cell2")));
		assertEquals(1, game.slot("cell2").getNumOfCards());
	}

	@Test
	public void aRunMovesOnlyAsFarAsTheFreeCellsCarryIt() throws Exception {
		GameDriver game = GameDriver.launchWith("pile1=2C,9H,8S,7H pile2=5C,TC pile3=4D,7C pile4=3D,QS pile5=2H,QC "
				+ "pile6=3H,KS pile7=4H,KC pile8=5H,JD cell1=6D cell2=2S cell3=3S", 0);
		// Grabs the nine of hearts just below its top edge, so the run 9H, 8S, 7H comes with it.
		int[] nine = at(game.slot("pile1").getCard(1));
		nine[1] = game.slot("pile1").getCard(1).physicalCard().y() + 3;
		game.drag(nine, at(game.last("pile2")));
		// With only cell4 free, the three-card run cannot move. Putting 6D on 7C frees cell1,
		// which makes two free cells, and the run then moves, leaving pile2 as 5C, TC, 9H, 8S, 7H.
		assertEquals(4, game.slot("pile1").getNumOfCards());
		game.drag(at(game.last("cell1")), at(game.last("pile3")));
		game.drag(nine, at(game.last("pile2")));
		assertEquals(5, game.slot("pile2").getNumOfCards());
		assertEquals("7H", game.top("pile2"));
	}

	@Test
	public void tapSendsACardToItsFoundationOrAnExactTapToTheFirstFreeCell() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 0);
		game.tap(at(game.last("pile4")));
		assertEquals(1, game.slot("foundation1").getNumOfCards());
		int[] beside = at(game.last("pile3"));
		// Half a card height plus 5 px below the centre is 5 px past the card's bottom edge, so
		// the tap misses.
		beside[1] += game.last("pile3").physicalCard().height() / 2 + 5;
		game.tap(beside);
		assertEquals(0, game.count("cell"));
		game.tap(at(game.last("pile3")));
		// 6H has no foundation to go to, so it goes to the first free cell.
		assertEquals("6H", game.top("cell1"));
	}

	@Test
	public void pressAndHoldFansThePileOutToPickACard() throws Exception {
		GameDriver game = GameDriver.launchWith("pile1=KS,QH,JS,TH,9S pile3=QD,6H", 0);
		Card queen = game.slot("pile1").getCard(1);
		int x = at(queen)[0];
		int y = queen.physicalCard().y() + 3;
		// Gap between the fourth card and the last card before the hold; fanning must widen it.
		int spacing = game.last("pile1").physicalCard().y() - game.slot("pile1").getCard(3).physicalCard().y();
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		// Holding past LONG_CLICK_DELAY fires the long-press timer and switches to the carousel
		// controller.
		game.wait(InputManager.LONG_CLICK_DELAY);
		assertEquals(InputController.Controller.CAROUSEL, game.engine().inspector().activeInputController());
		assertTrue(game.last("pile1").physicalCard().y() - game.slot("pile1").getCard(3).physicalCard().y() > spacing);
		int[] target = at(game.slot("pile2"));
		// A small first move, then a move to the empty pile2, which takes the queen and the three
		// cards on it and leaves KS alone.
		game.touch(MotionEvent.ACTION_MOVE, x + 10, y + 40);
		game.touch(MotionEvent.ACTION_MOVE, target[0], target[1]);
		game.touch(MotionEvent.ACTION_UP, target[0], target[1]);
		game.settle();
		assertEquals(4, game.slot("pile2").getNumOfCards());
		assertEquals("KS", game.top("pile1"));
	}

	@Test
	public void undoTakesBackTheLastMoveAndCostsFivePoints() throws Exception {
		GameDriver game = GameDriver.launchWith("pile1=KS,AC pile2=KH,AD pile3=KD,AH pile4=QS,2C,5D", 0);
		game.tap(at(game.last("pile1")));
		game.tap(at(game.last("pile2")));
		game.tap(at(game.last("pile3")));
		// Three aces on the foundations bring the points from 0 to 6. Undo then takes 5, leaving
		// 1.
		assertTrue(game.progressText().contains("(6/100)"));
		game.menu(R.id.undo);
		assertEquals("AH", game.top("pile3"));
		assertTrue(game.progressText().contains("(1/100)"));
		// The first undo also shows its one-time explanation.
		assertNotNull(dialog("Undo"));
	}

	@Test
	public void hintShowsAMoveForTwoPoints() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 10);
		game.menu(R.id.hint);
		assertEquals("AC", GameDriver.code(game.model().getHint().getCard()));
		// A hint costs 2, bringing the points from 10 to 8.
		assertTrue(game.progressText().contains("(8/100)"));
		assertEquals(InputController.Controller.HINT, game.engine().inspector().activeInputController());
	}

	@Test
	public void hintParksACardInAFreeCellWhenNothingElseMoves() throws Exception {
		GameDriver game = GameDriver.launchWith(LAST_MOVE, 10);
		game.menu(R.id.hint);
		assertNull(dialog("No more moves"));
		assertEquals("2S", GameDriver.code(game.model().getHint().getCard()));
		// With no other move, the hint proposes parking 2S in cell4, the only free cell, instead
		// of reporting a dead end.
		assertEquals("cell4", game.model().getHint().getSlot().name());
		assertTrue(game.progressText().contains("(8/100)"));
	}

	@Test
	public void hintFindsACardInACellForItsFoundation() throws Exception {
		GameDriver game = GameDriver.launchWith(LAST_MOVE.replace("cell3=7H", "cell3=AS"), 0);
		// Tapping 7D fills cell4. With AS in a cell the board is not dead, and the hint offers AS
		// for its foundation.
		game.tap(at(game.last("pile8")));
		assertNull(dialog("No more moves"));
		game.menu(R.id.hint);
		assertEquals("AS", GameDriver.code(game.model().getHint().getCard()));
	}

	@Test
	public void noMoreMovesIsToldAtOnceAndOnHint() throws Exception {
		GameDriver game = GameDriver.launchWith(LAST_MOVE, 10);
		// Loading a position that still has a move (7D to cell4) shows nothing.
		assertNull(dialog("No more moves"));
		game.tap(at(game.last("pile8")));
		assertTrue(GameDriver.message("No more moves").contains("reshuffle card"));
		game.press("No more moves", DialogInterface.BUTTON_NEGATIVE);
		assertNull(dialog("No more moves"));
		game.menu(R.id.hint);
		assertNotNull(dialog("No more moves"));
		// A hint in a dead end shows the notice again and costs nothing; the points stay at 10.
		assertTrue(game.progressText().contains("(10/100)"));
	}

	@Test
	public void reshuffleAsksWhileMovesRemainThenDealsPilesAndCellsAgain() throws Exception {
		GameDriver game = GameDriver.launchWith(BOARD, 0);
		game.tap(at(game.last("pile4")));
		game.tap(at(game.last("pile3")));
		// The game starts with three reshuffles, taken from the progress settings.
		assertEquals("Reshuffle (3)", game.reshuffleTitle());
		game.menu(R.id.reshuffle);
		// Declining leaves the board unchanged.
		game.press("Confirm reshuffle", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("6H", game.top("cell1"));
		game.menu(R.id.reshuffle);
		game.press("Confirm reshuffle", DialogInterface.BUTTON_POSITIVE);
		// Accepting deals the 13 cards left in piles and cells back into the piles, empties the
		// cells, leaves the foundation alone and uses up one card.
		assertEquals(0, game.count("cell"));
		assertEquals(13, game.count("pile"));
		assertEquals("AC", game.top("foundation1"));
		assertEquals("Reshuffle (2)", game.reshuffleTitle());
	}

	@Test
	public void undoOutOfADeadEndTellsNothingUntilTheDeadEndComesBack() throws Exception {
		GameDriver game = GameDriver.launchWith(LAST_MOVE, 10);
		game.tap(at(game.last("pile8")));
		game.press("No more moves", DialogInterface.BUTTON_NEGATIVE);
		game.menu(R.id.undo);
		// Undo puts 7D back on pile8 and reopens a move, so no notice shows. Repeating the tap
		// brings the notice back.
		assertEquals("7D", game.top("pile8"));
		assertNull(dialog("No more moves"));
		game.tap(at(game.last("pile8")));
		assertNotNull(dialog("No more moves"));
	}

	@Test
	public void reshuffleWithoutMovesDealsAtOnce() throws Exception {
		GameDriver game = GameDriver.launchWith(LAST_MOVE, 0);
		game.tap(at(game.last("pile8")));
		game.press("No more moves", DialogInterface.BUTTON_NEGATIVE);
		game.menu(R.id.reshuffle);
		assertNull(dialog("Confirm reshuffle"));
		// Without a move left, no confirmation is asked. The 16 pile cards and 4 cell cards left
		// after the tap all land in the piles.
		assertEquals(20, game.count("pile"));
		assertEquals("Reshuffle (2)", game.reshuffleTitle());
	}
}
