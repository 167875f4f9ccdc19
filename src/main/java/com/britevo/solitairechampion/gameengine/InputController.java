package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalObject;
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.music.SoundPlayer;

/**
 * This is where all the user input is consumed and passed to the currently
 * active input controller for handling. Handling of specialized events like
 * drag-n-drop is handled in a {@link DragController}.
 */
public class InputController implements UserActionsHandler {

  /**
   * Identifiers for the available input controllers
   */
  public enum Controller {
    DEFAULT, DRAG, HINT, CAROUSEL,
  }

  /**
   * Client listener for the hint being dismissed.
   */
  public interface HintDismissedListener {
    public void onHintDismissed();
  }

  private AbstractLogicalModel m_logicalModel;
  private AbstractPhysicalModel m_physicalModel;
  private LayoutManager m_layoutManager;
  private GameStrategy m_gameStrategy;
  private UserInterface m_userInterface;
  private SoundPlayer m_soundPlayer;
  private DragController m_dragController;
  private CarouselController m_carouselController;
  private UserActionsHandler m_defaultActionsHandler;
  private UserActionsHandler m_dragActionsHandler;
  private UserActionsHandler m_hintDisplayedActionsHandler;
  private UserActionsHandler m_carouselActionsHandler;
  private UserActionsHandler m_activeActionsHandler;
  private int m_droppedDrags = 0;
  private HintDismissedListener m_hintDismissedListener;

  public InputController(
      AbstractLogicalModel logicalModel,
      AbstractPhysicalModel physicalModel,
      LayoutManager layoutManager,
      GameStrategy gameStrategy,
      UserInterface userInterface,
      SoundPlayer soundPlayer) {

    m_logicalModel = logicalModel;
    m_physicalModel = physicalModel;
    m_layoutManager = layoutManager;
    m_gameStrategy = gameStrategy;
    m_userInterface = userInterface;
    m_soundPlayer = soundPlayer;
    m_dragController =
        new DragController(
            m_physicalModel,
            m_logicalModel,
            m_layoutManager,
            m_gameStrategy);
    m_carouselController = new CarouselController(
        m_physicalModel,
        m_logicalModel,
        m_layoutManager);

    m_defaultActionsHandler = createDefaultActionsHandler();
    m_dragActionsHandler = createDragActionsHandler();
    m_hintDisplayedActionsHandler = createHintActionsHandler();
    m_carouselActionsHandler = createCarouselActionsHandler();
    m_activeActionsHandler = m_defaultActionsHandler;
  }

  public void setHintDismissedListener(HintDismissedListener l) {
    m_hintDismissedListener = l;
  }

  private Card getCardAt(int x, int y, int tolerancy) {
    PhysicalCard pc = m_physicalModel.getCardAt(x, y, tolerancy);
    return (pc != null) ? pc.getCard() : null;
  }

  /**
   * Default action controller.
   *
   * This controller handles all default actions, like clicking on a slot or
   * deck. It's also responsible for making sure that the user has permission
   * to drag a card to proceed with a drag-n-drop action. Normal activity is
   * restored once the drag-n-drop action has finished.
   */
  private UserActionsHandler createDefaultActionsHandler() {
    return new UserActionsHandler() {

      // The drag handler's onDragStart both checks the point and picks up the card. It runs before
      // the switch, so a refused start leaves this controller active.
      @Override
      public boolean onDragStart(int positionX, int positionY) {
        // Are we allowed to start a drag action?
        boolean canDrag =
            m_dragActionsHandler.onDragStart(positionX, positionY);
        if (canDrag) {
          // If there is something to drag, switch to the drag controller
          switchController(Controller.DRAG);
        }
        // The action bar hides whether or not the drag was accepted.
        m_userInterface.hideActionbar();
        return canDrag;
      }

      @Override
      public void onDrag(int positionX, int positionY) {
        // We don't care about this event within the default controller
      }

      private boolean onCardClick(Card clickedCard, int x, int y) {
        boolean handled = false;
        // Cards reporting isAboveTable are not passed to the strategy. The flag tells the strategy
        // whether this card is the nearest object at the exact point, rather than one found only
        // through touch tolerance.
        if (!clickedCard.physicalCard().isAboveTable()) {
          PhysicalObject obj = m_physicalModel.getNearestObject(x, y, 0);
          handled =
              m_gameStrategy.click(
                  clickedCard,
                  clickedCard.physicalCard().equals(obj));
        }
        return handled;
      }

      @Override
      public void onClick(int positionX, int positionY) {
        int touchTolerancy = m_layoutManager.getLayout().getTouchTolerancy();
        PhysicalObject obj =
            m_physicalModel.getNearestObject(
                positionX, positionY, touchTolerancy);

        boolean handled = false;
        if (obj instanceof PhysicalSlot) {
          PhysicalSlot slot = (PhysicalSlot) obj;
          handled = m_gameStrategy.click(slot.getSlot());
        } else if (obj instanceof PhysicalCard) {
          PhysicalCard pc = (PhysicalCard) obj;
          handled = onCardClick(pc.getCard(), positionX, positionY);
        }

        if (handled) {
          m_userInterface.hideActionbar();
        } else {
          // We don't want to show the action bar if anything was clicked
          // (empty slot, card etc), hence the second hit registration with
          // zero tolerancy.
          obj = m_physicalModel.getNearestObject(positionX, positionY, 0);
          if (obj == null) {
            m_userInterface.toggleActionbar();
          }
        }
      }

      @Override
      public void onDrop() {
        // Do nothing, we don't care as we should never be in a drag-n-drop
        // action from this input controller
      }

      @Override
      public void onLongClick(int positionX, int positionY) {
        // Zero tolerance: only a card exactly under the point opens the carousel.
        Card card = getCardAt(positionX, positionY, 0);
        if (card != null) {
          switchController(Controller.CAROUSEL);
          // After the switch this is the carousel handler, which receives the same long click and
          // tries the pickup.
          m_activeActionsHandler.onLongClick(positionX, positionY);
        }
      }
    };
  }

