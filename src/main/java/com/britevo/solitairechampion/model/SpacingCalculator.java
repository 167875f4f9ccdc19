/*
 * Picks vertical spacings for open and closed cards so that the piles passed to addPile try to fit
 * within the allowed height. Callers fill the three-level constraint tables and set the card
 * height, then call addPile once per pile. Each call can only lower the shared result, so the
 * layout ends with the tightest spacing any pile needed. reset() clears the result before a new
 * layout.
 */
package com.britevo.solitairechampion.model;

/**
 * Class to determine the best spacing for cards in slots
 */
public class SpacingCalculator
{
    public static final int MINIMUM_SPACING = 0;
    public static final int COMFORTABLE_SPACING = 1;
    public static final int MAXIMUM_SPACING = 2;

    //Height of a card
    private int m_cardHeight;

    //Currently chosen spacing
    private int m_openCardSpacing;
    private int m_closedCardSpacing;
    //Constraints for the spacing of 'open' and 'closed' piles
    private int[] m_closedCardSpacingConstraints = new int[3];
    /**
     * Indexed by MINIMUM_SPACING, COMFORTABLE_SPACING and MAXIMUM_SPACING. Entries never set stay
     * 0 and serve as the bounds of each fitting attempt.
     */
    private int[] m_openCardSpacingConstraints = new int[3];

    //Allowed height of the pile
    private int m_height;

    public SpacingCalculator(int height)
    {
        m_height = height;
        reset();
    }

    public int openCardSpacing()
    {
        return m_openCardSpacing;
    }

    public int closedCardSpacing()
    {
        return m_closedCardSpacing;
    }

    /**
     * Set the spacing between adjacent closed cards. The parameter can be one of the following:
     * MINIMUM_SPACING, COMFORTABLE_SPACING, MAXIMUM_SPACING.
     * @param type
     * @param spacing
     */
    public void setClosedCardSpacing(int type, int spacing)
    {
        if(type > MAXIMUM_SPACING)
        {
            throw new RuntimeException("Illegal argument");
        }
        m_closedCardSpacingConstraints[type] = spacing;
    }

    /**
     * Set the spacing between adjacent open cards. The parameter can be one of the following:
     * MINIMUM_SPACING, COMFORTABLE_SPACING, MAXIMUM_SPACING.
     * @param type
     * @param spacing
     */
    public void setOpenCardSpacing(int type, int spacing)
    {
        if(type > MAXIMUM_SPACING)
        {
            throw new RuntimeException("Illegal argument");
        }
        m_openCardSpacingConstraints[type] = spacing;
    }

    public void reset()
    {
        m_openCardSpacing = 0;
        m_closedCardSpacing = 0;
    }

    private static class Range
    {
        public int max;
        public int min;
        public int value;
    }

    private Range openRange = new Range();
    private Range closedRange = new Range();


    private boolean tryAdjust(Range openRange, Range closedRange, int openCards, int closedCards)
    {
        boolean fits = true;
        int open = 0;
        int closed = 0;
        if(openCards > 0)
        {
            open = openCards - 1;
        }
        closed = openCards > 0 ? closedCards : closedCards - 1;
        // With both ranges fixed there is nothing to interpolate, so the pile either fits at
        // exactly these spacings or this level fails.
        if(openRange.min == openRange.max && closedRange.min == closedRange.max)
        {
            if(openRange.min * open + closedRange.min * closed + m_cardHeight <= m_height)
            {
                openRange.value = openRange.min;
                closedRange.value = closedRange.min;
            }
            else
            {
                fits = false;
            }
        }
        else
        {
            // Spreads the room left after the minimum spacings evenly across both ranges. Example:
            // height 200, card height 100, 3 open cards (2 gaps), 2 closed cards (2 gaps), open
            // 20..40, closed 5..15. That gives spare 50 and extra 60, so the factor is about 0.83,
            // open becomes 36 and closed becomes 13, and 36*2+13*2+100=198 fits. A negative factor
            // means even the minimums overflow.
            double spareHeight = m_height - m_cardHeight - openRange.min*open - closedRange.min*closed;
            double extraHeightAtMax = (openRange.max - openRange.min) *open + (closedRange.max - closedRange.min)*closed;
            double squeezeFactor = spareHeight / extraHeightAtMax;
            if(squeezeFactor >= 0)
            {
                openRange.value = (int) (openRange.min + (openRange.max - openRange.min) * squeezeFactor);
                closedRange.value = (int) (closedRange.min + (closedRange.max - closedRange.min) * squeezeFactor);
            }
            else
            {
                fits = false;
            }
        }
        return fits;
    }

    private boolean adjust(int openCards, int openMinConstraint, int openMaxConstraint, int closedCards, int closedMinConstraint, int closedMaxConstraint)
    {
        openRange.min = m_openCardSpacingConstraints[openMinConstraint];
        openRange.max = m_openCardSpacingConstraints[openMaxConstraint];
        closedRange.min = m_closedCardSpacingConstraints[closedMinConstraint];
        closedRange.max = m_closedCardSpacingConstraints[closedMaxConstraint];

        boolean adjusted = false;
        if(tryAdjust(openRange, closedRange, openCards, closedCards))
        {
            // Zero means no pile has set a value yet, so the first fitting pile sets it outright
            // and later piles can only lower it. A computed spacing of 0 is therefore replaced by
            // the next pile's value.
            m_openCardSpacing = m_openCardSpacing == 0 ? openRange.value : Math.min(m_openCardSpacing, openRange.value);
            m_closedCardSpacing = m_closedCardSpacing == 0 ? closedRange.value : Math.min(m_closedCardSpacing, closedRange.value);
            adjusted = true;
        }
        return adjusted;
    }

    private void adjust(int openCards, int closedCards)
    {
        // Tries five ever-tighter combinations, shrinking the closed spacing before the open
        // spacing at each step. The first that fits wins. If none fits, both spacings drop to
        // their minimum constraints.
        if(!adjust(openCards, MAXIMUM_SPACING, MAXIMUM_SPACING, closedCards, MAXIMUM_SPACING, MAXIMUM_SPACING) &&
           !adjust(openCards, MAXIMUM_SPACING, MAXIMUM_SPACING, closedCards, COMFORTABLE_SPACING, MAXIMUM_SPACING) &&
           !adjust(openCards, COMFORTABLE_SPACING, MAXIMUM_SPACING, closedCards, COMFORTABLE_SPACING, COMFORTABLE_SPACING) &&
           !adjust(openCards, COMFORTABLE_SPACING, COMFORTABLE_SPACING, closedCards, MINIMUM_SPACING, COMFORTABLE_SPACING) &&
           !adjust(openCards, MINIMUM_SPACING, COMFORTABLE_SPACING, closedCards, MINIMUM_SPACING, MINIMUM_SPACING))
        {
            m_openCardSpacing = m_openCardSpacingConstraints[MINIMUM_SPACING];
            m_closedCardSpacing = m_closedCardSpacingConstraints[MINIMUM_SPACING];
        }
    }

    public void addPile(int openCards, int closedCards)
    {
        adjust(openCards, closedCards);
    }

    /**
     * tryAdjust reads this for the last card's full height, so it must be set before addPile, or 0
     * is used.
     */
    public void setCardHeight(int cardHeight)
    {
        m_cardHeight = cardHeight;
    }
}
