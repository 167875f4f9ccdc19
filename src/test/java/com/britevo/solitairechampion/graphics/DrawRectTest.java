/*
 * Checks DrawRect.pushInBy on a 100 by 100 area: only the edge that an overlapping rect crosses
 * moves, onto that rect's near side; for example, a rect spanning x 80 to 120 pulls the right edge
 * in to 80.
 */
package com.britevo.solitairechampion.graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawRectTest {
	private static String pushedIn(DrawRect rect) {
		DrawRect area = new DrawRect(0, 0, 100, 100);
		area.pushInBy(rect);
		return area.left() + "," + area.top() + "," + area.right() + "," + area.bottom();
	}

	@Test
	public void pushInByMovesOnlyTheEdgeTheOtherRectCrosses() {
		assertEquals("0,0,80,100", pushedIn(new DrawRect(80, 20, 120, 60)));
		assertEquals("0,0,100,80", pushedIn(new DrawRect(20, 80, 60, 120)));
		assertEquals("20,0,100,100", pushedIn(new DrawRect(-20, 20, 20, 60)));
		assertEquals("0,20,100,100", pushedIn(new DrawRect(20, -20, 60, 20)));
	}
}
