package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.physics.DragEngine;

import java.util.Iterator;

/**
 * This is a class that represents cards that are in the player's hand. 
 *
 */
public class PhysicalHand {

    /**
     * Every drag value is multiplied by MAX_DRAG. With 0, the x and y advances are always 0 and
     * cards follow one another only by cardSpacing.
     */
    private static int MAX_DRAG = 0;
    /**
     * Position of the first card in the hand, in world coordinates.
     */
    private DrawPos m_position;

    /**
     * Distance between top left of first card and place of pickup.
     */
    private DrawVector m_gripOffset;

    /**
     * Slot the cards were taken from.
     */
    private Slot m_slot;

    /**
     * The dragEngine provides drag offsets and tilts of cards in the hand.
     */
    private DragEngine m_dragEngine;

    /**
     * Creates a group of cards starting with sinceCard till the last of the slot.
     * 
     * @param slot Slot the cards are taken from
     * @param sinceCard First card in the group
     * @param layout
     * @param gripPos Point where the cards were gripped
     */
    public PhysicalHand(Slot slot, Card sinceCard, Layout layout, 
                        DrawPos gripPos) {

        // The hand starts at the grip point, copied into a new DrawPos.
        m_position = new DrawPos(gripPos);
        // Vector from the grip point to the card's top-left; updateCardsPosition adds it to
        // m_position.
        m_gripOffset = gripPos.getVectorTo(sinceCard.physicalCard().x(),
                                           sinceCard.physicalCard().y());

        m_slot = slot;

        m_dragEngine = new DragEngine(MAX_DRAG);
    }

    /**
     * Refreshes the drag engine and repositions the cards in the hand.
     * 
     * @param cardSpacing Distance between cards.
     */
    public void update(DirtMap dirtyRects, int cardSpacing) {
        // The drag engine is refreshed before its tilts and drags are read.
        m_dragEngine.refresh();
        updateCardsPosition(dirtyRects, cardSpacing);
    }

    /**
     * This call indicates that the hand is moved to a different location.
     * 
     * @param x New location x in world coordinates.
     * @param y New location y in World coordinates.
     */
    public void move(int x, int y) {
        m_position.moveTo(x, y);
        m_dragEngine.move(x, y);
    }

    /**
     * Update the position of the card.
     * @param cardSpacing Distance between cards.
     */
    public void updateCardsPosition(DirtMap dirtyRects, 
                                    int cardSpacing) {

        //Get iterator
        Iterator<Card> cardIt = m_slot.getCards().iterator();
        // The slot must hold at least one card.
        assert(cardIt.hasNext());
        PhysicalCard mainCard = null;

        // Ignore all cards that are not in the hand.
        while (cardIt.hasNext()) {

            // Stops at the first picked-up card. If no card is picked up, mainCard ends as the
            // slot's last card and is still positioned below.
            mainCard = cardIt.next().physicalCard();
            if (mainCard.isPickedUp()) {
                break;
            }
        }

        // Null only when the slot is empty.
        if (mainCard != null) {
            //Calculate the card position
            DrawPos cardPos = new DrawPos(m_position);
            cardPos.moveBy(m_gripOffset);

            mainCard.setPos(cardPos.left(), cardPos.top(), dirtyRects);
            mainCard.setTilt(m_dragEngine.getTilt(0), dirtyRects);

            int posIndex = 0;
            while (cardIt.hasNext()) {
                // Index 0 is the first card, and each later card goes one cardSpacing lower.
                // Example: spacing 20 places them 20, 40 and 60 below the first.
                posIndex++;
                int xAdvance = (int)(m_dragEngine.getDragX(posIndex) * MAX_DRAG * -1);
                int yAdvance = (int)(m_dragEngine.getDragY(posIndex) * MAX_DRAG * -1);
                cardPos.moveBy(xAdvance, cardSpacing + yAdvance);

                mainCard = cardIt.next().physicalCard();
                mainCard.setPos(cardPos, dirtyRects);
                mainCard.setTilt(m_dragEngine.getTilt(posIndex), dirtyRects);
            }
        }
    }

    /**
     * Returns true if the hand is stabilized at its location
     * rather than still moving to its destination location.
     * 
     * @return True if hand is stable.
     */
    public boolean isStabilized() {
        return (!m_dragEngine.isMoving());
    }
    
    public void dumpLog() {
    }
    
    public Slot getSlot() {
        return m_slot;
    }
}
