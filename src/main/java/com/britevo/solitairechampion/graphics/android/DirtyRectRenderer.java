/*
 * Marks dirty rectangles by filling each with translucent red, alpha 50 of 255, directly on an
 * android Canvas.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.DrawRect;

public class DirtyRectRenderer {

    private Paint m_rectPaint;

    public DirtyRectRenderer() {
        m_rectPaint = new Paint();
        m_rectPaint.setARGB(50, 255, 0, 0);
    }

    public void render(Canvas canvas, DrawRect rect) {

        canvas.drawRect(rect.left(), rect.top(), rect.right(), rect.bottom(), m_rectPaint);

    }
}
