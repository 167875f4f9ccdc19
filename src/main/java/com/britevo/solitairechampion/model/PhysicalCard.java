package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.android.CardRenderer;

/**
 * This class holds all positional information about the card.
 * It mutates itself in response to update calls from PhysicalHand
 * when cards in hand are moved.
 * 
 *
 */
public class PhysicalCard extends PhysicalObject {
    
    /** 
     * This field specifies the maximum tilt angle in degrees. 
     */
    private static int MAX_TILT = 45;

    // Tilt as a proportion of MAX_TILT.
    private double m_tilt;

    private boolean m_isTurning = false;
    private double m_turn = 0;

    private boolean m_isPickedUp = false;

    /**
     * Scratch rectangle shared by dirtyRect, render and renderShadow. dirtyRect returns this same
     * object, so each of those calls overwrites what an earlier dirtyRect returned.
     */
    private DrawRect tempRect = new DrawRect(0, 0, 0, 0);

    private Card m_card;
    private LayoutManager m_layoutManager;

    /**
     * Constructs this PhysicalCard for a given card. After creating the card
     * will be at position (0,0).
     * 
     * @param card Given card
     */
    public PhysicalCard(Card card, LayoutManager layoutManager) {
        super(new DrawPos(0, 0));
        m_card = card;
        m_layoutManager = layoutManager;
    }

    /**
     * Return the rectangle that needs to be redrawn when this card
     * is moved.
     * 
     * This leaves an extra pixel as a safety margin for
     * rounding errors.
     * 
     * @return Rectangle to be redrawn.
     */
    public DrawRect dirtyRect() {
        int x = x();
        int y = y();
        int width = width();
        int height = height();

        // A picked-up card draws a drop shadow, so the area grows right and down by the largest
        // shadow size.
        if (m_isPickedUp) {
            int dropShadowMaxSize = CardRenderer.maxShadowSize(width);
            width += dropShadowMaxSize;
            height += dropShadowMaxSize;
        }
        if (m_tilt == 0.0) {
            if (!m_isTurning) {
                tempRect.set(x, y, x + width, y + height);
            } else {
                int widthMargin = (CardRenderer
                        .maxDirtyRectWidth(width) - width) / 2;
                tempRect.set(x - widthMargin, y, 
                        x + width + widthMargin, y + height);
            }
        } else {
            // Converts the tilt proportion to radians. Example: tilt 0.5 gives 22.5 degrees, about
            // 0.39 rad, with a sine of about 0.38. A card 100 wide and 140 tall then gets
            // widthMargin 38 and heightMargin 53. Math.abs makes left and right tilts give the
            // same margins.
            double tiltRadians = m_tilt * MAX_TILT
                                 * 2 * Math.PI / 360;
            int widthMargin = (int)(width * Math.sin(Math.abs(tiltRadians)));
            int heightMargin = (int)(height * Math.sin(Math.abs(tiltRadians)));

            // The margins are crossed: x grows by the height-based margin and y by the width-based
            // one.
            tempRect.set(x - heightMargin, y - widthMargin, 
                    x + width + heightMargin, y + height + widthMargin);
        }
        // Slight margin of error due to rounding errors
        tempRect.inflate(1, 1);

        return tempRect;
    }

    @Override
    public int width() {
        // Size is read from the current layout on each call, so a layout change resizes every card
        // without touching it.
        return m_layoutManager.getLayout().getCardWidth();
    }

    @Override
    public int height() {
        return m_layoutManager.getLayout().getCardHeight();
    }

    /**
     * Renders the card in its current location.
     * 
     * @param canvas Canvas to be drawn on in world coordinates.
     */
    public void render(GameCanvas canvas, Renderer renderer) {
        tempRect.set(m_position, width(), height());
        // MAX_TILT * m_tilt turns the proportion into degrees for the renderer.
        renderer.renderCard(canvas, this, tempRect, MAX_TILT * m_tilt, 
                m_isTurning, m_turn);
    }

    /**
     * Renders the card's shadow in its current location.
     * 
     * @param canvas Canvas to be drawn on in world coordinates.
     */
    public void renderShadow(GameCanvas canvas, Renderer renderer) {
        tempRect.set(m_position, width(), height());
                renderer.renderCardShadow(canvas, this, tempRect, 
                MAX_TILT * m_tilt, m_isTurning, m_turn);
    }

