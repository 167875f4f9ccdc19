/*
 * Keeps the game state as a list of slots whose cards point back to their slot and index, and
 * notifies observers after most changes. Each move or turn first serializes the slots and
 * properties, without undo history, into a byte array and pushes it onto a bounded undo stack;
 * undo reloads the top snapshot. Between startTransaction and commitTransaction only the first
 * snapshot is kept and notifications are held back, so a group of changes undoes as one step. load
 * and save stream slots, properties, undo stack and persistent properties in that fixed order.
 */
package com.britevo.solitairechampion.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

public class LogicalModel extends ObservableModel implements
		AbstractLogicalModel {

	/**
	 * When a push goes past ten, the oldest snapshot at index 0 is removed, so at most ten undo
	 * steps remain.
	 */
	private static final int UNDO_STACK_DEPTH = 10;

	// Fields dependent of model state

	private List<Slot> m_slots = new ArrayList<Slot>();
	private Stack<byte[]> m_undoStack = new Stack<byte[]>();
	private boolean m_TransactionInProgress = false;
	/**
	 * Snapshot taken at the first snapshotting change inside the open transaction; null while none
	 * has happened.
	 */
	private byte[] m_lastUndoTransactionState;
	private TreeMap<String, Object> m_properties = new TreeMap<String, Object>();
	/**
	 * Unlike m_properties, these survive clear, and getProperty checks them first.
	 */
	private TreeMap<String, Object> m_persistentProperties = new TreeMap<String, Object>();

	public LogicalModel() {

	}

	/**
	 * Drops the slots, the undo history, any open transaction and the session properties, but
	 * keeps persistent properties; observers are not notified.
	 */
	@Override
	public void clear() {
		m_slots.clear();
		m_undoStack.clear();
		m_TransactionInProgress = false;
		m_lastUndoTransactionState = null;
		m_properties.clear();
	}

	@Override
	public Iterable<Card> getCards(Slot slot) {
		return slot.getCards();
	}

	@Override
	public Iterable<Slot> getSlots() {
		return m_slots;
	}

	@Override
	public Slot getSlot(Card forCard) {

		return forCard.getSlot();

	}
	
	@Override
	public Slot getSlot(String slotName) {
		for (Slot slot : m_slots) {
			if (slot.name().equals(slotName))
				return slot;
		}
		return null;
	}
	
	@Override
	public Card getNextInSlot(Card forCard) {
		Card result = null;
		Slot slot = forCard.getSlot();
		int index = forCard.getIndex();
		if ((index+1) < slot.getNumOfCards()) {
			result = slot.getCard(index+1);
		}
		return result;
	}

	@Override
	public Card getPreviousInSlot(Card forCard) {
		Card result = null;
		Slot slot = forCard.getSlot();
		int index = forCard.getIndex();
		if ((index-1) >= 0) {
			result = slot.getCard(index-1);
		}
		return result;
	}
	
	/**
	 * Suppressed while a transaction is open; commitTransaction sends one notification for the
	 * whole group.
	 */
	public void invalidate() {
		if (!m_TransactionInProgress) {
			setChanged();
			notifyObservers();
		}
	}

	@Override
	public Slot addSlot(String name) {
		Slot slot = Slot.create(name);
		m_slots.add(slot);
		invalidate();
		return slot;
	}

	/**
	 * The new index is the count before adding, so a card added to a slot holding 3 cards gets
	 * index 3. Adding records no undo snapshot.
	 */
	@Override
	public void addCard(Card card, Slot slot) {
		((MutableCard) card).setIndex(slot.getNumOfCards());
		((MutableSlot) slot).addCard(card);
		((MutableCard) card).setSlot(slot);
		invalidate();
	}
	
	/**
	 * The snapshot is taken before any card moves so that undo returns to the earlier layout.
	 * Moved cards are numbered from the target's old count: 3 cards moved onto a slot of 5 get
	 * indices 5, 6 and 7.
	 */
	@Override
	public void moveSequence(Card onCard, Slot toSlot) {
		updateUndoStack();
		Slot fromSlot = getSlot(onCard);
		List<Card> sequence = ((MutableSlot) fromSlot).extract(onCard);
		int index = toSlot.getNumOfCards();
		for (Card card : sequence) {
			((MutableCard) card).setSlot(toSlot);
			((MutableCard) card).setIndex(index);
			++index;
		}
		((MutableSlot) toSlot).pushBack(sequence);
		invalidate();
	}

	@Override
	public void turnCard(Card card) {
		updateUndoStack();
		((MutableCard) card).turn();
		invalidate();
	}
	
	/**
	 * Needed after deserialization, because Card.m_slot is transient and comes back null.
	 */
	private void updateSlotsInCards() {
		for (Slot slot : m_slots) {
			for (Card card : slot.getCards()) {
				((MutableCard) card).setSlot(slot);
			}
		}
	}
	
	/**
	 * Reads in the order save writes: slots, properties, then the undo stack only when withUndo is
	 * set, then persistent properties. Errors are swallowed and no notification is sent.
	 */
	@SuppressWarnings("unchecked")
	private void load(InputStream state, boolean withUndo) {
		try {
			ObjectInputStream ois = new ObjectInputStream(state);
			// Everything is read before any of it replaces the model, so a failed read leaves the
			// model whole as it was.
			List<Slot> slots = (List<Slot>) ois.readObject();
			TreeMap<String, Object> properties = (TreeMap<String, Object>) ois.readObject();
			// Undo snapshots carry no undo stack, so the current one is kept.
			Stack<byte[]> undoStack = withUndo ? (Stack<byte[]>) ois.readObject() : m_undoStack;
			TreeMap<String, Object> persistentProperties = (TreeMap<String, Object>) ois.readObject();
			m_slots = slots;
			updateSlotsInCards();
			m_properties = properties;
			m_undoStack = undoStack;
			m_persistentProperties = persistentProperties;
			invalidate();
		} catch (StreamCorruptedException e) {
			// Ignore corrupted state
		} catch (IOException e) {

		} catch (ClassNotFoundException e) {

		} catch (ClassCastException e) {

		}
	}
	
	@Override
	public void load(InputStream state) {
		load(state, true);
	}

	/**
	 * Write order must match load; snapshots leave the undo stack out so that they do not nest
	 * earlier history.
	 */
	private void save(OutputStream state, boolean withUndo) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(state);
			oos.writeObject(m_slots);
			oos.writeObject(m_properties);
			if (withUndo) {
				oos.writeObject(m_undoStack);
			}
			oos.writeObject(m_persistentProperties);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void save(OutputStream state) {
		save(state, true);
	}
	
	private byte[] save(boolean withUndo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		save(baos, withUndo);
		return baos.toByteArray();
	}

	/**
	 * Outside a transaction each call pushes a snapshot; inside one, only the first call captures
	 * state, so the transaction keeps the state from before its first snapshotting change.
	 */
	private void updateUndoStack() {
		if (m_TransactionInProgress) {
			if (m_lastUndoTransactionState == null) {
				m_lastUndoTransactionState = save(false);
			}
		} else {
			m_undoStack.push(save(false));
			if (m_undoStack.size() > UNDO_STACK_DEPTH) {
				m_undoStack.remove(0);
			}
		}
	}

	/**
	 * The top snapshot is popped before loading, and the load skips the undo section, so the stack
	 * keeps the remaining snapshots while slots and both property maps are replaced.
	 */
	@Override
	public void undo() {
		if (!m_undoStack.isEmpty()) {
			byte[] previousState = m_undoStack.pop();
			load(new ByteArrayInputStream(previousState), false);
		}
	}

	@Override
	public void startTransaction() {
		m_TransactionInProgress = true;
		m_lastUndoTransactionState = null;
	}

	/**
	 * Nothing is pushed if no snapshot was taken; observers are notified once either way.
	 */
	@Override
	public void commitTransaction() {
		m_TransactionInProgress = false;
		if (m_lastUndoTransactionState != null) {
			m_undoStack.push(m_lastUndoTransactionState);
			if (m_undoStack.size() > UNDO_STACK_DEPTH) {
				m_undoStack.remove(0);
			}
			m_lastUndoTransactionState = null;
		}
		invalidate();
	}

	/**
	 * Changes already made stay in place; only the pending snapshot is dropped, and no
	 * notification is sent.
	 */
	@Override
	public void cancelTransaction() {
		m_TransactionInProgress = false;
		m_lastUndoTransactionState = null;
	}
	
	@Override
	public boolean canUndo() {
		return !m_undoStack.isEmpty();
	}
	
	public boolean isStabilized() {
		return true;
	}

	@Override
	public <T> void addProperty(String key, T value) {
		m_properties.put(key, value);
	}

	/**
	 * A persistent value wins over a session value, which wins over the default, and a stored null
	 * counts as missing. The cast to T is unchecked, so a wrong type only fails where the caller
	 * uses the result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String key, T valueIfNotFound) {
		Object result = null;
		try {
			result = m_persistentProperties.get(key);
			if (result == null) {
				result = m_properties.get(key);
				if (result == null) {
					result = valueIfNotFound;
				}
			}
		} catch (ClassCastException e) {
			result = valueIfNotFound;
		}
		return (T) result;
	}

	@Override
	public <T> void addPersistentProperty(String key, T value) {
		m_persistentProperties.put(key, value);
	}

	@Override
	public void setPhysicalCard(Card card, PhysicalCard pcard) {
		((MutableCard) card).setPhysicalCard(pcard);
	}

	/**
	 * Looks the slot up by name; getSlot returns null for an unknown name.
	 */
	@Override
	public void addCard(Card card, String toSlot) {
		addCard(card, getSlot(toSlot));
	}

	/**
	 * Unlike the other card-changing methods, this records no undo snapshot and sends no
	 * notification.
	 */
	@Override
	public void clearSlot(Slot slot) {
		((MutableSlot) slot).clear();
	}

	@Override
	public void clearUndoStack() {
		m_undoStack.clear();
		invalidate();
	}

}// **** LogicalModel
