/*
 * Implements the game's Renderer on Android by passing each drawing call to a specialised
 * renderer, casting the GameCanvas to AndroidGameCanvas on the way. The renderers are not built in
 * the constructor; the object registers as an Observer of the LayoutManager and builds them on the
 * first notification. Later notifications rebuild only the card and slot renderers, the two that
 * are constructed from the layout's card type.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Canvas;

import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalSlot;

import java.util.Observable;
import java.util.Observer;

public class ObjectsRenderer implements Renderer, Observer {

    private LayoutManager m_layoutManager;

    private CardRenderer m_cardRenderer;
    private SlotRenderer m_slotRenderer;
    private BackgroundRenderer m_backgroundRenderer;
    private SlotHighlightRenderer m_slotHighlightRenderer;
    private HintArrowRenderer m_hintArrowRenderer;
    private CheerStarRenderer m_starRenderer;
    private DirtyRectRenderer m_dirtyRectRenderer;

    private Context m_context;

    /**
     * False until the first layout notification; it decides whether refreshRenderers builds every
     * renderer or only the card-type ones.
     */
    private boolean m_initialized = false;

    private void createRenderers() {
        m_backgroundRenderer = new BackgroundRenderer(m_context);
        m_cardRenderer = new CardRenderer(m_context, m_layoutManager.getLayout().getCardType());
        m_slotRenderer = new SlotRenderer(m_context, m_layoutManager.getLayout().getCardType());
        m_slotHighlightRenderer = new SlotHighlightRenderer();
        m_hintArrowRenderer = new HintArrowRenderer();
        m_starRenderer = new CheerStarRenderer(m_context);
        m_dirtyRectRenderer = new DirtyRectRenderer();
    }

    /**
     * The first call creates all seven renderers; each later call replaces only the card and slot
     * renderers with ones built for the layout's current card type.
     */
    private void refreshRenderers() {
        if (!m_initialized) {
            createRenderers();
            m_initialized = true;
        }
        else {
            m_cardRenderer = new CardRenderer(m_context, m_layoutManager.getLayout().getCardType());
            m_slotRenderer = new SlotRenderer(m_context, m_layoutManager.getLayout().getCardType());
        }
    }

    /**
     * Every render method casts to AndroidGameCanvas, so any other GameCanvas implementation
     * throws ClassCastException.
     */
    @Override
    public void renderCard(GameCanvas canvas,
                           PhysicalCard card,
                           DrawRect drawDimensions,
                           double tilt,
             boolean isTurning,
                           double turn) {
        m_cardRenderer.render((AndroidGameCanvas)canvas, card, drawDimensions, tilt, isTurning, turn);
    }

    @Override
    public void renderCardShadow(GameCanvas canvas,
                                 PhysicalCard card,
                                 DrawRect drawDimensions,
                                 double tilt,
                                 boolean isTurning,
                                 double turn) {
        m_cardRenderer.renderShadow((AndroidGameCanvas)canvas, card, drawDimensions, tilt, isTurning, turn);
    }

    @Override
    public void renderSlot(GameCanvas canvas,
                           PhysicalSlot.SlotType type,
                           DrawRect dimensions) {
        m_slotRenderer.render((AndroidGameCanvas)canvas, type, dimensions);
    }

    @Override
    public void renderSlotHighlight(GameCanvas canvas,
                                    DrawRect dimensions) {
        m_slotHighlightRenderer.render((AndroidGameCanvas)canvas, dimensions);
    }

    @Override
    public void renderBackground(GameCanvas canvas, DrawRect drawRect) {
        m_backgroundRenderer.render((AndroidGameCanvas)canvas, drawRect);
    }

    /**
     * Until the layout manager notifies its observers, every renderer field is null and any render
     * call throws NullPointerException.
     */
    public ObjectsRenderer(Context context, LayoutManager aLayoutManager) {
        m_layoutManager = aLayoutManager;
        m_layoutManager.addObserver(this);
        m_context = context;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications from any other Observable this object might be registered with are
        // ignored.
        if (m_layoutManager == observable)
        {
            refreshRenderers();
        }
    }

    @Override
    public void renderHintArrow(GameCanvas canvas, DrawPos pointFrom, DrawPos pointTo) {

        m_hintArrowRenderer.render((AndroidGameCanvas)canvas, pointFrom, pointTo);
    }

    @Override
    public void renderCheerStar(GameCanvas canvas,
                                DrawPos center,
                                int imageSize,
                                int rotation,
                                int alpha) {
        m_starRenderer.render((AndroidGameCanvas)canvas,
                              center,
                              imageSize,
                              rotation,
                              alpha);

    }

    @Override
    public void renderDirtyRects(GameCanvas canvas, DrawRect rect) {

        // DirtyRectRenderer takes an android.graphics.Canvas rather than AndroidGameCanvas, so the
        // underlying canvas is unwrapped here.
        Canvas androidCanvas = ((AndroidGameCanvas)canvas).getCanvas();

        m_dirtyRectRenderer.render(androidCanvas, rect);

    }

}
