package com.britevo.solitairechampion.gamestrategies;

/**
 * Fluent calculator: set columns, longest pile, resolution and height ratio, then build() fills
 * the public fields.
 */
public class LayoutCalculator
{
    private double m_heightRatio;
    private int m_numOfColumns;
    private int m_maximumCards;
    private int m_x;
    private int m_y;

    public int columnsSpacing;
    public int rowsSpacing;
    public int cardsWidth;

    private LayoutCalculator()
    {

    }

    public static LayoutCalculator create()
    {
        return new LayoutCalculator();
    }

    public LayoutCalculator numOfColumns(int columns)
    {
        m_numOfColumns = columns;
        return this;
    }

    public LayoutCalculator maximumCards(int cards)
    {
        m_maximumCards = cards;
        return this;
    }

    public LayoutCalculator resolution(int x, int y)
    {
        m_x = x;
        m_y = y;
        return this;
    }

    /*
     * ratio between the height and the width of a card
     */
    public LayoutCalculator cardHeightRatio(double ratio)
    {
        // Must be set before build, since the vertical bound divides by it.
        m_heightRatio = ratio;
        return this;
    }

    // the width is split into units: each card takes 20 units and
    // each of the (columns + 1) gaps takes one unit
    private void calculateHorizontal()
    {
        // With 7 columns and width 480: 148 units, spacing 3, cards (480 - 24) / 7 = 65. Zero
        // columns ends in an integer division by zero below.
        int totalPoints = m_numOfColumns + m_numOfColumns * 20 + 1;

        columnsSpacing = m_x / totalPoints;

        int spaceForCards = m_x - (m_numOfColumns + 1) * columnsSpacing;

        cardsWidth = spaceForCards / m_numOfColumns;
    }

    private void adjustVertical()
    {
        // the height must hold 1.9 card heights plus an overlap of
        // 0.2 card widths for every further card in the longest pile
        double maximumCardHeight = m_y / (1.9 + ((0.20 / m_heightRatio) * (m_maximumCards - 1)));
        // With ratio 1.5, height 800 and 19 cards: 800 / 4.3 gives about 186 high, 124 wide.
        int maximumCardWidth = (int) (maximumCardHeight / m_heightRatio);

        // take the smaller of the two
        cardsWidth = Math.min(cardsWidth, maximumCardWidth);
    }
    
    private void calculateVertical()
    {
        // rows spacing is a tenth of the card width, at least 3
        rowsSpacing = cardsWidth / 10;
        if (rowsSpacing < 3) rowsSpacing = 3;
    }

    public LayoutCalculator build()
    {
        // Order matters: rowsSpacing is derived from the width after the vertical clamp.
        // columnsSpacing is not recomputed, so a narrower card leaves spare width.
        calculateHorizontal();
        adjustVertical();
        calculateVertical();

        return this;
    }
}
