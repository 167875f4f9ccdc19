/*
 * Combines java.util.Observable change notification with a query for whether the model has stopped
 * moving.
 */
package com.britevo.solitairechampion.model;

import java.util.Observable;

public abstract class ObservableModel extends Observable {
    /**
     * PhysicalModel returns true when there is no hand or the hand's drag engine has stopped.
     */
    public abstract boolean isStabilized();
}