  /**
   * Drag-n-drop controller. We should only be in this controller if the user
   * has permission to drag cards to perform game actions.
   */
  private UserActionsHandler createDragActionsHandler() {
    return new UserActionsHandler() {

      @Override
      public boolean onDragStart(int positionX, int positionY) {
        boolean canDrag = false;
        int touchTolerancy = m_layoutManager.getLayout().getTouchTolerancy();
        // The strategy may return a different card to drag, or null to refuse the drag.
        Card card = getCardAt(positionX, positionY, touchTolerancy);
        if (card != null) {
          card = m_gameStrategy.suggestCardToDrag(card);
          if (card != null) {
            m_dragController.pickupCard(card, new DrawPos(positionX, positionY));
            canDrag = true;
          }
        }
        return canDrag;
      }

      @Override
      public void onDrag(int positionX, int positionY) {
        m_dragController.onDrag(positionX, positionY);
      }

      @Override
      public void onClick(int positionX, int positionY) {
        // We don't care about this event within drag controller
      }

      @Override
      public void onDrop() {
        // Check if there was a drop on a valid slot, and if so handle it
        if (!m_dragController.onDrop()) {
          // Cards were not dropped on a valid slot.
          m_soundPlayer.playCardDrop();
          // We want to track no. of consecutive invalid drops, if we reach
          // 2 then we show the carousel hint.
          ++m_droppedDrags;
          if (m_droppedDrags == 2) {
            m_userInterface.showCarouselHint();
          }
        } else {
          m_droppedDrags = 0;
        }
        // In all cases we go back to the default input controller.
        switchController(Controller.DEFAULT);
      }

      @Override
      public void onLongClick(int positionX, int positionY) {
        // We don't care about this event within drag controller
      }
    };
  }

  /**
   * Cancels the hint and notifies the hintDismissed listener.
   */
  private void cancelHint() {
    // The listener is optional. Without it, dismissal only changes the controller.
    if (m_hintDismissedListener != null) {
      m_hintDismissedListener.onHintDismissed();
    }
  }

  /**
   * Instead of throwing away action events every time the hint is displayed,
   * we simply switch the input controller. Any click, long click or drag start
   * cancels the hint and control is then redirected to the default
   * controller, which handles the action.
   */
  private UserActionsHandler createHintActionsHandler() {
    return new UserActionsHandler() {
      @Override
      public boolean onDragStart(int positionX, int positionY) {
        // Order matters: the switch must come before the re-dispatch, so that
        // m_activeActionsHandler is the default handler and the event does not come back into this
        // one.
        cancelHint();
        switchController(Controller.DEFAULT);
        return m_activeActionsHandler.onDragStart(positionX, positionY);
      }

      @Override
      public void onDrag(int positionX, int positionY) {
        // Drag and drop return to the default controller without notifying the hint listener.
        switchController(Controller.DEFAULT);
      }

      @Override
      public void onClick(int positionX, int positionY) {
        cancelHint();
        switchController(Controller.DEFAULT);
        m_activeActionsHandler.onClick(positionX, positionY);
      }

      @Override
      public void onDrop() {
        switchController(Controller.DEFAULT);
      }

      @Override
      public void onLongClick(int positionX, int positionY) {
        cancelHint();
        switchController(Controller.DEFAULT);
        m_activeActionsHandler.onLongClick(positionX, positionY);
      }
    };
  }

