/*
 * Suggested move: a card and its target slot, optionally with a second card and slot; the empty
 * constructor leaves card null, which isUnknown reports as no known move.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public class Hint {
	
	protected Card 	card;
	protected Slot 	slot;
	protected Card 	secondaryCard;
	protected Slot 	secondarySlot;
	
	public Hint() {
	}

	public Hint(Card card, Slot slot) {
		this.card = card;
		this.slot = slot;
	}
	
	public Hint(Card card, Slot slot, Card secondaryCard, Slot secondarySlot) {
		this.card = card;
		this.slot = slot;
		this.secondaryCard = secondaryCard;
		this.secondarySlot = secondarySlot;
	}
	
	public Card getCard() {
		return card;
	}
	
	public Slot getSlot() {
		return slot;
	}
	
	public Card getSecondaryCard() {
		return secondaryCard;
	}
	
	public Slot getSecondarySlot() {
		return secondarySlot;
	}

	public boolean isUnknown() {
		// Only card is checked; a slot without a card still counts as unknown.
		return card == null;
	}
	
}
