/*
 * Declares the on-screen side of the game. It covers slots and cards with screen positions,
 * picking cards into a hand that follows the pointer and dropping them on a candidate slot, and
 * card turn animation. It also covers hit testing by coordinates and distance, dirty-region
 * tracking for redraws, and hint arrows with primary and secondary endpoints.
 */
package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;

public interface AbstractPhysicalModel {


	void refresh();

	void updateSpacing();

	PhysicalSlot getSlotAt(int x, int y);

	Iterable<PhysicalSlot> getSlots();

	void pickupCard(Card card);

	/**
	 * Returns a boolean, unlike pickupCard, so a caller can tell whether the sequence was taken.
	 */
	boolean pickupSequence(Card card, DrawPos pos);

	void movePickedUpCards(int x, int y);

	void dropHand();

	DrawRect getNextCardRect(PhysicalSlot slot);

	void setDropCandidate(Slot dropCandidate);

	void dropCard(Card card);

	PhysicalCard getCardAt(int x, int y, int distance);

	Slot getDropCandidate();

	void update();

	boolean isStabilized();

	void markDirty();

	int getDistanceToSlot(Slot slot, int x, int y);

	void setCardPos(Card card, int x, int y);

	void setCardTurnProgress(Card card, double progress);

	void finishCardTurn(Card card);

	DirtMap dirtyRects();

	void clearDirtyRects();

	PhysicalObject getNearestObject(int x, int y, int maxDistance);

	PhysicalHand getHand();

	void setHint(Hint hint);

	DrawPos getHintFrom();

	DrawPos getHintTo();

	DrawPos getSecondaryHintFrom();

	DrawPos getSecondaryHintTo();
}
