/*
 * Typed getters and setters over one named preferences store holding game progress, statistics and
 * prompt state, plus a second store shared through the package context that records which app
 * codes are installed. Each setter commits at once unless the caller has opened a batch with
 * edit(), in which case writes collect on the shared editor until commit(). userId creates and
 * saves a random identifier the first time it is asked for.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class Preferences {
	private SharedPreferences m_preferences;
	private SharedPreferences m_globalPreferences = null;
	private SharedPreferences.Editor m_editor;
	
	public Preferences(Context context, String preferencesName) {
		// A null name falls back to the store called "shared".
		m_preferences = context.getSharedPreferences(preferencesName == null ? "shared" : preferencesName, Context.MODE_PRIVATE);
		
		try {
			// Reads the "installedApps" store through the package context named here; if that
			// package is not found the field stays null, setInstalled does nothing and isInstalled
			// returns false.
			m_globalPreferences = context.createPackageContext("com.britevo.solitairechampion", 0).getSharedPreferences("installedApps", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * If a batch is open (m_editor not null) the write joins it and the caller's commit() saves
	 * it; otherwise this opens an editor, writes and commits at once.
	 */
	private void set(String key, int value) {
		boolean editing = true;
		
		if(m_editor == null) {
			editing = false;
			
			edit();
		}
		
		m_editor.putInt(key, value);
		
		if(!editing)
			commit();
	}
	
	private void set(String key, String value) {
		boolean editing = true;
		
		if(m_editor == null) {
			editing = false;
			
			edit();
		}
		
		m_editor.putString(key, value);
		
		if(!editing)
			commit();
	}
	
	private void set(String key, boolean value) {
		boolean editing = true;
		
		if(m_editor == null) {
			editing = false;
			
			edit();
		}
		
		m_editor.putBoolean(key, value);
		
		if(!editing)
			commit();
	}
	
	/**
	 * Starts a batch; later set calls only stage their values until commit(). commit() relies on
	 * edit() having been called first.
	 */
	public void edit() {
		m_editor = m_preferences.edit();
	}
	
	public void commit() {
		m_editor.commit();
		
		// Clearing the editor ends the batch so following setters go back to committing one at a
		// time.
		m_editor = null;
	}
	
	public String userId() {
		// An empty stored id means none exists yet; a random UUID is then made and saved, so later
		// calls return the same value.
		String userId = m_preferences.getString("user_id", "");
		
		if(userId.length() == 0) {
			userId = UUID.randomUUID().toString();
			
			// Uses its own editor rather than m_editor, so the new id is committed at once even in
			// the middle of a batch.
			SharedPreferences.Editor editor = m_preferences.edit();
			editor.putString("user_id", userId);
			editor.commit();
		}
		
		return userId;
	}
	
	public int gamesPlayed() {
		return m_preferences.getInt("games_played", 0);
	}
	
	public void setGamesPlayed(int gamesPlayed) {
		set("games_played", gamesPlayed);
	}
	
	public String highScores() {
		return m_preferences.getString("high_scores", "");
	}
	
	public void setHighScores(String highScores) {
		set("high_scores", highScores);
	}
	
	public String highScoresPlayer() {
		return m_preferences.getString("high_scores_player", "");
	}
	
	public void setHighScoresPlayer(String player) {
		set("high_scores_player", player);
	}
	
	public void setRated(boolean rated) {
		set("rated", rated);
	}
	
	public boolean rated() {
		return m_preferences.getBoolean("rated", false);
	}
	
	public void setTimePlayed(int time) {
		set("time_played", time);
	}
	
	public int timePlayed() {
		return m_preferences.getInt("time_played", 0);
	}
	
	public void setTotalTimePlayed(int time) {
		set("total_time_played", time);
	}
	
	public int totalTimePlayed() {
		return m_preferences.getInt("total_time_played", 0);
	}
	
	public void setTotalBilledTimePlayed(int time) {
		set("total_billed_time_played", time);
	}
	
	public int totalBilledTimePlayed() {
		return m_preferences.getInt("total_billed_time_played", 0);
	}
	
	public void setDeck(String deck) {
		set("deck9", deck);
	}
	
	public String deck() {
		// Returns null, not an empty string, when no deck has been saved.
		return m_preferences.getString("deck9", null);
	}
	
	public void setFinishedTutorial(String name) {
		set("finished_tutorial", name);
	}
	
	public String finishedTutorial() {
		return m_preferences.getString("finished_tutorial", null);
	}
	
	public void setGameFinished(boolean finished) {
		set("game_finished", finished);
	}
	
	public boolean gameFinished() {
		return m_preferences.getBoolean("game_finished", false);
	}
	
	public void setWonGames(int games) {
		set("won_games", games);
	}
	
	public int wonGames() {
		return m_preferences.getInt("won_games", 0);
	}
	
	/**
	 * Only ever sets the flag to true; nothing here clears it.
	 */
	public void setFreeCellLive() {
		set("freecell_live", true);
	}
	
	public boolean isFreeCellLive() {
		return m_preferences.getBoolean("freecell_live", false);
	}
	
	public void setFreeCellDismissed() {
		set("freecell_dismissed", true);
	}
	
	public boolean freeCellDismissed() {
		return m_preferences.getBoolean("freecell_dismissed", false);
	}
	
	public void setFreeCellSnoozedDate(int day) {
		set("freecell_snoozed_date", day);
	}
	
	public int freeCellSnoozedDate() {
		// Returns -1 when no snooze day has been stored.
		return m_preferences.getInt("freecell_snoozed_date", -1);
	}
	
	public void setInstalled(String appCode) {
		if(m_globalPreferences != null) {
			SharedPreferences.Editor editor = m_globalPreferences.edit();
			editor.putBoolean(appCode, true);
			editor.commit();
		}
	}
	
	public boolean isInstalled(String appCode) {
		boolean installed = false;
		
		if(m_globalPreferences != null) {
			installed = m_globalPreferences.getBoolean(appCode, false);
		}
		
		return installed;
	}
}
