/*
 * Card-game sound effects, pause and resume hooks, and an on/off switch for playback.
 */
package com.britevo.solitairechampion.music;

public interface SoundPlayer {
	void playCardDrop();
	void playShuffle();
	void playCardBing();
	void playCheer();
	void playCardTurn();
	void pause();
	void resume();
	void enableSounds(boolean enabled);
}