    /**
     * Moves the card to some position.
     * 
     * @param x Number of units on the x-axis, relative to the world origin.
     * @param y Number of units on the y-axis, relative to the world origin.
     */
    public void setPos(int x, int y, DirtMap dirtyRects) {
        // Adds the area before the move and the area after it, so both the old and new spots are
        // repainted. Nothing is added when the position is unchanged. The setters below follow the
        // same before/after order.
        if ((m_position.left() != x) || (m_position.top() != y)) {
            dirtyRects.add(dirtyRect());
            m_position.moveTo(x, y);
            dirtyRects.add(dirtyRect());
        }
    }

    /**
     * Moves the card to some position.
     * 
     * @param aCardPos Destination
     */
    public void setPos(DrawPos aCardPos, DirtMap dirtyRects) {
        // Same as above; DrawPos.equals skips a move to the current position.
        if (!m_position.equals(aCardPos)) {
            dirtyRects.add(dirtyRect());
            m_position.moveTo(aCardPos);
            dirtyRects.add(dirtyRect());
        }
    }
    
    /**
     * Returns the position (as drawn on the world canvas) of the card.
     * 
     * @return X and Y position as PhysicalCard position.
     */
    public DrawPos pos() {
        return m_position;
    }

    /**
     * Returns the x-position of the card.
     * 
     * @return x-position of card.
     */
    public int x() {
        return m_position.left();
    }

    /**
     * Returns the y-position of the card.
     * 
     * @return y-position of card.
     */
    public int y() {
        return m_position.top();
    }

    /**
     * Sets the tilt of the card as a proportion of the maximum tilt.
     * 
     * @param tilt Tilt relative to the maximum tilt.
     */
    public void setTilt(double tilt, DirtMap dirtyRects) {
        // Exact comparison, so an equal tilt adds no dirty area. dirtyRect's size depends on
        // m_tilt, so the first add must come before the assignment.
        if (tilt != m_tilt) {
            dirtyRects.add(dirtyRect());
            m_tilt = tilt;
            dirtyRects.add(dirtyRect());
        }
    }

    /**
     * Marks the card as turning and sets its turn progress, which is
     * stored in m_turn.
     */
    public void setTurn(double turn, DirtMap dirtyRects) {
        // Also acts when turn equals m_turn but the card was not yet turning, so the first call
        // always marks it turning and widens its dirty area.
        if (!m_isTurning || (m_turn != turn)) {
            dirtyRects.add(dirtyRect());
            m_isTurning = true;
            m_turn = turn;
            dirtyRects.add(dirtyRect());
        }
    }

    public void resetTurn(DirtMap dirtyRects) {
        if (m_isTurning) {
            dirtyRects.add(dirtyRect());
            m_isTurning = false;
            // Progress returns to 0; a later setTurn(0) still counts as a change through the
            // !m_isTurning check.
            m_turn = 0;
            dirtyRects.add(dirtyRect());
        }
    }
    
    public Card getCard() {
        return m_card;
    }
      
    @Override
    public boolean equals(Object card) {
        boolean result = false;

        if (this == card) {
            result = true;
        } else if ((card != null) && (getClass() == card.getClass())) {
            PhysicalCard otherCard = (PhysicalCard)card;
            // Two PhysicalCards are equal when their Cards are equal, even if they are different
            // objects at different positions.
            result = m_card.equals(otherCard.getCard());
        }
        return result;
    }
    
    public void dumpLog() {
    }

    public void pickUp(DirtMap dirtyRects) {
        if (!m_isPickedUp) {
            dirtyRects.add(dirtyRect());
            m_isPickedUp = true;
            dirtyRects.add(dirtyRect());
        }
    }

    public void drop(DirtMap dirtyRects) {
        if (m_isPickedUp) {
            dirtyRects.add(dirtyRect());
            m_isPickedUp = false;
            dirtyRects.add(dirtyRect());
        }
    }

    public boolean isPickedUp() {
        return m_isPickedUp;
    }

    /**
     * Picked-up or turning cards count as above the table.
     */
    public boolean isAboveTable() {
        return (m_isPickedUp || m_isTurning);
    }
}
