/*
 * Contract for something that draws a frame and reports its changed area.
 */
package com.britevo.solitairechampion.graphics;

public interface Renderable {
    void render(GameCanvas canvas);
    DrawRect dirtyRect();
    boolean fullScreenUpdate();
}
