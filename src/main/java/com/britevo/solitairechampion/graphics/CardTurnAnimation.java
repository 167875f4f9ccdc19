/*
 * Runs a 300 ms card flip through the model: start resets the turn progress to zero, each update
 * passes on the elapsed fraction from BasicAnimation, and when time reaches the end onFinished
 * calls finishCardTurn instead. It delays input and draws nothing itself.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;

public class CardTurnAnimation extends BasicAnimation {
	static private final int DURATION = 300; // ms
	
	private AbstractPhysicalModel m_model;
	private Card m_card;
	
	public CardTurnAnimation(AbstractPhysicalModel model, Card card){
		super();
		
		m_model = model;
		m_card = card;
	}
	
	@Override
	public void start(long timeStamp) {
		super.start(timeStamp, DURATION);
		m_model.setCardTurnProgress(m_card, 0.0);
	}
	
	@Override
	public void update(long timeStamp, DirtMap dirtyRects) {
		super.update(timeStamp);
		
		// After the finish no progress is set, because onFinished() has already called
		// finishCardTurn.
		if (!isFinished()){
			m_model.setCardTurnProgress(m_card, progress());
		}
	}

	@Override
	protected void onFinished() {
		m_model.finishCardTurn(m_card);		
	}

	@Override
	public boolean shouldDelayInput() {
		return true;
	}
	
	@Override
	public void render(GameCanvas canvas, Renderer renderer) {		
	}

}
