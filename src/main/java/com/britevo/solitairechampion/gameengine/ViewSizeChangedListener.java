/*
 * Callback that receives a view's new width, height and screen size.
 */
package com.britevo.solitairechampion.gameengine;

public interface ViewSizeChangedListener {
    public void onViewSizeChanged(int w, int h, double screenSize);
}
