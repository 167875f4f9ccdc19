/*
 * Implements Klondike solitaire rules on top of the game engine's model. prepareGame registers
 * seven piles, four foundations, a closed reserve and an open reserve by name through the handler.
 * reloadModel then looks those names up in the model and caches the Slot objects, which most other
 * methods compare against by identity. startGame runs prepare, reload and deal in that order, and
 * setHandler must come first because preparing and dealing call the handler. Player actions arrive
 * through move and the two click methods, are checked by the legality helpers, carried out via the
 * handler, and followed by updateStatus, which declares victory or offers auto-completion, while
 * the inner HintBuilder reads the same cached slots to pick a suggested move by a fixed priority
 * list.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.GameStrategyHandler;
import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

import java.util.ArrayList;

/**
 * Rule checks find a slot's role by comparing it with == against the cached lists and fields
 * below, so those caches must hold the very Slot objects the model returns.
 */
public class KlondikeGameStrategy
    implements GameStrategy {

    /**
     * Engine callback used to register slots, perform animated moves, group deal changes, declare
     * victory and show the auto-complete dialog; prepareGame dereferences it, so it must be set
     * first.
     */
    private GameStrategyHandler m_handler;
    /**
     * Assigned in prepareGame and read by nearly every other method, so those calls depend on
     * prepareGame having run.
     */
    private AbstractLogicalModel m_model;
    /**
     * Tableau slots in order, index 0 being "pile1"; filled by reloadModel.
     */
    private ArrayList<Slot> m_piles = new ArrayList<Slot>();
    /**
     * The four foundation slots, index 0 being "foundation1"; filled by reloadModel.
     */
    private ArrayList<Slot> m_foundations = new ArrayList<Slot>();
    /**
     * Face-down stock; clicking one of its cards moves it face up onto m_reserve, and clicking
     * this slot sends m_reserve's cards back here.
     */
    private Slot m_closedReserve;
    /**
     * Face-up waste that receives cards drawn from m_closedReserve; only its top card can be
     * dragged.
     */
    private Slot m_reserve;

    /**
     * Inner-class instance, so it reads this object's cached slots and model directly.
     */
    private HintBuilder hintBuilder=new HintBuilder();
    /**
     * Pile n receives n cards when dealing, so 1 + 2 + ... + 7 = 28 cards go to the tableau.
     */
    private static final int NUMBER_OF_COLUMNS = 7;

    public KlondikeGameStrategy() {
    }

    @Override
    public void setHandler(GameStrategyHandler handler) {
        m_handler = handler;
    }

    @Override
    public void prepareGame(AbstractLogicalModel model) {
        // Only slot names are registered here; the Slot objects are fetched later by reloadModel,
        // and the names must match the strings used there and in dealCards and reshuffle.
        m_model = model;
        int i;
        for (i = 0; i < NUMBER_OF_COLUMNS; i++) {
            String name = "pile" + (i + 1);
            m_handler.addSlot(name);
        }
        for (i = 0; i < 4; i++) {
            String name = "foundation" + (i + 1);
            m_handler.addSlot(name);
        }
        m_handler.addSlot("closed_reserve");
        m_handler.addSlot("reserve");
    }

    @Override
    public void reloadModel() {
        // Clearing first makes a repeated reload replace the caches instead of appending, which
        // would otherwise leave duplicate entries after the first seven piles and four
        // foundations.
        m_piles.clear();
        m_foundations.clear();
        m_closedReserve = null;
        m_reserve = null;

        int i;
        for (i = 0; i < NUMBER_OF_COLUMNS; i++) {
            String name = "pile" + (i + 1);
            m_piles.add(m_model.getSlot(name));
        }
        for (i = 0; i < 4; i++) {
            String name = "foundation" + (i + 1);
            m_foundations.add(m_model.getSlot(name));
        }
        m_closedReserve = m_model.getSlot("closed_reserve");
        m_reserve = m_model.getSlot("reserve");
    }

    private void dealOneCardDeck(AbstractLogicalModel model) {
        // Debug 1 card
        Slot slot = model.getSlot("pile1");
        model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.ACE), slot);
    }

    /**
     * Builds a fixed, nearly finished layout. A card turned right after being added ends face
     * down, matching dealCards where only each pile's top card is left unturned, so here every
     * pile's top card is face up, the reserve shows the king of spades and all four stock cards
     * are face down.
     */
    private void dealPredefinedDeck() {
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.ACE), m_foundations.get(0));
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.TWO), m_foundations.get(0));
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.THREE), m_foundations.get(0));
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.FOUR), m_foundations.get(0));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.ACE), m_foundations.get(1));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.TWO), m_foundations.get(1));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.THREE), m_foundations.get(1));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.ACE), m_foundations.get(2));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.TWO), m_foundations.get(2));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.THREE), m_foundations.get(2));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.FOUR), m_foundations.get(2));
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.ACE), m_foundations.get(3));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.QUEEN), m_piles.get(0));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.NINE), m_piles.get(1));
        m_model.turnCard(m_piles.get(1).getLastCard());
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.EIGHT), m_piles.get(1));
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.KING), m_piles.get(2));
        m_model.turnCard(m_piles.get(2).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.TWO), m_piles.get(2));
        m_model.turnCard(m_piles.get(2).getLastCard());
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.EIGHT), m_piles.get(2));
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.SEVEN), m_piles.get(2));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.QUEEN), m_piles.get(3));
        m_model.turnCard(m_piles.get(3).getLastCard());
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.TEN), m_piles.get(3));
        m_model.turnCard(m_piles.get(3).getLastCard());
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.FOUR), m_piles.get(3));
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.THREE), m_piles.get(3));
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.JACK), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.TEN), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.NINE), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.FIVE), m_piles.get(4));
        m_model.turnCard(m_piles.get(4).getLastCard());
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.TEN), m_piles.get(4));
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.SIX), m_piles.get(5));
        m_model.turnCard(m_piles.get(5).getLastCard());
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.SEVEN), m_piles.get(5));
        m_model.turnCard(m_piles.get(5).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.QUEEN), m_piles.get(5));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.JACK), m_piles.get(5));
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.NINE), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.JACK), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.TEN), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Card.Suit.HEARTS, Card.Rank.EIGHT), m_piles.get(6));
        m_model.turnCard(m_piles.get(6).getLastCard());
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.EIGHT), m_piles.get(6));
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.KING), m_reserve);
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.FIVE), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Card.Suit.DIAMONDS, Card.Rank.JACK), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Card.Suit.CLUBS, Card.Rank.QUEEN), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
        m_model.addCard(Card.create(Card.Suit.SPADES, Card.Rank.FIVE), m_closedReserve);
        m_model.turnCard(m_closedReserve.getLastCard());
    }

    /**
     * Deals a fresh shuffled deck: pile n gets n cards with all but its top turned face down, and
     * every remaining card goes face down to the closed reserve; the handler is told to group
     * these changes between the batch calls.
     */
    private void dealCards(AbstractLogicalModel model) {
        // 1. Create deck of cards
        CardsShuffler deck = CardsShuffler.newDeck();

        // 2. Shuffle cards
        deck.shuffle();

        // 3. Distribute cards among the predefined slots
        m_handler.startBatchChanges();
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            String name = "pile" + (i + 1);
            Slot slot = model.getSlot(name);
            // Example: for i = 2 ("pile3") j runs 0, 1, 2; cards at j = 0 and 1 are turned face
            // down and the card at j = 2 stays face up on top.
            for (int j = 0; j < i + 1; j++) {
                Card card = deck.getNext();
                if (j < i) {
                    model.turnCard(card);
                }
                model.addCard(card, slot);
            }
        }

        // 4. Add the rest to the reserve
        for (Card card = deck.getNext(); card != null; card = deck.getNext()) {
            model.turnCard(card);
            model.addCard(card, m_closedReserve);
        }
        m_handler.finishBatchChanges();
    }

    @Override
    public void startGame(AbstractLogicalModel model) {
        // reloadModel needs the slots registered by prepareGame, and dealCards needs
        // m_closedReserve, which reloadModel sets.
        prepareGame(model);
        reloadModel();
        dealCards(model);
    }

    /**
     * Face-down cards are turned first so every card enters the deck in the same orientation,
     * letting reshuffle turn each dealt card exactly once; clearSlot runs only after the loop so
     * the card list is not changed while it is being iterated.
     */
    private void emptySlot(Slot slot, CardsShuffler deck) {
        for (Card card : slot.getCards()) {
            if (!card.isFaceUp()) {
                m_model.turnCard(card);
            }
            deck.addCard(card);
        }

        m_model.clearSlot(slot);
    }

    @Override
    public void reshuffle() {
        // Only piles, reserve and closed reserve are collected; foundation cards stay where they
        // are.
        CardsShuffler deck = CardsShuffler.emptyDeck();
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            String name = "pile" + (i + 1);
            Slot slot = m_model.getSlot(name);
            emptySlot(slot, deck);
        }
        emptySlot(m_reserve, deck);
        emptySlot(m_closedReserve, deck);

        deck.shuffle();

        // Deal alternately to the piles and to the closed reserve.
        Card cardToDeal = deck.getNext();
        // Current target pile index; it advances once that pile holds slotNum + 1 cards. Trace:
        // card 1 goes to pile1 (1 card, so slotNum becomes 1), card 2 to the closed reserve, card
        // 3 to pile2 (1 card, stays), card 4 to the closed reserve, card 5 to pile2 (2 cards,
        // slotNum becomes 2).
        int slotNum = 0;
        while (cardToDeal != null) {
            String name = "pile" + (slotNum + 1);
            Slot slot = m_model.getSlot(name);
            // Every dealt card is turned once, which leaves it face down because emptySlot made
            // all of them face up.
            m_model.turnCard(cardToDeal);
            m_model.addCard(cardToDeal, slot);
            if (slot.getNumOfCards() == slotNum + 1) {
                ++slotNum;
            }
            cardToDeal = deck.getNext();
            if (cardToDeal != null) {
                m_model.turnCard(cardToDeal);
                m_model.addCard(cardToDeal, m_closedReserve);
                cardToDeal = deck.getNext();
            }
        }

        // After dealing, each non-empty pile's top card is turned face up, mirroring the initial
        // deal.
        for (slotNum = 0; slotNum < NUMBER_OF_COLUMNS; slotNum++) {
            String name = "pile" + (slotNum + 1);
            Slot slot = m_model.getSlot(name);
            if (!slot.isEmpty()) {
                Card lastCard = slot.getLastCard();
                m_model.turnCard(lastCard);
            }
        }
    }

    @Override
    public Card suggestCardToDrag(Card card) {
        // Returns the card a drag should start from, or null when the press should not start a
        // drag.
        Slot slot = m_model.getSlot(card);

        for (Slot pile : m_piles) {
            if (pile == slot) {
                // A face-up pile card is dragged itself, together with whatever lies above it.
                if (card.isFaceUp()) {
                    return card;
                }

                Card iterCard;
                // Pressing a face-down pile card walks upward to the first face-up card above it;
                // with none, nothing is dragged.
                for (iterCard = m_model.getNextInSlot(card); iterCard != null; iterCard = m_model.getNextInSlot(iterCard)) {
                    if (iterCard.isFaceUp()) {
                        return iterCard;
                    }
                }
                return null;
            }
        }

        if (card.isFaceUp()) {
            for (Slot foundation : m_foundations) {
                if (foundation == slot) {
                    return card;
                }
            }

            // On the waste, the top card is returned whichever reserve card was pressed; stock
            // cards and face-down cards elsewhere yield null.
            if (slot == m_reserve) {
                return m_reserve.getLastCard();
            }
        }

        return null;
    }

    /**
     * Foundation targets use moveCardWithCheer and all other targets use the plain moveCard.
     */
    private void moveCardToSlot(Card card, Slot slot) {
        boolean isFoundation = false;
        for (Slot foundation : m_foundations) {
            if (foundation == slot) {
                isFoundation = true;
            }
        }

        if (isFoundation) {
            m_handler.moveCardWithCheer(card, slot);
        } else {
            m_handler.moveCard(card, slot);
        }
    }

    @Override
    public void move(Card card, Slot slot) {
        // Illegal moves are ignored silently; only a performed move triggers the victory and
        // auto-complete check.
        if (isMoveLegal(card, slot)) {
            moveCardToSlot(card, slot);
            updateStatus();
        }
    }

    /**
     * On a non-empty pile the top card must be face up and not an ace, and the moving card must
     * have the other color and be one rank lower, e.g. red 8 onto black 9; an empty pile accepts
     * only a king. Whether the card is the top of its own slot is not checked, so runs can move.
     */
    private boolean isMoveToPileLegal(Card card, Slot pile) {
        boolean res = true;
        Card lastCard = pile.getLastCard();

        // The pile is not empty
        if (lastCard != null) {
            // The card must have different color, but following in descending rank
            if (!lastCard.hasAlternateColor(card) || !lastCard.isNextInRankTo(card)) {
                res = false;
            }

            // Ace could not be dropped on anything.
            if (card.isAce()) {
                res = false;
            }

            if (lastCard.isAce()) {
                res = false;
            }

            if (!lastCard.isFaceUp()) {
                res = false;
            }
        } else {
            // only the King could be dropped here.
            if (card.rank() != Card.Rank.KING) {
                res = false;
            }
        }
        return res;
    }

    private boolean isMoveToFoundationLegal(Card card, Slot foundation) {
        // An empty foundation takes only an ace. Otherwise the card must have the same suit as
        // the top card and be next in rank above it.
        if (foundation.isEmpty()) {
            if (card.rank() != Card.Rank.ACE) {
                return false;
            } else {
                return true;
            }
        } else {
            // Example: with the three of clubs on top, only the four of clubs is accepted.
            Card lastCard = foundation.getLastCard();
            if (!lastCard.isSameSuit(card)) {
                return false;
            }

            if (!card.isNextInRankTo(lastCard)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean isMoveLegal(Card card, Slot slot) {
        // Pile targets return before the top-card check below, which is what lets a card with
        // others on top of it move as a run.
        for (Slot pile : m_piles) {
            if (pile == slot) {
                return isMoveToPileLegal(card, pile);
            }
        }

        // Any other target, including the foundations, requires the card to be the top of its
        // current slot.
        if (m_model.getSlot(card).getLastCard() != card) {
            return false;
        }

        // Now, check if we could drop a card on a foundation.
        for (Slot foundation : m_foundations) {
            if (foundation == slot) {
                return isMoveToFoundationLegal(card, foundation);
            }
        }

        // Reserve and closed reserve are never legal drop targets.
        return false;
    }
    
    /**
     * Same rules as isMoveLegal but without the top-of-slot requirement, so hints can test a card
     * that is still covered.
     */
    private boolean isMovePotentiallyLegal(Card card, Slot slot) {
        for (Slot pile : m_piles) {
            if (pile == slot) {
                return isMoveToPileLegal(card, pile);
            }
        }

        for (Slot foundation : m_foundations) {
            if (foundation == slot) {
                return isMoveToFoundationLegal(card, foundation);
            }
        }

        return false;
    }

    @Override
    public boolean click(Card card, boolean exact) {
        Slot slot = m_model.getSlot(card);

        // The finally block commits the transaction on every return path, including the early
        // returns.
        try {
            m_model.startTransaction();

            // Case #1: The card is in a stack
            if (slot == m_closedReserve && !slot.isEmpty()) {
                assert (!card.isFaceUp());
                m_handler.moveAndTurnCard(card, m_reserve);
                updateStatus();
                return true;
            } else if (card == slot.getLastCard()) {
                // Case #2: The card is on the table or in the reserve.
                if (!card.isFaceUp()) {
                    // updateStatus runs before newCardUnfolded, so the victory or auto-complete
                    // check sees the turned card first.
                    m_handler.turnCard(card);
                    updateStatus();
                    m_handler.newCardUnfolded(card);
                    return true;
                } else {
                    // Case #3: We're trying to place the card in a foundation.
                    for (Slot foundation : m_foundations) {

                        // Foundations are scanned in list order; an ace goes to the first empty
                        // one.
                        if (card.isAce()) {
                            // The contains check stops an ace already on a foundation from hopping
                            // to another empty foundation.
                            if (foundation.isEmpty() && !m_foundations.contains(slot)) {
                                moveCardToSlot(card, foundation);
                                updateStatus();
                                return true;
                            }
                            continue;
                        }

                        // Non-ace cards need a started foundation of the same suit whose top is
                        // one rank below, e.g. the five of hearts onto the four of hearts.
                        if (foundation.isEmpty()) {
                            continue;
                        }

                        Card lastCard = foundation.getLastCard();

                        if (!card.isSameSuit(lastCard)) {
                            continue;
                        }

                        if (card.isNextInRankTo(lastCard)) {
                            moveCardToSlot(card, foundation);
                            updateStatus();
                            return true;
                        }
                    }
                }
            }
            // Reached when the clicked card is not a slot's top card or no foundation accepts it.
            return false;
        } finally {
            m_model.commitTransaction();
        }
    }

    private void moveCardsBackToPile() {
        assert (m_reserve.isEmpty());

        // Move every reserve card back to the closed reserve, turning it face down.
        while (!m_reserve.isEmpty()) {
            // Taking the top card each time reverses the order: the most recently drawn card ends
            // at the bottom of the stock, so the earliest drawn card is dealt first again.
            Card card_to_move = m_reserve.getLastCard();
            m_handler.moveAndTurnCard(card_to_move, m_closedReserve);
        }
    }

    /**
     * Only clicks on the stock slot itself are handled; it returns true even when the waste had no
     * cards to move back.
     */
    @Override
    public boolean click(Slot slot) {
        boolean handled = false;
        if (slot == m_closedReserve) {
            m_model.startTransaction();
            moveCardsBackToPile();
            m_model.commitTransaction();
            handled = true;
        }
        return handled;
    }

    /**
     * True when the stock and waste are empty and every pile card is face up, i.e. nothing is
     * hidden and the rest can be played without decisions; it is the precondition for
     * autoComplete.
     */
    private boolean isGameSolved() {
        if (!m_closedReserve.isEmpty()) {
            return false;
        }

        if (!m_reserve.isEmpty()) {
            return false;
        }

        for (Slot pile : m_piles) {
            for (Card card : pile.getCards()) {
                if (!card.isFaceUp()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void autoComplete() {
        m_model.startTransaction();
        assert (isGameSolved());
        // Step 1: Move the aces to foundation.
        for (Slot pile : m_piles) {
            Card lastCard = pile.getLastCard();
            assert (lastCard == null || lastCard.isFaceUp());
            if ((lastCard != null) && (lastCard.isAce())) {
                for (Slot foundation : m_foundations) {
                    if (foundation.isEmpty()) {
                        moveCardToSlot(lastCard, foundation);
                        break;
                    }
                }
            }

        }

        // Step 2: Move all weaker matching cards to foundation
        for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
            for (Slot pile : m_piles) {
                if (pile.isEmpty()) {
                    continue;
                }
                Card lastCard = pile.getLastCard();
                if (lastCard.rank() != rank) {
                    continue;
                }

                for (Slot foundation : m_foundations) {
                    assert (lastCard.isFaceUp());
                    // The target is chosen by suit match alone, without a legality check; rank
                    // order comes from the outer rank loop.
                    if (lastCard.suit() == foundation.getLastCard().suit()) {
                        moveCardToSlot(lastCard, foundation);
                        break;
                    }
                }
            }
        }
        // The whole auto-completion is committed as one transaction before status is updated.
        m_model.commitTransaction();
        updateStatus();
    }

    /**
     * Foundations are not inspected: the game counts as won once all piles, the stock and the
     * waste are empty.
     */
    @Override
    public boolean isGameWon() {
        for (Slot pile : m_piles) {
            if (!pile.isEmpty()) {
                return false;
            }
        }

        return m_closedReserve.isEmpty() && m_reserve.isEmpty();
    }

    // Offers auto-complete once, when both reserves are empty and every pile card is face up.
    private void updateStatus() {
        // Victory is checked first because a won game also satisfies isGameSolved; the
        // "auto_dismissed" model property keeps the dialog from reappearing.
        if (isGameWon()) {
            m_handler.declareVictory();
        } else if (isGameSolved()) {
            if (m_model.getProperty("auto_dismissed", null) == null) {
                m_handler.showAutoCompleteDialog();
                m_model.addProperty("auto_dismissed", true);
            }
        }
    }

    /**
     * Produces hints by trying the strategies listed in getHint in order; it has no state of its
     * own and reads the outer strategy's slots and model.
     */
    private class HintBuilder {
        /**
         * A face-down card on top of a pile gives a hint with a null target, meaning the card
         * should be turned.
         */
        private Hint tryUncoverCard() {
            for (Slot pile : m_piles) {
                Card lastCard = pile.getLastCard();

                if ((lastCard != null) && !lastCard.isFaceUp()) {
                    return new Hint(lastCard, null);
                }
            }
            return null;
        }

        /**
         * Returns a slot where the card can legally be moved, trying foundations first.
         */
        private Slot whereCanCardBeMoved(Card card) {
            // The card's own pile is skipped among the targets. Foundation targets go through
            // isMoveLegal, so only a card on top of its slot can be suggested there.
            Slot pile = card.getSlot();

            for (Slot targetPile : m_foundations) {
                if (KlondikeGameStrategy.this.isMoveLegal(card, targetPile)) {
                    return targetPile;
                }
            }

            for (Slot targetPile : m_piles) {
                if (targetPile == pile) {
                    continue;
                }

                if (KlondikeGameStrategy.this.isMoveLegal(card, targetPile)) {
                    return targetPile;
                }
            }

            return null;
        }

        /**
         * Unlike whereCanCardBeMoved, foundations are tested without the top-of-slot rule, so it
         * answers where the card could go once the cards above it have left; pile targets use the
         * same checks in both.
         */
        private Slot whereCanCardBePotentiallyMoved(Card card) {
            Slot pile = card.getSlot();

            for (Slot targetPile : m_foundations) {
                if (isMovePotentiallyLegal(card, targetPile)) {
                    return targetPile;
                }
            }

            for (Slot targetPile : m_piles) {
                if (targetPile == pile) {
                    continue;
                }

                if (isMoveLegal(card, targetPile)) {
                    return targetPile;
                }
            }

            return null;
        }

        private boolean isFoundation(Slot slot) {
            for (Slot foundation : m_foundations) {
                if (foundation == slot) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Finds a face-up king resting on a face-down card, i.e. one that would gain from moving
         * to an empty pile; null if there is none.
         */
        private Card getWaitingKing() {
            for (Slot kingPile : m_piles) {
                for (Card card : kingPile.getCards()) {
                    if (card.rank() != Card.Rank.KING) {
                        continue;
                    }

                    if (!card.isFaceUp()) {
                        continue;
                    }

                    // A king at the bottom of a pile does not wait for an empty pile.
                    if (card.getIndex() <= 0) {
                        continue;
                    }

                    // getIndex is the card's position in its slot, so index - 1 is the card
                    // directly beneath it.
                    Card belowCard = card.getSlot().getCard(card.getIndex() - 1);
                    if (belowCard.isFaceUp()) {
                        continue;
                    }

                    return card;
                }
            }

            return null;
        }

        /**
         * Suggests moving a face-up pile card elsewhere when it uncovers a face-down card, lets the card beneath it
         * go to a foundation, or empties the pile for a waiting king.
         */
        private Hint tryMoveCardsToPileOrFoundationIfItUncoversAnything() {
            // Each pile is scanned from its top card downward over its face-up run, and the scan
            // stops at the first face-down card.
            for (Slot pile : m_piles) {
                int idx = pile.getNumOfCards();

                while (idx > 0) {
                    Card card = pile.getCard(idx - 1);

                    if (!card.isFaceUp()) {
                        break;
                    }

                    // A movable card is hinted only if moving it achieves something. If the card
                    // beneath is face down, it gets uncovered. If the card beneath is face up, the
                    // hint needs it to be able to reach a foundation afterwards. Example: pile
                    // [face-down, 5 hearts, 4 spades]: the 4 is skipped because the 5 cannot go to
                    // a foundation, then the 5 is hinted if some black 6 accepts it, uncovering
                    // the face-down card.
                    Slot slotTo = whereCanCardBeMoved(card);

                    if (slotTo != null) {
                        Card previousCard;
                        if (idx > 1) {
                            previousCard = pile.getCard(idx - 2);
                        } else {
                            previousCard = null;
                        }

                        if (previousCard != null) {
                            Slot previousCardSlot = null;

                            if (previousCard.isFaceUp()) {
                                previousCardSlot = whereCanCardBePotentiallyMoved(previousCard);

                                if ((previousCardSlot != null) && !isFoundation(previousCardSlot)) {
                                    previousCardSlot = null;
                                }
                            }

                            if (!previousCard.isFaceUp() || (previousCardSlot != null)) {
                                // The follow-up move of the card beneath is attached only when the
                                // first move goes to a pile rather than a foundation.
                                if ((previousCardSlot != null) && !isFoundation(slotTo)) {
                                    return new Hint(card, slotTo, previousCard, previousCardSlot);
                                } else {
                                    return new Hint(card, slotTo);
                                }
                            }
                        } else {
                            // Moving the bottom card empties the pile for a waiting king.
                            if (card.rank() != Card.Rank.KING) {
                                Card king = getWaitingKing();
                                if (king != null) {
                                    return new Hint(card, slotTo);
                                }
                            }
                        }
                    }

                    idx -= 1;
                }
            }

            return null;
        }

        /**
         * Suggests moving a pile that starts with a face-up card other than a king to another slot.
         */
        private Hint tryMoveAllCardsToPile() {
            for (Slot pile : m_piles) {
                if (pile.isEmpty()) {
                    continue;
                }

                // Moving the bottom card takes the whole pile with it; piles with a king at the
                // bottom are skipped.
                Card card = pile.getCard(0);
                if (!card.isFaceUp()) {
                    continue;
                }

                if (card.rank() == Card.Rank.KING) {
                    continue;
                }

                Slot slotTo = whereCanCardBeMoved(card);
                if (slotTo != null) {
                    return new Hint(card, slotTo);
                }
            }

            return null;
        }

        /**
         * A null card (an empty waste) yields null. Foundations are tested without the top-of-slot
         * rule, so cards buried in the stock or waste count as playable; pile targets still use
         * isMoveLegal.
         */
        private Slot canMoveCardFromStack(Card card) {
            if (card != null) {
                for (Slot targetFoundation : m_foundations) {
                    if (isMovePotentiallyLegal(card, targetFoundation)) {
                        return targetFoundation;
                    }
                }

                for (Slot targetPile : m_piles) {
                    if (isMoveLegal(card, targetPile)) {
                        return targetPile;
                    }
                }
            }

            return null;
        }

        private Hint tryMoveCardsFromStack(Card card) {
            Slot targetSlot = canMoveCardFromStack(card);
            if (targetSlot != null) {
                return new Hint(card, targetSlot);
            } else {
                return null;
            }
        }

        /**
         * Tries to play the open reserve card; otherwise suggests drawing from the stack when some reserve card
         * could be played.
         */
        private Hint tryMoveCardsFromStack() {
            Card openCard = m_reserve.getLastCard();
            Hint hint = tryMoveCardsFromStack(openCard);

            if (hint != null) {
                return hint;
            }

            // If any stock card could be played, the hint is to draw the stock's top card onto the
            // waste.
            for (Card card : m_closedReserve.getCards()) {
                Slot potentialSlot = canMoveCardFromStack(card);
                if (potentialSlot != null) {
                    return new Hint(m_closedReserve.getLastCard(), m_reserve);
                }
            }

            for (Card card : m_reserve.getCards()) {
                Slot potentialSlot = canMoveCardFromStack(card);
                if (potentialSlot != null) {
                    // If only a waste card could be played, the hint is to recycle the waste into
                    // an empty stock, matching click(Slot), or otherwise to keep drawing.
                    if (m_closedReserve.isEmpty()) {
                        return new Hint(m_reserve.getLastCard(), m_closedReserve);
                    } else {
                        return new Hint(m_closedReserve.getLastCard(), m_reserve);
                    }
                }
            }

            return null;
        }

        /**
         * Hints the first pile top card that may legally go onto this foundation.
         */
        private Hint tryMoveCardsToFoundation(Slot targetFoundation) {
            for (Slot pile : m_piles) {
                Card card = pile.getLastCard();

                if (card == null) {
                    continue;
                }

                if (isMoveLegal(card, targetFoundation)) {
                    return new Hint(card, targetFoundation);
                }
            }

            return null;
        }

        /**
         * Ranks are scanned in TWO_TO_ACE order. An empty foundation is tried for every rank, but
         * only an ace can legally go there. A started foundation is tried when the rank is next to
         * its top rank. In smallest-only mode, the first started foundation that cannot be fed
         * ends the search: with tops of 2 clubs and 5 hearts and no 3 of clubs on any pile, null
         * is returned without looking for the 6 of hearts.
         */
        private Hint tryMoveCardsToFoundation(boolean smallestOnly) {
            int numSkipped = 0;
            for (Card.Rank rank : Card.allRanks(Card.RankOrder.TWO_TO_ACE)) {
                for (Slot foundation : m_foundations) {
                    if (foundation.isEmpty()) {
                        Hint hint = tryMoveCardsToFoundation(foundation);
                        if (hint != null) {
                            return hint;
                        }
                    } else if (Card.isRankNextTo(rank, foundation.getLastCard().rank())) {
                        Hint hint = tryMoveCardsToFoundation(foundation);
                        if (hint != null) {
                            return hint;
                        } else {
                            numSkipped += 1;
                            if (smallestOnly) {
                                return null;
                            } else if (numSkipped > m_foundations.size()) {
                                return null;
                            }
                        }
                    }
                }
            }

            return null;
        }

        public Hint getHint() {
            // Priority: turn a face-down pile top, feed the lowest foundation, move a card that
            // uncovers something, play from the stock or waste, feed any foundation, then move a
            // whole pile; null if none applies.
            Hint hint = tryUncoverCard();

            if (hint == null) {
                hint = tryMoveCardsToFoundation(true);

                if (hint == null) {
                    hint = tryMoveCardsToPileOrFoundationIfItUncoversAnything();

                    if (hint == null) {
                        hint = tryMoveCardsFromStack();

                        if (hint == null) {
                            hint = tryMoveCardsToFoundation(false);

                            if (hint == null) {
                                hint = tryMoveAllCardsToPile();

                                if (hint != null) {
                                    return hint;
                                } else {
                                    return null;
                                }
                            }
                        }
                    }
                }
            }

            return hint;
        }

    }

    @Override
    public Hint getHint() {
        return hintBuilder.getHint();
    }

    @Override
    public void setDifficulty(int difficulty) {
        // Do nothing
    }

    @Override
    public void gameStarted() {
        // Do nothing
    }

    @Override
    public void tutorialStepFinished() {
        // Do nothing
    }
}
