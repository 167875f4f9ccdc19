/*
 * Implements every SoundPlayer method with an empty body, so it can be used wherever a SoundPlayer
 * is required and nothing should happen.
 */
package com.britevo.solitairechampion.music;

/** Sound player that plays nothing. */
public class NullSoundPlayer implements SoundPlayer {

	@Override
	public void playCardDrop() {
	}

	@Override
	public void playShuffle() {
	}

	@Override
	public void playCardBing() {
	}

	@Override
	public void playCheer() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void playCardTurn() {
	}

	@Override
	public void enableSounds(final boolean enabled) {
	}
}
