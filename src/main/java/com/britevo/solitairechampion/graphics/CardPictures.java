/*
 * Decodes and caches the card artwork from Android drawable resources and picks which set to use
 * from a CardsType value. initialize stores the Context and the type, and drops the cached
 * pictures when the type changes. getSuitBitmap, getRankBitmap and getBackBitmap each call
 * loadBitmaps on first use, so decoding happens lazily. LARGE, XSMALL and XSMALL_8 load one full
 * picture per card, keyed by the Card.serialized byte. Every other type loads four suit icons plus
 * black and red rank glyphs, which callers fetch separately. All state is static and shared, and
 * initialize must run before any getter that triggers loading.
 */
package com.britevo.solitairechampion.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Card.Rank;
import com.britevo.solitairechampion.model.Card.Suit;

import java.util.TreeMap;

public class CardPictures
{
    /**
     * Supplies getResources for every decode, so a getter that triggers loading before initialize
     * has set it throws a NullPointerException.
     */
    private static Context m_context;
    /**
     * Full card faces for LARGE, XSMALL and XSMALL_8, keyed by Card.serialized(suit, rank, flag);
     * each picture sits under both flag values.
     */
    private static TreeMap<Byte, Bitmap> m_cards;
    /**
     * Suit icons, filled only when the type is not LARGE, XSMALL or XSMALL_8.
     */
    private static TreeMap<Suit, Bitmap> m_suits;
    /**
     * Rank glyphs for hearts and diamonds in the composite layout.
     */
    private static TreeMap<Rank, Bitmap> m_redRanks;
    /**
     * Rank glyphs for clubs and spades in the composite layout.
     */
    private static TreeMap<Rank, Bitmap> m_blackRanks;
    /**
     * Replaced by each loadBitmaps run with the back picture of the current type.
     */
    private static Bitmap m_cardBack;
    /**
     * Set only by loadBitmaps; getShadow does not load, so this stays null until another getter
     * has loaded.
     */
    private static Bitmap m_shadow;
    /**
     * Lazy-load flag; false means the next getter decodes the whole set for m_cardsType before
     * answering.
     */
    private static boolean m_loaded;
    /**
     * Chooses the resource set, the height ratio in getCardHeight and the answer of
     * shouldBeScaled.
     */
    private static CardsType m_cardsType;
    
    /**
     * Starts with empty caches, nothing loaded and SCALABLE as the type, so a getter called before
     * initialize would load the composite set.
     */
    static
    {
        m_cards = new TreeMap<Byte, Bitmap>();
        m_loaded = false;
        m_cardsType = CardsType.SCALABLE;
        m_suits = new TreeMap<Suit, Bitmap>();
        m_redRanks = new TreeMap<Rank, Bitmap>();
        m_blackRanks = new TreeMap<Rank, Bitmap>();
    }
    
    /**
     * Derives a card height from its width using a fixed aspect ratio that depends on the current
     * type; the int cast truncates toward zero. A width of 200 gives 278 for LARGE and 260 for any
     * other type; a width of 75 gives 97.5 and then 97.
     */
    public static int getCardHeight(int width) {
        if (m_cardsType == CardsType.LARGE) {
            return (int)(width * 1.39);
        }
        return (int)(width * 1.3);
    }
    
    /**
     * Stores the context and type but does not decode anything; decoding waits for the first
     * getter call.
     */
    public static void initialize(Context context, CardsType type) {
        CardPictures.m_context = context;
        // Only a change of type invalidates the cache. Calling again with the same type keeps the
        // loaded bitmaps and only swaps the context. The suit and rank maps are not cleared here,
        // but the next load overwrites the same keys.
        if (CardPictures.m_cardsType != type) {
            CardPictures.m_cards.clear();
            CardPictures.m_loaded = false;
        }
        CardPictures.m_cardsType = type;
    }
    
    /**
     * True for SCALABLE and LARGE, false for XSMALL, XSMALL_8 and NONE.
     */
    public static boolean shouldBeScaled() {
        return CardPictures.m_cardsType == CardsType.SCALABLE || CardPictures.m_cardsType == CardsType.LARGE;
    }
    
