/*
 * Implements Yukon solitaire rules on top of the shared game engine. It registers seven piles and
 * four foundations with the handler, caches them from the model, deals, and decides which drags,
 * clicks and drops are legal. Player actions arrive through move and click, which check legality,
 * move cards through the handler and then call updateStatus to declare a win or offer
 * auto-complete. The inner HintBuilder reuses the same cached slot lists and legality checks to
 * pick a hint in a fixed priority order. setHandler must run before prepareGame, and reloadModel
 * must run after the slots exist, so the caches are filled before dealing or any move.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;

public class YukonGameStrategy implements GameStrategy {
	private static final int NUMBER_OF_COLUMNS = 7;
	private GameStrategyHandler m_handler;
	private AbstractLogicalModel m_model;
	/**
	 * Slot references in pile order, so index 0 is pile1; refilled by reloadModel.
	 */
	private ArrayList<Slot> m_piles = new ArrayList<Slot>();
	private ArrayList<Slot> m_foundations = new ArrayList<Slot>();
	private HintBuilder hintBuilder = new HintBuilder();
	public void setHandler(GameStrategyHandler handler) {
		m_handler = handler;
	}
	public void prepareGame(AbstractLogicalModel model) {
		m_model = model;
		for (int i=0; i<NUMBER_OF_COLUMNS; i++) {
			String name = "pile"+(i+1);
			m_handler.addSlot(name);
		}
		for (int i=0; i<4; i++) {
			String name = "foundation"+(i+1);
			m_handler.addSlot(name);
		}
	}
	/**
	 * Clears and refills both caches from the model by slot name; without it the lists would be
	 * empty or point at slots of an earlier model.
	 */
	public void reloadModel() {
		m_piles.clear();
		m_foundations.clear();
		for (int i=0; i<NUMBER_OF_COLUMNS; i++) {
			String name = "pile"+(i+1);
			m_piles.add(m_model.getSlot(name));
		}
		for (int i=0; i<4; i++) {
			String name = "foundation"+(i+1);
			m_foundations.add(m_model.getSlot(name));
		}
	}
	/**
	 * Pile1 gets one card; pile k, for k from 2 to 7, gets k-1 cards that are turned before being
	 * added and then five cards added as drawn, so 1 + (1+5) + (2+5) + ... + (6+5) = 52 cards. A
	 * null from the deck stops the deal early.
	 */
	private void dealCards(CardsShuffler deck) {
		Slot slot = m_model.getSlot("pile1");
		Card card = deck.getNext();
		m_model.addCard(card, slot);
		for (int i=1; i<NUMBER_OF_COLUMNS; i++) {
			String name = "pile"+(i+1);
			slot = m_model.getSlot(name);
			for (int j=0; j<i; j++) {
				card = deck.getNext();
				if (card==null) return;
				m_model.turnCard(card);
				m_model.addCard(card, slot);
			}
			for (int j=0; j<5; j++) {
				card = deck.getNext();
				if (card==null) return;
				m_model.addCard(card, slot);
			}
		}
		// Turns any face-down top card so every pile starts with a face-up top; this reads
		// m_piles, so reloadModel must have run first.
		for (Slot pile : m_piles) {
			if (!pile.isEmpty()) {
				card = pile.getLastCard();
				if (!card.isFaceUp()) m_model.turnCard(card);
			}
		}
	}
	/**
	 * prepareGame registers the slot names before reloadModel looks them up, and the whole deal
	 * runs between startBatchChanges and finishBatchChanges.
	 */
	public void startGame(AbstractLogicalModel model) {
		prepareGame(model);
		reloadModel();
		CardsShuffler deck = CardsShuffler.newDeck();
		deck.shuffle();
		m_handler.startBatchChanges();
		dealCards(deck);
		m_handler.finishBatchChanges();
	}
	/**
	 * Cards go into the deck before clearSlot and keep their face state, which reshuffle relies on
	 * to separate face-down from face-up cards.
	 */
	private void emptySlot(Slot slot, CardsShuffler deck) {
		for (Card card : slot.getCards()) {
			deck.addCard(card);
		}
		m_model.clearSlot(slot);
	}
	/**
	 * Only the piles are gathered; foundation cards stay where they are.
	 */
	public void reshuffle() {
		CardsShuffler deck = CardsShuffler.emptyDeck();
		for (int i=0; i<NUMBER_OF_COLUMNS; i++) {
			String name = "pile"+(i+1);
			Slot slot = m_model.getSlot(name);
			emptySlot(slot, deck);
		}
		deck.shuffle();
		// Face-down cards fill columns 1 to 6 in turn; when the column reaches 7 the row grows and
		// the next round starts at that row's column, so two rounds start at column 1, the third
		// at column 2, and so on.
		int row = 0, nextCol = 1;
		for (Card card : deck.iterable()) {
			if (!card.isFaceUp()) {
				m_model.addCard(card, m_piles.get(nextCol));
				if (++nextCol==7) {
					row++;
					nextCol = row;
				}
			}
		}
		// Face-up cards go to column 0 first, then 1 to 6, wrapping back to column 1, so column 0
		// receives only the first face-up card.
		nextCol = 0;
		for (Card card : deck.iterable()) {
			if (card.isFaceUp()) {
				m_model.addCard(card, m_piles.get(nextCol));
				if (++nextCol==7) {
					nextCol = 1;
				}
			}
		}
	}
	/**
	 * For a face-down card in a pile, returns the first face-up card after it in the same slot, or
	 * null if there is none. For a face-up card that cannot go onto any pile, it prefers the card
	 * at the previous index, then the card at the next index, if that card is face up and can go
	 * onto a pile; otherwise it returns the card itself. Foundation cards are returned unchanged.
	 */
	public Card suggestCardToDrag(Card card) {
		Slot slot = m_model.getSlot(card);
		if (!isFoundation(slot)) {
			if (!card.isFaceUp()) {
				card = m_model.getNextInSlot(card);
				while (card!=null) {
					if (card.isFaceUp()) break;
					card = m_model.getNextInSlot(card);
				}
				return card;
			}
			if (!isMoveToAnyPileLegal(card)) {
				Card prevCard = (card.getIndex()>0)?
						slot.getCard(card.getIndex()-1) : null;
				if (!(prevCard!=null && prevCard.isFaceUp() && 
						isMoveToAnyPileLegal(prevCard))) {
					Card nextCard = (card.getIndex()+1)<slot.getNumOfCards()?
							slot.getCard(card.getIndex()+1) : null;
					if (nextCard!=null && nextCard.isFaceUp() &&
							isMoveToAnyPileLegal(nextCard)) card = nextCard;
				}
				else {
					card = prevCard;
				}
			}
		}
		return card;
	}
	private boolean isFoundation(Slot slot) {
		for (Slot foundation : m_foundations) {
			if (foundation==slot) return true;
		}
		return false;
	}
	/**
	 * Foundation moves go through moveCardWithCheer, all others through moveCard.
	 */
	private void moveCardToSlot(Card card, Slot slot) {
		if (isFoundation(slot)) {
			m_handler.moveCardWithCheer(card, slot);
		}
		else {
			m_handler.moveCard(card, slot);
		}
	}
	public void move(Card card, Slot slot) {
		if (isMoveLegal(card, slot)) {
			moveCardToSlot(card, slot);
			updateStatus();
		}
	}
	private boolean isMoveToAnyPileLegal(Card card) {
		for (Slot slot : m_piles) {
			if (isMoveToPileLegal(card, slot)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * An empty pile takes only a King. Otherwise the top card must be face up, of the other
	 * colour, and pass lastCard.isNextInRankTo(card), which is the reverse argument order of the
	 * foundation check. The moved card need not be the top of its own slot, so a face-up card can
	 * be moved together with the cards above it.
	 */
	private boolean isMoveToPileLegal(Card card, Slot pile) {
		boolean result = true;
		Card lastCard = pile.getLastCard();
		if (lastCard!=null) {
			if (!lastCard.hasAlternateColor(card) ||
					!lastCard.isNextInRankTo(card) || !lastCard.isFaceUp()) {
				result = false;
			}
		}
		else {
			if (card.rank()!=Card.Rank.KING) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * An empty foundation only takes an Ace. Otherwise the card must match the top's suit and be
	 * next in rank to it.
	 */
	private boolean isMoveToFoundationLegal(Card card, Slot foundation) {
		boolean result = true;
		if (foundation.isEmpty()) {
			if (card.rank()!=Card.Rank.ACE) {
				result = false;
			}
		}
		else {
			Card lastFoundationCard = foundation.getLastCard();
			if (!lastFoundationCard.isSameSuit(card) ||
					!card.isNextInRankTo(lastFoundationCard)) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Pile targets use the pile rule for any card. A foundation target also requires the card to
	 * be the top of its own slot. Any slot that is neither a pile nor a foundation gives false.
	 */
	public boolean isMoveLegal(Card card, Slot slot) {
		boolean result = false;
		for (Slot pile : m_piles) {
			if (pile==slot) {
				result = isMoveToPileLegal(card, pile);
				return result;
			}
		}
		if (m_model.getSlot(card).getLastCard()==card) {
			for (Slot foundation : m_foundations) {
				if (foundation==slot) {
					result = isMoveToFoundationLegal(card, foundation);
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Same checks as isMoveLegal but without the top-of-slot requirement, so HintBuilder can ask
	 * whether a covered card would fit a foundation once uncovered.
	 */
	private boolean isMovePotentiallyLegal(Card card, Slot slot) {
		for (Slot pile : m_piles) {
			if (pile==slot) {
				return isMoveToPileLegal(card, pile);
			}
		}
		for (Slot foundation : m_foundations) {
			if (foundation==slot) {
				return isMoveToFoundationLegal(card, foundation);
			}
		}
		return false;
	}
	/**
	 * Only the top card of a slot reacts. A face-down top is turned and reported through
	 * newCardUnfolded. A face-up Ace goes to the first empty foundation unless it already sits in
	 * a foundation. Any other face-up card goes to the first non-empty foundation of its suit
	 * whose top it follows. The finally block commits the transaction on every path, including the
	 * early returns.
	 */
	public boolean click(Card card, boolean exact) {
		Slot slot = m_model.getSlot(card);
		try {
			m_model.startTransaction();
			if (card==slot.getLastCard()) {
				if (!card.isFaceUp()) {
					m_handler.turnCard(card);
					updateStatus();
					m_handler.newCardUnfolded(card);
					return true;
				}
				else {
					for (Slot foundation : m_foundations) {
						if (card.isAce()) {
							if (foundation.isEmpty() && !m_foundations.contains(slot)) {
								moveCardToSlot(card, foundation);
								updateStatus();
								return true;
							}
						}
						else if (!foundation.isEmpty()) {
							Card lastFoundationCard = foundation.getLastCard();
							if (card.isSameSuit(lastFoundationCard) && 
									card.isNextInRankTo(lastFoundationCard)) {
								moveCardToSlot(card, foundation);
								updateStatus();
								return true;
							}
						}
					}
				}
			}
		}
		finally {
			m_model.commitTransaction();
		}
		return false;
	}
	public boolean click(Slot slot) {
		return false;
	}
	/**
	 * Solved means every foundation holds a card and every pile is fully face up, with each card
	 * of alternate colour to the one before it and next in rank to it; autoComplete asserts this
	 * condition.
	 */
	private boolean isGameSolved() {
		for (Slot foundation : m_foundations) {
			if (foundation.isEmpty()) return false;
		}
		for (Slot pile : m_piles) {
			Card prevCard = null;
			for (Card card : pile.getCards()) {
				if (!card.isFaceUp() || (prevCard!=null && (!prevCard.hasAlternateColor(card) ||
						!prevCard.isNextInRankTo(card)))) {
					return false;
				}
				prevCard = card;
			}
		}		
		return true;
	}
	/**
	 * First sends pile-top Aces to empty foundations, then, rank by rank from two upward, moves
	 * each pile top of that rank onto the foundation of its suit. Each pass sees only the current
	 * tops, so the ascending order lets a card uncovered in one pass be taken in a later pass. The
	 * suit lookup reads every foundation's top card, so it relies on all four foundations holding
	 * a card.
	 */
	public void autoComplete() {
		m_model.startTransaction();
		assert(isGameSolved());
		for (Slot pile : m_piles) {
			Card card = pile.getLastCard();
			assert(card.isFaceUp());
			if (card!=null && card.isAce()) {
				for (Slot foundation : m_foundations) {
					if (foundation.isEmpty()) {
						moveCardToSlot(card, foundation);
						break;
					}
				}
			}
		}
		for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
			for (Slot pile : m_piles) {
				if (!pile.isEmpty()) {
					Card card = pile.getLastCard();
					if (card.rank()==rank) {
						for (Slot foundation : m_foundations) {
							assert(card.isFaceUp());
							if (card.suit()==foundation.getLastCard().suit()) {
								moveCardToSlot(card, foundation);
								break;
							}
						}
					}
				}
			}
		}
		m_model.commitTransaction();
		updateStatus();
	}
	/**
	 * Won once every pile is empty; foundations are not inspected.
	 */
	public boolean isGameWon() {
		for (Slot pile : m_piles) {
			if (!pile.isEmpty()) return false;
		}
		return true;
	}
	/**
	 * The auto-complete dialog is shown at most once per model, because the auto_dismissed
	 * property is set right after the first showing and is checked before any later one.
	 */
	private void updateStatus() {
		if (isGameWon()) {
			m_handler.declareVictory();
		}
		else if (isGameSolved()) {
			if (m_model.getProperty("auto_dismissed", null)==null) {
				m_handler.showAutoCompleteDialog();
				m_model.addProperty("auto_dismissed", true);
			}
		}
	}
	public Hint getHint() {
		return hintBuilder.getHint();
	}
	public void setDifficulty(int difficulty) {

	}
	private class HintBuilder {
		/**
		 * The first pile whose top card is face down gives a hint with no destination, naming the
		 * card that click would turn.
		 */
		private Hint tryUncoverCard() {
			for (Slot pile : m_piles) {
				Card card = pile.getLastCard();
				if (card != null && !card.isFaceUp())
					return new Hint(card, null);
			}
			return null;
		}
		/**
		 * Foundations are checked before piles, and the card's own pile is skipped; isMoveLegal
		 * lets only a slot's top card reach a foundation.
		 */
		private Slot whereCanCardBeMoved(Card card) {
			Slot foundCardPile = card.getSlot();
			for (Slot foundation : m_foundations) {
				if (isMoveLegal(card, foundation)) return foundation;
			}
			for (Slot pile : m_piles) {
				if (pile == foundCardPile) continue;
				if (isMoveLegal(card, pile)) return pile;
			}
			return null;
		}
		/**
		 * Foundation checks skip the top-of-slot requirement but pile checks keep it; the caller
		 * keeps the result only when it is a foundation.
		 */
		private Slot whereCanCardBePotentiallyMoved(Card card) {
			Slot foundCardPile = card.getSlot();
			for (Slot foundation : m_foundations) {
				if (isMovePotentiallyLegal(card, foundation)) return foundation;
			}
			for (Slot pile : m_piles) {
				if (pile==foundCardPile) continue;
				if (isMoveLegal(card, pile)) return pile;
			}
			return null;
		}
		private boolean isFoundation(Slot slot) {
			for (Slot foundation : m_foundations) {
				if (foundation == slot)
					return true;
			}
			return false;
		}
		/**
		 * Finds a face-up King lying directly on a face-down card; Kings at index 0 or resting on
		 * a face-up card are skipped.
		 */
		private Card getWaitingKing() {
			for (Slot pile : m_piles) {
				for (Card card : pile.getCards()) {
					if (card.rank() != Card.Rank.KING)
						continue;
					if (card.isFaceUp() && card.getIndex() > 0) {
						Card prevCard = card.getSlot().getCard(
								card.getIndex() - 1);
						if (prevCard.isFaceUp())
							continue;
					} else
						continue;
					return card;
				}
			}
			return null;
		}
		/**
		 * Walks each pile's face-up run from the top down. When a card has a destination, the move
		 * is suggested if the card below it is face down or out of sequence with it. When that
		 * card is in sequence, the move is suggested only if the lower card could then go to a
		 * foundation, and the hint names both moves unless the first destination is itself a
		 * foundation. A bottom card other than a King is suggested only when some King is waiting
		 * for an emptied pile.
		 */
		private Hint tryMoveCardsToPileOrFoundationIfItUncoversAnything() {
			for (Slot pile : m_piles) {
				// iteration go from the most recently added card (top of the
				// pile) to bottom
				for (int idx = pile.getNumOfCards(); idx > 0; idx--) {
					Card mainCard = pile.getCard(idx - 1);
					if (!mainCard.isFaceUp()) // we're trying to move the
												// visible cards only
						break;

					Slot moveTo = whereCanCardBeMoved(mainCard); // try to move it
																// to any place
					if (moveTo != null) {
						Card secondCard = (idx > 1) ? pile.getCard(idx - 2): null;
						if (secondCard != null) {
							Slot secondCardSlot = null;
							
							if (secondCard.isFaceUp()) {
								secondCardSlot = whereCanCardBePotentiallyMoved(secondCard);
								if (secondCardSlot != null &&!isFoundation(secondCardSlot)) {
									secondCardSlot = null;
								}
							}
							boolean isInSequence = (secondCard.isFaceUp() &&
									mainCard.hasAlternateColor(secondCard) &&
									secondCard.isNextInRankTo(mainCard));
							if (!isInSequence || (secondCardSlot != null)) {
								return (secondCardSlot!=null && !isFoundation(moveTo))?
								  new Hint(mainCard, moveTo, 
										  secondCard, secondCardSlot) 
								  : new Hint(mainCard, moveTo);
							}
						} else if (mainCard.rank() != Card.Rank.KING) {
							Card waitingCard = getWaitingKing();
							if (waitingCard != null) {
								return new Hint(mainCard, moveTo);
							}
						}
					}
				}
			}
			return null;
		}
		/**
		 * Suggests moving a whole pile whose bottom card is face up and not a King, which empties
		 * that pile; a King is skipped because an empty pile takes only a King.
		 */
		private Hint tryMoveAllCardsToPile() {
			for (Slot pile : m_piles) {
				if (pile.isEmpty()) continue;
				Card card = pile.getCard(0);
				if (!card.isFaceUp())
					continue;
				if (card.rank() == Card.Rank.KING)
					continue;
				Slot slot = whereCanCardBeMoved(card);
				if (slot != null) {
					return new Hint(card, slot);
				}
			}
			return null;
		}
		/**
		 * Returns the first pile top that may legally go onto the given foundation.
		 */
		private Hint tryMoveCardsToFoundation(Slot foundation) {
			for (Slot pile : m_piles) {
				Card card = pile.getLastCard();
				if (card == null)
					continue;
				if (isMoveLegal(card, foundation))
					return new Hint(card, foundation);
			}
			return null;
		}

		/**
		 * Ranks are scanned from two upward. For each rank, empty foundations are retried, and
		 * non-empty ones are retried when Card.isRankNextTo(rank, top rank) holds. The rank only
		 * decides when a foundation is tried; the card offered can be any legal pile top. Each
		 * miss on a non-empty foundation is counted: with justSmallest the first miss ends the
		 * search, otherwise it ends once misses exceed the foundation count, for example on the
		 * fifth miss with four foundations.
		 */
		private Hint tryMoveCardsToFoundation(boolean justSmallest) {
			int numOfUnplacedCards = 0;

			for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
				for (Slot foundation : m_foundations) {
					if (foundation.isEmpty()) {
						Hint hint = tryMoveCardsToFoundation(foundation);
						if (hint != null)
							return hint;
					} else if (Card.isRankNextTo(rank, foundation.getLastCard().rank())) {
						Hint hint = tryMoveCardsToFoundation(foundation);
						if (hint != null)
							return hint;
						numOfUnplacedCards++;
						if (justSmallest) {
							return null;
						}
					}
					if (numOfUnplacedCards > m_foundations.size())
						return null;
				}
			}
			return null;
		}
		/**
		 * Priority order: turn a face-down top, then a move that exposes or breaks up something,
		 * then a move that empties a pile, then the narrow foundation search, then the wide one;
		 * the first non-null result wins.
		 */
		public Hint getHint() {
			Hint hint = tryUncoverCard();
			if (hint == null) {
				hint = tryMoveCardsToPileOrFoundationIfItUncoversAnything();
				if(hint == null) {
					hint = tryMoveAllCardsToPile();
					if (hint == null) {
						hint = tryMoveCardsToFoundation(true);
						if (hint==null) {
							hint = tryMoveCardsToFoundation(false);
						}
					}
				}
			}
			return hint;
		}
	}
	public void tutorialStepFinished() {
	}
	public void gameStarted() {
	}
}
