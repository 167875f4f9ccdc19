package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;

/**
 * Abstract base class for game objects on the table. This class holds
 * the physical properties, most notably position.
 *
 */
public abstract class PhysicalObject {

    /**
     * Position within the canvas of the object (top-left position).
     */
    protected DrawPos m_position;

    private PhysicalObject() {

    }

    public PhysicalObject(DrawPos position) {
        // The given DrawPos is kept, not copied, so moving this object moves that instance too.
        m_position = position;
    }

    /**
     * Returns true if this object contains the point in canvas coordinates.
     * 
     * @param x X position of the location to be checked
     * @param y Y position of the location to be checked
     * @return True if the point is within the object.
     */
    public boolean containsPoint(int x, int y) {
        // The rectangle is built from the current width and height on every call, so it follows
        // layout changes.
        DrawRect currentCard = new DrawRect(m_position, width(), height());
        return currentCard.contains(x, y);
    }

    public int getDistancePoint(int x, int y) {
        DrawRect currentCard = new DrawRect(m_position, width(), height());
        // Distance from the point to this object's rectangle; callers compare it with a tolerance.
        return currentCard.getDistanceTo(x, y);
    }

    public DrawRect rect() {
        return new DrawRect(m_position, width(), height());
    }

    /**
     * Gives object width / height.
     * 
     * @return Size in pixels.
     */
    public abstract int height();
    public abstract int width();
}
