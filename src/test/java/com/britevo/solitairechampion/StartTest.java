/*
 * Checks what the game activity does when it starts. A fresh launch deals all 52 cards into piles
 * with level-1 progress. When the shared app is installed, the game records itself in that app's
 * preferences. A relaunch restores the saved board and progress, and a saved deck that ends early
 * falls back to a new deal. board flattens every slot into name=cards text, so two boards compare
 * as one string.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalSlot;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// Any point count is accepted, but the level must be 1 at 0 of 100, with trailing
		// whitespace allowed; the text doubles as the failure message.
		assertTrue(game.progressText(), game.progressText().matches("Points: \\d+, Level: 1 \\(0/100\\)\\s*"));
	}

	/** The shared app of the series, which keeps the list of installed games, targets Android 11. */
	@Test
	public void theGameStartsBesideTheSharedAppAndRecordsItselfThere() throws Exception {
		PackageInfo shared = new PackageInfo();
		shared.packageName = "com.britevo.solitairechampion";
		shared.applicationInfo = new ApplicationInfo();
		shared.applicationInfo.packageName = shared.packageName;
		shared.applicationInfo.targetSdkVersion = 30;
		// The data directory sits beside this app's own, under the same parent.
		shared.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDataDir().getParent() + "/shared";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shared);
		assertEquals(52, GameDriver.launch().count("pile"));
		// Passes only if the game wrote its freecell entry while starting.
		assertTrue(new Preferences(RuntimeEnvironment.getApplication(), null).isInstalled("freecell"));
	}

	private static String board(GameDriver game) throws Exception {
		StringBuilder cards = new StringBuilder();
		// Slot order comes from getSlots, so equal strings mean every slot holds the same cards in
		// the same order; the trailing commas match on both sides.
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
		// Moving one card into cell1 makes the saved board differ from any fresh deal, which the
		// cell count below relies on.
		game.drag(GameDriver.at(game.last("pile1")), GameDriver.at(game.slot("cell1")));
		String cards = board(game);
		String progress = game.progressText();
		game.controller.pause().stop().destroy();

		game = GameDriver.launch();
		assertEquals(cards, board(game));
		assertEquals(progress, game.progressText());
		assertEquals(1, game.count("cell"));
	}

	@Test
	public void aSavedGameCutShortGivesANewDeal() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GameDriver.model("pile1=KS,5H").save(out);
		// Dropping the last four bytes leaves a save that ends early; ByteString turns it into the
		// text form that setDeck stores.
		byte[] cut = Arrays.copyOf(out.toByteArray(), out.size() - 4);
		new Preferences(RuntimeEnvironment.getApplication(), null).setDeck(new ByteString(cut).getString());
		// The launch must ignore the broken save and deal a fresh 52-card board.
		assertEquals(52, GameDriver.launch().count("pile"));
	}
}
