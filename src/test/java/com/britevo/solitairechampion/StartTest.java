package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
