/*
 * Scores progress toward the next level and is saved inside game saves by Java serialization. Per
 * game, a card earns 1 on its first unfold and 2 on first reaching the foundation, with sets
 * blocking repeats; a victory adds 10 and undo and hint subtract. Reaching the target zeroes
 * progress, raises level and reshuffles, recomputes the target and calls the transient listener,
 * which must be set before points arrive.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;

import java.io.Serializable;
import java.util.TreeSet;

public class GameProgressTracker implements GameProgress, Serializable {

	/**
	 * Changing this makes saves written with the old value fail to load.
	 */
	private static final long serialVersionUID = 2205099512618042636L;

	private int m_progress;

	private int m_progressTarget;
	private TreeSet<Card> m_unfoldedCards = new TreeSet<>();
	private TreeSet<Card> m_cardsInFoundation = new TreeSet<>();
	private transient LevelChangeListener m_listener;
	private int m_level = 1;
	private int m_reshufflesRemaining;
	
	private static final int UNDO_COST = 5;
	private static final int HINT_COST = 2;
	private int m_levelAtLastVictory;
	private int m_initialTarget;
	
	public GameProgressTracker(Settings settings) {
		m_reshufflesRemaining = settings.INITIAL_RESHUFFLES;
		m_levelAtLastVictory = 1;
		m_initialTarget = settings.INITIAL_TARGET;
		recalculateProgressTarget();
	}
	
	private int initialTarget() {
		return (m_initialTarget == 0)?(100):(m_initialTarget);
	}

	@Override
	public int level() {
		return m_level;
	}
	
	@Override
	public int reshufflesRemaining() {
		return m_reshufflesRemaining;
	}
	
	public void reportVictory() {
		progressBy(10);
		
		m_unfoldedCards.clear();
		m_cardsInFoundation.clear();
		
		// Recorded after the victory points, so a level-up caused by them already counts and
		// hasLevelChanged is false right after.
		m_levelAtLastVictory = level();
	}
	
	public void reportNewGame() {
		m_unfoldedCards.clear();
		m_cardsInFoundation.clear();
	}

	public void reportReshuffle() {
		// Only unfolds can score again after a reshuffle; foundation cards stay counted.
		m_unfoldedCards.clear();		
	}
	
	// Each level raises the target by a fifth, rounded up to a multiple of 10.
	private void recalculateProgressTarget() {
		int target = initialTarget();
		for(int i=1; i<m_level; ++i) {
			target += target / 5;
			// E.g. 120 + 24 = 144 becomes 150 for level 3.
			if(target % 10 != 0) {
				target = target - (target % 10) + 10;
			}
		}
		m_progressTarget = target;
	}
	
	private void progressBy(int points) {
		m_progress += points;
		
		if(m_progress >= m_progressTarget) {
			// Surplus is dropped, not carried: at 95 of 100, a victory's 10 gives 0, not 5.
			m_progress = 0;
			
			m_level++;
			m_reshufflesRemaining++;
			
			
			recalculateProgressTarget();
			
			m_listener.onLevelUp();
		}
		
		m_listener.onProgressChange();
	}

	public void reportCardUnfolded(Card card) {
		if(!m_unfoldedCards.contains(card)) {
			m_unfoldedCards.add(card);
			progressBy(1);
		}
	}
	
	public void reportCardMovedToFoundation(Card card) {
		if(!m_cardsInFoundation.contains(card)) {
			m_cardsInFoundation.add(card);
			progressBy(2);
		}
	}
	
	public void useReshuffle() {
		m_reshufflesRemaining--;
	}
	
	public void useUndo() {
		// Can go below zero, which progress() hides but later points must first repay: at 3, an
		// undo leaves -2.
		m_progress -= UNDO_COST;
	}

	public void useHint() {
		m_progress -= HINT_COST;
	}
	
	@Override
	public void setLevelChangeListener(LevelChangeListener levelChangeListener) {
		m_listener = levelChangeListener;
	}

	@Override
	public int progress() {
		return (m_progress > 0)?(m_progress):(0);
	}

	@Override
	public int progressTarget() {
		return m_progressTarget;
	}
	
	@Override
	public int pointsToNextLevel() {
		return m_progressTarget - progress();
	}

	@Override
	public int totalPoints() {
		// Returns the sum of the targets of all completed levels, starting from the initial target,
		// plus the raw m_progress. With the default of 100, level 3 gives 100 + 120 plus the current
		// progress.
		int target = initialTarget();
		int points = target;
		
		for(int i=1; i<m_level; ++i) {
			target += target / 5;
			if(target % 10 != 0) {
				target = target - (target % 10) + 10;
			}
			points += target;
		}
		
		// The loop also added the current level's own target, which is removed here.
		points -= target;
		points += m_progress;
		
		return points;
	}

	@Override
	public boolean hasLevelChanged() {
		return (level() != m_levelAtLastVictory);
	}
}
