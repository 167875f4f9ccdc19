/*
 * Collects input events in arrival order, but only after record() has been called, and keeps them
 * in a list. replay() then sends each event in that order to another handler, empties the list and
 * stops recording, so each record() call captures one batch.
 */
package com.britevo.solitairechampion.gameengine;

import java.util.ArrayList;

/**
 * Records input actions and plays them back to a {@link UserActionsHandler}.
 */
public class InputBuffer implements UserActionsHandler {

  private enum InputType {
    DRAG_START,
    DRAG,
    CLICK,
    LONG_CLICK,
    DROP,
  }

  private class Input {
    public InputType type;
    public int x;
    public int y;

    public Input(InputType t, int positionX, int positionY) {
      set(t, positionX, positionY);
    }

    public void set(InputType t, int positionX, int positionY) {
      type = t;
      x = positionX;
      y = positionY;
    }
  }

  private ArrayList<Input> m_inputs = new ArrayList<Input>();
  private boolean m_recording = false;

  /**
   * Events that arrive before record() are dropped, not queued.
   */
  private void add(InputType t, int x, int y) {
    if (m_recording) {
      m_inputs.add(new Input(t, x, y));
    }
  }

  @Override
  public boolean onDragStart(int positionX, int positionY) {
    add(InputType.DRAG_START, positionX, positionY);
    // Always accepts the drag start, so a caller such as InputManager goes on to send the drag and
    // drop events that follow.
    return true;
  }

  @Override
  public void onDrag(int positionX, int positionY) {
    add(InputType.DRAG, positionX, positionY);
  }

  @Override
  public void onClick(int positionX, int positionY) {
    add(InputType.CLICK, positionX, positionY);
  }

  @Override
  public void onLongClick(int positionX, int positionY) {
    add(InputType.LONG_CLICK, positionX, positionY);
  }

  @Override
  public void onDrop() {
    // A drop has no position, so it is stored as 0,0, which replay ignores.
    add(InputType.DROP, 0, 0);
  }

  public void record() {
    m_recording = true;
  }

  public void replay(UserActionsHandler decorated) {
    for (Input in : m_inputs) {
      switch (in.type) {
      case CLICK:
        decorated.onClick(in.x, in.y);
        break;
      case DRAG:
        decorated.onDrag(in.x, in.y);
        break;
      case DRAG_START:
        // The target's answer to the drag start is discarded during replay.
        decorated.onDragStart(in.x, in.y);
        break;
      case DROP:
        decorated.onDrop();
        break;
      case LONG_CLICK:
        decorated.onLongClick(in.x, in.y);
        break;
      }
    }
    m_inputs.clear();
    m_recording = false;
  }
}
