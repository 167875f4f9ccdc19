/*
 * Draws a hint arrow, a thick line with a filled triangular head, from one point to another. The
 * canvas is rotated about the midpoint by the line's angle, so the arrow can be built as a
 * horizontal shape of the line's length centred on that midpoint. The direction of travel decides
 * whether the head sits on the right or the left end. Both paints use the same translucent green.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Paint;
import android.graphics.Path;

import com.britevo.solitairechampion.graphics.DrawPos;

public class HintArrowRenderer {

    private Paint m_linePaint;
    private Paint m_arrowPaint;

    /**
     * Reused across calls and reset before each head is built.
     */
    private Path m_path = new Path();

    public HintArrowRenderer() {

        m_linePaint = new Paint();
        m_linePaint.setARGB(200, 46, 122, 63);
        m_linePaint.setStrokeWidth(10);

        m_arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_arrowPaint.setStrokeWidth(2);
        m_arrowPaint.setARGB(200, 46, 122, 63);
        m_arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        m_arrowPaint.setAntiAlias(true);

    }

    public void render(AndroidGameCanvas canvas,
                       DrawPos pointFrom,
                       DrawPos pointTo) {

        canvas.save();

        int segmentLength = 35;
        double dx, dy;
        double length;
        double tiltdeg;
        int x1, y1;

        float arrowX, arrowY;

        // Math.atan only returns -90 to 90 degrees, so a leftward line gets the same tilt as a
        // rightward one; the branch further down then puts the head on the left end instead.
        if (pointTo.left() != pointFrom.left()) {
            dx = pointTo.left() - pointFrom.left();
            dy = pointTo.top() - pointFrom.top();

            // Arctangent converted from radians to degrees
            tiltdeg = 180 * Math.atan(dy / dx) / Math.PI;
        }
        else { // Vertical line
            // With dx zero, +90 turns the canvas x axis down the screen, so the head drawn at the
            // right end lands on the lower point, and -90 puts it on the upper one.
            if (pointTo.top() > pointFrom.top())
                tiltdeg = 90;
            else
                tiltdeg = -90;
        }

        // The midpoint is the rotation pivot and the centre of the horizontal arrow.
        arrowX = ((float)pointFrom.left() + pointTo.left()) / 2.0f;
        arrowY = ((float)pointFrom.top() + pointTo.top()) / 2.0f;

        dx = pointTo.left() - pointFrom.left();
        dy = pointTo.top() - pointFrom.top();
        length = Math.sqrt(dx * dx + dy * dy);

        canvas.rotate((float)tiltdeg, arrowX, arrowY);

        int arrowWidth = 15;

        if (pointFrom.left() <= pointTo.left()) {
            // The line stops segmentLength short of the tip, where the head begins: from (0,0) to
            // (100,0), the midpoint is 50, the line runs from 0 to 65, and the head spans 65 to
            // the tip at 100, 15 pixels to each side.
            canvas.drawLine(
                    (int)(arrowX - length / 2),
                    arrowY,
                    (int)(arrowX + length / 2) - segmentLength,
                    arrowY,
                    m_linePaint);
            x1 = (int)(arrowX + length / 2);
            y1 = (int)arrowY;
            m_path.reset();
            m_path.moveTo(x1 - segmentLength, y1 - arrowWidth);
            m_path.lineTo(x1, y1);
            m_path.lineTo(x1 - segmentLength, y1 + arrowWidth);
            m_path.lineTo(x1 - segmentLength , y1 - arrowWidth);
            m_path.close();
        }
        else {
            // Mirror of the branch above: the tip is the left end, and the line starts
            // segmentLength to its right.
            canvas.drawLine(
                    (int)(arrowX - length / 2) + segmentLength,
                    arrowY,
                    (int)(arrowX + length / 2),
                    arrowY,
                    m_linePaint);
            x1 = (int)(arrowX - length / 2);
            y1 = (int)arrowY;
            m_path.reset();
            m_path.moveTo(x1 + segmentLength, y1 - arrowWidth);
            m_path.lineTo(x1 + segmentLength, y1 + arrowWidth);
            m_path.lineTo(x1, y1);
            m_path.lineTo(x1 + segmentLength , y1 - arrowWidth);
            m_path.close();
        }

        canvas.drawPath(m_path, m_arrowPaint);

        canvas.restore();
    }

}
