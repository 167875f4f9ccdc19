/*
 * Rules of one solitaire variant: preparing and starting a game on a model, answering clicks,
 * drags, legality, hints and win checks, and reporting changes through the handler given to
 * setHandler.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public interface GameStrategy {

	void prepareGame(AbstractLogicalModel hiddenModel);
	void gameStarted();
	void startGame(AbstractLogicalModel model);
	void reloadModel();
	
	boolean click(Card card, boolean exact);
	Card suggestCardToDrag(Card card);
	void autoComplete();
	boolean click(Slot slot);

	void setHandler(GameStrategyHandler handler);
	void setDifficulty(int level);
	boolean isGameWon();
	boolean isMoveLegal(Card card, Slot slot);
	void move(Card dragged, Slot slot);
	Hint getHint();
	void reshuffle();
	void tutorialStepFinished();

}
