/*
 * Picks a centered logo rectangle for an area: build tries the vertical size list when the area is
 * taller than wide, otherwise the horizontal one, and keeps the first size that fits, or null.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;
import java.util.List;

public class BackgroundBuilder {
	private DrawRect m_logoRect;
	private List<DrawRect> m_logoVersionsVertical = new ArrayList<DrawRect>();
	private List<DrawRect> m_logoVersionsHorizontal = new ArrayList<DrawRect>();
	
	public BackgroundBuilder(){		
		m_logoVersionsVertical.add(new DrawRect(0, 0, 400, 400));
		m_logoVersionsVertical.add(new DrawRect(0, 0, 200, 200));
		
		m_logoVersionsHorizontal.add(new DrawRect(0, 0, 800, 200));	
	}

	private DrawRect tryToPlaceCentered(DrawRect inArea, int width, int height){
		int marginLeft = (inArea.width() - width) / 2;
		int marginTop = (inArea.height() - height) / 2;
		
		int marginBottom = inArea.height() - height - marginTop;
		// Extra space below, beyond the left margin, moves above the logo; e.g. a 600x1000 area
		// and a 400x400 logo give margins left 100, top 300, bottom 300, which become top 500,
		// bottom 100.
		if (marginBottom > marginLeft){
			int difference = marginBottom - marginLeft;
			marginBottom -= difference; 
			marginTop += difference;
		}
		
		// Margins under a quarter of the logo size reject it.
		if (marginLeft < width / 4 || marginTop < height / 4){
			return null;
		}
		
		return new DrawRect(
			inArea.left() + marginLeft,
			inArea.top() + marginTop,
			inArea.left() + marginLeft + width,
			inArea.top() + marginTop + height);
	}
	

	public void build(DrawRect mainArea) {
		List<DrawRect> versions = mainArea.isVertical() ? m_logoVersionsVertical : m_logoVersionsHorizontal;
		
		for (DrawRect logoDimension : versions){
			m_logoRect = tryToPlaceCentered(mainArea, logoDimension.width(), logoDimension.height());		
			if (m_logoRect != null){
				break;
			}
		}
	}

	public DrawRect getLogoRect() {		
		return m_logoRect;
	}
}
