/*
 * Contract for collecting the screen area to redraw, with a full-screen override.
 */
package com.britevo.solitairechampion.graphics;

public interface DirtMap {
	public void reset();
	public void add(DrawRect rect);
	public DrawRect getDirtyRect();
	public boolean isFullScreen();
	public void setFullScreen();
}
