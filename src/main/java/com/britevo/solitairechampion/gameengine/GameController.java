/*
 * Connects the logical and physical models, layout, game strategy, user interface, sounds,
 * progress tracking and animation engine. User actions such as undo, hint, reshuffle and view
 * resizing go to the strategy or the logical model, and the physical model is then refreshed.
 * Strategies act back through StrategyHandler, which moves and turns cards, plays sounds, reports
 * progress and queues animations. During an undo transaction those animations collect in a stacked
 * sequence instead of going straight to the engine. Batch changes suppress animations and end by
 * cancelling, not committing, the logical transaction.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.Animation;
import com.britevo.solitairechampion.graphics.AnimationEngine;
import com.britevo.solitairechampion.graphics.AnimationSequence;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.Slot;
import com.britevo.solitairechampion.music.SoundPlayer;

/**
 * Game controller is responsible for managing the high level interface between
 * the model and the rest of the game. It's also responsible for interacting with
 * the Game Strategy implementations.
 */
public class GameController implements ViewSizeChangedListener {

    private AbstractLogicalModel m_logicalModel;
    private AbstractPhysicalModel m_physicalModel;
    private LayoutManager m_layoutManager;
    private GameStrategy m_gameStrategy;
    private UserInterface m_userInterface ;
    private SoundPlayer m_soundPlayer;
    private GameProgressTracker m_gameProgress;
    private AnimationEngine m_animationEngine;
    private AnimationBuilder m_animationBuilder;

    public GameController(AbstractLogicalModel logicalModel,
                          AbstractPhysicalModel physicalModel,
                          LayoutManager layoutManager,
                          GameStrategy gameStrategy,
                          UserInterface userInterface,
                          SoundPlayer soundPlayer,
                          GameProgressTracker gameProgress,
                          AnimationEngine animationEngine)
    {
        m_logicalModel = logicalModel;
        m_physicalModel = physicalModel;
        m_layoutManager = layoutManager;
        m_gameStrategy = gameStrategy;
        m_userInterface = userInterface;
        m_soundPlayer = soundPlayer;
        m_gameProgress = gameProgress;
        m_animationEngine = animationEngine;

        // The builder shares this physical model and layout manager.
        m_animationBuilder = new AnimationBuilder(m_physicalModel, m_layoutManager);
    }

    /**
     * The strategy deals into the logical model first, the physical model is refreshed from it,
     * and only then is the strategy told the game has started.
     */
    public void startGame() {
        m_gameStrategy.startGame(m_logicalModel);
        refreshModels();
        m_gameStrategy.gameStarted();
    }

    public void refreshModels() {
        m_physicalModel.refresh();
    }

    @Override
    public void onViewSizeChanged (final int width, final int height, final double screenSize)
    {
        // The new layout is created before the refresh so the refresh uses it.
        m_layoutManager.createLayout(width, height, screenSize);
        refreshModels ();
    }

    public void undoMove() {
        m_logicalModel.undo();
        refreshModels();
    }

    public void autoComplete() {
        m_gameStrategy.autoComplete();
    }

    /**
     * The "show_no_more" property defaults to true and lives in the logical model.
     * checkIfMoreMovesPossible turns it off after one notice, and reshuffleGame turns it back on.
     */
    private boolean canShowNoMoreMovesNotification() {
        return m_logicalModel.getProperty("show_no_more", true);
    }

    private void enableNoMoreMovesNotification(boolean enable) {
        m_logicalModel.addProperty("show_no_more", enable);
    }

    /**
     * A missing or unknown hint makes the UI report that no hint is available and returns false;
     * otherwise the hint is handed to the physical model to show.
     */
    public boolean displayHint() {
        Hint hint = m_gameStrategy.getHint();
        if (hint == null || hint.isUnknown()) {
            m_userInterface.showHintUnavailable();
            return false;
        }

        m_physicalModel.setHint(hint);
        return true;
    }

    /**
     * Acts only when there is no hint at all, the game isn't won and the notice is still enabled.
     * An unknown but non-null hint counts as a move here. With reshuffles left the player is told
     * no hint is available; otherwise game over is shown. The notice is then disabled so it shows
     * once.
     */
    public void checkIfMoreMovesPossible() {
        Hint hint = m_gameStrategy.getHint();
        if (hint == null &&
            !m_gameStrategy.isGameWon () &&
             canShowNoMoreMovesNotification ())
        {
            if (m_gameProgress.reshufflesRemaining() > 0) {
                m_userInterface.showHintUnavailable();
            }
            else {
                m_userInterface.showGameOver();
            }
            enableNoMoreMovesNotification (false);
        }
    }

    /**
     * Unlike displayHint, an unknown hint counts as a move being available.
     */
    public boolean isMoreMovesAvailable() {
        return m_gameStrategy.getHint() != null;
    }

    public void dismissHint()  {
        m_physicalModel.setHint(null);
    }

    /**
     * The undo stack is cleared, so moves made before the reshuffle cannot be undone. Then one
     * reshuffle is used up, the models are refreshed, the no-more-moves notice is re-enabled and
     * the menus are rebuilt before the reshuffle is reported.
     */
    public void reshuffleGame() {
        m_gameStrategy.reshuffle();
        m_logicalModel.clearUndoStack();

        m_gameProgress.useReshuffle();
        refreshModels();
        enableNoMoreMovesNotification(true);
        m_userInterface.invalidateMenus();

        m_gameProgress.reportReshuffle();
    }

