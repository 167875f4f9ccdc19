/*
 * Plays the game's sound effects through an Android SoundPool, scaling each one by the current
 * music-stream volume. resume creates the pool and loads five sounds, and pause releases it. play
 * calls resume itself when no pool exists, so playing after pause rebuilds the pool. The on/off
 * flag only controls whether play does anything; it does not release the pool.
 */
package com.britevo.solitairechampion.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.britevo.solitairechampion.R;

public class AndroidSoundPlayer implements SoundPlayer {
	Context m_context;
	private boolean m_isOn;
	
	private SoundPool m_soundPool = null;
	private AudioManager m_audioManager;
	
	private int m_shuffleSound;
	private int m_cardDropSound;
	private int m_cardTurnSound;
	private int m_cardBingSound;
	private int m_cheerSound;
	 
	public AndroidSoundPlayer(final Context context, final boolean isOn) {
		m_isOn = isOn;
		m_context = context;
	}
	
	@Override
	public void enableSounds(final boolean enabled) {
		m_isOn = enabled;
	}
	
	/**
	 * Volume is the music stream's current level divided by its maximum, so level 7 of 15 plays at
	 * about 0.47 on both channels.
	 */
	private void play(final int sound) {
		if(m_isOn) {
			if(m_soundPool == null) {
				resume();
			}
			final float actualVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float maxVolume = m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final float volume = actualVolume / maxVolume;
			m_soundPool.play(sound, volume, volume, 1, 0, 1f);
		}
	}

	@Override
	public void playCardDrop() {
		play(m_cardDropSound);
	}

	@Override
	public void playCardTurn() {
		play(m_cardTurnSound);
	}

	@Override
	public void playShuffle() {
		play(m_shuffleSound);
	}

	@Override
	public void playCardBing() {
		play(m_cardBingSound);
	}

	@Override
	public void playCheer() {
		play(m_cheerSound);
	}

	@Override
	public void pause() {
		if (m_soundPool != null) {
			m_soundPool.release();
			m_soundPool = null;
		}
	}

	@Override
	public void resume() {
		// Each call builds a new pool and reloads all sounds, replacing the stored sound IDs.
		m_soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		m_audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
    	m_shuffleSound = m_soundPool.load(m_context, R.raw.shuffle, 0);
    	m_cardDropSound = m_soundPool.load(m_context, R.raw.card, 0);
    	m_cardTurnSound = m_soundPool.load(m_context, R.raw.turn, 0);
    	m_cardBingSound = m_soundPool.load(m_context, R.raw.bell, 0);
    	m_cheerSound = m_soundPool.load(m_context, R.raw.cheer, 0);
	}
}
