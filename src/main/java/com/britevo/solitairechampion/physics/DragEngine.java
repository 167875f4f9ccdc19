/*
 * Turns pointer positions into tilt and vertical drag amounts for a stack of dragged cards. move
 * stores timestamped position deltas, and refresh drops deltas that fall outside the 200 ms
 * window. The getters sum the remaining deltas into per-second speeds, capped at 400. The first
 * move only records a starting point, and reset clears the deltas but keeps that point.
 */
package com.britevo.solitairechampion.physics;

import java.util.LinkedList;
import java.util.List;

public class DragEngine {
	
	private static int SAMPLING_LATENCY = 200;
	private static int CUTOFF_SPEED = 400;
	private static int MIN_NUM_OF_CARDS_FOR_MAXIMUM_DRAG = 4;
	
	private List<DragEvent> m_dragEvents = new LinkedList<DragEvent>();
	private int m_numOfCards = 0;
	private int m_lastX = 0;
	private int m_lastY = 0;
	
	private boolean m_running = false;
	
	public DragEngine(final int numOfCards) {
		m_numOfCards  = numOfCards;
	}
	
	public void reset() {
		m_dragEvents.clear();
	}
	
	private long now() {
		return System.currentTimeMillis();
	}
	
	public void refresh() {
		expireOldEvents();
	}
	
	public void move(final int x, final int y) {
		if(m_running) {
			m_dragEvents.add(new DragEvent(x - m_lastX, y - m_lastY, now()));
			m_lastX = x;
			m_lastY = y;
		} 
		else {
			m_lastX = x;
			m_lastY = y;
			m_running = true;
		}
	}
	
	// Drops events older than the sampling window.
	private void expireOldEvents() {
		final long currentTime = now();
		// Events are removed from the front of the list. The loop stops at the first event that
		// has not expired as of the window start, which at time 1000 is 800.
		while(!m_dragEvents.isEmpty() && m_dragEvents.get(0).isExpired(currentTime - SAMPLING_LATENCY)) {
			m_dragEvents.remove(0);
		}
	}
	
	private int getCurrentSpeedX() {
		int movement = 0;
		for(final DragEvent dragEvent : m_dragEvents) {
			movement += dragEvent.x;
		}
		// Scaling the summed movement by 1000 over the 200 ms window gives a per-second rate, so
		// 30 units gives 150.
		return movement * 1000 / SAMPLING_LATENCY;
	}
	
	private int getCurrentSpeedY() {
		int movement = 0;
		for(final DragEvent dragEvent : m_dragEvents) {
			movement += dragEvent.y;
		}
		return movement * 1000 / SAMPLING_LATENCY;
	}
	
	public float getTilt(final int card) {
		final int speed = getCurrentSpeedX();
		final int sign = speed > 0? 1 : -1;
		return (float) Math.min(Math.abs(speed), CUTOFF_SPEED) / CUTOFF_SPEED * sign;
	}
	
	public double getDragX(final int card) {
		return 0.0;
	}
	
	public double getDragY(final int card) {
		
		// Later cards drag further, and the divisor is never below 4: with 3 cards, card 2 gets a
		// factor of 0.5.
		final double cardSequenceFactor = (double)card/(double)Math.max(MIN_NUM_OF_CARDS_FOR_MAXIMUM_DRAG , m_numOfCards);
		final int speed = getCurrentSpeedY();
		final int sign = speed > 0? 1 : -1;
		final double linearDragLevel = (double) Math.min(Math.abs(speed), CUTOFF_SPEED) / CUTOFF_SPEED * cardSequenceFactor;
		// Ease the linear level along a quarter sine wave.
		return Math.sin(Math.PI * linearDragLevel/2.0) * sign;
	}
	
	public boolean isMoving() {
		return !m_dragEvents.isEmpty();
	}

}
