/*
 * Implements GameCanvas over an Android Canvas, either wrapping a canvas the caller supplies or,
 * through the protected constructor, drawing into its own ARGB_8888 bitmap that copyTo can draw
 * onto another AndroidGameCanvas. Rectangle and bitmap draws first intersect their target with the
 * canvas's current clip bounds using getUpdateRect and are skipped when nothing remains; bitmap
 * draws crop their source to the same region. Lines and paths go straight to the Android canvas
 * without that check. The scratch rectangles and matrix are reused by every call on an instance.
 */
package com.britevo.solitairechampion.graphics.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;

public class AndroidGameCanvas implements GameCanvas
{
	@Override
	public int getWidth() { return m_width; }

	@Override
	public int getHeight() { return m_height; }
	
	protected AndroidGameCanvas(int width, int height)
	{
		m_surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_surface);
		m_width = width;
		m_height = height;
	}
	
	/**
	 * No backing bitmap is created here; draws go directly to the given canvas.
	 */
	public AndroidGameCanvas(Canvas canvas, int width, int height)
	{
		m_canvas = canvas;
		m_width = width;
		m_height = height;
	}
	
	public Canvas getCanvas() { return m_canvas; }
	
	public void copyTo(GameCanvas dest)
	{
		// Only another AndroidGameCanvas receives the copy; any other GameCanvas is left
		// unchanged.
		if(dest instanceof AndroidGameCanvas)
		{
			((AndroidGameCanvas)dest).getCanvas().drawBitmap(m_surface, 0, 0, null);
		}
	}
	
	public GameCanvas createStagingCanvas(GameCanvas old)
	{
		// Returns old when it already matches this canvas's size, otherwise a new bitmap-backed
		// canvas, so the caller must keep the returned value.
		return (old == null || old.getWidth() != getWidth() || old.getHeight() != getHeight()) ? new AndroidGameCanvas(getWidth(), getHeight()) : old;
	}
	
	/**
	 * Intersects drawArea with the clip bounds: updateArea gets the overlap in canvas coordinates
	 * and clipArea the same region relative to drawArea's top-left corner. For drawArea
	 * (90,10)-(130,50) and clip (0,0)-(100,100), updateArea becomes (90,10)-(100,50) and clipArea
	 * (0,0)-(10,40). An empty overlap returns false and leaves both untouched.
	 */
	private boolean getUpdateRect(DrawRect drawArea, DrawRect updateArea, DrawRect clipArea)
	{
		boolean result = true;
		Rect clip = m_canvas.getClipBounds();
		int left   = drawArea.left()   > clip.left   ? drawArea.left()   : clip.left;
		int right  = drawArea.right()  < clip.right  ? drawArea.right()  : clip.right; 
		int upper  = drawArea.top()    > clip.top    ? drawArea.top()    : clip.top; 
		int bottom = drawArea.bottom() < clip.bottom ? drawArea.bottom() : clip.bottom;
		if( left < right && upper < bottom)
		{
			if(null != updateArea) { updateArea.set(left, upper, right, bottom); }
			if(null != clipArea) { clipArea.set(left - drawArea.left(), upper - drawArea.top(), right - drawArea.left(), bottom - drawArea.top()); }
		}
		else
		{
			result = false;
		}
		return result;
	}

	public void drawBitmap(Bitmap bitmap, DrawRect dest, Paint paint)
	{
		if(getUpdateRect(dest, updateArea, clipArea))
		{
			// The source offsets equal the destination offsets, which matches the bitmap's pixels
			// only when dest has the bitmap's own size, as the DrawPos overload ensures.
			sourceRect.set(clipArea.left(), clipArea.top(), clipArea.right(), clipArea.bottom());
			destinationRect.set(updateArea.left(), updateArea.top(), updateArea.right(), updateArea.bottom());
			m_canvas.drawBitmap(bitmap, sourceRect, destinationRect, paint);
		}
	}
	
	public void drawBitmap(Bitmap bitmap, DrawPos dest, Paint paint)
	{
		drawBitmap(bitmap, new DrawRect(dest.left(), dest.top(), dest.left() + bitmap.getWidth(), dest.top() + bitmap.getHeight()), paint); 
	}
	
	public void drawRect(DrawRect rect, Paint paint)
	{
		if(getUpdateRect(rect, updateArea, null))
		{
			destinationRect.set(updateArea.left(), updateArea.top(), updateArea.right(), updateArea.bottom());
			m_canvas.drawRect(destinationRect, paint);
		}
	}
	
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
	{
		m_canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
	
	public void drawPath(Path path, Paint paint)
	{
		m_canvas.drawPath(path, paint);
	}
	
	public void save() { m_canvas.save(); }
	public void concat(Matrix matrix) { m_canvas.concat(matrix); }
	public void rotate(float degree, float centerX, float centerY) { m_canvas.rotate(degree, centerX, centerY); }
	public void restore() { m_canvas.restore(); }
	
	public void scale(float sx, float sy) { m_canvas.scale(sx, sy); }
	/**
	 * Scales about the pivot (px, py) by concatenating onto the current matrix, whereas the
	 * two-argument overload scales about the origin.
	 */
	public void scale(float sx, float sy, float px, float py)
	{
		scaleMatrix.setScale(sx, sy, px, py);
		m_canvas.concat(scaleMatrix);
	}

	private int m_width;
	private int m_height;
	private Bitmap m_surface;
	private Canvas m_canvas;

	private DrawRect updateArea = new DrawRect();
	private DrawRect clipArea = new DrawRect();
	private Rect sourceRect = new Rect();
	private Rect destinationRect = new Rect();
	private Matrix scaleMatrix = new Matrix();
}
