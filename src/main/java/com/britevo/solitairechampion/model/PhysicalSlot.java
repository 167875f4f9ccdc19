package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;

/**
 * A Slot is a card pile in a solitaire game. A slot can be of any type, such
 * as a game pile, foundation pile, reserve pile, destination slot, etc.
 */
public class PhysicalSlot extends PhysicalObject
{
    private Slot m_slot; //The game slot that this physical slot is attached to
	private SlotType m_slotType; //The type of this slot, for painting purposes
	private Direction m_direction; //The direction that cards in this slot stack
	private boolean m_dropCandidate = false; //Is this slot a potential drop site for the currently dragged card?
	private LayoutManager m_layoutManager; //Layout manager of the deck game, needed to access layout of this slot
	
    /**
     * Scratch objects reused on every call. dirtyRect returns tempRect itself, so its value holds
     * only until the next dirtyRect, renderSlot or render call.
     */
    private DrawRect tempRect = new DrawRect(0,0,0,0);
	private DrawPos m_tempPos = new DrawPos(0, 0);
	private DrawPos m_nextCardPos = new DrawPos(0, 0);
	
	public enum Direction
	{
	    STACKED,
		DOWN,
		UP,
		LEFT,
		RIGHT
	}
	
	public enum SlotType
	{
	    REGULAR_SLOT,
		ACE_SLOT,
		REWIND_SLOT
	}


	/**
	 * Create a slot
	 * @param slot
	 * @param slotType
	 * @param slotDirection
	 */
	public PhysicalSlot(Slot slot, SlotType slotType, Direction slotDirection, int stackingCycle, LayoutManager layoutManager, int stackX, int stackY)
	{
	    // Asserts run only with assertions enabled. A null slotDirection makes every switch on
	    // m_direction throw NullPointerException.
	    super(new DrawPos(stackX, stackY));
        assert(slot != null);
		m_slot = slot;

		assert(slotType != null);
		m_slotType = slotType;
		m_direction = slotDirection;
		assert(layoutManager.getLayout() != null);
		m_layoutManager = layoutManager;
	}

	/**
	 * Covers the slot's top-left to the last card's bottom-right, or just the slot when it is
	 * empty. It is widened by the slot offset, as renderSlot does.
	 */
	public DrawRect dirtyRect()
    {
        int x = position().left();
        int y = position().top();
        int width = width();
        int height = height();
        if(getSlot().isEmpty())
        {
            tempRect.set(x, y, x+width, y+height);
        }
        else
        {
            PhysicalCard lastCard = getSlot().getLastCard().physicalCard();
            tempRect.set(x, y, lastCard.pos().left() + lastCard.width(), lastCard.pos().top() + lastCard.height());
        }
        tempRect.inflate(m_layoutManager.getLayout().getSlotOffset(), m_layoutManager.getLayout().getSlotOffset());
        return tempRect;
    }

    public Slot getSlot()
    {
        return m_slot;
    }

    public DrawRect getDrawRect()
    {
        // Card size plus the slot offset on each side, e.g. width 100 with offset 4 gives 108.
        return new DrawRect(m_position, m_layoutManager.getLayout().getCardWidth() + m_layoutManager.getLayout().getSlotOffset() * 2, m_layoutManager.getLayout().getCardHeight() + m_layoutManager.getLayout().getSlotOffset() * 2);
    }

    public void update(){}

    private void updatePositionWithOffset(DrawPos position, int offset)
	{
		// STACKED takes the default branch and leaves the position unchanged.
		switch (m_direction)
		{
		case DOWN:
            position.set(position.left(), position.top() + offset);
			break;
		case UP:
            position.set(position.left(), position.top() - offset);
			break;
		case LEFT:
            position.set(position.left() - offset, position.top());
			break;
		case RIGHT:
            position.set(position.left() + offset, position.top());
			break;
		default:
			break;
		}
	}

