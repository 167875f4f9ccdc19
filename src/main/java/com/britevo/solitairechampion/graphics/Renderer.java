/*
 * Drawing operations a platform back end supplies: cards and their shadows, slots, slot
 * highlights, hint arrows, cheer stars, the background, and an overlay showing the dirty
 * rectangle, all onto a GameCanvas.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalSlot;

public interface Renderer {
    void renderCard(GameCanvas canvas, PhysicalCard card, DrawRect drawDimensions, double tilt, boolean isTurning, double turn);
    void renderCardShadow(GameCanvas canvas, PhysicalCard card, DrawRect drawDimensions, double tilt, boolean isTurning, double turn);
    void renderHintArrow(GameCanvas canvas, DrawPos from, DrawPos to);
    void renderDirtyRects(GameCanvas canvas, DrawRect rect);
    void renderCheerStar(GameCanvas canvas, DrawPos center, int imageSize, int rotation, int alpha);
    void renderSlotHighlight(GameCanvas canvas, DrawRect rect);
    void renderSlot(GameCanvas canvas, PhysicalSlot.SlotType type, DrawRect rect);
    void renderBackground(GameCanvas canvas, DrawRect rect);
}
