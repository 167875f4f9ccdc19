/*
 * Builds the Klondike screen layout from a KlondikeLayoutBuilder. All slots are card-sized
 * rectangles placed in a row, each one card width plus spacing to the right of the previous. The
 * seven piles go on the lower row. The four foundations and the two reserve slots go on the upper
 * row. Nothing is built when the builder reports invalid sizes.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class KlondikeLayoutManager extends LayoutManager {

	private static int NUMBER_OF_COLUMNS = 7;
	
	private Layout m_layout;
	
	@Override
	public Layout getLayout() {
		return m_layout;
	}
	
	/**
	 * The x offset is (cardWidth + spacing) * pos; with width 100 and spacing 10, pos 5 lies 550
	 * right of start.
	 */
	private DrawPos getSlotPos(DrawPos start, int pos, int spacing) {
		DrawVector offset = new DrawVector((m_layout.getCardWidth() + spacing) * pos,0);
		return new DrawPos(start,offset);
	}
	
	private void createSlot(PhysicalSlot.SlotType type, String name, DrawPos start, int pos, int spacing) {
		DrawPos position = getSlotPos(start,pos,spacing);
		m_layout.addSlot(name, type, new DrawRect(position,m_layout.getCardWidth(), m_layout.getCardHeight()));
	}

	private void createPileSlots(DrawPos start, int spacing) {
		String name;
		// Names run pile1 to pile7 from left to right at positions 0 to 6.
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			name = "pile" + (1+i);
			createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, start, i, spacing);
		}
	}
	
	private void createFoundationSlots(DrawPos start, int spacing) {
		String name;
		// Positions 0 to 3 on the upper row; STACKED direction for foundation piles.
		for (int i = 0; i < 4; i++) {
			name = "foundation" + (1+i);
			createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, start, i, spacing);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}

	@Override
	public void createLayout(int width, int height, double screenSize) {
		KlondikeLayoutBuilder builder = new KlondikeLayoutBuilder(width,height,screenSize);
		// If invalid, m_layout keeps its previous value and invalidate is not called.
		if (builder.isValid()) {
			m_layout = builder.build();
			int spacing = builder.getSpacingBetweenPiles();
			createPileSlots(builder.getLowerRowPosition(),spacing);
			createFoundationSlots(builder.getUpperRowPosition(), spacing);
			// Position 6 is the rightmost column; the face-down reserve sits there.
			createSlot(PhysicalSlot.SlotType.REWIND_SLOT, "closed_reserve", builder.getUpperRowPosition(), 6, spacing);
			m_layout.setSlotDirection("closed_reserve",PhysicalSlot.Direction.STACKED);
			DrawPos sourcePosition = getSlotPos(builder.getUpperRowPosition(),5,spacing);
			// The open reserve is given only a position, one column left of the closed reserve.
			m_layout.addSlot("reserve", PhysicalSlot.SlotType.REGULAR_SLOT, sourcePosition);
			// The game area spans the full width, from the top of the lower row to the bottom of
			// the screen.
			m_layout.setGameArea(new DrawRect(0,builder.getLowerRowPosition().top(),width,height));
			m_layout.setSlotDirection("reserve",PhysicalSlot.Direction.STACKED);
			invalidate();
		}
	}
}
