package com.britevo.solitairechampion.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the slot interface. This class can
 * be mutated by its parent PhysicalModel class.
 *
 */
public class MutableSlot extends Slot {
    
    /**
     * Creates an empty slot with the given name.
     * 
     * @param slotName
     */
    public MutableSlot(String slotName) {
        m_cards = new ArrayList<Card>();
        m_name = slotName;
    }
    
    public void setPhysicalSlot(PhysicalSlot pslot) {
        m_physicalSlot = pslot;
    }

    /**
     * Adds a card to the end of the list.
     * @param card Card to be added.
     */
    public void addCard(Card card) {
        m_cards.add(card);
    }

    /**
     * Extracts a sequence starting with some card, and going until the top of the deck.
     * Cards must be consecutive. This code assumes the deck is set up correctly with no gaps.
     * 
     * @param fromCard The first card extracted.
     * @return Extracted list of cards.
     */
    public List<Card> extract(Card fromCard) {
        List<Card> temp = new ArrayList<Card>();
        int idx = 0;
        boolean found = false;
        for (Card card : m_cards) {
            // Matching is by identity, not equals. Once fromCard is seen, it and every card after
            // it are collected; idx counts the cards before it.
            if (card == fromCard) found = true;
            if (found) {
                temp.add(card);
            } else {
                idx += 1;
            }
        }
        // Trims the list from the end back to idx cards. Example: five cards with fromCard at
        // index 2 returns three cards and leaves two. If fromCard is absent, idx equals the size,
        // nothing is removed and the returned list is empty.
        while (m_cards.size() > idx) {
            m_cards.remove(m_cards.size() - 1);
        }
        return temp;
    }

    /**
     * Appends a sequence of cards to the slot.
     * @param cards Cards to be added.
     */
    public void pushBack(List<Card> cards) {
        for (Card card : cards) {
            m_cards.add(card);
        }
    }

    /**
     * Removes all cards from the slot. This method does not affect
     * card face up/face down status or position on the table.
     */
    public void clear() {
        m_cards.clear();
    }
}
