/*
 * Picks the card size, card image type and spacings for a solitaire table from the display size,
 * the column count and the longest pile, then turns them into a Layout. The constructor matches a
 * few known screen shapes to fixed card widths and spacings. For any other screen it asks
 * LayoutCalculator to derive them. Either way buildLayout fills the fields. Afterwards build()
 * copies the card size, type, the six overlap spacings, the slot offset and the tolerances into a
 * Layout, while callers read the row positions and pile spacing through their own getters.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.CardPictures.CardsType;
import com.britevo.solitairechampion.graphics.DrawPos;

public class LayoutBuilder
{
    private int m_numberOfColumns;
    private int m_maxCardsInColumn;

    private int m_cardWidth;
    private CardsType m_cardType;

    private int m_pilesSpacing;

    private int m_openMaxCardSpacing;
    private int m_closedMaxCardSpacing;
    private int m_openComfCardSpacing;
    private int m_closedComfCardSpacing;
    private int m_openMinCardSpacing;
    private int m_closedMinCardSpacing;
    private int m_slotOffset;

    private DrawPos m_upperRowPosition;
    private DrawPos m_lowerRowPosition;

    private boolean m_isValid;

    /**
     * Stores the chosen sizes and derives the rest from them: the row positions, horizontal
     * centering and the six pile overlap spacings, all measured from the card height that
     * CardPictures reports for cardWidth.
     */
    private void buildLayout(int displayWidth, int displayHeight, int cardWidth, CardsType cardType, int pileSpacing, int rowsSpacing)
    {
        m_cardWidth = cardWidth;
        m_cardType  = cardType;
        m_pilesSpacing = pileSpacing;

        // setup positions of upper and lower rows
        m_upperRowPosition = new DrawPos(0, rowsSpacing);
        // The lower row starts one card height plus one more rowsSpacing below the upper row,
        // which itself sits rowsSpacing below the top.
        m_lowerRowPosition = new DrawPos(0, m_upperRowPosition.top() + CardPictures.getCardHeight(cardWidth) + rowsSpacing);

        int rowLength = m_numberOfColumns * cardWidth + (m_numberOfColumns - 1) * pileSpacing;
        // Example: 7 columns of 100-wide cards with a pile spacing of 10 give a row of 760. On an
        // 800-wide display the margin is 40, so each row moves right by 20. A zero or negative
        // margin leaves both rows at x 0.
        int margin = displayWidth - rowLength;

        if (margin > 0)
        {
            m_upperRowPosition.moveBy(margin / 2, 0);
            m_lowerRowPosition.moveBy(margin / 2, 0);
        }

        // Open and closed overlap spacings come in minimum, comfortable and maximum steps, each a
        // fixed fraction of the card height. The int casts truncate toward zero.
        m_openMinCardSpacing     = (int)(0.20 * CardPictures.getCardHeight(cardWidth));
        m_closedMinCardSpacing   = (int)(0.12 * CardPictures.getCardHeight(cardWidth));
        m_openComfCardSpacing    = (int)(0.26 * CardPictures.getCardHeight(cardWidth));
        m_closedComfCardSpacing  = (int)(0.20 * CardPictures.getCardHeight(cardWidth));
        m_openMaxCardSpacing     = (int)(0.32 * CardPictures.getCardHeight(cardWidth)); // 48 150 // 32 100
        m_closedMaxCardSpacing   = (int)(0.32 * CardPictures.getCardHeight(cardWidth));

        if (cardWidth == 100)
            m_slotOffset = 3;
        else
            m_slotOffset = 1;
    }

    /**
     * Branches are tried in order, so a display that passes the large portrait test never reaches
     * the small-screen tests. If such a display has other than 7 columns, it falls through to the
     * calculator with the card type chosen there.
     */
    public LayoutBuilder(int numberOfColumns, int maxCardsInColumn, int displayWidth, int displayHeight, double screenSize)
    {
        m_numberOfColumns = numberOfColumns;
        m_maxCardsInColumn = maxCardsInColumn;

        m_isValid = true;

        // Stays SCALABLE for the calculated layout unless one of the two large-screen branches
        // picked LARGE. The small-screen presets pass their own types instead.
        CardsType typeCard = CardsType.SCALABLE;

        // large portrait
        if (displayWidth >= 800 && displayHeight >= 1000)
        {
            if (screenSize > 7.0)
                typeCard = CardsType.LARGE;
            else
                typeCard = CardsType.SCALABLE;

            if (numberOfColumns == 7)
            {
                buildLayout(displayWidth, displayHeight, 100, typeCard, 10, 20);
                return;
            }
        }
        else if (displayWidth >= 1280 && displayHeight >= 500)
        {
            if (screenSize > 7.0)
                typeCard = CardsType.LARGE;
            else
                typeCard = CardsType.SCALABLE;

            if (numberOfColumns == 7)
            {
                buildLayout(displayWidth, displayHeight, 100, typeCard, 20, 10);
                return;
            }
        }
        else
        // 240x320
        if (numberOfColumns == 7 && displayWidth <= 240 && displayHeight <= 320)
        {
            buildLayout(displayWidth, displayHeight, 33, CardsType.XSMALL, 1, 3);
            return;
        }
        // narrow screen, eight piles
        else
        if (numberOfColumns == 8 && displayWidth <= 240)
        {
            buildLayout(displayWidth, displayHeight, 29, CardsType.XSMALL_8, 1, 3);
            return;
        }
        // another 240x some sort
        else
        if (numberOfColumns == 7 && displayWidth <= 240)
        {
            buildLayout(displayWidth, displayHeight, 33, CardsType.XSMALL, 7, 2);
            return;
        }

        // building unkown layout, going to try generating
        LayoutCalculator builder = LayoutCalculator.create()
                .numOfColumns(m_numberOfColumns)
                .maximumCards(m_maxCardsInColumn)
                .resolution(displayWidth, displayHeight)
                .cardHeightRatio((double)CardPictures.getCardHeight(100) / 100)
                .build();

        // The calculator's height ratio is taken from a 100-wide card, so its derived width keeps
        // the card proportions CardPictures uses. Its width and spacings then go through
        // buildLayout just like a preset.
        buildLayout(displayWidth, displayHeight, builder.cardsWidth, typeCard, builder.columnsSpacing, builder.rowsSpacing);
    }

    public DrawPos getUpperRowPosition() { return m_upperRowPosition; }
    public DrawPos getLowerRowPosition() { return m_lowerRowPosition; }
    public int getSpacingBetweenPiles() { return m_pilesSpacing; }
    public int getCardSize() { return m_cardWidth; }
    private CardsType getCardType() { return m_cardType; }
    public int openMaxCardsSpacing() { return m_openMaxCardSpacing; }
    public int closedMaxCardsSpacing() { return m_closedMaxCardSpacing; }
    private int openComfCardsSpacing() { return m_openComfCardSpacing; }
    private int closedComfCardsSpacing() { return m_closedComfCardSpacing; }
    private int openMinCardsSpacing() { return m_openMinCardSpacing; }
    private int closedMinCardsSpacing() { return m_closedMinCardSpacing; }
    public int getSlotOffset() { return m_slotOffset; }
    /**
     * Both tolerances are constants and do not depend on the display or the card size.
     */
    public int getClickTolerancy() { return 20; }
    public int getTouchTolerancy() { return 100; }
    public boolean isValid() { return m_isValid; }

    /**
     * Row positions and pile spacing are not passed into the Layout, so they must still be read
     * from this object's getters.
     */
    public Layout build()
    {
        return Layout.builder()
                .cardSize(getCardSize())
                .cardType(getCardType())
                .openMaxCardsSpacing(openMaxCardsSpacing())
                .closedMaxCardsSpacing(closedMaxCardsSpacing())
                .openComfCardsSpacing(openComfCardsSpacing())
                .closedComfCardsSpacing(closedComfCardsSpacing())
                .openMinCardsSpacing(openMinCardsSpacing())
                .closedMinCardsSpacing(closedMinCardsSpacing())
                .slotOffset(getSlotOffset())
                .clickTolerancy(getClickTolerancy())
                .touchTolerancy(getTouchTolerancy())
                .build();
    }
}
