/*
 * Reads two boolean preferences, game sounds and orientation lock, from the app's default
 * SharedPreferences and reports changes to them to a SettingsChangeListener. Registering wraps the
 * callback in an inner listener that filters keys and re-reads values through the getters.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	private SharedPreferences m_preferences;
	
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; one
	 * wrapper is stored at a time.
	 */
	SharedPreferenceChangeListener m_changeListener;
	
	private Settings(Context context)
	{
		m_preferences = PreferenceManager.getDefaultSharedPreferences(context); 
	}
	
	public static Settings create(Context context)
	{
		return new Settings(context);
	}
	
	public boolean gameSounds()
	{
		// Sounds default to on when the key has never been written.
		return m_preferences.getBoolean("game_sounds", true);
	}
	
	public boolean orientationLock()
	{
		return m_preferences.getBoolean("orientation_lock", false);
	}
	
	private class SharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		private SettingsChangeListener m_listener;
		
		public SharedPreferenceChangeListener(SettingsChangeListener listener)
		{
			m_listener = listener;
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
		{
			// With a null callback, every change is ignored.
			if (m_listener != null)
			{
				if (key.equals("game_sounds"))
				{
					// Re-reads through the getter, so the callback gets the stored value with the
					// same default.
					m_listener.soundChanged(gameSounds());
				}
				else if (key.equals("orientation_lock"))
				{
					m_listener.orientationLockChanged(orientationLock());
				}
			}
		}
	}
	
	public interface SettingsChangeListener
	{
		public void soundChanged(boolean on);
		public void orientationLockChanged(boolean on);
	}
	
	public void registerSettingsChangeListener(SettingsChangeListener listener)
	{
		m_changeListener = new SharedPreferenceChangeListener(listener);
		m_preferences.registerOnSharedPreferenceChangeListener(m_changeListener);
	}
	
	public void unregisterSettingsChangeListener(SettingsChangeListener listener)
	{
		// Removes the wrapper stored by the most recent register call.
		m_preferences.unregisterOnSharedPreferenceChangeListener(m_changeListener);
		m_changeListener = null;
	}
}
