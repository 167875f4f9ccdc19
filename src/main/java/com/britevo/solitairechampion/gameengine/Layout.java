package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.PhysicalSlot;

import java.util.TreeMap;

/**
 * Contains data that is used to position cards on display
 */
public class Layout {

    /**
     * The whole drawable game area
     */
    private DrawRect m_gameArea;
    /**
     * Slot locations
     */
    private TreeMap<String, DrawPos> m_slotLocations = new TreeMap<>();
    /**
     * Types of the slots
     */
    private TreeMap<String, PhysicalSlot.SlotType> m_slotTypes = new TreeMap<>();
    /**
     * Game specific, cards on slot accumulation direction
     */
    private TreeMap<String, PhysicalSlot.Direction> m_slotDirections = new TreeMap<>();
    /**
     * Cards slot stacking cycle
     */
    private TreeMap<String, Integer> m_slotStackingCycles = new TreeMap<>();
    /**
     * Card width
     */
    private int m_cardWidth;
    /**
     * Card height
     */
    private int m_cardHeight;
    /**
     * Spacing between cards
     */
    private int m_openMaxCardsSpacing;
    /**
     * Each spacing comes in open and closed variants at three levels; openCardsSpacing and
     * closedCardsSpacing choose one by Spacing.
     */
    private int m_closedMaxCardsSpacing;
    private int m_openComfCardsSpacing;
    private int m_closedComfCardsSpacing;
    private int m_openMinCardsSpacing;
    private int m_closedMinCardsSpacing;
    /**
     * Not set through the builder; the constructor derives it from the card height.
     */
    private int m_carouselCardsSpacing;

    /**
     * Space between slots
     */
    private int m_slotOffset;
    /**
     * Distance within which a click near a drawn object still hits it
     */
    private int m_clickTolerancy;
    /**
     * Distance within which a touch near a card still hits it
     */
    private int m_touchTolerancy;
    /**
     * Card size as integer
     */
    private int m_cardSize;
    /**
     * Card size as enum
     */
    private CardPictures.CardsType m_cardsType;

    /**
     * Layout builder
     */
    static public class Builder {
        /**
         * Public fields that build() copies as they stand. There is no height field, because the
         * height is always derived from cardWidth.
         */
        public int cardWidth;
        public int openMaxCardsSpacing;
        public int closedMaxCardsSpacing;
        public int openComfCardsSpacing;
        public int closedComfCardsSpacing;
        public int openMinCardsSpacing;
        public int closedMinCardsSpacing;
        public int slotOffset;
        public int clickTolerancy;
        public int touchTolerancy;
        public CardPictures.CardsType cardsType;

        /**
         * This one value becomes both the card width and m_cardSize, so the two getters always
         * return the same number.
         */
        public Builder cardSize(int cardSize) {
            cardWidth = cardSize;
            return this;
        }

        public Builder cardType(CardPictures.CardsType cardsType) {
            this.cardsType = cardsType;
            return this;
        }

        public Builder openMaxCardsSpacing(int s) {
            openMaxCardsSpacing = s;
            return this;
        }
        public Builder closedMaxCardsSpacing(int s) {
            closedMaxCardsSpacing = s;
            return this;
        }
        public Builder openComfCardsSpacing(int s) {
            openComfCardsSpacing = s;
            return this;
        }
        public Builder closedComfCardsSpacing(int s) {
            closedComfCardsSpacing = s;
            return this;
        }
        public Builder openMinCardsSpacing(int s) {
            openMinCardsSpacing = s;
            return this;
        }
        public Builder closedMinCardsSpacing(int s) {
            closedMinCardsSpacing = s;
            return this;
        }
        /**
         * Sets slot offset.
         * @param offset the space between slots
         * @return a reference to this builder
         */
        public Builder slotOffset(int offset) {
            slotOffset = offset;
            return this;
        }

        /**
         * Sets the distance within which a click near an object still hits it.
         *
         * @param value the value of tolerance
         * @return a reference to this builder
         */
        public Builder clickTolerancy(int value) {
            clickTolerancy = value;
            return this;
        }

        /**
         * Sets the distance within which a touch near a card still hits it.
         *
         * @param value the value of tolerance
         * @return a reference to this builder
         */
        public Builder touchTolerancy(int value) {
            touchTolerancy = value;
            return this;
        }

