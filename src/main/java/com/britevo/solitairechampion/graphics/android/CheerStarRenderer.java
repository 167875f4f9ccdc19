/*
 * Draws a star bitmap centred on a point at a given size, rotation and transparency. The bitmap is
 * decoded once into a static field that every instance shares, and render rotates and scales the
 * canvas around each draw.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.graphics.DrawPos;

public class CheerStarRenderer {

    static private Bitmap m_star = null;

    private Paint m_starPaint = new Paint();

    public CheerStarRenderer(Context context) {

        // Only the first construction decodes the resource; later instances reuse the already
        // loaded bitmap.
        if (m_star == null)
        {
            m_star = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
        }
    }

    public void render(AndroidGameCanvas canvas,
                       DrawPos center,
                       int imageSize,
                       int rotation,
                       int alpha) {

        canvas.save();

        canvas.rotate(rotation, center.left(), center.top());
        // The ratio comes from width alone and is applied to both axes, so the star keeps its
        // aspect; a 200-wide bitmap with imageSize 50 gives 0.25.
        float scaleRatio = (float)imageSize / m_star.getWidth();
        canvas.scale(scaleRatio, scaleRatio);

        m_starPaint.setAlpha(alpha);

        // Translate into scaled canvas coordinates
        DrawPos drawPos = new DrawPos((int)((center.left() - (imageSize / 2)) / scaleRatio),
                                      (int)((center.top() - (imageSize / 2)) / scaleRatio));
        canvas.drawBitmap(m_star, drawPos, m_starPaint);

        canvas.restore();
    }
}
