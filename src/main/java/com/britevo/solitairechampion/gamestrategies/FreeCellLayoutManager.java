package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

/**
 * Layout manager for FreeCell: piles in the lower row, cells and foundations in the upper row.
 */
public class FreeCellLayoutManager extends LayoutManager {
    /**
     * Layout
     */
    private Layout m_layout;
    /**
     * number of piles with cards
     */
    private static int NUMBER_OF_COLUMNS = 8;
    /**
     * number of cells to hold a card while moving them around
     */
    private static int NUMBER_OF_CELLS = 4;

    /**
     * get the full layout
     * @return the layout
     */
    @Override
    public Layout getLayout() {
        return m_layout;
    }

    /**
     * Position of a slot in a row
     *
     * @param upper start of the row
     * @param i position of a card in a row
     * @param spacing space between piles
     * @return slot position
     */
    private DrawPos getSlotPos(DrawPos upper, int i, int spacing) {
        // Slot i sits (cardWidth + spacing) * i to the right of the row start. For example, width
        // 100, spacing 10 and i = 3 give an offset of 330.
        return new DrawPos(upper, new DrawVector((m_layout.getCardWidth() + spacing) * i, 0));
    }

    /**
     * called for each card slot (pile) in a row,
     * @param type pile type of slot
     * @param sname name of slot
     * @param upper start of the row
     * @param i position of a card in a row
     * @param spacing - space between piles
     */
    private void createSlot(PhysicalSlot.SlotType type, String sname, DrawPos upper, int i, int spacing) {
        DrawPos slotPos = getSlotPos(upper, i, spacing);
        // Each slot spans exactly one card's width and height.
        m_layout.addSlot(sname, type, new DrawRect(slotPos, m_layout.getCardWidth(), m_layout.getCardHeight()));
    }

    /**
     * create pile slots for the lower row
     * @param lower start of the lower row
     * @param spacing space between piles
     */
    private void createPileSlots(DrawPos lower, int spacing) {
        // Piles pile1 to pile8 take positions 0 to 7. No direction is set, so they report DOWN.
        for (int p = 0; p < NUMBER_OF_COLUMNS; p++) {
            String sname = "pile" + (p + 1);
            createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, sname, lower, p, spacing);
        }
    }

    /**
     * create foundation slots in the right half of the upper row
     * @param upper start of the upper row
     * @param spacing space between piles
     */
    private void createFoundationSlots(DrawPos upper, int spacing) {
        // Foundations take positions 4 to 7, starting after the first NUMBER_OF_COLUMNS / 2 places.
        for(int f = 0; f < NUMBER_OF_COLUMNS / 2; f++) {
            String sname = "foundation" + (f + 1);
            createSlot(PhysicalSlot.SlotType.ACE_SLOT, sname, upper, f + NUMBER_OF_COLUMNS / 2, spacing);
            m_layout.setSlotDirection(sname, PhysicalSlot.Direction.STACKED);
        }
    }

    /**
     * create cell slots in the left half of the upper row
     * @param upper start of the upper row
     * @param spacing space between piles
     */
    private void createCellSlots(DrawPos upper, int spacing) {
        // Cells take positions 0 to 3. The cells and foundations share the row without overlap
        // only while NUMBER_OF_CELLS equals NUMBER_OF_COLUMNS / 2.
        for (int t = 0; t < NUMBER_OF_CELLS; t++) {
            String sname = "cell" + (t + 1);
            createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, sname, upper, t, spacing);
            m_layout.setSlotDirection(sname, PhysicalSlot.Direction.STACKED);
        }
    }

    /**
     * Creates the layout and all slots, then notifies observers
     *
     * @param width view width
     * @param height view height
     * @param screenSize screen size
     */
    @Override
    public void createLayout(int width, int height, double screenSize) {
        FreeCellLayoutBuilder layoutBuilder = new FreeCellLayoutBuilder(width, height, screenSize);

        // On an invalid size, m_layout keeps its earlier value, or stays null, and observers are
        // not notified.
        if (!layoutBuilder.isValid())
            return;
        // A fresh Layout is built on every call, so no slots carry over. It must be assigned
        // before the slots are created, because createSlot reads the card size from it.
        m_layout = layoutBuilder.build();
        int spacing = layoutBuilder.getSpacingBetweenPiles();

        createPileSlots(layoutBuilder.getLowerRowPosition(), spacing);
        createCellSlots(layoutBuilder.getUpperRowPosition(), spacing);
        createFoundationSlots(layoutBuilder.getUpperRowPosition(), spacing);
        // The game area starts vertically at the top of the lower row.
        m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(), width, height));

        // Observers are notified only after every slot and the game area are in place.
        invalidate();
    }
}