        /**
         * Builder fields are read once. Later changes to the builder do not reach the built
         * layout. Unset ints stay 0 and an unset cardsType stays null.
         */
        public Layout build() {
            return new Layout(this);
        }
    }

    public enum Spacing {
        MAXIMUM,
        COMFORTABLE,
        MINIMUM
    }

    public static Builder builder() {
        return new Builder();
    }

    private Layout(Builder builder) {
        m_cardWidth = builder.cardWidth;
        // The height is never given directly; it follows the width through CardPictures.
        m_cardHeight = CardPictures.getCardHeight(builder.cardWidth);
        m_openMaxCardsSpacing = builder.openMaxCardsSpacing;
        m_closedMaxCardsSpacing = builder.closedMaxCardsSpacing;
        m_openComfCardsSpacing = builder.openComfCardsSpacing;
        m_closedComfCardsSpacing = builder.closedComfCardsSpacing;
        m_openMinCardsSpacing = builder.openMinCardsSpacing;
        m_closedMinCardsSpacing = builder.closedMinCardsSpacing;
        // Three quarters of the card height, truncated. For example, height 140 gives 105, and
        // height 141 also gives 105 because 105.75 is cut down.
        m_carouselCardsSpacing = (int)(m_cardHeight * 0.75);
        m_slotOffset = builder.slotOffset;
        m_clickTolerancy = builder.clickTolerancy;
        m_touchTolerancy = builder.touchTolerancy;
        m_cardSize = builder.cardWidth;
        m_cardsType = builder.cardsType;
    }

    /**
     * Reusing a name replaces its location and type. A direction or stacking cycle set earlier for
     * that name stays in place.
     */
    public void addSlot(String sname, PhysicalSlot.SlotType type, DrawPos pos) {
        m_slotLocations.put(sname, pos);
        m_slotTypes.put(sname, type);
    }

    public void setSlotDirection(String sname, PhysicalSlot.Direction direction) {
        m_slotDirections.put(sname, direction);
    }

    public void setSlotStackingCycle(String sname, int cycle) {
        m_slotStackingCycles.put(sname, cycle);
    }

    public int getCardSize() {
        return m_cardSize;
    }

    public CardPictures.CardsType getCardType() { return m_cardsType; }

    public int getCardWidth() {
        return m_cardWidth;
    }

    public int getCardHeight() {
        return m_cardHeight;
    }

    /**
     * Any value other than MAXIMUM or COMFORTABLE, including null, selects the minimum spacing.
     * closedCardsSpacing follows the same rule.
     */
    public int openCardsSpacing(Spacing s) { return s == Spacing.MAXIMUM ? m_openMaxCardsSpacing :
            (s == Spacing.COMFORTABLE ? m_openComfCardsSpacing : m_openMinCardsSpacing);
    }

    public int closedCardsSpacing(Spacing s) { return s == Spacing.MAXIMUM ? m_closedMaxCardsSpacing :
            (s == Spacing.COMFORTABLE ? m_closedComfCardsSpacing : m_closedMinCardsSpacing);
    }

    public int getCarouselCardsSpacing() {
        return m_carouselCardsSpacing;
    }

    public int getSlotOffset() {
        return m_slotOffset;
    }

    public int getClickTolerancy() {
        return m_clickTolerancy;
    }

    public int getTouchTolerancy() {
        return m_touchTolerancy;
    }

    /**
     * Returns null for a name that was never added. The maps are TreeMaps with natural ordering,
     * so a null name throws.
     */
    public DrawPos getSlotLocation(String slotName) {
        return m_slotLocations.get(slotName);
    }

    public PhysicalSlot.SlotType getSlotType(String slotName) {
        return m_slotTypes.get(slotName);
    }

    /**
     * A slot with no direction set is treated as DOWN.
     */
    public PhysicalSlot.Direction getSlotDirection(String slotName) {
        PhysicalSlot.Direction direction = m_slotDirections.get(slotName);
        return direction == null ? PhysicalSlot.Direction.DOWN : direction;
    }

    /**
     * A slot with no cycle set gets 0.
     */
    public int getSlotStackingCycle(String slotName) {
        Integer cycle = m_slotStackingCycles.get(slotName);
        return cycle != null ? cycle : 0;
    }

    public void setGameArea(DrawRect rec) {
        m_gameArea = rec;
    }

    /**
     * Null until setGameArea has been called.
     */
    public DrawRect gameArea() {
        return m_gameArea;
    }
}
