package com.britevo.solitairechampion.gamestrategies;

public class KlondikeLayoutBuilder extends LayoutBuilder {

	/**
	 * Fixed values 7 and 15 go to LayoutBuilder with screen size and card ratio.
	 */
	public KlondikeLayoutBuilder(int fullWidth, int fullHeight, double cardRatioWidthToHeight) {
		super(7,15,fullWidth,fullHeight,cardRatioWidthToHeight);
	}
}
