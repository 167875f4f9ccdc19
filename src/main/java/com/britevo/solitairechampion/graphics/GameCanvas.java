package com.britevo.solitairechampion.graphics;

public interface GameCanvas {
	int getWidth();

	int getHeight();

	GameCanvas createStagingCanvas(GameCanvas template);
	void copyTo(GameCanvas dst);
}
