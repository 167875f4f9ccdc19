package com.britevo.solitairechampion.gameengine;

/**
 * Interface defining event callbacks for renderer and user actions on screen
 */
public interface UserEventsListener {
    /**
     * Called when a touch on screen begins.
     *
     * @param x representing X-coordinate
     * @param y representing Y-coordinate
     */
    public int onDown(int x, int y);

    /**
     * Called when the touch point moves.
     */
    public int onMove(int x, int y);
    /**
     * Called when the touch ends
     */
    public int onUp(int x, int y);
    /**
     * Called on timer ticks.
     */
    public void onTimer();
}
