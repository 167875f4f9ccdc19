/*
 * Read-only view of level progress plus a listener hook; Settings seeds a new tracker's reshuffles
 * and first-level target, where 0 means 100.
 */
package com.britevo.solitairechampion.gameengine;

public interface GameProgress {
	
	public static class Settings {
		public int INITIAL_RESHUFFLES;
		
		public int INITIAL_TARGET;		
	}

	public interface LevelChangeListener {
		void onLevelUp();
		void onProgressChange();
	}
		
	int level();
	
	int reshufflesRemaining();

	void setLevelChangeListener(LevelChangeListener levelChangeListener);

	int progress();
	
	int progressTarget();
	
	int pointsToNextLevel();

	int totalPoints();
	
	boolean hasLevelChanged();
}
