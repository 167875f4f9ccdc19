/*
 * Integer displacement with no setters, built from components, a copy, or two points as to minus
 * from; (2,3) to (5,1) gives (3,-2). equals compares both components and needs the exact same
 * class.
 */
package com.britevo.solitairechampion.graphics;

public class DrawVector {
	protected int m_horizontal;
	protected int m_vertical;

	public DrawVector(int horizontal, int vertical){
		m_horizontal = horizontal;
		m_vertical = vertical;		
	}
	
	public DrawVector(DrawVector from){
		m_horizontal = from.m_horizontal;
		m_vertical = from.m_vertical;		
	}

	public DrawVector(DrawPos from, DrawPos to) {
		m_horizontal = to.left() - from.left();
		m_vertical = to.top() - from.top();		
	}
	
	public int horizontal(){
		return m_horizontal;
	}
	
	public int vertical(){
		return m_vertical;
	}

	@Override
	public boolean equals(Object other){
		if (this == other){
			return true;
		}else if (!getClass().equals(other.getClass())){
			return false;
		}
		
		return horizontal() == ((DrawVector)other).horizontal() && vertical() == ((DrawVector)other).vertical();
	}
	
}
