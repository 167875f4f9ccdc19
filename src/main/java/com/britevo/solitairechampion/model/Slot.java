/*
 * Holds a named, ordered list of cards, where the last list entry is the top card, plus a link to
 * the PhysicalSlot that draws it. Instances come from create(), which returns a MutableSlot.
 */
package com.britevo.solitairechampion.model;

import java.io.Serializable;
import java.util.List;

public class Slot implements Comparable<Slot>, Serializable
{
	private static final long serialVersionUID = 7559561649364205145L;
    protected String m_name; //Name of this slot
    protected List<Card> m_cards; //List of the cards in this slot
    /**
     * Marked transient, so it is not written when the slot is serialized.
     */
    protected transient PhysicalSlot m_physicalSlot;

    public static Slot create(String name)
    {
    	return new MutableSlot(name);
    }
    
	public PhysicalSlot physicalSlot()
    {
        return m_physicalSlot;
    }

    public String name()
    {
        return m_name;
    }

    public Iterable<Card> getCards()
    {
        return m_cards;
    }
    
    public boolean isEmpty()
    {
        return m_cards.isEmpty();
    }

    public Card getLastCard()
    {
    	return isEmpty() ? null : m_cards.get(m_cards.size()-1);
    }
    
    public int getNumOfCards()
    {
        return m_cards.size();
    }

    public Card getCard(int index)
    {
        return m_cards.get(index);
    }

    /**
     * Matches by reference, so an equal but distinct Card object yields -1.
     */
    public int getCardIndex(Card card)
    {
        int index = 0;
        for(Card cardInSlot : m_cards)
        {
            if(card == cardInSlot)
            {
                return index;
            }
            ++index;
        }
        return -1;
    }
    
    @Override
    public int compareTo(Slot another)
    {
        // Orders slots by name alone, so two slots with the same name compare as equal.
        return m_name.compareTo(another.m_name);
    }

    @Override
    public String toString() {
        return m_name;
    }

}
