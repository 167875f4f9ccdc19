/*
 * Callbacks a GameStrategy uses to change the game: adding slots and cards, moving and turning
 * cards, batch and undo-transaction brackets, and player-facing dialogs, messages and hints;
 * GameEngine supplies the controller's handler.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public interface GameStrategyHandler {

	void addCard(Card card, Slot slotInLogicalModel);
	void finishBatchChanges();
	void startBatchChanges();
	Slot addSlot(String slotName);
	void newCardUnfolded(Card card);
	void declareVictory();
	void showAutoCompleteDialog();
	void showMessage(String title, String message);
	void moveCardWithCheer(Card card, Slot slot);
	void turnCard(Card card);
	void moveCard(Card card, Slot slot);
	int getCurrentLevel();
	void moveAndTurnCard(Card card, Slot slot);
	void startUndoTransaction();
	void commitUndoTransaction();
	void forceHint();
	void showTutorialScreen(String title, String message);

}
