/*
 * Runs child animations one after another as a single animation: only the child at
 * m_activeAnimation is started, updated, rendered or asked about input. It reports finished once
 * the index passes the last child, so an empty sequence is finished at once.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;

public class AnimationSequence implements Animation {
	private ArrayList<Animation> m_animations = new ArrayList<Animation>();
	private int m_activeAnimation = 0;

	
	public void addAnimation(Animation next) {
		m_animations.add(next);
	}

	@Override
	public void start(long timeStamp) {
		if (m_animations.size() > m_activeAnimation){
			m_animations.get(m_activeAnimation).start(timeStamp);
		}
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		if (m_animations.size() > m_activeAnimation){
			m_animations.get(m_activeAnimation).update(timeStamp, dirtyRects);
			
			if (m_animations.get(m_activeAnimation).isFinished()){
				// The next child is started with the same timestamp but gets its first update on
				// the following frame.
				m_activeAnimation++;
				start(timeStamp);
			}
		}
	}

	@Override
	public boolean shouldDelayInput() {
		return (m_animations.size() > m_activeAnimation) ? m_animations.get(m_activeAnimation).shouldDelayInput() : false;
	}

	@Override
	public boolean isFinished() {
		return (m_activeAnimation >= m_animations.size());
	}

	@Override
	public void render(GameCanvas canvas, Renderer renderer) {
		if (m_animations.size() > m_activeAnimation){
			m_animations.get(m_activeAnimation).render(canvas, renderer);
		}
	}
}
