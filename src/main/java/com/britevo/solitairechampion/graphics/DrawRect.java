/*
 * Rectangle stored as DrawPos left/top plus right/bottom, with edges counted as inside for
 * containment and overlap tests. Besides size, distance and overlap queries it edits itself in
 * place: inflate grows each side, pushOutBy grows to cover another rect, and pushInBy pulls edges
 * back off a partly overlapping one.
 */
package com.britevo.solitairechampion.graphics;

public class DrawRect extends DrawPos {
	private int m_right;
	private int m_bottom;

	public DrawRect(){
		this(0, 0, 0, 0);
	}
	
	public DrawRect(int left, int top , int right, int bottom){
		super(left, top);
		
		m_right = right;
		m_bottom = bottom;
	}
	
	public DrawRect(DrawPos pos, int width, int height) {
		super(pos.left(), pos.top());
		m_right = left() + width;
		m_bottom = top() + height;		
	}

	public void set(int left, int top, int right, int bottom){
		m_left = left;
		m_top = top;
		m_right = right;
		m_bottom = bottom;
	}
	
	public void set(DrawPos pos, int width, int height) {
		m_left = pos.left();
		m_top = pos.top();
		m_right = m_left + width;
		m_bottom = m_top + height;
	}
	
	public void set(DrawRect rect) {
		m_left = rect.left();
		m_right = rect.right();
		m_top = rect.top();
		m_bottom = rect.bottom();		
	}

	public int right(){
		return m_right;
	}
	
	public int bottom(){
		return m_bottom;
	}
		
	/**
	 * Gap to the nearest edge, 0 inside or on the border; rect (0,0,10,10) and point (13,14) give
	 * gaps 3 and 4, so 5. Any outside point has a gap of at least 1, so the truncated result is 0
	 * only for points inside.
	 */
	public int getDistanceTo(int x, int y){
		int horizontal = 0;
		if (x < left()){
			horizontal = left() - x;
		}else if (x > m_right){
			horizontal = x - m_right;
		}
		
		int vertical = 0;
		if (y < top()){
			vertical = top() - y;
		}else if	(y > m_bottom){
			vertical = y - m_bottom;
		}
		
		return (int)Math.sqrt(vertical * vertical + horizontal * horizontal);
	}
	
	public boolean contains(int x, int y){
		return getDistanceTo(x, y) == 0;
	}
	
	/**
	 * Edges are inclusive, so a rect contains itself.
	 */
	public boolean contains(DrawRect rect){
		return rect.left() >= left() && 
				rect.right() <= right() &&
				rect.top() >= top() && 
				rect.bottom() <= bottom();
	}
	
	@Override
	public boolean equals(Object other){
		if (this == other){
			return true;
		}else if (!getClass().equals(other.getClass())){
			return false;
		}
		
		return super.equals(other) &&
				right() == ((DrawRect)other).right() &&
				bottom() == ((DrawRect)other).bottom();
	}
	
	public void inflate(int horizontally, int vertically) {
		m_left -= horizontally;
		m_right += horizontally;
		m_top -= vertically;
		m_bottom += vertically;
	}

	public int width(){
		return m_right - m_left;
	}
	
	public int height(){
		return m_bottom - m_top;
	}
	
	/**
	 * Grows to the bounding box of both rects and never shrinks.
	 */
	public void pushOutBy(DrawRect slotRect){
		m_left = Math.min(m_left, slotRect.left());
		m_top = Math.min(m_top, slotRect.top());
		m_right = Math.max(m_right, slotRect.right());
		m_bottom = Math.max(m_bottom, slotRect.bottom());
	}

	// Is "this" rectangle overlapping with "that" horizontally?
	public boolean isOverlappingHorizontally(DrawRect with){
		return left() <= with.right() && 
				right() >= with.left();
	}

	// Is "this" rectangle overlapping with "that" vertically?
	public boolean isOverlappingVertically(DrawRect with){
		return top() <= with.bottom() && 
				bottom() >= with.top();
	}
	
	// Is "this" rectangle overlapping with "that" horizontally or vertically?
	public boolean isOverlapping(DrawRect with){
		// Either axis suffices, so (0,0,10,10) and (5,100,15,110) count as overlapping through
		// their shared x range.
		return isOverlappingHorizontally(with) || isOverlappingVertically(with); 
	}
	
	// try pushing this rect "in" a bit to not overlap with "with", 
	// if that's possible.
	public boolean pushInBy(DrawRect rect){
		// Returns false unchanged on containment either way, otherwise true even if no edge moved;
		// each later test sees edges already moved.
		if (contains(rect) || rect.contains(this)){
			return false;
		}else{
			// E.g. this (0,0,100,100) and rect (-20,10,30,50), which covers only the left edge,
			// moves left to 30.
			if (isOverlappingVertically(rect) &&					
					(rect.right() > m_left) &&
					(rect.right() < m_right) &&
					(rect.left() < m_left)
					){
				m_left = rect.right();				
			}
			
			if (isOverlappingHorizontally(rect) &&
					(rect.bottom() > m_top) &&
					(rect.bottom() < m_bottom) &&
					(rect.top() < m_top)
					){				
				m_top = rect.bottom();
			}
			
			if (isOverlappingVertically(rect) &&					
					(rect.left() < m_right) &&
					(rect.left() > m_left) &&
					(rect.right() > m_right)
					){				
				m_right = rect.left();
			}
			
			if (isOverlappingHorizontally(rect) &&
					(rect.top() < m_bottom) &&
					(rect.top() > m_top) && 
					(rect.bottom() > m_bottom)
					){
				m_bottom = rect.top();
			}
			
			return true;
		}
	}

	/**
	 * A square is neither vertical nor horizontal.
	 */
	public boolean isVertical() {
		return height() > width();		
	}

	public boolean isHorizontal() {
		return width() > height();
	}

	public double centerX() {
		// Integer division happens before widening, so (0,0,5,5) has center 2.0, not 2.5.
		return (m_left + m_right) / 2;
	}
	
	public double centerY() {
		return (m_top + m_bottom) / 2;
	}
}
