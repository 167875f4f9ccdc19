/*
 * Declares the contract for card-and-slot game state: slots hold ordered cards, moves and turns
 * can be grouped into transactions and undone, state streams in and out, and keyed properties sit
 * alongside it.
 */
package com.britevo.solitairechampion.model;

import java.io.InputStream;
import java.io.OutputStream;

public interface AbstractLogicalModel {

	Slot addSlot(String id);

	void addCard(Card card, Slot slot);

	void clear();

	Iterable<Card> getCards(Slot slot);

	Iterable<Slot> getSlots();

	Slot getSlot(Card forCard);
	
	Slot getSlot(String slotName);

	Card getNextInSlot(Card forCard);

	Card getPreviousInSlot(Card forCard);

	void moveSequence(Card onCard, Slot toSlot);

	void turnCard(Card card);

    void load(InputStream state);

    void save(OutputStream state);

	/**
	 * Start, then commit or cancel; in LogicalModel the changes between them undo as one step.
	 */
	void startTransaction();

	void commitTransaction();

	void cancelTransaction();

	void undo();

	void clearUndoStack();
	
	boolean canUndo();

	<T> void addProperty(String key, T value);

	<T> void addPersistentProperty(String key, T value);

	<T> T getProperty(String key, T defaultValue);

	void setPhysicalCard(Card card, PhysicalCard physicalCard);
	
	void addCard(Card card, String toSlot);
	
	void clearSlot(Slot slot);

}
