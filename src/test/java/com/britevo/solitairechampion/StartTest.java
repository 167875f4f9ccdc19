package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void launcherOpensADealtBoard() throws Exception {
		GameDriver game = GameDriver.launch();
		game.screenshot("screen.png");
		assertEquals(52, game.count("pile"));
		assertEquals(0, game.count("cell") + game.count("foundation"));
		assertTrue(game.progressText(), game.progressText().matches("Points: \\d+, Level: 1 \\(0/100\\)\\s*"));
	}

	private static String board(GameDriver game) throws Exception {
		StringBuilder cards = new StringBuilder();
		for (PhysicalSlot slot : game.model().getSlots()) {
			cards.append(slot.getSlot().name()).append('=');
			for (Card card : slot.getSlot().getCards()) {
				cards.append(GameDriver.code(card)).append(',');
			}
		}
		return cards.toString();
	}

	@Test
	public void leavingAndComingBackKeepsTheCardsAndProgress() throws Exception {
		GameDriver game = GameDriver.launch();
		game.drag(GameDriver.at(game.last("pile1")), GameDriver.at(game.slot("cell1")));
		String cards = board(game);
		String progress = game.progressText();
		game.controller.pause().stop().destroy();

		game = GameDriver.launch();
		assertEquals(cards, board(game));
		assertEquals(progress, game.progressText());
		assertEquals(1, game.count("cell"));
	}
}
