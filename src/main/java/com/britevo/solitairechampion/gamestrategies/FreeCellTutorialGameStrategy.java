/*
 * Runs a scripted FreeCell lesson: a fixed deal is laid out, and then the player is led through a
 * fixed chain of moves, one at a time. Each step names the single card and target slot that are
 * allowed next, and builds a hint pointing at them. setNextStep sets up each step. isMoveLegal,
 * move and click accept only that card or slot. A finished move or click moves the lesson to the
 * step it names. tutorialStepFinished only starts the chain from the introduction screen.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public class FreeCellTutorialGameStrategy extends FreeCellGameStrategy {

	/**
	 * Lesson steps in play order; setNextStep chooses each step's successor, and steps it has no
	 * case for accept no input.
	 */
	private enum TutorialSteps {
		INTRODUCTION,
		FOUNDATION_STEP1,
		FOUNDATION_STEP2,
		FOUNDATION_STEP3,
		FOUNDATION_STEP4,
		MOVING_BETWEEN_COLUMNS_STEP1,
		MOVING_BETWEEN_COLUMNS_STEP2,
		MOVING_BETWEEN_COLUMNS_STEP3,
		PUTTING_IN_CELLS,
		PUTTING_IN_CELLS_STEP2,
		PUTTING_IN_CELLS_STEP3,
		PUTTING_IN_CELLS_STEP4,
		MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY,
		MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP2,
		MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP3,
		MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP1,
		MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP2,
		PRACTICE_STEP1,
		PRACTICE_STEP2,
		RESHUFFLING_CARDS,
		FINISHING_LEVELS
	}
	
	/**
	 * Starts at INTRODUCTION, the only step tutorialStepFinished reacts to.
	 */
	private TutorialSteps m_currentStep;
	/**
	 * Starts as an empty Hint until the first step replaces it with one for that step's card and
	 * slot.
	 */
	private Hint m_hint;
	private Deck m_deck;
	/**
	 * Both hold the step to enter after a matching click or move; null means that kind of input is
	 * ignored in the current step.
	 */
	private TutorialSteps m_clickAction;
	private TutorialSteps m_moveAction;
	/**
	 * The one card, and the one target slot, the current step accepts; both null while nothing is
	 * allowed.
	 */
	private Card m_legalMoveCard;
	private Slot m_legalMoveSlot;
	
	public FreeCellTutorialGameStrategy() {
		m_currentStep = TutorialSteps.INTRODUCTION;
		m_hint = new Hint();
		m_deck = new Deck();
	}
	
	/**
	 * Called at the start of every step so no permission from the previous step carries over.
	 */
	private void resetActions() {
		m_clickAction = null;
		m_moveAction = null;
		m_legalMoveCard = null;
		m_legalMoveSlot = null;
	}
	
	private void setClickAction(TutorialSteps nextStep, Card cardToClick) {
		m_clickAction = nextStep;
		m_legalMoveCard = cardToClick;
	}
	
	/**
	 * Arms only dragging, so clicking the card does nothing, and forces the new hint to show at
	 * once.
	 */
	private void setMoveAction(TutorialSteps nextStep, Card card, Slot slot) {
		m_moveAction = nextStep;
		m_legalMoveCard = card;
		m_legalMoveSlot = slot;
		m_hint = new Hint(card, slot);
		m_handler.forceHint();
	}
	
	/**
	 * Arms both dragging and clicking with the same successor, for steps where a click on the card
	 * also carries out the move.
	 */
	private void setMoveAndClickAction(TutorialSteps nextStep, Card card, Slot slot) {
		m_moveAction = nextStep;
		m_clickAction = nextStep;
		m_legalMoveCard = card;
		m_legalMoveSlot = slot;
		m_hint = new Hint(card, slot);
		m_handler.forceHint();
	}
	
	// Each step allows exactly one move (or click) and names the step that follows it.
	private void setNextStep(TutorialSteps step) {
		m_currentStep = step;
		// Reset before the switch, so a step without a case (including INTRODUCTION and the last
		// two enum values) blocks every move and click.
		resetActions();
		switch (m_currentStep) {
		case FOUNDATION_STEP1:
			m_handler.showTutorialScreen("Introduction", "Cards in the foundation piles can be stacked starting with Ace and followed by ascending sequence from Two to King with cards of the same suit.");
			// Clubs Ace was dealt last onto pile1 in dealCards; the steps below rely on that exact
			// deal, so changing one means changing the other.
			setMoveAndClickAction(TutorialSteps.FOUNDATION_STEP2, m_deck.get(Card.Suit.CLUBS, Card.Rank.ACE), m_model.getSlot("foundation1"));
			break;
		case FOUNDATION_STEP2:
			setMoveAndClickAction(TutorialSteps.FOUNDATION_STEP3, m_deck.get(Card.Suit.CLUBS, Card.Rank.TWO), m_model.getSlot("foundation1"));
			break;
		case FOUNDATION_STEP3:
			setMoveAndClickAction(TutorialSteps.FOUNDATION_STEP4, m_deck.get(Card.Suit.HEARTS, Card.Rank.ACE), m_model.getSlot("foundation2"));
			break;
		case FOUNDATION_STEP4:
			setMoveAndClickAction(TutorialSteps.MOVING_BETWEEN_COLUMNS_STEP1, m_deck.get(Card.Suit.HEARTS, Card.Rank.TWO), m_model.getSlot("foundation2"));
			break;
		case MOVING_BETWEEN_COLUMNS_STEP1:
			m_handler.showTutorialScreen("Moving cards", "You can move card of lower rank and alternate color between the columns.");
			// Spades Six from pile5 goes onto Hearts Seven in pile1, a black card one rank lower
			// on a red one.
			setMoveAction(TutorialSteps.MOVING_BETWEEN_COLUMNS_STEP2, m_deck.get(Card.Suit.SPADES, Card.Rank.SIX), m_model.getSlot("pile1"));
			break;
		case MOVING_BETWEEN_COLUMNS_STEP2:
			setMoveAction(TutorialSteps.MOVING_BETWEEN_COLUMNS_STEP3, m_deck.get(Card.Suit.SPADES, Card.Rank.QUEEN), m_model.getSlot("pile7"));
			break;
		case MOVING_BETWEEN_COLUMNS_STEP3:
			setMoveAction(TutorialSteps.PUTTING_IN_CELLS, m_deck.get(Card.Suit.DIAMONDS, Card.Rank.JACK), m_model.getSlot("pile7"));
			break;
		case PUTTING_IN_CELLS:
			m_handler.showTutorialScreen("Empty cells", "You can place any card in one of the four 'cells' in the top left corner. It should help you move cards beneath it. Also clicking on card moves it to first available cell.");
			setMoveAndClickAction(TutorialSteps.PUTTING_IN_CELLS_STEP2, m_deck.get(Card.Suit.DIAMONDS, Card.Rank.QUEEN), m_model.getSlot("cell1"));
			break;
		case PUTTING_IN_CELLS_STEP2:
			setMoveAndClickAction(TutorialSteps.PUTTING_IN_CELLS_STEP3, m_deck.get(Card.Suit.CLUBS, Card.Rank.THREE), m_model.getSlot("foundation1"));
			break;
		case PUTTING_IN_CELLS_STEP3:
			setMoveAndClickAction(TutorialSteps.PUTTING_IN_CELLS_STEP4, m_deck.get(Card.Suit.SPADES, Card.Rank.THREE), m_model.getSlot("cell2"));
			break;
		case PUTTING_IN_CELLS_STEP4:
			// Clubs Ten from pile4 goes onto Diamonds Jack in pile7, leaving pile4 empty with two
			// cells in use.
			setMoveAction(TutorialSteps.MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY, m_deck.get(Card.Suit.CLUBS, Card.Rank.TEN), m_model.getSlot("pile7"));
			break;
		case MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY:
			m_handler.showTutorialScreen("Moving cards", "If you wish to move multiple cards from one column to another you can always use cells as a buffer.");
			setMoveAndClickAction(TutorialSteps.MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP2, m_deck.get(Card.Suit.SPADES, Card.Rank.SIX), m_model.getSlot("cell3"));
			break;
		case MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP2:
			setMoveAction(TutorialSteps.MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP3, m_deck.get(Card.Suit.HEARTS, Card.Rank.SEVEN), m_model.getSlot("pile6"));
			break;
		case MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_MANUALLY_STEP3:
			setMoveAction(TutorialSteps.MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP1, m_deck.get(Card.Suit.SPADES, Card.Rank.SIX), m_model.getSlot("pile6"));
			m_handler.forceHint();
			break;
		case MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP1:
			m_handler.showTutorialScreen("Moving cards", "As long as you have enough empty cells you can drag a sequence of cards and the buffering happens automatically.");
			// Clubs Eight from pile6 still carries Hearts Seven and Spades Six on it, so this
			// drags a three-card sequence onto Diamonds Nine.
			setMoveAction(TutorialSteps.MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP2, m_deck.get(Card.Suit.CLUBS, Card.Rank.EIGHT), m_model.getSlot("pile1"));
			break;
		case MOVING_MULTIPLE_CARDS_BETWEEN_COLUMNS_AUTOMATICALLY_STEP2:
			setMoveAction(TutorialSteps.PRACTICE_STEP1, m_deck.get(Card.Suit.HEARTS, Card.Rank.NINE), m_model.getSlot("pile7"));
			break;
		case PRACTICE_STEP1:
			m_handler.showTutorialScreen("Practice", "OK, let's practice for a little while.");
			setMoveAction(TutorialSteps.PRACTICE_STEP2, m_deck.get(Card.Suit.HEARTS, Card.Rank.FIVE), m_model.getSlot("pile1"));
			break;
		case PRACTICE_STEP2:
			// Practice loops back to PRACTICE_STEP1 rather than moving on.
			setMoveAndClickAction(TutorialSteps.PRACTICE_STEP1, m_deck.get(Card.Suit.HEARTS, Card.Rank.THREE), m_model.getSlot("foundation2"));
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * A loaded model holds new slot objects, and isMoveLegal compares slots by identity, so the
	 * step's target slot is looked up again by its name.
	 */
	@Override
	public void reloadModel() {
		super.reloadModel();
		if (m_legalMoveSlot != null) {
			m_legalMoveSlot = m_model.getSlot(m_legalMoveSlot.name());
			m_hint = new Hint(m_legalMoveCard, m_legalMoveSlot);
		}
	}

	private boolean isStep(TutorialSteps step) {
		return m_currentStep == step;
	}
	
	public void startGame(AbstractLogicalModel model) {
		super.startGame(model);
	}

	@Override
	public void gameStarted() {
		// Only shows the welcome screen; the first scripted step starts from tutorialStepFinished.
		m_handler.showTutorialScreen("Introduction", "Welcome to FreeCell Solitaire Champion. The purpose of this game is to move all the cards from the eight piles to the four 'foundations' in the top right corner. This tutorial will teach you basic rules.");
	}

	@Override
	protected void dealCards() {
		
		// Each pile gets its cards in a fixed order, so every step in setNextStep finds the card
		// it names where it expects.
		Slot pile1 = m_model.getSlot("pile1");
		m_model.addCard(m_deck.get(Card.Suit.DIAMONDS,Card.Rank.NINE), pile1);
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.SEVEN), pile1);
		m_model.addCard(m_deck.get(Card.Suit.CLUBS,Card.Rank.ACE), pile1);
		
		Slot pile2 = m_model.getSlot("pile2");
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.THREE), pile2);
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.FIVE), pile2);
		
		Slot pile3 = m_model.getSlot("pile3");
		m_model.addCard(m_deck.get(Card.Suit.SPADES,Card.Rank.QUEEN), pile3);
		m_model.addCard(m_deck.get(Card.Suit.CLUBS,Card.Rank.TWO), pile3);
		
		Slot pile4 = m_model.getSlot("pile4");
		m_model.addCard(m_deck.get(Card.Suit.CLUBS,Card.Rank.TEN), pile4);
		m_model.addCard(m_deck.get(Card.Suit.SPADES,Card.Rank.THREE), pile4);
		
		Slot pile5 = m_model.getSlot("pile5");
		m_model.addCard(m_deck.get(Card.Suit.CLUBS,Card.Rank.THREE), pile5);
		m_model.addCard(m_deck.get(Card.Suit.DIAMONDS,Card.Rank.QUEEN), pile5);
		m_model.addCard(m_deck.get(Card.Suit.DIAMONDS,Card.Rank.JACK), pile5);
		m_model.addCard(m_deck.get(Card.Suit.SPADES,Card.Rank.SIX), pile5);
		
		Slot pile6 = m_model.getSlot("pile6");
		m_model.addCard(m_deck.get(Card.Suit.CLUBS,Card.Rank.EIGHT), pile6);
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.ACE), pile6);
		
		Slot pile7 = m_model.getSlot("pile7");
		m_model.addCard(m_deck.get(Card.Suit.DIAMONDS,Card.Rank.KING), pile7);
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.TWO), pile7);
		
		Slot pile8 = m_model.getSlot("pile8");
		m_model.addCard(m_deck.get(Card.Suit.HEARTS,Card.Rank.NINE), pile8);
		m_model.addCard(m_deck.get(Card.Suit.SPADES,Card.Rank.EIGHT), pile8);
		
	}

	@Override
	public void tutorialStepFinished() {
		// Tutorial screens shown by later steps also end here but change nothing, because those
		// steps have already armed their own actions.
		if (isStep(TutorialSteps.INTRODUCTION)) {
			setNextStep(TutorialSteps.FOUNDATION_STEP1);
		}
	}

	@Override
	public boolean isMoveLegal(Card card, Slot toSlot) {
		// Accepts only the single card and slot the step names; before FOUNDATION_STEP1 both are
		// null, so every move is refused.
		return (m_legalMoveCard != null &&
				m_legalMoveSlot != null &&
				card.equals(m_legalMoveCard) &&
				toSlot.equals(m_legalMoveSlot));
	}

	@Override
	public void move(Card card, Slot slot) {
		// With no move action armed, the move is dropped without touching the model; otherwise the
		// model is updated first, so the next step sees the new layout.
		if (m_moveAction != null) {
			super.move(card, slot);
			setNextStep(m_moveAction);
		}
	}

	@Override
	public Hint getHint() {
		// Returns the hint built for the current step, not one computed from the board.
		return m_hint;
	}

	/**
	 * Left empty, so the base class's status update does not run during the tutorial.
	 */
	@Override
	protected void updateStatus() {
		
	}

	@Override
	public boolean click(Card card, boolean exact) {
		boolean processed = false;
		// Checks only the card, not a slot; returns false for any other card or when no click
		// action is armed.
		if (m_clickAction != null && card.equals(m_legalMoveCard)) {
			super.click(card, exact);
			setNextStep(m_clickAction);
			processed = true;
		}
		return processed;
	}
}
