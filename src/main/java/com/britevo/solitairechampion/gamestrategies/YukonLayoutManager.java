/*
 * Builds the Yukon screen layout. A YukonLayoutBuilder supplies the layout, the spacing between
 * piles and two row positions. Seven pile slots are placed along the lower row and four stacked
 * foundation slots along the upper row, each slot one card wide, using the same names
 * YukonGameStrategy looks up. getLayout returns the last valid layout, or null before the first
 * one.
 */
package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class YukonLayoutManager extends LayoutManager {
	private static int NUMBER_OF_COLUMNS = 7;
	private Layout m_layout;
	public Layout getLayout() {
		return m_layout;
	}
	/**
	 * Offsets the base horizontally by idx times card width plus spacing; for example, a card
	 * width of 60 and a spacing of 10 put index 3 at 210 to the right of the base.
	 */
	private DrawPos getSlotPos(DrawPos base, int idx, int spacing) {
		return new DrawPos(base, new DrawVector((m_layout.getCardWidth()+spacing)*idx, 0));
	}
	private void createSlot(PhysicalSlot.SlotType type, String name, DrawPos base, int idx, int spacing) {
		DrawPos pos = getSlotPos(base, idx, spacing);
		m_layout.addSlot(name, type, new DrawRect(pos, m_layout.getCardWidth(), m_layout.getCardHeight()));		
	}
	private void createPileSlots(DrawPos base, int diff) {
		for (int i=0; i<NUMBER_OF_COLUMNS; i++) {
			String name = "pile"+(i+1);
			createSlot(PhysicalSlot.SlotType.REGULAR_SLOT, name, base, i, diff);
		}
	}
	private void createFoundationSlots(DrawPos base, int diff) {
		for (int i=0; i<4; i++) {
			String name = "foundation"+(i+1);
			createSlot(PhysicalSlot.SlotType.ACE_SLOT, name, base, i, diff);
			m_layout.setSlotDirection(name, PhysicalSlot.Direction.STACKED);
		}
	}
	/**
	 * If the builder rejects the size, the previous layout is kept and invalidate is not called.
	 * The game area starts at the left edge and the top of the pile row and is given the passed
	 * width and height.
	 */
	public void createLayout(int width, int height, double screenSize) {
		YukonLayoutBuilder layoutBuilder = new YukonLayoutBuilder(
				width, height, screenSize);
		if (layoutBuilder.isValid()) {
			m_layout = layoutBuilder.build();
			int diff = layoutBuilder.getSpacingBetweenPiles();
			createPileSlots(layoutBuilder.getLowerRowPosition(), diff);
			createFoundationSlots(layoutBuilder.getUpperRowPosition(), diff);
			m_layout.setGameArea(new DrawRect(0, layoutBuilder.getLowerRowPosition().top(),
					width, height));
			invalidate();
		}
	}

}
