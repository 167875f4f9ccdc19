package com.britevo.solitairechampion.graphics;

import android.graphics.Rect;

/**
 * Fits the input aspect ratio inside the output, centered, leaving bars on the two spare sides.
 */
public class GameBoardPlacement {
	private Rect m_drawingRectange = null;

	public GameBoardPlacement(int inputWidth, int inputHeight, int outputWidth, int outputHeight){
		m_drawingRectange = new Rect();				

		// Aspect ratios are compared by cross-multiplying, so the check stays in integers.
		// Example: input 800x480 into 1000x1000 gives full width, height 600 and top 200.
		if (inputWidth * outputHeight > inputHeight * outputWidth){
			m_drawingRectange.left = 0;
			m_drawingRectange.right = outputWidth;
			
			int scaledHeight = inputHeight * outputWidth / inputWidth;
			
			assert (scaledHeight < outputHeight);
			m_drawingRectange.top = (outputHeight - scaledHeight) / 2;
			m_drawingRectange.bottom = m_drawingRectange.top + scaledHeight;			
			
		}else if (inputWidth * outputHeight < inputHeight * outputWidth){
			m_drawingRectange.top = 0;
			m_drawingRectange.bottom = outputHeight;
			
			int scaledWidth = inputWidth * outputHeight / inputHeight;
			
			assert (scaledWidth < outputWidth);
			m_drawingRectange.left = (outputWidth - scaledWidth) / 2;
			m_drawingRectange.right = m_drawingRectange.left + scaledWidth;			
		}else{
			m_drawingRectange.top = 0;
			m_drawingRectange.bottom = outputHeight;
			
			m_drawingRectange.left = 0;
			m_drawingRectange.right = outputWidth;
		}
	}

	public Rect getDrawingRectangle(){
		return m_drawingRectange;
	}
}