  /**
   * Carousel action controller.
   *
   * Actions within the carousel bounds manipulate the carousel. If anything
   * outside of it is pressed we automatically drop the current card, switch
   * to the default controller and let it handle this action. Dragging a card
   * out of the carousel hands it over to the drag controller.
   */
  private UserActionsHandler createCarouselActionsHandler() {
    return new UserActionsHandler() {

      @Override
      public boolean onDragStart(int positionX, int positionY) {
        boolean canDrag = false;
        // Returning true inside the bounds makes later drags come to this handler's onDrag.
        if (m_carouselController.isWithinBounds(positionX, positionY)) {
          m_carouselController.startDragging(positionX, positionY);
          canDrag = true;
        } else {
          // Outside of the carousel: drop any picked up card and let the
          // default controller handle the drag start.
          m_carouselController.drop();
          switchController(Controller.DEFAULT);
          // The default handler may switch on to the drag controller if a card can be dragged
          // here.
          canDrag = m_activeActionsHandler.onDragStart(positionX, positionY);
        }
        return canDrag;
      }

      @Override
      public void onDrag(int positionX, int positionY) {
        if (m_carouselController.isWithinBounds(positionX, positionY)) {
          m_carouselController.drag(positionX, positionY);
        } else {
          // Drag out of the carousel means the card should be dropped
          // and manipulated by the drag controller
          Card card = m_carouselController.getCurrentCard();
          // With no card held, drags outside the bounds are ignored and the carousel stays active.
          if (card != null) {
            // The grip offset is taken while the card is still held by the carousel. The new grip
            // applies it to the card's position read after drop(), so the drag keeps the same hold
            // on the card.
            DrawVector delta =
                new DrawVector(
                    card.physicalCard().pos(),
                    m_carouselController.getGripPoint());
            m_carouselController.drop();
            // The same drag is then forwarded to the drag handler, which is now active.
            switchController(Controller.DRAG);
            assert card != null;
            DrawPos grip = new DrawPos(card.physicalCard().pos(), delta);
            m_dragController.pickupCard(card, grip);
            m_activeActionsHandler.onDrag(positionX, positionY);
          }
        }
      }

      @Override
      public void onClick(int positionX, int positionY) {
        // Clicks inside the bounds are ignored.
        if (!m_carouselController.isWithinBounds(positionX, positionY)) {
          // Outside of the carousel.
          // If there is a card picked up we drop it. Then let the default
          // controller handle this click.
          m_carouselController.drop();
          switchController(Controller.DEFAULT);
          m_activeActionsHandler.onClick(positionX, positionY);
        }
      }

      @Override
      public void onDrop() {
        // We don't care about this event within the carousel controller.
      }

      @Override
      public void onLongClick(int positionX, int positionY) {
        // A long click inside the bounds while a card is held does nothing. One outside drops that
        // card and tries to pick up the new one.
        if (m_carouselController.isPickedUp()) {
          if (m_carouselController.isWithinBounds(positionX, positionY)) {
            // Press inside of the carousel, nothing to do
            return;
          }
          // Drops held card so it can be replaced with the new one
          m_carouselController.drop();
        }
        if (m_carouselController.pickUp(positionX, positionY)) {
          // Starts carousel dragging at the press point through this handler's own onDragStart.
          onDragStart(positionX, positionY);
          m_droppedDrags = 0;
        } else {
          // When the pickup fails, the long click is not passed on to the default handler.
          switchController(Controller.DEFAULT);
        }
      }
    };
  }

  @Override
  public boolean onDragStart(int positionX, int positionY) {
    return m_activeActionsHandler.onDragStart(positionX, positionY);
  }

  @Override
  public void onDrag(int positionX, int positionY) {
    m_activeActionsHandler.onDrag(positionX, positionY);
  }

  @Override
  public void onClick(int positionX, int positionY) {
    m_activeActionsHandler.onClick(positionX, positionY);
  }

  @Override
  public void onLongClick(int positionX, int positionY) {
    m_activeActionsHandler.onLongClick(positionX, positionY);
  }

  @Override
  public void onDrop() {
    m_activeActionsHandler.onDrop();
  }

  /**
   * @return True if the game engine allows to perform certain controls, such
   * as undo. This method essentially returns false only when the game engine
   * is involved in a drag-n-drop action.
   */
  public boolean canUndo() {
    return !m_dragController.isDragging();
  }

  /**
   * Changes the active controller to the newly provided one.
   * @param controllerId The new controller to switch to. If the controller is
   * unknown nothing happens.
   */
  public void switchController(Controller controllerId) {
    // A null id throws NullPointerException from the switch. The default branch is not reached by
    // the four current values.
    switch (controllerId) {
    case DEFAULT:
      m_activeActionsHandler = m_defaultActionsHandler;
      break;
    case DRAG:
      m_activeActionsHandler = m_dragActionsHandler;
      break;
    case HINT:
      m_activeActionsHandler = m_hintDisplayedActionsHandler;
      break;
    case CAROUSEL:
      m_activeActionsHandler = m_carouselActionsHandler;
      break;
    default:
      break;
    }
  }

  /**
   * @return Id of the currently active controller. Note that this method is
   * always guaranteed to return an identifier, even if no controller is
   * currently active.
   */
  public Controller activeController() {
    // Compares by identity against the four handlers built in the constructor. Any other reference
    // reports DEFAULT.
    return m_activeActionsHandler == m_defaultActionsHandler
        ? Controller.DEFAULT
        : m_activeActionsHandler == m_dragActionsHandler
            ? Controller.DRAG
            : m_activeActionsHandler == m_hintDisplayedActionsHandler
                ? Controller.HINT
                : m_activeActionsHandler == m_carouselActionsHandler
                    ? Controller.CAROUSEL
                    : Controller.DEFAULT;
  }
}
