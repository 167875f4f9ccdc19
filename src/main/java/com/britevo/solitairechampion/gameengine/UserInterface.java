package com.britevo.solitairechampion.gameengine;

/**
 * Callbacks from the game engine to the screen for menu items, the action bar, dialogs and hints.
 */
public interface UserInterface {
    /**
     * Enables(or disables) undo menu item
     * @param enable true to enable
     */
    public void enableUndoMoveButton(boolean enable);

    /**
     * Enables(or disables) "New game" menu item
     * @param enable true to enable
     */
    public void enableNewGameButton(boolean enable);

    /**
     * Shows actionbar.
     */
    void showActionbar();

    /**
     * Hides actionbar.
     */
    void hideActionbar();

    /**
     * Toggles visibility of actionbar.
     */
    void toggleActionbar();

    public void invalidateMenus();

    void showMessage(String title, String message);
    public void showLevelUpDialog();
    public void showVictoryDialog();
    public void showAutoCompleteDialog();
    public void showGameOver();
    void showTutorialScreen(String title, String subtitle);
    void showHintUnavailable();

    /**
     * Requests a redraw of the progress display.
     */
    void invalidateProgress();

    void showCarouselHint();
}
