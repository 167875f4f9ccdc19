/*
 * Slides a card through the model in a straight line from where it is to a target slot. The target
 * is the next free position in another slot, or the slot's last card rect when the card is already
 * there. start turns distance into a duration and picks the card up; each update sets an
 * interpolated position until the end, when it snaps to the target, drops the card and finishes.
 * It always delays input and draws nothing itself.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

public class CardMoveAnimation implements Animation {
	private long m_started = 0;
	private long m_finish = 0;
	private boolean m_finished = false;
	private DrawPos m_startPos;
	private DrawPos m_endPos;
	private int m_speed;
	private AbstractPhysicalModel m_model;
	private Card m_card;
	
	
	public CardMoveAnimation(
			AbstractPhysicalModel model, 
			Layout layout, 
			Card card,
			Slot destination,			
			int speed){
		m_startPos = new DrawPos(card.physicalCard().x(), card.physicalCard().y());
		
		DrawRect nextCardRect = (card.getSlot() != destination) ? 
			model.getNextCardRect(destination.physicalSlot()) :
			destination.getLastCard().physicalCard().rect();
											
		m_endPos = new DrawPos(nextCardRect.left(), nextCardRect.top());
		
		// Speed becomes units per second, as start multiplies distance by 1000 before dividing:
		// speed 10 and card width 50 give 500, so a 300-unit move lasts 600 ms.
		m_speed = speed * layout.getCardWidth();	
		
		m_model = model;
		m_card = card;
	}

	@Override
	public void start(long timeStamp) {
		m_started = timeStamp;
		
		int xDistance = m_endPos.left() - m_startPos.left();
		int yDistance = m_endPos.top() - m_startPos.top();
		
		int distance = (int)Math.sqrt(xDistance * xDistance + yDistance * yDistance);		
		
		m_finish = m_started + 1000 * distance / m_speed;
		
		m_model.pickupCard(m_card);
	}

	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		if (timeStamp < m_finish){		
			double progress = (double)(timeStamp - m_started) / (m_finish - m_started);		
			
			int x = m_startPos.left() + (int)((m_endPos.left() - m_startPos.left())*progress);
			int y = m_startPos.top() + (int)((m_endPos.top() - m_startPos.top())*progress);
			
			m_model.setCardPos(m_card, x, y);
		}else{
			m_model.setCardPos(m_card, m_endPos.left(), m_endPos.top());
			m_model.dropCard(m_card);
			
			m_finished = true;
		}		
	}

	@Override
	public boolean shouldDelayInput() {
		return true;
	}

	@Override
	public boolean isFinished() {
		return m_finished;
	}	
	
	@Override
	public void render(GameCanvas canvas, Renderer renderer) {		
	}
}
