/*
 * Handles a dragged run of cards. pickupCard asks the physical model to lift the run. onDrag picks
 * the nearest legal slot within the touch tolerance as the drop candidate and moves the hand.
 * onDrop releases the hand and, when a candidate is set, asks the game strategy to make the move.
 * The drop candidate is kept in the physical model, not here.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

/**
 * Responsible for dealing with movement of cards on the screen -
 * picking them up, dragging them around and determining where to drop.
 */
public class DragController {

    private Card m_pickedUpCard;

    private AbstractPhysicalModel m_physicalModel;
    private AbstractLogicalModel m_logicalModel;
    private LayoutManager m_layoutManager;
    private GameStrategy m_gameStrategy;

    public DragController(AbstractPhysicalModel physicalModel,
                          AbstractLogicalModel logicalModel,
                          LayoutManager layoutManager,
                          GameStrategy gameStrategy)
    {
        m_physicalModel = physicalModel;
        m_logicalModel = logicalModel;
        m_layoutManager = layoutManager;
        m_gameStrategy = gameStrategy;
    }

    /**
     * m_pickedUpCard is set only when the physical model accepts the pickup, so isDragging stays
     * false otherwise.
     */
    public void pickupCard(Card card, DrawPos gripPos) {
        if (m_physicalModel.pickupSequence(card, gripPos)) {
            m_pickedUpCard = card;
        }
    }

    private Card getPickedUpCard() {
        return m_pickedUpCard;
    }

    public void onDrag(int x, int y) {
        selectSlotCandidate(x, y);
        m_physicalModel.movePickedUpCards(x, y);
    }

    public boolean onDrop() {
        // The candidate is read before dropHand releases the cards. The return value is true
        // whenever a move was requested, whatever the strategy then does with it.
        Slot dropSlot = getDropCandidate();

        m_physicalModel.dropHand();

        if (dropSlot != null) {
            m_gameStrategy.move(getPickedUpCard(), dropSlot);
        }
        setDropCandidate(null);

        m_pickedUpCard = null;

        m_physicalModel.markDirty();
        m_physicalModel.refresh();

        return dropSlot != null;
    }

    private void setDropCandidate(Slot slot) {
        m_physicalModel.setDropCandidate(slot);
    }

    private Slot getDropCandidate() {
        return m_physicalModel.getDropCandidate();
    }

    /**
     * A slot wins only if the move is legal and its distance is strictly below both the tolerance
     * and the best so far, so on a tie the first slot found is kept. With tolerance 40 and legal
     * slots at 50, 30 and 30, the first slot at 30 wins. If the winner is the card's own slot, the
     * candidate is cleared. A card must be picked up first, as the assert requires.
     */
    private void selectSlotCandidate(int x, int y) {
        int touchTolerancy = m_layoutManager.getLayout().getTouchTolerancy();
        int minDistance = touchTolerancy;
        Slot closestSlot = null;

        Card pickedCard = getPickedUpCard();

        assert (pickedCard != null);

        for (Slot s : m_logicalModel.getSlots()) {
            if (m_gameStrategy.isMoveLegal(pickedCard, s)) {
                int distance = m_physicalModel.getDistanceToSlot(s, x, y);
                if (distance < touchTolerancy && distance < minDistance) {
                    minDistance = distance;
                    closestSlot = s;
                }
            }
        }

        if (m_logicalModel.getSlot(pickedCard) == closestSlot) {
            setDropCandidate(null);
        }
        else {
            setDropCandidate(closestSlot);
        }
    }

    public boolean isDragging() {
        return m_pickedUpCard != null;
    }
}
