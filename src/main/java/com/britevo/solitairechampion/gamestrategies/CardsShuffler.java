package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

/**
 * Contains all cards, can do cards shuffling, and returns next card when it is called
 */
public class CardsShuffler {
    /**
     * Cards
     */
    private ArrayList<Card> m_cards = new ArrayList<>();
    /**
     * Cards forwarding iterator
     */
    private Iterator<Card> m_cardsIterator;
    /**
     * Optional external generator used when shuffling
     */
    private RandomGenerator m_randomGenerator;

    /**
     * Instances come only from the factories, so filling the deck and setting the generator happen
     * in one place.
     */
    private CardsShuffler() {}

    private void setDistribution(RandomGenerator distribution) {
        m_randomGenerator = distribution;
    }

    public static CardsShuffler newDeck() {
        CardsShuffler deck = new CardsShuffler();
        deck.addAll();
        return deck;
    }

    public static CardsShuffler newDeck(RandomGenerator distribution) {
        CardsShuffler deck = new CardsShuffler();
        deck.addAll();
        deck.setDistribution(distribution);
        return deck;
    }

    public static CardsShuffler emptyDeck() {
        return new CardsShuffler();
    }

    public static CardsShuffler emptyDeck(RandomGenerator distribution) {
        CardsShuffler deck = new CardsShuffler();
        deck.setDistribution(distribution);
        return deck;
    }

    /**
     * Adds one card per rank and suit, rank by rank. A second call appends a second set of cards.
     */
    public void addAll() {
        for (Card.Rank rank : Card.allRanks(Card.RankOrder.ACE_TO_KING))
            for(Card.Suit suit : Card.allSuits()) {
                Card card = Card.create(suit, rank);
                addCard(card);
            }
    }

    public void addCard(Card card) {
        m_cards.add(card);
    }

    public interface RandomGenerator {
        int nextInt();
    }

    /**
     * Only nextInt(int) is replaced. Collections.shuffle draws through that method, so the seed
     * given to Random does not affect the order.
     */
    private class RandomWithGenerator extends Random {
        private static final long serialVersionUID = 1L;
        private RandomGenerator m_generator;

        public RandomWithGenerator(long seed, RandomGenerator generator) {
            super(seed);
            m_generator = generator;
        }

        @Override
        public int nextInt(int maxNr) {
            // The remainder is taken from the external generator's value, so each draw depends
            // only on that generator.
            return m_generator.nextInt() % maxNr;
        }
    }

    /**
     * Mix the deck.
     * @param rand custom Random generator
     */
    public void shuffle(Random rand) {
        // The reversal means a seed gives a different order than Collections.shuffle alone would
        // give with the same seed.
        Collections.shuffle(m_cards, rand);
        Collections.reverse(m_cards);
    }

    /**
     * Mix the deck, using the external generator if it is set
     */
    public void shuffle() {
        // The clock is used as the seed, so the result is not repeatable.
        if (m_randomGenerator == null)
            shuffle(new Random(System.currentTimeMillis()));
        else
            shuffle(new RandomWithGenerator(System.currentTimeMillis(), m_randomGenerator));
    }

    /**
     * Mix the deck with a given seed, using the external generator if it is set.
     *
     * @param seed random seed
     */
    public void shuffle(int seed) {
        // With no generator set, the same seed and the same starting order always give the same
        // deck order.
        if (m_randomGenerator == null)
            shuffle(new Random(seed));
        else
            shuffle(new RandomWithGenerator(seed, m_randomGenerator));
    }

    /**
     * Gets next cards from deck. When deck is empty, returns null
     * @return cards or null when deck is empty
     */
    public Card getNext() {
        // The iterator is created on the first call and then kept. Cards added or removed after
        // that make the list iterator throw on next().
        Card card = null;
        if(m_cardsIterator == null) {
            m_cardsIterator = m_cards.iterator();
        }

        if(m_cardsIterator.hasNext()) {
            card = m_cardsIterator.next();
        }

        return card;
    }

    /**
     * Returns the live list, not a copy.
     */
    public Iterable<Card> iterable() {
        return m_cards;
    }

    public void remove(Card card) { m_cards.remove(card); }
}
