/*
 * Bursts twelve stars outward from a slot's center for 800 ms without delaying input. The
 * constructor sizes the effect from the card dimensions, fixes one dirty rect covering the widest
 * reach, and draws a random start angle and per-star start offsets. update stores the frame time
 * and marks that rect until the end, then finishes; render uses the stored time to grow, spin,
 * fade and spread the stars.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.model.Slot;

import java.util.Random;

public class CheerAnimation implements Animation{
	
	private static final int ANIMATION_LENGTH = 800;
	private long m_renderTimeStamp;
	
	private long m_started = 0;
	private long m_finish = 0;
	private boolean m_finished = false;
	private DrawPos m_starsPos = new DrawPos();
	private DrawPos starPos = new DrawPos();
	private DrawRect m_dirtyRect = new DrawRect();
	
	private static int NUM_OF_STARS = 12;
	/**
	 * These are static and the constructor assigns them, so all instances share the values from
	 * the most recent construction.
	 */
	private static double SIZE_START = 0;
	private static double SIZE_END = 0;
	private static double DISTANCE = 0;

	private Random m_random = new Random(System.currentTimeMillis());	
	private int [] m_startingDistance = new int[NUM_OF_STARS];

	private Layout m_layout;
	

	public CheerAnimation(Slot slot, Layout layout) {
		DrawRect drawRect = slot.physicalSlot().getDrawRect();
		m_layout = layout;
		m_starsPos.set(drawRect.left() + drawRect.width() / 2, drawRect.top() + drawRect.height() / 2);
		
		// init some variables
		SIZE_START = 0.25 * m_layout.getCardWidth();
		SIZE_END = 0.50 * m_layout.getCardHeight();
		DISTANCE = m_layout.getCardHeight();
		// Each side reaches 1.5 distance plus half the end size plus 2 from the center, beyond the
		// farthest star center (under 1.5 distance); a card height of 100 gives 177.
		m_dirtyRect.set(
			(int)(drawRect.centerX() - DISTANCE - DISTANCE/2.0 - SIZE_END/2.0 - 2.0), 
			(int)(drawRect.centerY() - DISTANCE - DISTANCE/2.0 - SIZE_END/2.0 - 2.0), 
			(int)(drawRect.centerX() + DISTANCE + DISTANCE/2.0 + SIZE_END/2.0 + 2.0), 
			(int)(drawRect.centerY() + DISTANCE + DISTANCE/2.0 + SIZE_END/2.0 + 2.0));
		
		
		startAngle = m_random.nextInt(30);
		for (int i = 0; i < NUM_OF_STARS; i++) {
			// Random.nextInt needs a positive bound, so this needs a card height of at least 2.
			m_startingDistance[i] = m_random.nextInt((int)(DISTANCE/2));
		}
	}
	

	@Override
	public void start(long timeStamp) {
		m_started = timeStamp;
		m_finish = m_started + ANIMATION_LENGTH;
		
		m_renderTimeStamp = timeStamp;
	}

	
	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		if (timeStamp < m_finish){
			m_renderTimeStamp = timeStamp;
			
			dirtyRects.add(m_dirtyRect);
		}else {
			m_finished = true;
		}
	}

	@Override
	public boolean shouldDelayInput() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return m_finished;
	}
	
	int startAngle;
	private void renderRowOfStars(
			GameCanvas canvas, 
			Renderer renderer, 
			float progress,
			int angleOffset){
		int size = (int)(SIZE_START + progress*(SIZE_END - SIZE_START));
		int rotation = (int)(360.0f * progress);
		
		// alpha
		int alpha = 0;
		// Alpha stays full for the first half, then falls linearly toward 0; progress 0.75 gives
		// 128.
		if (progress < 0.5){
			alpha = 255;
		}else {
			alpha = (int)((1.0 - progress) * 512);
		}
		
		// for each star
		for (int i = 0; i < NUM_OF_STARS; i++) {
			// Stars sit 30 degrees apart starting from startAngle (0 to 29), converted to radians.
			double angle = 2 * Math.PI * (startAngle + i*(360/NUM_OF_STARS)) / 360;
			int starDistance = m_startingDistance[i] + (int)(progress * DISTANCE);
			
			int x = (int)(Math.sin(angle) * starDistance);
			int y = (int)(Math.cos(angle) * starDistance);
			starPos.set(m_starsPos.left() + x, m_starsPos.top() + y);			
			renderer.renderCheerStar(canvas, starPos, size, rotation, alpha);
		}
	}

	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
		if (!isFinished()){			
			float duration = m_finish - m_started;
			float progress = (float)(m_renderTimeStamp - m_started) / duration;
			
			renderRowOfStars(canvas, renderer, progress, 0);
		}
	}

}
