package com.britevo.solitairechampion.graphics;

/**
 * Interface for individual animations, updated and rendered each frame 
 * by AnimationEngine. Once isFinished() returns true, the animation is 
 * not going to be used again.
 */
public interface Animation {
	public void start(long timeStamp);
	public void update(long timeStamp, DirtMap dirty);
	public void render(GameCanvas canvas, Renderer renderer);
	/**
	 * Returning true asks AnimationEngine to hold back user input while this animation is still
	 * live.
	 */
	public boolean shouldDelayInput();
	public boolean isFinished();
}
