/*
 * Paints the table: the background bitmap is tiled across the whole canvas, then a logo scaled to
 * a fraction of the game area's width is drawn near the area's bottom. The decoded background and
 * both scaled logos are static fields, so every instance shares them and they persist between
 * renders. Each logo is rebuilt only when the width it must be drawn at changes.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.britevo.solitairechampion.R;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;

public class BackgroundRenderer {
    public BackgroundRenderer(Context context) {
        m_context = context;
        // Decodes the tile only for the first instance; later constructors reuse the shared
        // bitmap.
        if (m_background == null) {
            m_background = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.canvas);
        }
    }

    private Context m_context;

    private static Bitmap m_background = null;
    private static Bitmap m_logoHorizontal;
    private static Bitmap m_logoVertical;
    private static int m_horizontalLogoWidth = 0;
    private static int m_verticalLogoWidth = 0;

    /**
     * Builds a copy of the horizontal logo exactly width pixels wide with its height in
     * proportion, drawn with filtering, then recycles the full-size decode so only the scaled copy
     * stays in memory. A 1000x250 source at width 400 gives a 400x100 bitmap with scale 0.4.
     */
    private void loadHorizontalBitmap(int width) {
        Bitmap bitmapToScale = BitmapFactory.decodeResource(
                                m_context.getResources(),
                                R.drawable.logo_horizontal);
        int height = width * bitmapToScale.getHeight() / bitmapToScale.getWidth();
        m_logoHorizontal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m_logoHorizontal);
        float scale = ((float) width / (float) bitmapToScale.getWidth());
        canvas.scale(scale, scale);
        canvas.save();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmapToScale, 0, 0, paint);
        canvas.restore();
        bitmapToScale.recycle();
    }

    /**
     * Same steps as loadHorizontalBitmap, for the vertical logo resource.
     */
    private void loadVerticalBitmap(int width) {
        Bitmap bitmapToScale = BitmapFactory.decodeResource(
                                    m_context.getResources(),
                                    R.drawable.logo400);
        int height = width * bitmapToScale.getHeight() / bitmapToScale.getWidth();
        m_logoVertical = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m_logoVertical);
        float scale = ((float) width / (float) bitmapToScale.getWidth());
        canvas.scale(scale, scale);
        canvas.save();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmapToScale, 0, 0, paint);
        canvas.restore();
        bitmapToScale.recycle();
    }

    private void drawTableCanvas(AndroidGameCanvas canvas)
    {
        int bgWidth = BackgroundRenderer.m_background.getWidth();
        int bgHeight = BackgroundRenderer.m_background.getHeight();
        // Tiles from the top-left corner; the last row and column may extend past the canvas
        // edges, and drawBitmap's clip check crops them.
        for (int x = 0; x < canvas.getWidth(); x += bgWidth)
        {
            for (int y = 0; y < canvas.getHeight(); y += bgHeight)
            {
                canvas.drawBitmap(BackgroundRenderer.m_background, new DrawPos(x, y), null);
            }
        }
    }

    private void drawLogo(AndroidGameCanvas canvas, DrawRect gameArea)
    {
        // Compares the right edge with the bottom edge, which equals width < height only when the
        // area starts at the origin.
        boolean isVertical = gameArea.right() < gameArea.bottom();
        // 60% wide if too upright, 80% if it's not
        int logoTenths = isVertical ? 6 : 8;
        int logoWidth = gameArea.width() * logoTenths / 10;

        if (!isVertical) {
            // A cached logo of another width is recycled and rebuilt, so each change of game-area
            // width costs one decode; an unchanged width reuses the cache.
            if ((m_logoHorizontal != null) && (m_horizontalLogoWidth != logoWidth)) {
                m_logoHorizontal.recycle();
                m_logoHorizontal = null;
            }
            if (m_logoHorizontal == null) {
                loadHorizontalBitmap(logoWidth);
                m_horizontalLogoWidth = logoWidth;
            }
        } else {
            if ((m_logoVertical != null) && (m_verticalLogoWidth != logoWidth)) {
                m_logoVertical.recycle();
                m_logoVertical = null;
            }
            if (m_logoVertical == null) {
                loadVerticalBitmap(logoWidth);
                m_verticalLogoWidth = logoWidth;
            }
        }
        Bitmap logo = isVertical ? m_logoVertical : m_logoHorizontal;
        int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        // half of the remaining width, so the logo is centered horizontally
        int horizontalOffset = gameArea.width() * (10 - logoTenths) / 10 / 2;
        // For a 1000-wide horizontal area, the logo is 800 wide and the offset is 1000*2/10/2 =
        // 100, so x = 100 and the logo's bottom sits 50 pixels above the area's bottom. x is
        // measured from the canvas's left edge, not from gameArea.left().
        int x = horizontalOffset;
        // at the bottom of the game area, lifted by half of the horizontal offset
        int y = gameArea.top() + gameArea.height() - logoHeight - horizontalOffset / 2;
        DrawRect rect = new DrawRect(x, y, x + logoWidth, y + logoHeight);
        canvas.drawBitmap(logo, rect, null);
    }

    public void render(AndroidGameCanvas canvas, DrawRect gameArea)
    {
        drawTableCanvas(canvas);
        drawLogo(canvas, gameArea);
    }
}
