/*
 * Configures the shared layout builder with fixed arguments 7 and 20 plus the given screen size.
 */
package com.britevo.solitairechampion.gamestrategies;

public class YukonLayoutBuilder extends LayoutBuilder {
	public YukonLayoutBuilder(int width, int height, 
			double screenSize) {
		super(7, 20, width, height, screenSize);
	}
}
