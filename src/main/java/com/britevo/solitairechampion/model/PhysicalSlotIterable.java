/*
 * Adapts an iterable of Slot objects into one of their PhysicalSlot counterparts, wrapping each
 * underlying iterator lazily so every iterator() call starts a fresh pass.
 */
package com.britevo.solitairechampion.model;

import java.util.Iterator;

/**
 * Iterable that allows iterating PhysicalSlot objects
 */
public class PhysicalSlotIterable implements Iterable<PhysicalSlot>
{
	private Iterable<Slot> m_slotIterable;
	
	public PhysicalSlotIterable(Iterable<Slot> slotIterable)
	{
		m_slotIterable = slotIterable;
	}
	
	/**
	 * Iterator that allows iterating PhysicalSlot objects
	 */
	private class PhysicalSlotIterator implements Iterator<PhysicalSlot>
	{

		private Iterator<Slot> m_slotIterator;

		public PhysicalSlotIterator(Iterator<Slot> slotIterator)
		{
			m_slotIterator = slotIterator;
		}

		@Override
		public boolean hasNext()
		{
			return m_slotIterator.hasNext();
		}

		@Override
		public PhysicalSlot next()
		{
			// Yields whatever physicalSlot() holds for the next slot, with no filtering or
			// conversion.
			return m_slotIterator.next().physicalSlot();
		}

		@Override
		public void remove()
		{
			// Removal acts on the underlying slot collection.
			m_slotIterator.remove();
		}
	}

	@Override
	public Iterator<PhysicalSlot> iterator()
	{
		return new PhysicalSlotIterator(m_slotIterable.iterator());
	}
}
