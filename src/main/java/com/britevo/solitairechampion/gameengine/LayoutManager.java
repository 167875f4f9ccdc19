package com.britevo.solitairechampion.gameengine;

import java.util.Observable;

/**
 * Base class for game specific layout managers. Each game has its own derived implementation,
 * which creates the layout used to render objects on screen.
 */
public abstract class LayoutManager extends Observable {
    /**
     * Notifies observers that the layout has changed
     */
    protected void invalidate() {
        // Observable notifies nobody unless setChanged comes first.
        setChanged();
        notifyObservers();
    }

    public abstract void createLayout(int width, int height, double screenSize);

    /**
     * get the full layout
     * @return the layout
     */
    public abstract Layout getLayout();
}
