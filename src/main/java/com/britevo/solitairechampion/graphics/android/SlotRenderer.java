/*
 * Draws empty slot images, picking the bitmap by slot type and scaling it to the slot's width. The
 * three bitmaps are static and shared by all instances. They are reloaded only when an instance is
 * constructed with a card type that differs from the one last loaded, so constructing a new
 * renderer after each layout change is cheap when the type stays the same.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.model.PhysicalSlot;

/**
 * Class rendering card slots
 */
public class SlotRenderer {

    static private Bitmap m_emptySlot;
    static private Bitmap m_aceSlot;
    static private Bitmap m_rewindSlot;

    /**
     * The card type the static bitmaps were last loaded for; because it starts at NONE, the first
     * construction with any other type loads them.
     */
    static private CardPictures.CardsType m_loadedCards = CardPictures.CardsType.NONE;

    public void render(AndroidGameCanvas canvas,
                       PhysicalSlot.SlotType type,
                       DrawRect dimensions) {
        Bitmap image;
        switch (type) {
            case REGULAR_SLOT:
                image = m_emptySlot;
                break;
            case ACE_SLOT:
                image = m_aceSlot;
                break;
            case REWIND_SLOT:
                image = m_rewindSlot;
                break;
            // Any slot type not listed draws as a plain empty slot.
            default:
                image = m_emptySlot;
                break;
        }

        // The scale makes 100 bitmap units span the slot width on both axes; with width 80 it is
        // 0.8, and a left edge of 40 becomes 50 in scaled coordinates, so the bitmap lands at 40
        // on screen.
        float scaleRatio = (float) dimensions.width() / 100;
        canvas.save();
        canvas.scale(scaleRatio, scaleRatio);
        canvas.drawBitmap(image,
                new DrawPos((int) (dimensions.left() / scaleRatio),
                        (int) (dimensions.top() / scaleRatio)),
                null);
        canvas.restore();
    }

    public SlotRenderer(Context context, CardPictures.CardsType cardsType) {
        // If the requested type matches the loaded one, the existing bitmaps are kept.
        if (m_loadedCards != cardsType) {
            // This must be set before loadBitmaps, because useLargeCards reads this field rather
            // than the argument.
            m_loadedCards = cardsType;

            loadBitmaps(context, cardsType);
        }
    }

    private boolean useLargeCards() {
        return m_loadedCards == CardPictures.CardsType.LARGE;
    }

    private void loadBitmaps(Context context, CardPictures.CardsType cardsType) {
        // LARGE loads the slot100 set; every other type loads the small set.
        if (useLargeCards()) {
            m_emptySlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot100_empty);
            m_aceSlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot100_ace);
            m_rewindSlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot100_rewind);
        } else {
            m_emptySlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot_small_empty);
            m_aceSlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot_small_ace);
            m_rewindSlot = BitmapFactory.decodeResource(context.getResources(), R.drawable.slot_small_rewind);
        }
    }
}
