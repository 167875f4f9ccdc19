/*
 * Draws a whole frame from the physical model and animation engine, then advances both for the
 * next frame. render paints back to front: background, cards resting in slots, lifted cards with
 * their shadows, hint arrows, then animations, so each layer covers the ones before. After drawing
 * it resets the model's dirty-rectangle tracker, lets the animation engine record its changed
 * areas there, and updates the model; dirtyRect and fullScreenUpdate then report what that step
 * recorded.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalSlot;

public class RenderingEngine implements Renderable {

    /**
     * When set, a frame is composed on a separate staging canvas and copied to the target. The
     * dirty rectangle is then drawn as a faint overlay on the copy, so it never ends up in the
     * staged image.
     */
    private boolean DRAW_DIRTY_RECTS = false;
	private Renderer m_renderer;
	private AbstractPhysicalModel m_physicalModel;
	private AnimationEngine m_animationEngine;
	/**
	 * The target canvas itself unless DRAW_DIRTY_RECTS is set; then it is a separate surface kept
	 * across frames and replaced only when its size stops matching the target.
	 */
	private GameCanvas m_stagingCanvas;
    public RenderingEngine(Renderer renderer,
                           AbstractPhysicalModel physicalModel,
                           AnimationEngine animationEngine) {
        m_renderer = renderer;
        m_physicalModel = physicalModel;
        m_animationEngine = animationEngine;
    }
    public void render(GameCanvas canvas) {

        if(DRAW_DIRTY_RECTS) {
            if (m_stagingCanvas == null ||
                    m_stagingCanvas.getWidth() != canvas.getWidth() ||
                    m_stagingCanvas.getHeight() != canvas.getHeight()) {
                m_stagingCanvas = canvas.createStagingCanvas(m_stagingCanvas);
            }
        } else {
            m_stagingCanvas = canvas;
        }
        drawBackground(m_stagingCanvas);
        drawStaticCards(m_stagingCanvas);
        drawPickedUpCards(m_stagingCanvas);
        drawHintArrow(m_stagingCanvas);
        drawAnimations(m_stagingCanvas);
        if(DRAW_DIRTY_RECTS) {
            m_stagingCanvas.copyTo(canvas);
            drawDirtyRects(canvas);
        }
        // The model stays marked dirty while any animation remains or the model has not
        // stabilized.
        if(!m_animationEngine.isEmpty() || !m_physicalModel.isStabilized()) {
            m_physicalModel.markDirty();
        }   
        // Resetting here means the area reported afterwards holds only what is recorded after this
        // point, not what this frame drew.
        m_physicalModel.dirtyRects().reset();
        m_animationEngine.update(m_physicalModel.dirtyRects());
        m_physicalModel.update();
    }

    public DrawRect dirtyRect(){
        return m_physicalModel.dirtyRects().getDirtyRect();
    }

    /**
     * Each slot rectangle is passed to pushInBy; when that returns false, the area restarts one
     * pixel below that slot's bottom, keeping its left, right and bottom edges.
     */
    private void drawBackground(GameCanvas canvas)
    {
        DrawRect gameArea = new DrawRect(0, 0, canvas.getWidth(), canvas.getHeight());
        for(PhysicalSlot slotElement : m_physicalModel.getSlots())
        {
            DrawRect slotRect = slotElement.getDrawRect();
            if(!gameArea.pushInBy(slotRect))
            {
                gameArea = new DrawRect(gameArea.left(), slotRect.bottom() + 1, gameArea.right(), gameArea.bottom());
            }
        }
        m_renderer.renderBackground(canvas, gameArea);
    }

    private void drawStaticCards(GameCanvas canvas)
    {
        for(PhysicalSlot slotElement : m_physicalModel.getSlots())
        {
            slotElement.render(canvas, m_renderer);
        }
    }

    /**
     * Within each slot, shadows of all picked-up cards are drawn before any card above the table,
     * so no shadow in that slot covers a lifted card.
     */
    private void drawPickedUpCards(GameCanvas canvas)
    {
        for(PhysicalSlot slotElement : m_physicalModel.getSlots()) {
            for (Card card : slotElement.getSlot().getCards()) {
                if (card.physicalCard().isPickedUp()) {
                    card.physicalCard().renderShadow(canvas, m_renderer);
                }
            }
            for (Card card : slotElement.getSlot().getCards()) {
                if (card.physicalCard().isAboveTable()) {
                    card.physicalCard().render(canvas, m_renderer);
                }
            }
        }
    }

    /**
     * Each hint is drawn only when both its ends exist; the secondary one is drawn second, so it
     * lies on top.
     */
    private void drawHintArrow(GameCanvas canvas) {
        DrawPos from = m_physicalModel.getHintFrom();
        DrawPos to = m_physicalModel.getHintTo();
        if(from != null && to != null)
        {
            m_renderer.renderHintArrow(canvas, from, to);
        }
        from = m_physicalModel.getSecondaryHintFrom();
        to = m_physicalModel.getSecondaryHintTo();
        if(from != null && to != null)
        {
            m_renderer.renderHintArrow(canvas, from, to);
        }
    }

    private void drawAnimations(GameCanvas canvas)
    {
        m_animationEngine.render(canvas, m_renderer);
    }

    private void drawDirtyRects(GameCanvas canvas)
    {
        DrawRect rect = m_physicalModel.dirtyRects().getDirtyRect();
        m_renderer.renderDirtyRects(canvas, rect);
    }

    public boolean fullScreenUpdate() { return m_physicalModel.dirtyRects().isFullScreen(); }

}