	//Set the position of a card, accounting for pile direction
	public void updateCardPosition(PhysicalCard card, DrawPos pos, int verticalOffset, DirtMap dirtyRects)
	{
		// Works on a copy, so the caller's pos stays unchanged.
		m_tempPos.set(pos.left(), pos.top());
		updatePositionWithOffset(m_tempPos, verticalOffset);
		card.setPos(m_tempPos, dirtyRects);
	}

	/**
	 * Render this slot
	 */
	private void renderSlot(GameCanvas canvas, Renderer renderer)
	{
        tempRect.set(m_position, m_layoutManager.getLayout().getCardWidth(), m_layoutManager.getLayout().getCardHeight());
		tempRect.inflate(m_layoutManager.getLayout().getSlotOffset(), m_layoutManager.getLayout().getSlotOffset());
        renderer.renderSlot(canvas, m_slotType, tempRect);
	}
	
	public void render(GameCanvas canvas, Renderer renderer)
	{
		renderSlot(canvas, renderer);

		// The highlight covers the last card still on the table, or the slot origin if there is
		// none.
		int lastCardX = m_position.left();
		int lastCardY = m_position.top();
		//Render all the cards in this slot accordingly
		for(Card card : getSlot().getCards())
		{
			PhysicalCard pcard = card.physicalCard();
			if(!pcard.isAboveTable())
			{
                pcard.render(canvas, renderer);
				lastCardX = pcard.x();
				lastCardY = pcard.y();
			}
		}
		if(m_dropCandidate)
		{
            tempRect.set(lastCardX, lastCardY, lastCardX + m_layoutManager.getLayout().getCardWidth(), lastCardY + m_layoutManager.getLayout().getCardHeight());
            renderer.renderSlotHighlight(canvas, tempRect);
		}
	}

	/**
	 * Set the 'drop candidate' status of this slot. This is used to determine
	 * if this slot can accept a currently dragged card.
	 * @param dirtyRects
	 */
	public void setDropCandidate(DirtMap dirtyRects)
	{
	    // Acts only on a change of state, marking the area dirty before and after the flag flips.
	    if(!m_dropCandidate)
	    {
	        dirtyRects.add(dirtyRect());
	        m_dropCandidate = true;
	        dirtyRects.add(dirtyRect());
        }
	}

	public DrawRect getNextCardRect(int verticalOffset)
    {
        DrawRect rect;
        // An empty or STACKED slot takes the next card on itself. Otherwise the card goes one
        // offset past the last card, e.g. DOWN with last card top 200 and offset 30 gives top 230.
        if(getSlot().isEmpty() || m_direction == Direction.STACKED)
        {
            rect = getDrawRect();
        }
        else
        {
            m_nextCardPos.set(getSlot().getLastCard().physicalCard().pos());
            updatePositionWithOffset(m_nextCardPos, verticalOffset);
            rect = new DrawRect(m_nextCardPos, m_layoutManager.getLayout().getCardWidth(),
                                     m_layoutManager.getLayout().getCardHeight());
        }
        return rect;
    }
	
	/**
	 * Reset the 'drop candidate' status of this slot
	 */
	public void resetDropCandidate(DirtMap dirtyRects)
	{
	    if(m_dropCandidate)
	    {
	        dirtyRects.add(dirtyRect());
	        m_dropCandidate = false;
	        dirtyRects.add(dirtyRect());
	    }
	}

	/**
	 * Set the type of this slot
	 * @param type
	 */
	public void setType(SlotType type, DirtMap dirtyRects)
	{
        dirtyRects.add(dirtyRect());
	    m_slotType = type;
        dirtyRects.add(dirtyRect());
	}

	@Override
	public int height()
	{
		return m_layoutManager.getLayout().getCardHeight();
	}

	@Override
	public int width()
	{
		return m_layoutManager.getLayout().getCardWidth();
	}

	public void dumpLog()
	{
	}

	public DrawPos position()
	{
		return m_position;
	}

	public Direction direction()
	{
		return m_direction;
	}

    public void setPosition(DrawPos slotPos)
    {
        // Stores the given object, so later changes to slotPos move this slot.
        m_position = slotPos;
    }
}
