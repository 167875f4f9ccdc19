package com.britevo.solitairechampion.gameengine;

/**
 * Interface defining event callbacks for user actions on screen.
 */
public interface UserActionsHandler {
    /**
     * Called while the finger is dragged on screen
     */
    public void onDrag(int x, int y);
    /**
     * Called when dragging may start at the touched point.
     *
     * @param x representing X-coordinate
     * @param y representing Y-coordinate
     *
     * @return true if dragging starts, otherwise false
     */
    public boolean onDragStart(int x, int y);

    /**
     * Called when the dragged object is dropped
     */
    public void onDrop();
    /**
     * Called on click.
     * @param x X-coordinate
     * @param y Y-coordinate
     */
    public void onClick(int x, int y);

    /**
     * Called on long touch.
     * @param x position
     * @param y position
     */
    public void onLongClick(int x, int y);
}
