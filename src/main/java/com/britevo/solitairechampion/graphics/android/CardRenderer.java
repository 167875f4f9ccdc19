/*
 * Draws one card, or its shadow, onto an AndroidGameCanvas using bitmaps from CardPictures, which
 * the constructor initializes for the chosen card type. render and renderShadow each save the
 * canvas, apply the same flip-and-tilt transform from transformCanvas, draw, and restore, so no
 * transform carries over to later draws. A flip is shown by mapping the card rectangle onto a
 * trapezoid that flattens toward the middle of the turn. The static helpers give the widest area a
 * turning card covers and the shadow offset.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;

public class CardRenderer {

    private final static  int TURN_INCLINATION_FACTOR = 1;
    /**
     * Nothing in this class clears this flag once setDropCandidate sets it; while it is true,
     * render covers each card with a half-transparent blue rectangle.
     */
    private boolean m_dropCandidate = false;
    private Paint m_dropCandidatePaint;
    private Paint m_bitmapPaint = new Paint();
    private Matrix matrix = new Matrix();

    CardRenderer(Context context, CardPictures.CardsType cardsType) {
        CardPictures.initialize(context, cardsType);
        m_dropCandidatePaint = new Paint();
        m_dropCandidatePaint.setARGB(128, 0, 0, 255);
        m_bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Widest area a turning card can touch: the card plus TURN_INCLINATION_FACTOR card widths of
     * inclination plus 2 pixels; for card width 80 that is 2 + 80 + 80 = 162.
     */
    public static int maxDirtyRectWidth(int cardWidth) {
        return 2 + (cardWidth + cardWidth * TURN_INCLINATION_FACTOR);
    }

    /**
     * A fifth of the card width, the same offset renderShadow applies; width 80 gives 16.
     */
    public static int maxShadowSize(int width)
    {
        return width / 5;
    }

    /**
     * When pictures need scaling, the canvas is scaled by width/100 for this draw only. Positions
     * are divided by the same ratio so they land back on pos. For example, width 80 gives ratio
     * 0.8, and pos 40 is drawn at 50.
     */
    private void drawCard(AndroidGameCanvas canvas, Card card, DrawPos pos, boolean drawBack)
    {
        canvas.save();
        float scalingRatio = 1.0f;
        if(CardPictures.shouldBeScaled())
        {
            scalingRatio = ((float)card.physicalCard().width()) / 100.f;
            canvas.scale(scalingRatio, scalingRatio);
        }
        // Acts as an exclusive or: a face-up card shows its face unless drawBack is requested, and
        // a face-down card shows its face only when drawBack is requested.
        if((card.isFaceUp() && !drawBack ) || (!card.isFaceUp() && drawBack))
        {
            // The suit picture may be missing, in which case only the rank picture is drawn; when
            // both exist, the rank picture is drawn over the suit picture.
            Bitmap suitBitmap = CardPictures.getSuitBitmap(card.suit());
            if (suitBitmap != null) {
                canvas.drawBitmap(suitBitmap, new DrawPos((int)(pos.left() / scalingRatio), (int)(pos.top() / scalingRatio)), m_bitmapPaint);
            }
            canvas.drawBitmap(CardPictures.getRankBitmap(card.rank(), card.suit()),
                    new DrawPos((int)(pos.left() / scalingRatio), (int)(pos.top() / scalingRatio)), m_bitmapPaint);
        } else {
            canvas.drawBitmap(CardPictures.getBackBitmap(),
                    new DrawPos((int)(pos.left() / scalingRatio), (int)(pos.top() / scalingRatio)), m_bitmapPaint);
        }
        canvas.restore();
    }
    void setDropCandidate()
    {
        m_dropCandidate = true;
    }

    private void transformCanvas(AndroidGameCanvas canvas, DrawRect drawDimensions, boolean isTurning, double turn, double tilt)
    {
        // At turn 0.25, cos(pi/4) is about 0.707, so the bottom edge spreads by about 0.15 card
        // widths on each side and both edges move inward by about 0.35 card heights; the top edge
        // spreads only after turn 0.5.
        if(isTurning) {
            // inclination is 0 at the start and the end of the turn and the full card width in the middle
            float sin_width = (1 - (float)Math.abs(Math.cos(Math.PI * turn))) * TURN_INCLINATION_FACTOR * drawDimensions.width();
            float top_width = turn > 0.5 ? sin_width / 2.0f : 0;
            float bottom_width = turn < 0.5 ? sin_width / 2.0f : 0;
            float height_margin = ((float) Math.sin(Math.PI * turn)) * drawDimensions.height() / 2.0f;

            float src[] = {
                    drawDimensions.left(), drawDimensions.top(),
                    drawDimensions.right(), drawDimensions.top(),
                    drawDimensions.right(), drawDimensions.bottom(),
                    drawDimensions.left(), drawDimensions.bottom()};
            float dst[] = {
                    drawDimensions.left() - top_width, drawDimensions.top() + height_margin,
                    drawDimensions.right() + top_width, drawDimensions.top() + height_margin,
                    drawDimensions.right() + bottom_width, drawDimensions.bottom() - height_margin,
                    drawDimensions.left() - bottom_width, drawDimensions.bottom() - height_margin};
            // The corner order in src and dst must match, or the card is mapped onto a twisted
            // shape.
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
            canvas.concat(matrix);
        }
        if (tilt != 0.0) {
            // Rotates by tilt degrees about the card's top centre, after the flip mapping has been
            // applied.
            canvas.rotate((float)tilt, (float)drawDimensions.centerX(), (float)drawDimensions.top());
        }
    }
    public void renderShadow(AndroidGameCanvas canvas, PhysicalCard card, DrawRect drawDimensions, double tilt, boolean isTurning, double turn)
    {
        canvas.save();
        transformCanvas(canvas, drawDimensions, isTurning, turn, tilt);
        // shadow
        int x = card.x() + card.width() / 5;
        int y = card.y() + card.width() / 5;
        float scalingRatio = 1.0f;
        if(CardPictures.shouldBeScaled()) {
            scalingRatio = ((float)card.width()) / 100.f;
            // Scaling comes after transformCanvas, and positions are divided by the ratio exactly
            // as in drawCard.
            canvas.scale(scalingRatio, scalingRatio);
        }
        canvas.drawBitmap(CardPictures.getShadow(), new DrawPos((int)(x / scalingRatio), (int)(y / scalingRatio)), m_bitmapPaint);
        canvas.restore();
    }

    public void render(AndroidGameCanvas canvas, PhysicalCard card, DrawRect drawDimensions, double tilt, boolean isTurning, double turn) {
        canvas.save();
        transformCanvas(canvas, drawDimensions, isTurning, turn, tilt);
        // the back is shown during the first half of the turn
        boolean drawBack = isTurning && turn < 0.5;
        // Only the top-left corner of drawDimensions places the card; its size comes from the
        // bitmaps and the scaling in drawCard.
        drawCard(canvas, card.getCard(), new DrawPos(drawDimensions.left(), drawDimensions.top()), drawBack);
        // highlight the card as a drop candidate
        if (m_dropCandidate) {
            // The overlay is drawn inside the same transform as the card, so it flips and tilts
            // with it.
            canvas.drawRect(drawDimensions, m_dropCandidatePaint);
        }
        canvas.restore();
    }
}
