/*
 * Computes where a hint arrow starts and ends, in canvas pixels, from the current card and slot
 * positions. A card gives a point at its horizontal centre. Vertically, that point is at the
 * card's centre if the card is the top card of its slot, otherwise midway between its top and the
 * next card's top. A slot gives the centre of its last card, or the centre of its own area when
 * empty.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public class HintArrowPositionCalculator
{
	private Layout m_layout;
	
	public HintArrowPositionCalculator(Layout layout)
	{
		m_layout = layout;
	}
	
	public DrawPos getFrom(Card card, Slot source)
	{
		DrawPos result = null;		
		if(source != null)
		{
			result = getPos(card);
		}
		else 
		{
			result = getPos(card);
			// With no source slot the start is shifted left by 3/4 of a card width and down by 3/4
			// of a card height; for an 80x120 card that is (-60, +90).
			result.moveBy(-1 * m_layout.getCardWidth() * 3 / 4, m_layout.getCardHeight() * 3 / 4);
		}
		return result;
	}

	public DrawPos getTo(Card card, Slot dest)
	{
		return (dest != null) ? getPos(dest) : getPos(card);
	}

	private DrawPos getPos(Card card)
	{
		DrawPos result = null;
		Slot slot = card.getSlot();
		if(card == slot.getLastCard())
		{
			result = new DrawPos(card.physicalCard().x() + m_layout.getCardWidth() / 2, card.physicalCard().y() + m_layout.getCardHeight() / 2);
		}
		else
		{
			int index = slot.getCardIndex(card);
			// When the card is not found in its slot (index -1), no position is built and null is
			// returned.
			if(index != -1 && (index + 1) < slot.getNumOfCards())
			{
				Card nextCard = slot.getCard(index + 1);
				result = new DrawPos(card.physicalCard().x() + m_layout.getCardWidth() / 2, (card.physicalCard().y() + nextCard.physicalCard().y()) / 2);
			}
		}
		return result;
	}

	private DrawPos getPos(Slot slot)
	{
		return slot.isEmpty() ? new DrawPos(slot.physicalSlot().position().left() + m_layout.getCardWidth() / 2, slot.physicalSlot().position().top() + m_layout.getCardHeight() / 2)
						      : new DrawPos(slot.getLastCard().physicalCard().x() + m_layout.getCardWidth() / 2, slot.getLastCard().physicalCard().y() + m_layout.getCardHeight() / 2);
	}
}