    public void setGameProgressTracker(GameProgressTracker progressTracker) {
        m_gameProgress = progressTracker;
    }

    /**
     * Each call makes a new handler with its own batch flag and stacked sequence.
     */
    public GameStrategyHandler strategyHandler() {
        return new StrategyHandler();
    }

    /**
     * Handler that allows GameStrategy objects to perform common actions with the model.
     * It's also able to modify the game flow for things like animations.
     */
    private class StrategyHandler implements GameStrategyHandler {

        /**
         * While true, card operations skip animations and dirty marking but still change the
         * logical model and play sounds.
         */
        private boolean m_batchUpdate = false;

        /**
         * Non-null between startUndoTransaction and commitUndoTransaction; addAnimation then
         * collects animations here instead of sending them to the engine.
         */
        private AnimationSequence m_stackedAnimations = null;

        private void addAnimation(Animation animation) {
            if (m_stackedAnimations == null) {
                m_animationEngine.addAnimation(animation);
            }
            else {
                m_stackedAnimations.addAnimation(animation);
            }
        }

        @Override
        public Slot addSlot(String slotName) {
            return m_logicalModel.addSlot(slotName);
        }

        @Override
        public void addCard(Card card, Slot slot) {
            m_logicalModel.addCard(card, slot);
        }

        /**
         * Unlike the other moves, this queues no animation and refreshes the physical model at
         * once.
         */
        @Override
        public void moveCard(Card card, Slot destination) {
            m_soundPlayer.playCardDrop();
            m_logicalModel.moveSequence(card, destination);
            refreshModels();
        }

        /**
         * A card the player is already holding gets only a cheer at the destination; otherwise it
         * first animates there at speed 23. The animation is queued before the logical move, and
         * the spacing is updated after it.
         */
        @Override
        public void moveCardWithCheer(Card card, Slot destination) {
            if (!m_batchUpdate) {
                if (card.physicalCard().isPickedUp()) {
                    addAnimation(m_animationBuilder.createCheerAnimation(card, destination));
                }
                else {
                    addAnimation(m_animationBuilder.createCardMoveWithCheerAnimation(card, destination, 0, 23));
                }

                m_physicalModel.markDirty();
            }
            m_soundPlayer.playCardBing();     
            m_gameProgress.reportCardMovedToFoundation(card);
            m_logicalModel.moveSequence(card, destination);
            m_physicalModel.updateSpacing();
            m_physicalModel.markDirty();
        }

        /**
         * Both animations are queued before the logical move and turn, the move (speed 4) ahead of
         * the turn.
         */
        @Override
        public void moveAndTurnCard(Card card, Slot destination) {
            m_soundPlayer.playCardTurn();

            if (!m_batchUpdate) {
                addAnimation(m_animationBuilder.createCardMoveAnimation(card, destination, 0, 4));
                addAnimation(m_animationBuilder.createCardTurnAnimation(card));

                m_physicalModel.markDirty();
            }

            m_logicalModel.moveSequence(card, destination);
            m_logicalModel.turnCard(card);
        }

        @Override
        public void turnCard(Card card) {
            if (!m_batchUpdate) {
                addAnimation(m_animationBuilder.createCardTurnAnimation(card));
                m_physicalModel.markDirty();
            }

            m_soundPlayer.playCardTurn();
            m_logicalModel.turnCard(card);
        }

        @Override
        public void startUndoTransaction() {
            m_logicalModel.startTransaction();
            m_stackedAnimations = m_animationBuilder.createStackedAnimation();
        }

        /**
         * The field is cleared before addAnimation so the sequence goes to the engine as one
         * animation instead of being added to itself.
         */
        @Override
        public void commitUndoTransaction() {
            if (m_stackedAnimations != null) {
                Animation animation = m_stackedAnimations;
                m_stackedAnimations = null;
                addAnimation(animation);
            }
            m_logicalModel.commitTransaction();
        }

        @Override
        public void showAutoCompleteDialog() {
            m_userInterface.showAutoCompleteDialog();
        }

        @Override
        public void declareVictory() {
            m_gameProgress.reportVictory();
            m_soundPlayer.playCheer();
            m_userInterface.showVictoryDialog();
        }

        @Override
        public void newCardUnfolded(Card card) {
            m_gameProgress.reportCardUnfolded(card);
        }

        /**
         * Opens a logical transaction and turns animations off until finishBatchChanges.
         */
        @Override
        public void startBatchChanges() {
            m_batchUpdate = true;
            m_logicalModel.startTransaction();
        }

        /**
         * Cancels, rather than commits, the transaction opened by startBatchChanges.
         */
        @Override
        public void finishBatchChanges() {
            m_batchUpdate = false;
            m_logicalModel.cancelTransaction();
        }

        @Override
        public int getCurrentLevel() {
            return m_gameProgress.level();
        }

        @Override
        public void showMessage(String title, String message) {
            m_userInterface.showMessage(title, message);
        }

        @Override
        public void showTutorialScreen(String title, String message) {
            m_userInterface.showTutorialScreen(title, message);
        }

        /**
         * Shows a hint as the hint action does, ignoring whether one was found.
         */
        @Override
        public void forceHint() {
            displayHint();
        }
    }

}
