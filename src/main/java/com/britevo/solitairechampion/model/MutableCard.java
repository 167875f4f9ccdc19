/*
 * Adds to Card the setters the model uses: face changes, slot, index, physical card, and decoding
 * of the one-byte form.
 */
package com.britevo.solitairechampion.model;

public class MutableCard extends Card {

	public MutableCard() {
		super();
	}

	public MutableCard(Suit suit, Rank rank) {
		super();
		m_suit = suit;
		m_rank = rank;
	}
	
	public void setPhysicalCard(PhysicalCard card) {
		m_physicalCard = card;
	}

	public void uncover() {
		m_faceUp = true;
	}

	public void cover() {
		m_faceUp = false;
	}

	public void turn() {
		m_faceUp = !m_faceUp;
	}

	/**
	 * Reverses serialize, and the masks drop the sign bits: -38 gives face 0, then -19 & 31 = 13
	 * for ACE and -1 & 3 = 3 for CLUBS.
	 */
	public void deserialize(byte data) {
		m_faceUp = (data & 1) == 1;
		data >>= 1;
		m_rank = byteToRank((byte)(data & 31));
		m_suit = byteToSuit((byte)((data >> 5) & 3));
	}

	public void setSlot(Slot slot) {
		m_slot = slot;
	}
	
	public void setIndex(int index) {
		m_index = index;
	}

}
