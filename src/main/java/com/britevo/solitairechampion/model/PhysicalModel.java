package com.britevo.solitairechampion.model;

import com.britevo.solitairechampion.gameengine.Hint;
import com.britevo.solitairechampion.gameengine.Layout;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DirtMap;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.ExpandingDirtMap;
import com.britevo.solitairechampion.graphics.HintArrowPositionCalculator;

/**
 * Holds the physical state of the game: positions of slots and cards,
 * the hand, the drop candidate, the hint and the dirty rectangles.
 * 
 * -- Relation between PhysicalModel and LogicalModel --
 * The PhysicalModel is dependent on the LogicalModel.
 * 
 * Model        | Keeps track of 
 * ------------ | --------------              
 * logic        | Game rules, where the card can be played
 * physics      | Where the card is located, tilt, turning, pickup
 * 
 * Slots and cards are pulled from the logical model; the PhysicalModel
 * only keeps their physical counterparts up to date.
 * 
 * -- Client usage --
 * Observers are notified whenever the model is marked dirty.
 * 
 */
public class PhysicalModel extends ObservableModel 
                                    implements AbstractPhysicalModel {
  
    /**
     * Holds the card spacing based on the pile depth. This is initialized using
     * appropriate calls during refresh().
     */
    private SpacingCalculator m_spacingCalculator;

    /**
     * Holds the slot that is a possible drop candidate during dragging.
     */
    private PhysicalSlot m_dropCandidate = null;

    /**
     * Represents the hand. When no pickup is made, the hand is null.
     */
    private PhysicalHand m_hand;

    /**
     * Holds the hint shown to the player. When no hint is selected, this value 
     * is null.
     */
    private Hint m_hint = null;

    /**
     * Built from a layout, so refresh rebuilds it for the current one.
     */
    private HintArrowPositionCalculator m_hintCalculator;

    /**
     * The physical card needs to keep track of rectangles that need to be rerendered
     * when cards are moved. m_dirtyRects does exactly that.
     */
    private DirtMap m_dirtyRects = new ExpandingDirtMap();

    /**
     * Holds the layout manager that provides the current layout.
     */
    private LayoutManager m_layoutManager;

    /**
     * This field holds the logical model. The logical model is requested by the
     * physical model for slot information and card information.
     */
    private AbstractLogicalModel m_logicalModel;

    private DrawRect m_fullScreenRect;

    /**
     * Constructs this model based on a layout manager and a logical model.
     * 
     * @param layoutManager Provides the layout which defines positioning of cards and slots
     * @param logicalModel Contains information of cards and slots.
     */
    public PhysicalModel(LayoutManager layoutManager, AbstractLogicalModel logicalModel) {
        // m_spacingCalculator stays null until refresh runs with a layout. updateSpacing, update
        // with a hand, movePickedUpCards and getNextCardRect all rely on it.
        m_layoutManager = layoutManager;
        m_logicalModel = logicalModel;
        m_hintCalculator = new HintArrowPositionCalculator(layoutManager.getLayout());
    }

    /**
     * Moves the slots to their layout locations, recalculates card spacing
     * from the downward piles and then repositions the cards in every slot.
     */
    @Override
    public void updateSpacing() {
        // Piles are re-added on every call, so the calculator must be cleared first or earlier
        // piles would be counted twice.
        m_spacingCalculator.reset();
        Layout layout = m_layoutManager.getLayout();
        // Update stacks 
        for (Slot slot : m_logicalModel.getSlots()) {
            // Move the stack to the correct location
            DrawPos pos = layout.getSlotLocation(slot.name());
            // Slots are moved before any card, since the second loop places cards relative to each
            // slot's position.
            slot.physicalSlot().setPosition(pos);

            // Only downward piles affect spacing, each contributing its face-up and face-down
            // counts. Example: three face-down and two face-up cards give addPile(2, 3).
            if (slot.physicalSlot().direction() == PhysicalSlot.Direction.DOWN) {
                int openCards = 0;
                int closedCards = 0;

                for (Card card : slot.getCards()) {
                    if (card.isFaceUp()) openCards += 1;
                    else closedCards += 1;
                }
                m_spacingCalculator.addPile(openCards, closedCards);
            }
        }

        // Cards are placed only after every pile has been added, so all slots use the same final
        // spacing.
        for (Slot slot : m_logicalModel.getSlots()) {
            updateCardsPositionInSlot(slot);
        }
    }

    /**
     * Updates the model after a layout change. Creates missing physical slots
     * and cards, updates spacing, updates the hand, and marks the whole
     * screen dirty. Does nothing when there is no layout.
     */
    @Override
    public void refresh() {
        Layout layout = m_layoutManager.getLayout();
        // Rebuilt before the null check, so it is replaced even when there is no layout.
        m_hintCalculator = new HintArrowPositionCalculator(m_layoutManager.getLayout());
        if (layout != null) {
            // Initialize the card position calculator
            m_spacingCalculator = new SpacingCalculator(layout.gameArea().height());
            m_spacingCalculator.setCardHeight(layout.getCardHeight());
            m_spacingCalculator.setOpenCardSpacing(SpacingCalculator.MINIMUM_SPACING, layout.openCardsSpacing(Layout.Spacing.MINIMUM));
            m_spacingCalculator.setOpenCardSpacing(SpacingCalculator.COMFORTABLE_SPACING, layout.openCardsSpacing(Layout.Spacing.COMFORTABLE));
            m_spacingCalculator.setOpenCardSpacing(SpacingCalculator.MAXIMUM_SPACING, layout.openCardsSpacing(Layout.Spacing.MAXIMUM));
            m_spacingCalculator.setClosedCardSpacing(SpacingCalculator.MINIMUM_SPACING, layout.closedCardsSpacing(Layout.Spacing.MINIMUM));
            m_spacingCalculator.setClosedCardSpacing(SpacingCalculator.COMFORTABLE_SPACING, layout.closedCardsSpacing(Layout.Spacing.COMFORTABLE));
            m_spacingCalculator.setClosedCardSpacing(SpacingCalculator.MAXIMUM_SPACING, layout.closedCardsSpacing(Layout.Spacing.MAXIMUM));
            // Rebuild data structure for cards and slots
            for (Slot slot : m_logicalModel.getSlots()) {
                // Only missing physical slots and cards are created; existing ones keep their
                // state.
                PhysicalSlot oldSlot = slot.physicalSlot();
                if (oldSlot == null) {
                    DrawPos pos = layout.getSlotLocation(slot.name());
                    PhysicalSlot newSlot = new PhysicalSlot(slot,
                            layout.getSlotType(slot.name()),
                            layout.getSlotDirection(slot.name()),
                            layout.getSlotStackingCycle(slot.name()),
                            m_layoutManager,
                            pos.left(),
                            pos.top());
                    ((MutableSlot) slot).setPhysicalSlot(newSlot);
                }

                for (Card card : slot.getCards()) {
                    PhysicalCard oldCard = card.physicalCard();
                    if (oldCard == null) {
                        PhysicalCard newCard = new PhysicalCard(card, m_layoutManager);
                        // The new card is attached through the logical model rather than on the
                        // Card directly.
                        m_logicalModel.setPhysicalCard(card, newCard);
                    }
                }
            }

            // Update stacks
            updateSpacing();

            // Update the hand.
            update();

            // Refresh everything on screen.
            m_dirtyRects.setFullScreen();
            // Observers are notified only after spacing, hand positions and the full-screen mark
            // are in place. update needs the spacing computed just before it.
            markDirty();
            logModel();
        }
    }

    /**
     * Updates the cards in a stack. This method resets the tilt of each card
     * in the slot and moves it to its stack position.
     */
    private void updateCardsPositionInSlot(Slot slot) {
        // The offset from the slot position grows per card by open or closed spacing. Example:
        // with closed spacing c, two face-down cards then one face-up card sit at 0, c and 2c. A
        // following card would sit at 2c plus the open spacing.
        int spacing = 0;
        for (Card card : slot.getCards()) {
            // Every card, including any in the hand, loses its tilt here; refresh calls update
            // afterwards to reposition the hand.
            card.physicalCard().setTilt(0, m_dirtyRects);
            // Move card to its stack position
            slot.physicalSlot().updateCardPosition(card.physicalCard(),
                    slot.physicalSlot().position(), spacing, m_dirtyRects);
            spacing += (card.isFaceUp() ? 
                    m_spacingCalculator.openCardSpacing() : 
                        m_spacingCalculator.closedCardSpacing());
        }
    }

    /**
     * Updates the position of the cards in the hand, if there is one.
     */
    @Override
    public void update() {
        if (m_hand != null) {
            // Cards in the hand are always spaced with the open spacing.
            m_hand.update(m_dirtyRects, m_spacingCalculator.openCardSpacing());
        }
    }

    /**
     * Diagnostics hook for logging the model; currently does nothing.
     */
    private void logModel() {
    }

    /**
     * Returns the physical slots of the logical model's slots.
     */
    @Override
    public Iterable<PhysicalSlot> getSlots() {
        return new PhysicalSlotIterable(m_logicalModel.getSlots());
    }

    @Override
    public boolean isStabilized() {
        return (m_hand == null || m_hand.isStabilized());
    }

    /**
     * Requests a redraw of the model. This call is used when the model has
     * changed without changing card positions. 
     */
    @Override
    public void markDirty() {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    /**
     * Gets the card nearest to some location, within a tolerance. When
     * cards are at equal distance, the last one found is returned.
     * 
     * @param x Position to search on the x axis in canvas coordinates
     * @param y Position to search on the y axis in canvas coordinates
     * @return Found card or null.
     */
    @Override
    public PhysicalCard getCardAt(int x, int y, int tolerancy) {
        Card foundCard = null;
        // Starting at the tolerance drops anything farther away. With <=, ties go to the card met
        // later: a later slot, or a card later in the same slot.
        int foundCardDistance = tolerancy;

        for (Slot slot : m_logicalModel.getSlots()) {
            for (Card card : slot.getCards()) {
                int cardDistance = card.physicalCard().getDistancePoint(x, y);
                if (cardDistance <= tolerancy) {
                    if (cardDistance <= foundCardDistance) {
                        foundCard = card;
                        foundCardDistance = cardDistance;
                    }
                } 
            }  
        }
        return (foundCard != null) ? foundCard.physicalCard() : null;
    }

    @Override
    public PhysicalSlot getSlotAt(int x, int y) {
        Slot foundSlot = null;

        // When slots overlap, the last slot containing the point wins.
        for (Slot slot : m_logicalModel.getSlots()) {
            if (slot.physicalSlot().containsPoint(x, y)) {
                foundSlot = slot;
            }
        }
        return (foundSlot != null) ? foundSlot.physicalSlot() : null;
    }

    /**
     * Finds the PhysicalObject that is closest to this location. Empty
     * slots are considered themselves, otherwise their cards are.
     * 
     * @param x Location x in canvas coordinates.
     * @param y Location y in canvas coordinates.
     * @param maxDistance Maximum range to filter off model objects at.
     * @return Object closest to location
     */
    @Override
    public PhysicalObject getNearestObject(int x, int y, int maxDistance) {
        // Empty slots compete as themselves, other slots only through their cards. Ties go to the
        // later object, and null means nothing lies within maxDistance.
        PhysicalObject foundObject = null;
        int foundObjectDistance = maxDistance;

        for (Slot slot : m_logicalModel.getSlots()) {
            if (slot.isEmpty()) {
                int objectDistance = slot.physicalSlot().getDistancePoint(x, y);
                if (objectDistance <= foundObjectDistance) {
                    foundObject = slot.physicalSlot();
                    foundObjectDistance = objectDistance;
                }
                continue;
            }
            for (Card card : slot.getCards()) {
                int objectDistance = card.physicalCard().getDistancePoint(x, y);
                if (objectDistance <= foundObjectDistance) {
                    foundObject = card.physicalCard();
                    foundObjectDistance = objectDistance;
                }
            }
        }

        return foundObject;
    }

    /**
     * Picks up the given card and all cards above it in its slot, and
     * creates the hand holding them.
     * 
     * @param card Card to be picked up from the table.
     * @param gripPos Point touched. The card will move relative to this.
     * @return Succeeded grabbing
     */
    @Override
    public boolean pickupSequence(Card card, DrawPos gripPos) {

        // Find the card
        for (Slot slot : m_logicalModel.getSlots()) {
            boolean found = false;

            for (Card slotCard : slot.getCards()) {

                // We have found a card, we grip the card here.
                if (slotCard == card) {
                    
                    // Create the hand
                    found = true;
                    // Matched by identity. The hand is created at the matching card, and that card
                    // and every later card in the slot are picked up.
                    m_hand = new PhysicalHand(slot, slotCard, m_layoutManager.getLayout(), gripPos);
                }

                // And we lift the card.
                if (found) {
                    slotCard.physicalCard().pickUp(m_dirtyRects);
                }
            }

            // If we already found the card, don't look further
            if (found) {
                // Only the first slot holding the card is used. If no slot holds it, false is
                // returned and m_hand is left as it was.
                markDirty();
                logModel();
                return true;
            }
        }

        return false;
    }

    /**
     * Drops the hand, dropping the cards to the table.
     */
    @Override
    public void dropHand() {

        // Drop all cards
        for (Slot slot : m_logicalModel.getSlots()) {
            for (Card card : slot.getCards()) {
                // Drops every card on the table, not just those in the hand; drop does nothing for
                // cards that are not picked up.
                card.physicalCard().drop(m_dirtyRects);
            }
        }
        m_hand = null;
        markDirty();
        logModel();
    }

    @Override
    public PhysicalHand getHand() {
        return m_hand;
    }

    /**
     * Returns the physical slot of a slot.
     * 
     * @param targetSlot Slot to look up.
     * @return Physical slot.
     */
    private PhysicalSlot findSlot(Slot targetSlot) {
        return targetSlot.physicalSlot();
    }

    /**
     * When the candidate changes, this method:
     * <ul>
     * <li> resets the drop candidate state of all physical slots. 
     * <li> marks the new candidate's physical slot, if any.
     * </ul>
     * 
     * @param candidate Slot that is a drop candidate for the
     *                      currently picked up object. (If any)
     */
    @Override
    public void setDropCandidate(Slot candidate) {
        PhysicalSlot candidatePhysicalSlot = 
            (candidate != null) ? candidate.physicalSlot() : null;
        // Acts only when the candidate changes. All slots are reset, not just the previous
        // candidate, before the new one is marked.
        if (m_dropCandidate != candidatePhysicalSlot) {
            for (Slot slot : m_logicalModel.getSlots()) {
                slot.physicalSlot().resetDropCandidate(m_dirtyRects);
            }
            m_dropCandidate = null;
            if (candidate != null) {
                m_dropCandidate = candidatePhysicalSlot;
                m_dropCandidate.setDropCandidate(m_dirtyRects);
            }
        }
    }

    /**
     * Returns the drop candidate for the current moving cards. The drop
     * candidate can only be reset with setDropCandidate(null).
     * 
     * @return Drop candidate, or null if none.
     */
    @Override
    public Slot getDropCandidate() {
        // Returns the logical slot behind the physical candidate.
        return (m_dropCandidate == null) ? null : m_dropCandidate.getSlot();
    }

    /**
     * Gets the distance from point x, y to a slot. If the slot contains
     * cards, the smaller of the distances to the slot and to its last card
     * is returned.
     * 
     * @param slot
     * @param x
     * @param y
     * @return Distance to the slot.
     */
    @Override
    public int getDistanceToSlot(Slot slot, int x, int y) {
        // Walks the list to reach the last card. For an empty slot, only the slot's own distance
        // counts.
        Card lastCard = null;
        for (Card card : slot.getCards()) {
            lastCard = card;
        }
        PhysicalSlot pSlot = findSlot(slot);
        return (lastCard != null) ? Math.min(pSlot.getDistancePoint(x, y),
                lastCard.physicalCard().getDistancePoint(x, y)) : 
                                            pSlot.getDistancePoint(x, y);
    }

    /**
     * Move physical cards currently picked up to a new position.
     * 
     * @see PhysicalHand#move(int, int)
     */
    @Override
    public void movePickedUpCards(int x, int y) {
        // Requires a hand from pickupSequence; with m_hand null this throws NullPointerException.
        m_hand.move(x, y);
        m_hand.update(m_dirtyRects, m_spacingCalculator.openCardSpacing());
        // Same notification as markDirty.
        setChanged();
        notifyObservers();
    }

    /**
     * Sets the hint to be rendered to the player and marks the involved
     * cards and slots dirty.
     * 
     * @param hint New hint.
     */
    @Override
    public void setHint(Hint hint) {
        m_hint = hint;
        if (hint != null) {
            // A non-null hint must have a card; slot and secondary entries are optional. Only the
            // new hint's areas are added here.
            m_dirtyRects.add(hint.getCard().physicalCard().dirtyRect());
            if (hint.getSlot() != null) {
                m_dirtyRects.add(hint.getSlot().physicalSlot().dirtyRect());
            }
            if (hint.getSecondaryCard() != null) {
                m_dirtyRects.add(hint.getSecondaryCard().physicalCard().dirtyRect());
            }
            if (hint.getSecondarySlot() != null) {
                m_dirtyRects.add(hint.getSecondarySlot().physicalSlot().dirtyRect());
            }
        }
        markDirty();
    }

    public Hint getHint() {
        return m_hint;
    }
    
    /**
     * Gets the position from which a hint needs to be rendered.
     * 
     * @return Position from which a hint needs to be rendered.
     */
    @Override
    public DrawPos getHintFrom() {
        // Null when no hint is set; the secondary positions also need a secondary card.
        return (m_hint != null) ? m_hintCalculator.getFrom(m_hint.getCard(), m_hint.getSlot())
                                    : null;
    }
    
    /**
     * Gets the position to which a hint needs to be rendered.
     * 
     * @return Position to which a hint needs to be rendered.
     */
    @Override
    public DrawPos getHintTo() {
        return (m_hint != null) ? m_hintCalculator.getTo(m_hint.getCard(), m_hint.getSlot())
                                    : null;
    }
    
    @Override
    public DrawPos getSecondaryHintFrom() {
        return (m_hint != null && m_hint.getSecondaryCard() != null) ?
                        m_hintCalculator.getFrom(m_hint.getSecondaryCard(), 
                                                    m_hint.getSecondarySlot()) : null;
    }
    
    @Override
    public DrawPos getSecondaryHintTo() {
        return (m_hint != null && m_hint.getSecondaryCard() != null) ? 
                    m_hintCalculator.getTo(m_hint.getSecondaryCard(), 
                                                m_hint.getSecondarySlot()) : null;
    }
    
    /**
     * Sets the position of a card and marks the model dirty.
     * 
     * @param card Card to be updated
     * @param posX New Position
     * @param posY New Position
     */
    @Override
    public void setCardPos(Card card, int posX, int posY) {
        card.physicalCard().setPos(posX, posY, m_dirtyRects);
        markDirty();
    }
    
    /**
     * Sets the card picked up and marks the model dirty.
     * 
     * @param card Card to be updated
     */
    @Override
    public void pickupCard(Card card) {
        card.physicalCard().pickUp(m_dirtyRects);
        markDirty();
    }
    
    /**
     * Sets the card dropped and marks the model dirty.
     * 
     * @param card Card to be updated
     */
    @Override
    public void dropCard(Card card) {
        card.physicalCard().drop(m_dirtyRects);
        markDirty();
    }
    
    /**
     * Sets the turn progress (animation) of the card.
     * 
     * @param card Card to be updated
     * @param turnProgress New progress.
     */
    @Override
    public void setCardTurnProgress(Card card, double turnProgress) {
        // Unlike setCardPos, neither turning call notifies observers; only dirty areas are
        // recorded.
        card.physicalCard().setTurn(turnProgress, m_dirtyRects);
    }
    
    /**
     * Signal indicating the turning was finished. Adjusts the model
     * accordingly.
     * 
     * @param card Card to be updated
     */
    @Override
    public void finishCardTurn(Card card) {
        card.physicalCard().resetTurn(m_dirtyRects);
    }
    
    @Override
    public DirtMap dirtyRects() {
        return m_dirtyRects;
    }

    @Override
    public void clearDirtyRects() {
        m_dirtyRects.reset();
    }

    @Override
    public DrawRect getNextCardRect(PhysicalSlot slot) {
        // The next card goes one spacing past the last, using open or closed spacing according to
        // the last card's face. An empty slot offers its own rectangle.
        Card lastCard = slot.getSlot().getLastCard();
        return (lastCard != null) ?
         slot.getNextCardRect((lastCard.isFaceUp()) ?
                            m_spacingCalculator.openCardSpacing() :
                                m_spacingCalculator.closedCardSpacing()) : 
                                    slot.rect();
    }
}
