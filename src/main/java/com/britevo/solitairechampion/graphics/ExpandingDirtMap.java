/*
 * Keeps one dirty rect that grows to the bounding box of every rect added since reset, plus a
 * full-screen flag; the first add after reset copies the rect.
 */
package com.britevo.solitairechampion.graphics;

public class ExpandingDirtMap implements DirtMap {
	private DrawRect m_dirtyRect = new DrawRect(0,0,0,0);
	/**
	 * Starts false, so adds before the first reset merge with the initial (0,0,0,0) box.
	 */
	private boolean m_isEmpty = false;
	private boolean m_fullScreen = false;
	
	@Override
	public void reset() {
		m_isEmpty = true;
		m_fullScreen = false;
	}

	@Override
	public void add(DrawRect rect) {
		if (m_isEmpty){
			m_dirtyRect.set(rect);
			m_isEmpty = false;			
		}else{
			int left = (rect.left() < m_dirtyRect.left()) ? rect.left() : m_dirtyRect.left(); 
			int right = (rect.right() > m_dirtyRect.right()) ? rect.right() : m_dirtyRect.right(); 
			int top = (rect.top() < m_dirtyRect.top()) ? rect.top() : m_dirtyRect.top();
			int bottom = (rect.bottom() > m_dirtyRect.bottom()) ? rect.bottom() : m_dirtyRect.bottom();
			
			m_dirtyRect.set(left, top, right, bottom);
		}
	}

	@Override
	public DrawRect getDirtyRect() {
		// Returns the live object; reset leaves its old coordinates in place.
		return m_dirtyRect;
	}

	@Override
	public boolean isFullScreen() {
		return m_fullScreen;
	}

	@Override
	public void setFullScreen() {
		m_fullScreen = true;		
	}

}
