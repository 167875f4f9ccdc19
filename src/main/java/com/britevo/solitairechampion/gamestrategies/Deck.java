package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.model.Card;

import java.util.TreeMap;

/**
 *
 * This class contains all the cards of a deck.
 *
 */
public class Deck {
    /**
     * Tree of cards
     */
    private TreeMap<Byte, Card> m_cards = new TreeMap<Byte, Card>();

    /**
     * Cards are keyed by their serialize() byte, one per rank and suit.
     */
    public Deck() {
        for (Card.Rank rank : Card.allRanks(Card.RankOrder.ACE_TO_KING))
            for(Card.Suit suit : Card.allSuits()) {
                Card card = Card.create(suit, rank);
                m_cards.put(card.serialize(), card);
            }
    }

    /**
     * Get a card from deck
     *
     * @param suit suit of the card
     * @param rank rank of the card
     * @return the card
     */
    public Card get(Card.Suit suit, Card.Rank rank) {
        // The key built here must equal what serialize() produced for the created card. Otherwise
        // this returns null.
        return m_cards.get(Card.serialized(suit, rank, true));
    }
}
