/*
 * Fills a slot's rectangle with half-transparent blue, alpha 128 of 255, to mark it as a drop
 * target.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.DrawRect;

/**
 * Class responsible for rendering highlighter indicating a slot option during
 * drag operation
 */
public class SlotHighlightRenderer {

    /**
     * Reused on each call; render copies the four edges of the given rectangle into it before
     * drawing.
     */
    private DrawRect m_dimensions = new DrawRect();
    private Paint m_paint;

    public SlotHighlightRenderer() {
        m_paint = new Paint();
        m_paint.setARGB(128, 0, 0, 255);
    }

    public void render(AndroidGameCanvas canvas,
                       DrawRect drawDimensions) {

        m_dimensions.set(drawDimensions.left(),
                         drawDimensions.top(),
                         drawDimensions.right(),
                         drawDimensions.bottom());

        canvas.drawRect(m_dimensions, m_paint);



    }
}
