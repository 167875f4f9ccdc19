/*
 * Specializes the shared FreeCell factory by fixing the market value and returning constant
 * strings from the flurryId and gaId hooks.
 */
package com.britevo.solitairechampion.freecell;

import com.britevo.solitairechampion.FreeCellGameFactory;
import com.britevo.solitairechampion.gameengine.GameDefinition;

public class GameFactory extends FreeCellGameFactory {

    @Override
    public GameDefinition.Market market() {
        // Every call returns the same enum constant.
        return GameDefinition.Market.GOOGLE;
    }

    @Override
    public String flurryId() {
        // The returned value never varies at runtime.
        return "YOUR_FLURRY_API_KEY";
    }

    @Override
    public String gaId() {
        return "YOUR_GA_TRACKING_ID";
    }
}
