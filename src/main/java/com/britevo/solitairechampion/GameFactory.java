/*
 * Keeps one process-wide game definition. initialize must run before inst(); any code other than
 * "freecell" leaves the previous value unchanged, which is null at first.
 */
package com.britevo.solitairechampion;

import com.britevo.solitairechampion.gameengine.GameDefinition;

/**
 * Holds the definition of the game this app plays, chosen by its R.string.app_code.
 */
public class GameFactory {
	private static GameDefinition m_instance;

	public static void initialize(String appCode) {
		if (appCode.equals("freecell")) {
			m_instance = new com.britevo.solitairechampion.freecell.GameFactory();
		}
	}

	public static GameDefinition inst() {
		return m_instance;
	}
}
