package com.britevo.solitairechampion.gamestrategies;

public class KlondikeLayoutBuilder extends LayoutBuilder {

	/**
	 * Fixed values 7 and 15 go to LayoutBuilder with the screen size.
	 */
	public KlondikeLayoutBuilder(int fullWidth, int fullHeight, double screenSize) {
		super(7,15,fullWidth,fullHeight,screenSize);
	}
}
