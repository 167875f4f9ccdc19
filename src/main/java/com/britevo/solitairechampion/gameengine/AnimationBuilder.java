/*
 * Builds the card-move, card-turn and cheer animations the game plays, each bound to the shared
 * physical model and to the layout the layout manager returns at build time. Combined effects are
 * returned as an AnimationSequence.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.Animation;
import com.britevo.solitairechampion.graphics.AnimationSequence;
import com.britevo.solitairechampion.graphics.CardMoveAnimation;
import com.britevo.solitairechampion.graphics.CardTurnAnimation;
import com.britevo.solitairechampion.graphics.CheerAnimation;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;

/**
 * Creates Animations for use by GameController.
 */
public class AnimationBuilder {

    private AbstractPhysicalModel m_model;
    private LayoutManager m_layoutManager;

    public AnimationBuilder(AbstractPhysicalModel physicalModel, LayoutManager layoutManager) {
        m_model = physicalModel;
        m_layoutManager = layoutManager;
    }

    /**
     * The speed is passed straight to CardMoveAnimation; GameController uses 4 for a
     * move-and-turn.
     */
    public Animation createCardMoveAnimation(Card card, Slot destination, int initialDelay, int speed) {
        // TODO: initial delay is unused
        return new CardMoveAnimation(m_model, m_layoutManager.getLayout(), card, destination, speed);
    }

    public Animation createCardMoveWithCheerAnimation(Card card, Slot destination, int initialDelay, int speed) {
        // TODO: initial delay is unused
        AnimationSequence sequence = new AnimationSequence();
        // The move is added before the cheer, so within the sequence the cheer at the destination
        // comes after the card's move there.
        sequence.addAnimation(new CardMoveAnimation(m_model, m_layoutManager.getLayout(), card, destination, speed));
        sequence.addAnimation(new CheerAnimation(destination, m_layoutManager.getLayout()));
        return sequence;
    }

    public Animation createCheerAnimation(Card card, Slot destination) {
        return new CheerAnimation(destination, m_layoutManager.getLayout());
    }

    public Animation createCardTurnAnimation(Card card) {
        return new CardTurnAnimation(m_model, card);
    }

    /**
     * Returns an empty sequence that StrategyHandler fills during an undo transaction and then
     * hands to the engine as one animation.
     */
    public AnimationSequence createStackedAnimation() {
        return new AnimationSequence();
    }

}