    /**
     * Decodes one resource and stores the same Bitmap object under both serialized keys for the
     * card, so a lookup with either flag value finds it. getRankBitmap only queries the true key.
     */
    private static void loadBitmap(final Suit suit, final Rank rank, final int resid) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
        // null is stored as it is.
        final Bitmap cardPic = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), resid);
        CardPictures.m_cards.put(Card.serialized(suit, rank, true), cardPic);
        CardPictures.m_cards.put(Card.serialized(suit, rank, false), cardPic);
    }
    
    /**
     * Overwrites any icon already stored for the suit, which is what lets a reload after a type
     * change reuse the map without clearing it.
     */
    private static void loadSuitBitmap(final Suit suit, final int resid) {
        final Bitmap cardSuit = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), resid);
        CardPictures.m_suits.put(suit, cardSuit);
    }
    
    /**
     * Used for clubs and spades; getRankBitmap picks this map by suit, not by the rank itself.
     */
    private static void loadBlackRankBitmap(final Rank rank, final int resid) {
        final Bitmap cardRank = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), resid);
        CardPictures.m_blackRanks.put(rank, cardRank);
    }
    
    /**
     * Used for hearts and diamonds, mirroring loadBlackRankBitmap.
     */
    private static void loadRedRankBitmap(final Rank rank, final int resid) {
        final Bitmap cardRank = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), resid);
        CardPictures.m_redRanks.put(rank, cardRank);
    }
    
    /**
     * Decodes the whole set for the current type in one pass. The three full-picture branches each
     * load 52 faces plus a back and a shadow. The final branch loads 30 pieces (4 suits, 13 black
     * ranks and 13 red ranks) plus a back and a shadow.
     */
    private static void loadBitmaps() {
        if (CardPictures.m_cardsType == CardsType.LARGE) {
            // Each suit is loaded rank by rank from TWO through ACE. Order does not matter for
            // lookups, because every picture is keyed by its suit and rank.
            loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card100_2c);
            loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card100_3c);
            loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card100_4c);
            loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card100_5c);
            loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card100_6c);
            loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card100_7c);
            loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card100_8c);
            loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card100_9c);
            loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card100_10c);
            loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card100_jc);
            loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card100_qc);
            loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card100_kc);
            loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card100_ac);
            loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card100_2h);
            loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card100_3h);
            loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card100_4h);
            loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card100_5h);
            loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card100_6h);
            loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card100_7h);
            loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card100_8h);
            loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card100_9h);
            loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card100_10h);
            loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card100_jh);
            loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card100_qh);
            loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card100_kh);
            loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card100_ah);
            loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card100_2s);
            loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card100_3s);
            loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card100_4s);
            loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card100_5s);
            loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card100_6s);
            loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card100_7s);
            loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card100_8s);
            loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card100_9s);
            loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card100_10s);
            loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card100_js);
            loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card100_qs);
            loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card100_ks);
            loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card100_as);
            loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card100_2d);
            loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card100_3d);
            loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card100_4d);
            loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card100_5d);
            loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card100_6d);
            loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card100_7d);
            loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card100_8d);
            loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card100_9d);
            loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card100_10d);
            loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card100_jd);
            loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card100_qd);
            loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card100_kd);
            loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card100_ad);
            // Back and shadow come from the same size family as the faces, so the current type
            // decides all three.
            CardPictures.m_cardBack = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.back100);
            CardPictures.m_shadow = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.shadow100);
        }
        else if (CardPictures.m_cardsType == CardsType.XSMALL) {
            loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card33_2c);
            loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card33_3c);
            loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card33_4c);
            loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card33_5c);
            loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card33_6c);
            loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card33_7c);
            loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card33_8c);
            loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card33_9c);
            loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card33_10c);
            loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card33_jc);
            loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card33_qc);
            loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card33_kc);
            loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card33_ac);
            loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card33_2h);
            loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card33_3h);
            loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card33_4h);
            loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card33_5h);
            loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card33_6h);
            loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card33_7h);
            loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card33_8h);
            loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card33_9h);
            loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card33_10h);
            loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card33_jh);
            loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card33_qh);
            loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card33_kh);
            loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card33_ah);
            loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card33_2s);
            loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card33_3s);
            loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card33_4s);
            loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card33_5s);
            loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card33_6s);
            loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card33_7s);
            loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card33_8s);
            loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card33_9s);
            loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card33_10s);
            loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card33_js);
            loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card33_qs);
            loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card33_ks);
            loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card33_as);
            loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card33_2d);
            loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card33_3d);
            loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card33_4d);
            loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card33_5d);
            loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card33_6d);
            loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card33_7d);
            loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card33_8d);
            loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card33_9d);
            loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card33_10d);
            loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card33_jd);
            loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card33_qd);
            loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card33_kd);
            loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card33_ad);
            CardPictures.m_cardBack = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.back33);
            CardPictures.m_shadow = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.shadow33);
        }
        else if (CardPictures.m_cardsType == CardsType.XSMALL_8) {
            loadBitmap(Suit.CLUBS, Rank.TWO, R.drawable.card29_2c);
            loadBitmap(Suit.CLUBS, Rank.THREE, R.drawable.card29_3c);
            loadBitmap(Suit.CLUBS, Rank.FOUR, R.drawable.card29_4c);
            loadBitmap(Suit.CLUBS, Rank.FIVE, R.drawable.card29_5c);
            loadBitmap(Suit.CLUBS, Rank.SIX, R.drawable.card29_6c);
            loadBitmap(Suit.CLUBS, Rank.SEVEN, R.drawable.card29_7c);
            loadBitmap(Suit.CLUBS, Rank.EIGHT, R.drawable.card29_8c);
            loadBitmap(Suit.CLUBS, Rank.NINE, R.drawable.card29_9c);
            loadBitmap(Suit.CLUBS, Rank.TEN, R.drawable.card29_10c);
            loadBitmap(Suit.CLUBS, Rank.JACK, R.drawable.card29_jc);
            loadBitmap(Suit.CLUBS, Rank.QUEEN, R.drawable.card29_qc);
            loadBitmap(Suit.CLUBS, Rank.KING, R.drawable.card29_kc);
            loadBitmap(Suit.CLUBS, Rank.ACE, R.drawable.card29_ac);
            loadBitmap(Suit.HEARTS, Rank.TWO, R.drawable.card29_2h);
            loadBitmap(Suit.HEARTS, Rank.THREE, R.drawable.card29_3h);
            loadBitmap(Suit.HEARTS, Rank.FOUR, R.drawable.card29_4h);
            loadBitmap(Suit.HEARTS, Rank.FIVE, R.drawable.card29_5h);
            loadBitmap(Suit.HEARTS, Rank.SIX, R.drawable.card29_6h);
            loadBitmap(Suit.HEARTS, Rank.SEVEN, R.drawable.card29_7h);
            loadBitmap(Suit.HEARTS, Rank.EIGHT, R.drawable.card29_8h);
            loadBitmap(Suit.HEARTS, Rank.NINE, R.drawable.card29_9h);
            loadBitmap(Suit.HEARTS, Rank.TEN, R.drawable.card29_10h);
            loadBitmap(Suit.HEARTS, Rank.JACK, R.drawable.card29_jh);
            loadBitmap(Suit.HEARTS, Rank.QUEEN, R.drawable.card29_qh);
            loadBitmap(Suit.HEARTS, Rank.KING, R.drawable.card29_kh);
            loadBitmap(Suit.HEARTS, Rank.ACE, R.drawable.card29_ah);
            loadBitmap(Suit.SPADES, Rank.TWO, R.drawable.card29_2s);
            loadBitmap(Suit.SPADES, Rank.THREE, R.drawable.card29_3s);
            loadBitmap(Suit.SPADES, Rank.FOUR, R.drawable.card29_4s);
            loadBitmap(Suit.SPADES, Rank.FIVE, R.drawable.card29_5s);
            loadBitmap(Suit.SPADES, Rank.SIX, R.drawable.card29_6s);
            loadBitmap(Suit.SPADES, Rank.SEVEN, R.drawable.card29_7s);
            loadBitmap(Suit.SPADES, Rank.EIGHT, R.drawable.card29_8s);
            loadBitmap(Suit.SPADES, Rank.NINE, R.drawable.card29_9s);
            loadBitmap(Suit.SPADES, Rank.TEN, R.drawable.card29_10s);
            loadBitmap(Suit.SPADES, Rank.JACK, R.drawable.card29_js);
            loadBitmap(Suit.SPADES, Rank.QUEEN, R.drawable.card29_qs);
            loadBitmap(Suit.SPADES, Rank.KING, R.drawable.card29_ks);
            loadBitmap(Suit.SPADES, Rank.ACE, R.drawable.card29_as);
            loadBitmap(Suit.DIAMONDS, Rank.TWO, R.drawable.card29_2d);
            loadBitmap(Suit.DIAMONDS, Rank.THREE, R.drawable.card29_3d);
            loadBitmap(Suit.DIAMONDS, Rank.FOUR, R.drawable.card29_4d);
            loadBitmap(Suit.DIAMONDS, Rank.FIVE, R.drawable.card29_5d);
            loadBitmap(Suit.DIAMONDS, Rank.SIX, R.drawable.card29_6d);
            loadBitmap(Suit.DIAMONDS, Rank.SEVEN, R.drawable.card29_7d);
            loadBitmap(Suit.DIAMONDS, Rank.EIGHT, R.drawable.card29_8d);
            loadBitmap(Suit.DIAMONDS, Rank.NINE, R.drawable.card29_9d);
            loadBitmap(Suit.DIAMONDS, Rank.TEN, R.drawable.card29_10d);
            loadBitmap(Suit.DIAMONDS, Rank.JACK, R.drawable.card29_jd);
            loadBitmap(Suit.DIAMONDS, Rank.QUEEN, R.drawable.card29_qd);
            loadBitmap(Suit.DIAMONDS, Rank.KING, R.drawable.card29_kd);
            loadBitmap(Suit.DIAMONDS, Rank.ACE, R.drawable.card29_ad);
            CardPictures.m_cardBack = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.back29);
            CardPictures.m_shadow = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.shadow29);
        }
        else {
            loadSuitBitmap(Suit.CLUBS, R.drawable.cardsmall_clubs);
            loadSuitBitmap(Suit.SPADES, R.drawable.cardsmall_spades);
            loadSuitBitmap(Suit.HEARTS, R.drawable.cardsmall_hearts);
            loadSuitBitmap(Suit.DIAMONDS, R.drawable.cardsmall_diamonds);
            loadBlackRankBitmap(Rank.TWO, R.drawable.cardsmall_b2);
            loadBlackRankBitmap(Rank.THREE, R.drawable.cardsmall_b3);
            loadBlackRankBitmap(Rank.FOUR, R.drawable.cardsmall_b4);
            loadBlackRankBitmap(Rank.FIVE, R.drawable.cardsmall_b5);
            loadBlackRankBitmap(Rank.SIX, R.drawable.cardsmall_b6);
            loadBlackRankBitmap(Rank.SEVEN, R.drawable.cardsmall_b7);
            loadBlackRankBitmap(Rank.EIGHT, R.drawable.cardsmall_b8);
            loadBlackRankBitmap(Rank.NINE, R.drawable.cardsmall_b9);
            loadBlackRankBitmap(Rank.TEN, R.drawable.cardsmall_b10);
            loadBlackRankBitmap(Rank.JACK, R.drawable.cardsmall_bj);
            loadBlackRankBitmap(Rank.QUEEN, R.drawable.cardsmall_bq);
            loadBlackRankBitmap(Rank.KING, R.drawable.cardsmall_bk);
            loadBlackRankBitmap(Rank.ACE, R.drawable.cardsmall_ba);
            loadRedRankBitmap(Rank.TWO, R.drawable.cardsmall_r2);
            loadRedRankBitmap(Rank.THREE, R.drawable.cardsmall_r3);
            loadRedRankBitmap(Rank.FOUR, R.drawable.cardsmall_r4);
            loadRedRankBitmap(Rank.FIVE, R.drawable.cardsmall_r5);
            loadRedRankBitmap(Rank.SIX, R.drawable.cardsmall_r6);
            loadRedRankBitmap(Rank.SEVEN, R.drawable.cardsmall_r7);
            loadRedRankBitmap(Rank.EIGHT, R.drawable.cardsmall_r8);
            loadRedRankBitmap(Rank.NINE, R.drawable.cardsmall_r9);
            loadRedRankBitmap(Rank.TEN, R.drawable.cardsmall_r10);
            loadRedRankBitmap(Rank.JACK, R.drawable.cardsmall_rj);
            loadRedRankBitmap(Rank.QUEEN, R.drawable.cardsmall_rq);
            loadRedRankBitmap(Rank.KING, R.drawable.cardsmall_rk);
            loadRedRankBitmap(Rank.ACE, R.drawable.cardsmall_ra);
            // The plain back and shadow resources pair with the composite pieces.
            CardPictures.m_cardBack = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.back);
            CardPictures.m_shadow = BitmapFactory.decodeResource(CardPictures.m_context.getResources(), R.drawable.shadow);
        }
        // Set only after every decode has returned. If a decode throws partway, the flag stays
        // false and the next getter retries the full load.
        CardPictures.m_loaded = true;
    }
    
    /**
     * Does not trigger loading, unlike the other getters, so the result depends on an earlier
     * getSuitBitmap, getRankBitmap or getBackBitmap call.
     */
    public static Bitmap getShadow() {
        return CardPictures.m_shadow;
    }
    
    /**
     * Returns the icon for the suit in the composite layout. For the three full-picture types it
     * returns null, meaning no separate suit image exists because the face already contains it.
     */
    public static Bitmap getSuitBitmap(final Suit suit) {
        // Loads before the type check, so even a call that returns null fills the cache for the
        // full-picture types.
        if (!CardPictures.m_loaded) {
            loadBitmaps();
        }
        // This list of three types must match the branches in loadBitmaps that fill m_cards rather
        // than the suit and rank maps.
        if (CardPictures.m_cardsType == CardsType.LARGE || CardPictures.m_cardsType == CardsType.XSMALL || CardPictures.m_cardsType == CardsType.XSMALL_8) {
            return null;
        }
        return CardPictures.m_suits.get(suit);
    }
    
    /**
     * Returns the whole card face for the full-picture types and a coloured rank glyph otherwise.
     * For example, QUEEN of HEARTS gives the picture decoded from card100_qh under LARGE, and the
     * red glyph decoded from cardsmall_rq under SCALABLE.
     */
    public static Bitmap getRankBitmap(final Rank rank, final Suit suit) {
        if (!CardPictures.m_loaded) {
            loadBitmaps();
        }
        if (CardPictures.m_cardsType == CardsType.LARGE || CardPictures.m_cardsType == CardsType.XSMALL || CardPictures.m_cardsType == CardsType.XSMALL_8) {
            // Looks up only the true-flag key; loadBitmap stored the same Bitmap under both keys,
            // so the flag choice here does not change the result.
            return CardPictures.m_cards.get(Card.serialized(suit, rank, true));
        }
        // Clubs and spades take black glyphs; every other suit falls through to the red map. A
        // null suit throws here in the composite layout, though not in the full-picture path
        // above, which never dereferences the suit directly.
        if (suit.equals(Suit.CLUBS) || suit.equals(Suit.SPADES)) {
            return CardPictures.m_blackRanks.get(rank);
        }
        return CardPictures.m_redRanks.get(rank);
    }
    
    /**
     * Lazily loads, then returns the back picture that matches the current type.
     */
    public static Bitmap getBackBitmap() {
        if (!CardPictures.m_loaded) {
            loadBitmaps();
        }
        return CardPictures.m_cardBack;
    }
    
    /**
     * Size families that choose the resource set. Only LARGE, XSMALL and XSMALL_8 get full faces;
     * NONE and SCALABLE share the composite pieces, and they differ only in shouldBeScaled.
     */
    public enum CardsType
    {
        /**
         * Has no case of its own in this class; it loads the composite set and reports false from
         * shouldBeScaled.
         */
        NONE, 
        LARGE, 
        XSMALL, 
        XSMALL_8, 
        /**
         * The default type set by the static block.
         */
        SCALABLE;
    }
}
