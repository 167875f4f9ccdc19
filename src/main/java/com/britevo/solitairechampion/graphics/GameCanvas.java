/*
 * Drawing surface with its size, a staging-canvas factory and copying to another canvas.
 */
package com.britevo.solitairechampion.graphics;

public interface GameCanvas {
	int getWidth();

	int getHeight();

	GameCanvas createStagingCanvas(GameCanvas previous);
	void copyTo(GameCanvas dst);
}
