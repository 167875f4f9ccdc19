/*
 * Read-only probe into a GameEngine, reporting which input controller is active.
 */
package com.britevo.solitairechampion.gameengine;

public interface GameEngineInspector {
	
	InputController.Controller activeInputController();
	
}
