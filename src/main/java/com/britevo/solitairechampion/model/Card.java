/*
 * Represents a playing card by suit, rank and face state, with static helpers for deck order, rank
 * adjacency, colour tests and a one-byte encoding. Each factory here returns a MutableCard, and
 * LogicalModel casts to it to set slot, index and face. Slot and physical card are transient
 * back-references, so Java serialization drops them and LogicalModel restores the slot after
 * loading. Equality and ordering look only at suit, rank and face, not at position.
 */
package com.britevo.solitairechampion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Card implements Serializable, Comparable<Object> {

	private static final long serialVersionUID = -4985328967718682270L;

	public enum Suit {
		SPADES, HEARTS, DIAMONDS, CLUBS
	}

	public enum Rank {
		TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE
	}

	public enum RankOrder {
		ACE_TO_KING, TWO_TO_ACE
	};

	protected Suit m_suit;
	protected Rank m_rank;

	/**
	 * New cards start face up; createCovered calls cover to flip this.
	 */
	boolean m_faceUp = true;

	/**
	 * Transient, so it is not written by Java serialization; LogicalModel.load sets the slot again
	 * through updateSlotsInCards.
	 */
	protected transient Slot m_slot;
	protected transient PhysicalCard m_physicalCard;
	
	/**
	 * Position within the slot, 0 for the first card added; LogicalModel sets it on add and move,
	 * and nextInSlot and isLastInSlot read it.
	 */
	protected int m_index;

	protected Card() {

	}

	public static Card create(Suit suit, Rank rank) {
		return new MutableCard(suit, rank);
	}
	
	public static Card createCovered(Suit suit, Rank rank) {
		MutableCard card = new MutableCard(suit, rank);
		card.cover();
		return card;
	}		

	/**
	 * Rebuilds a card from the one-byte form that serialize produces.
	 */
	public static Card create(byte data) {
		MutableCard card = new MutableCard();
		card.deserialize(data);
		return card;
	}

	public PhysicalCard physicalCard() {
		return m_physicalCard;
	}

	public Suit suit() {
		return m_suit;
	}

	public Rank rank() {
		return m_rank;
	}

	public boolean isFaceUp() {
		return m_faceUp;
	}

	/**
	 * Empty until initialize() runs, so allSuits and allRanks return nothing before that.
	 */
	private static List<Suit> m_suits = new ArrayList<Suit>();
	private static List<Rank> m_ranks22A = new ArrayList<Rank>();
	/**
	 * Same ranks with ACE moved to the front; allRanks returns it for any order other than
	 * TWO_TO_ACE.
	 */
	private static List<Rank> m_ranksA2K = new ArrayList<Rank>();

	/**
	 * Must run before allSuits or allRanks are used; clearing first keeps repeated calls from
	 * duplicating entries.
	 */
	public static void initialize() {
		m_suits.clear();
		m_suits.add(Suit.CLUBS);
		m_suits.add(Suit.DIAMONDS);
		m_suits.add(Suit.HEARTS);
		m_suits.add(Suit.SPADES);

		m_ranks22A.clear();
		m_ranks22A.add(Rank.TWO);
		m_ranks22A.add(Rank.THREE);
		m_ranks22A.add(Rank.FOUR);
		m_ranks22A.add(Rank.FIVE);
		m_ranks22A.add(Rank.SIX);
		m_ranks22A.add(Rank.SEVEN);
		m_ranks22A.add(Rank.EIGHT);
		m_ranks22A.add(Rank.NINE);
		m_ranks22A.add(Rank.TEN);
		m_ranks22A.add(Rank.JACK);
		m_ranks22A.add(Rank.QUEEN);
		m_ranks22A.add(Rank.KING);
		m_ranks22A.add(Rank.ACE);

		m_ranksA2K.clear();
		m_ranksA2K.add(Rank.ACE);
		m_ranksA2K.add(Rank.TWO);
		m_ranksA2K.add(Rank.THREE);
		m_ranksA2K.add(Rank.FOUR);
		m_ranksA2K.add(Rank.FIVE);
		m_ranksA2K.add(Rank.SIX);
		m_ranksA2K.add(Rank.SEVEN);
		m_ranksA2K.add(Rank.EIGHT);
		m_ranksA2K.add(Rank.NINE);
		m_ranksA2K.add(Rank.TEN);
		m_ranksA2K.add(Rank.JACK);
		m_ranksA2K.add(Rank.QUEEN);
		m_ranksA2K.add(Rank.KING);
	}

	public static Iterable<Suit> allSuits() {
		return m_suits;
	}

	public static Iterable<Rank> allRanks(RankOrder order) {
		return (order == RankOrder.TWO_TO_ACE) ? m_ranks22A : m_ranksA2K;
	}

	/**
	 * SPADES keeps the initial 0, so its case needs no assignment; codes 0 to 3 fit in the two
	 * suit bits of serialize.
	 */
	protected static byte suitToByte(Suit suit) {
		byte result = 0;
		switch (suit) {
		case SPADES:

			break;
		case HEARTS:
			result = 1;
			break;
		case DIAMONDS:
			result = 2;
			break;
		case CLUBS:
			result = 3;
			break;
		}
		return result;
	}

	private static String suitToString(Suit suit) {
		String result = "";
		switch (suit) {
		case SPADES:
			result = "Spades";
			break;
		case HEARTS:
			result = "Hearts";
			break;
		case DIAMONDS:
			result = "Diamonds";
			break;
		case CLUBS:
			result = "Clubs";
			break;
		default:
			assert (false);
		}
		return result;
	}

	/**
	 * Codes outside 0 to 3 fall back to SPADES rather than failing.
	 */
	protected static Suit byteToSuit(byte code) {
		Suit result = Suit.SPADES;
		switch (code) {
		case 0:
			result = Suit.SPADES;
			break;
		case 1:
			result = Suit.HEARTS;
			break;
		case 2:
			result = Suit.DIAMONDS;
			break;
		case 3:
			result = Suit.CLUBS;
			break;
		}
		return result;
	}

	/**
	 * Codes run from TWO=1 up to KING=12 with ACE=13, so ACE is high here; 0 is never produced,
	 * and 13 fits in the five rank bits.
	 */
	protected static byte rankToByte(Rank rank) {
		byte result = 0;
		switch (rank) {
		case ACE:
			result = 13;
			break;
		case TWO:
			result = 1;
			break;
		case THREE:
			result = 2;
			break;
		case FOUR:
			result = 3;
			break;
		case FIVE:
			result = 4;
			break;
		case SIX:
			result = 5;
			break;
		case SEVEN:
			result = 6;
			break;
		case EIGHT:
			result = 7;
			break;
		case NINE:
			result = 8;
			break;
		case TEN:
			result = 9;
			break;
		case JACK:
			result = 10;
			break;
		case QUEEN:
			result = 11;
			break;
		case KING:
			result = 12;
			break;
		}
		return result;
	}

	private static String rankToString(Rank rank) {
		String result = "";
		switch (rank) {
		case ACE:
			result = "Ace";
			break;
		case TWO:
			result = "Two";
			break;
		case THREE:
			result = "Three";
			break;
		case FOUR:
			result = "Four";
			break;
		case FIVE:
			result = "Five";
			break;
		case SIX:
			result = "Six";
			break;
		case SEVEN:
			result = "Seven";
			break;
		case EIGHT:
			result = "Eight";
			break;
		case NINE:
			result = "Nine";
			break;
		case TEN:
			result = "Ten";
			break;
		case JACK:
			result = "Jack";
			break;
		case QUEEN:
			result = "Queen";
			break;
		case KING:
			result = "King";
			break;
		default:
			assert (false);
		}
		return result;
	}

	/**
	 * Codes outside 1 to 13, including 0, fall back to TWO.
	 */
	protected static Rank byteToRank(byte code) {
		Rank result = Rank.TWO;
		switch (code) {
		case 1:
			result = Rank.TWO;
			break;
		case 2:
			result = Rank.THREE;
			break;
		case 3:
			result = Rank.FOUR;
			break;
		case 4:
			result = Rank.FIVE;
			break;
		case 5:
			result = Rank.SIX;
			break;
		case 6:
			result = Rank.SEVEN;
			break;
		case 7:
			result = Rank.EIGHT;
			break;
		case 8:
			result = Rank.NINE;
			break;
		case 9:
			result = Rank.TEN;
			break;
		case 10:
			result = Rank.JACK;
			break;
		case 11:
			result = Rank.QUEEN;
			break;
		case 12:
			result = Rank.KING;
			break;
		case 13:
			result = Rank.ACE;
			break;
		}
		return result;
	}

	/**
	 * Builds a temporary card only to reuse the encoding in serialize.
	 */
	public static byte serialized(Suit suit, Rank rank, boolean faceUp) {
		MutableCard card = new MutableCard(suit, rank);
		if (faceUp) {
			card.uncover();
		} else {
			card.cover();
		}
		return card.serialize();
	}

	/**
	 * Compares exact class, suit, rank and face; slot and index are ignored, so cards in different
	 * slots can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!getClass().equals(obj.getClass()))
			return false;
		if (suit() != ((Card) obj).suit())
			return false;
		if (rank() != ((Card) obj).rank())
			return false;
		if (isFaceUp() != ((Card) obj).isFaceUp())
			return false;
		return true;
	}

	/**
	 * True when fromRank is exactly one above toRank, e.g. THREE onto TWO gives 1+1=2, THREE's
	 * code. With ACE=13, ACE fits on KING (12+1=13), and the special case also lets TWO go on ACE
	 * as the low card.
	 */
	public static boolean isRankNextTo(Rank fromRank, Rank toRank) {
		boolean result;
		if (toRank == Rank.ACE) {
			result = (fromRank == Rank.TWO);
		} else {
			result = (rankToByte(toRank) + 1 == rankToByte(fromRank));
		}
		return result;
	}

	public boolean isNextInRankTo(Card other) {
		return isRankNextTo(this.rank(), other.rank());
	}

	public boolean isSameSuit(Card card) {
		return this.suit() == card.suit();
	}

	/**
	 * Black is clubs or spades and red is hearts or diamonds; the result is true only when the two
	 * colours differ.
	 */
	public boolean hasAlternateColor(Card other) {
		boolean result;
		if (suit() == Suit.CLUBS || suit() == Suit.SPADES) {
			result = (other.suit() == Suit.HEARTS || other.suit() == Suit.DIAMONDS);
		} else {
			result = (other.suit() == Suit.CLUBS || other.suit() == Suit.SPADES);
		}
		return result;
	}

	public boolean isAce() {
		return this.rank() == Rank.ACE;
	}

	@Override
	public String toString() {
		return rankToString(rank()) + " of " + suitToString(suit())
				+ (m_faceUp ? " face up" : " face down");
	}

	/**
	 * Packs two suit bits, five rank bits and one face bit. For Queen of Hearts face up: 1<<5=32,
	 * +11=43, <<1=86, +1=87. Clubs codes pass 127 and wrap negative, e.g. Ace of Clubs face down:
	 * 96+13=109, <<1=218, stored as -38.
	 */
	public byte serialize() {
		byte output = suitToByte(m_suit);
		output <<= 5;
		output += rankToByte(m_rank);
		output <<= 1;
		output += m_faceUp ? 1 : 0;
		return output;
	}

	public Slot getSlot() {
		return m_slot;
	}
	
	public int getIndex() {
		return m_index;
	}

	/**
	 * Orders by suit code, then rank code (so ACE comes last), then face-up before face-down; an
	 * object of another class compares as -1.
	 */
	@Override
	public int compareTo(Object o) {
		int result = -1;
		if (this == o) {
			result = 0;
		} else if (getClass().equals(o.getClass())) {
			if (suit() != ((Card) o).suit()) {
				result = suitToByte(suit()) - suitToByte(((Card) o).suit());
			} else {
				if (rank() != ((Card) o).rank()) {
					result = rankToByte(rank()) - rankToByte(((Card) o).rank());
				} else {
					if (isFaceUp() != ((Card) o).isFaceUp()) {
						result = (isFaceUp()) ? -1 : 1;
					} else {
						result = 0;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same lookup as LogicalModel.getNextInSlot, using this card's own slot and index; returns
	 * null for the last card, and needs the slot to be set.
	 */
	public Card nextInSlot() {
		Card result = null;
		int index = getIndex();
		if ((index+1) < getSlot().getNumOfCards()) {
			result = getSlot().getCard(index+1);
		}
		return result;
	}

	/**
	 * Relies on the model keeping the index current; compares it with the slot's last position.
	 */
	public boolean isLastInSlot() {
		return getIndex() == (getSlot().getNumOfCards() - 1);
	}

}
