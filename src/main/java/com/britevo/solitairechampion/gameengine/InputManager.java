package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;

/**
 * This class is responsible for separating the various input events into
 * different logical actions which are then passed on to a registered
 * UserActionsHandler. It does not, however, contain any logic or calculation
 * of what to do with that information.
 *
 * For more information regarding what semantics the logical actions represent,
 * see the UserActionsHandler that is passed on to this class at registration
 * time.
 */
public class InputManager implements UserEventsListener {
  /**
   * Delay in ms before a press is registered as a long click
   */
  public static final int LONG_CLICK_DELAY = 1000;

  private boolean m_isDragging = false;
  private boolean m_isLongPressed = false;
  private DrawPos m_pressPoint;
  private UserActionsHandler m_handler;
  private LayoutManager m_layoutManager;

  public InputManager(LayoutManager layoutManager) {
    m_layoutManager = layoutManager;
  }

  /**
   * Adds a UserActionsHandler to this InputManager.
   * Note: Does not support multiple listeners! Overwrites any existing.
   * @param handlerToAdd The handler that receives the logical actions.
   */
  public void addActionsListener(UserActionsHandler handlerToAdd) {
    m_handler = handlerToAdd;
  }

  @Override
  public int onDown(int positionX, int positionY) {
    m_pressPoint = new DrawPos(positionX, positionY);
    m_isLongPressed = false;
    // The caller gets LONG_CLICK_DELAY back. onTimer treats a press still held and not dragging as
    // a long click.
    return LONG_CLICK_DELAY;
  }

  @Override
  public int onUp(int positionX, int positionY) {
    if (m_isDragging) {
      // the user has been dragging within the viewport and now lifted
      // the pointer
      m_isDragging = false;
      assert (m_handler != null);
      m_handler.onDrop();
    } else {
      int clickTolerance = m_layoutManager.getLayout().getClickTolerancy();
      // Compares squared distances, so no square root is needed. For example, a tolerance of 10
      // counts a lift up to 10 px away (100 when squared) as a click.
      if (m_pressPoint.getSquaredDistanceTo(positionX, positionY)
          <= clickTolerance * clickTolerance) {
        assert (m_handler != null);
        // If this is a long press, the up action should not trigger
        // a regular click event as well.
        if (!m_isLongPressed) {
          m_handler.onClick(m_pressPoint.left(), m_pressPoint.top());
        }
      } else if (m_handler.onDragStart(m_pressPoint.left(), m_pressPoint.top())) {
        // It was validated as a valid drag start, as such it's also
        // a good spot to signal that the drag ends here.
        m_handler.onDrop();
      }
    }
    // Clearing the press makes later onMove and onTimer calls do nothing until the next onDown.
    // onUp expects a prior onDown.
    m_pressPoint = null;
    return 0;
  }

  @Override
  public int onMove(int positionX, int positionY) {
    if (m_isDragging) {
      assert (m_handler != null);
      m_handler.onDrag(positionX, positionY);
    } else if (m_pressPoint != null) {
      int clickTolerancy = m_layoutManager.getLayout().getClickTolerancy();
      if (m_pressPoint.getSquaredDistanceTo(positionX, positionY)
          > clickTolerancy * clickTolerancy) {
        assert (m_handler != null);
        // The drag starts from the original press point, so the pressed card is the one picked up.
        // The first drag event uses the current position.
        m_isDragging = m_handler.onDragStart(m_pressPoint.left(), m_pressPoint.top());
        if (m_isDragging) {
          m_handler.onDrag(positionX, positionY);
        }
      }
    }
    return 0;
  }

  @Override
  public void onTimer() {
    if ((m_pressPoint != null) && !m_isDragging) {
      // Fires even if the pointer moved within tolerance. The flag suppresses the click on lift.
      m_isLongPressed = true;
      m_handler.onLongClick(m_pressPoint.left(), m_pressPoint.top());
    }
  }
}
