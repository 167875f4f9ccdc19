package com.britevo.solitairechampion.gameengine;

/**
 * Interface defining event callbacks for user actions on screen.
 */
public interface UserActionsHandler {
    /**
     * Called while the finger is dragged on screen
     */
    public void onDrag(int i, int j);
    /**
     * Called when dragging may start at the touched point.
     *
     * @param i representing X-coordinate
     * @param j representing Y-coordinate
     *
     * @return true if dragging starts, otherwise false
     */
    public boolean onDragStart(int i, int j);

    /**
     * Called when the dragged object is dropped
     */
    public void onDrop();
    /**
     * Called on click.
     * @param i X-coordinate
     * @param j Y-coordinate
     */
    public void onClick(int i, int j);

    /**
     * Called on long touch.
     * @param x position
     * @param y position
     */
    public void onLongClick(int x, int y);
}
