/*
 * Fixes the first two LayoutBuilder arguments for FreeCell; FreeCellLayoutManager.createLayout
 * checks isValid before calling build.
 */
package com.britevo.solitairechampion.gamestrategies;

/**
 * Layout builder for FreeCell
 */
public class FreeCellLayoutBuilder extends LayoutBuilder {
    public FreeCellLayoutBuilder(int width, int height, double screenSize) {
        super(8, 22, width, height, screenSize);
    }
}
