/*
 * Lets the player lift the face-up run in one slot and slide it up and down as a carousel, then
 * put it back. pickUp lifts the touched card with its face-up neighbours and fans them out by the
 * layout's carousel spacing. startDragging records the grip point and the last y, and drag shifts
 * every face-up card of the slot by the change in y. drop returns the slot's cards to the model
 * and clears the state. Only y ever changes; each card keeps its current x.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.Slot;

/**
 * Controller for the card carousel. Decides what cards to pick up and how to move them.
 */
public class CarouselController {

    // TODO - move into tracker object and share with DragController
    private DrawPos m_gripPos;

    /**
     * Slot holding the lifted run; set by pickUp and cleared by drop. drag reads it, so it must be
     * set first.
     */
    private Slot m_pickedUpSlot = null;

    /**
     * Last y seen by startDragging or drag; drag moves the cards by the difference from it.
     */
    private int m_lastDragPos = 0;
    private PhysicalCard m_currentCard = null;
    private boolean m_pickedUp = false;
    private AbstractPhysicalModel m_physicalModel;
    private LayoutManager m_layoutManager;

    public CarouselController(AbstractPhysicalModel physicalModel,
                              AbstractLogicalModel logicalModel,
                              LayoutManager layoutManager) {
        m_physicalModel = physicalModel;
        m_layoutManager = layoutManager;
    }

    /**
     * True when neither neighbour at index-1 or index+1 is face up, and a missing neighbour counts
     * as not face up. For example, a card at index 0 with a face-down card at index 1 is alone, so
     * pickUp refuses it.
     */
    private boolean isTheOnlyCardInSlot(Card card) {
        Slot slot = card.getSlot();

        // No face-up neighbour on either side
        return (card.getIndex() <= 0 || !slot.getCard(card.getIndex() - 1).isFaceUp()) &&
               (card.getIndex() + 1 >= slot.getNumOfCards() || !slot.getCard(card.getIndex() + 1).isFaceUp());
    }

    public boolean pickUp(int x, int y) {
        PhysicalCard physicalCard = m_physicalModel.getCardAt(x, y, 0);
        if (physicalCard == null) {
            return false;
        }

        Card card = physicalCard.getCard();
        if (!card.isFaceUp() || isTheOnlyCardInSlot(card)) {
            return false;
        }

        m_physicalModel.pickupCard(card);
        m_pickedUpSlot = card.getSlot();

        Layout layout = m_layoutManager.getLayout();

        // Walks toward lower indices until the first face-down card, placing each card one spacing
        // above the one before. With spacing 20 and the touched card at y=300, the next two get
        // 280 and 260.
        int c = card.getIndex() - 1;
        int cardYPos = physicalCard.y();
        for (; c >= 0; --c) {
            Card tmp = m_pickedUpSlot.getCard(c);
            if (!tmp.isFaceUp()) {
                break;
            }

            m_physicalModel.pickupCard(tmp);

            cardYPos -= layout.getCarouselCardsSpacing();
            m_physicalModel.setCardPos(tmp, tmp.physicalCard().x(), cardYPos);
        }

        // The same walk toward higher indices, each card one spacing further down: 320, 340 and so
        // on.
        c = card.getIndex() + 1;
        cardYPos = physicalCard.y();
        for (; c < m_pickedUpSlot.getNumOfCards(); ++c) {
            Card tmp = m_pickedUpSlot.getCard(c);
            if (!tmp.isFaceUp()) {
                break;
            } 

            m_physicalModel.pickupCard(tmp);

            cardYPos += layout.getCarouselCardsSpacing();            
            m_physicalModel.setCardPos(tmp, tmp.physicalCard().x(), cardYPos);
        }

        m_physicalModel.markDirty();

        m_pickedUp = true;
        return true;
    }

    public boolean isWithinBounds(int x, int y) {
        // Half a card width of tolerance lets a touch near the run still count. Only a face-up
        // card of the slot lifted by pickUp qualifies.
        int tolerancy = m_layoutManager.getLayout().getCardWidth()/2;
        PhysicalCard physicalCard = m_physicalModel.getCardAt(x, y, tolerancy);

        if (physicalCard == null) {
            return false;
        }

        return physicalCard.getCard().getSlot() == m_pickedUpSlot &&
               physicalCard.getCard().isFaceUp();
    }

    public boolean isPickedUp() {
        return m_pickedUp;
    }

    public DrawPos getGripPoint() {
        return m_gripPos;
    }

    /**
     * m_gripPos is replaced only when a card lies under the point; otherwise the previous grip
     * stays and drag moves it.
     */
    public void startDragging(int x, int y) {
        m_lastDragPos = y;
        m_currentCard = m_physicalModel.getCardAt(x, y, 0);

        if (m_currentCard != null) {
            m_gripPos = new DrawPos(x, y);
        }
    }

    /**
     * With last y 200 and new y 215, every face-up card of the slot and the grip point move down
     * by 15. An unchanged y returns early.
     */
    public void drag(int x, int y) {
        int delta = y - m_lastDragPos;
        if (delta == 0) {
            return;
        }

        for (Card c : m_pickedUpSlot.getCards()) {
            if (c.isFaceUp()) {
                m_physicalModel.setCardPos(c, c.physicalCard().x(), c.physicalCard().y() + delta);            
            }  
        }

        m_lastDragPos = y;
        m_gripPos.moveBy(0, delta);
    }

    /**
     * Drops every card in the slot, not just the lifted run, then refreshes and marks the model
     * dirty before clearing all pickup state.
     */
    public void drop() {
        if (m_pickedUp) {
            for (Card c : m_pickedUpSlot.getCards()) {
                m_physicalModel.dropCard(c);
            }

            m_physicalModel.refresh();
            m_physicalModel.markDirty();

            m_currentCard = null;
            m_pickedUp = false;
            m_pickedUpSlot = null;
        }
    }

    public Card getCurrentCard() {
        return m_currentCard == null ? null : m_currentCard.getCard();
    }
}
