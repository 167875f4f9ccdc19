/*
 * Keeps a list of running animations whose slots are reused: addAnimation starts an animation on
 * the current clock and fills the first null slot or appends it, while update nulls out finished
 * entries and advances the rest with one shared timestamp. Render and input checks walk the same
 * list, skipping nulls, and a live counter backs isEmpty.
 */
package com.britevo.solitairechampion.graphics;

import java.util.ArrayList;

/**
 * Keeps collection of live animations, and updates / renders them continously 
 * for each frame.
 */
public class AnimationEngine {
	
	private ArrayList<Animation> m_animations = new ArrayList<Animation>();
	private int m_activeAnimations = 0;
	
	public void addAnimation(Animation animation){
		animation.start(System.currentTimeMillis());
		
		m_activeAnimations++;
		
		for (int i = 0; i < m_animations.size(); i++){
			if (m_animations.get(i) == null){
				m_animations.set(i, animation);
				return;
			}
		}
		
		m_animations.add(animation);
	}
	
	public void update(DirtMap dirtyRects){
		long now = System.currentTimeMillis();
		
		for (int i = 0; i < m_animations.size(); i++){
			Animation animation = m_animations.get(i);
			
			if (animation != null){
				// Finished is checked before update, so an animation that finishes during its
				// update is still rendered this frame and only removed on the next call.
				if (animation.isFinished()){
					m_animations.set(i, null);
					m_activeAnimations--;
				}else{
					animation.update(now, dirtyRects);
				}
			}
		}
	}
	
	public boolean shouldDelayInput() {
		if (isEmpty()){
			return false;
		}
		
		for (int i = 0; i < m_animations.size(); i++){
			Animation animation = m_animations.get(i);
			
			if (animation != null){
				if (animation.shouldDelayInput()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isEmpty() {
		return (m_activeAnimations == 0);
	}

	public void render(GameCanvas gameCanvas, Renderer renderer) {
		for (int i = 0; i < m_animations.size(); i++){
			Animation animation = m_animations.get(i);
			
			if (animation != null){
				animation.render(gameCanvas, renderer);
			}
		}
	}
}
