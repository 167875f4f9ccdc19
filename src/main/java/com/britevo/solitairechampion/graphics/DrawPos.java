/*
 * Mutable integer point, also the left/top corner of DrawRect. Constructors, set and moveTo
 * overwrite it in place, moveBy shifts it, and getVectorTo and getSquaredDistanceTo measure toward
 * another point.
 */
package com.britevo.solitairechampion.graphics;

public class DrawPos {
	protected int m_left;
	protected int m_top;
	
	public DrawPos(int left, int top){
		set(left, top);
	}
	
	public void set(int left, int top){
		m_left = left;
		m_top = top;
	}
	
	public DrawPos(DrawPos from){
		set(from);
	}
	
	public DrawPos(DrawPos from, DrawVector by){
		m_left = from.m_left;
		m_top = from.m_top;
		
		// Copies, then shifts, so from (2,3) by (1,-1) gives (3,2).
		moveBy(by);
	}
	
	public DrawPos(){
		this(0, 0);
	}
	
	public void moveBy(DrawVector vector) {
		moveBy(vector.horizontal(), vector.vertical());
	}
	
	public void moveBy(int x, int y){
		m_left += x;
		m_top += y;
	}
	
	public void moveTo(DrawPos pos){
		m_left = pos.left();
		m_top = pos.top(); 		
	}

	public void moveTo(int x, int y) {
		m_left = x;
		m_top = y; 		
	}
	
	public DrawVector getVectorTo(int x, int y){
		return new DrawVector(x - left(), y - top());
	}
	
	public DrawVector getVectorTo(DrawPos pos){
		return getVectorTo(pos.left(), pos.top());
	}
	
	public int getSquaredDistanceTo(int x, int y){
		// Squared, so no square root is taken; from (0,0) to (3,4) gives 25.
		return (x - left()) * (x - left()) + (y - top()) * (y - top()); 
	}
	
	public int left(){
		return m_left;
	}
	
	public int top(){
		return m_top;
	}
	
	@Override
	public boolean equals(Object other){
		// Classes must match exactly, so a DrawPos never equals a DrawRect with the same corner.
		if (this == other){
			return true;
		}else if (!getClass().equals(other.getClass())){
			return false;
		}
		
		return left() == ((DrawPos)other).left() && top() == ((DrawPos)other).top();		
	}

	public void set(DrawPos from) {
		m_left = from.m_left;
		m_top = from.m_top;
	}
}
