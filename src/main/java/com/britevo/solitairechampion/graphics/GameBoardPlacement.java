/*
 * Fits an input-sized board into the output area keeping its aspect ratio: cross-multiplied sizes
 * decide whether it fills the width and centers vertically, fills the height and centers
 * horizontally, or fills everything when the ratios match.
 */
package com.britevo.solitairechampion.graphics;

import android.graphics.Rect;

public class GameBoardPlacement {
	private Rect m_drawingRectangle = null;

	public GameBoardPlacement(int inputWidth, int inputHeight, int outputWidth, int outputHeight){
		m_drawingRectangle = new Rect();				

		if (inputWidth * outputHeight > inputHeight * outputWidth){
			m_drawingRectangle.left = 0;
			m_drawingRectangle.right = outputWidth;
			
			// E.g. 800x600 into 1000x1000: height 600*1000/800 = 750, so top 125 and bottom 875.
			int scaledHeight = inputHeight * outputWidth / inputWidth;
			
			assert (scaledHeight < outputHeight);
			m_drawingRectangle.top = (outputHeight - scaledHeight) / 2;
			m_drawingRectangle.bottom = m_drawingRectangle.top + scaledHeight;			
			
		}else if (inputWidth * outputHeight < inputHeight * outputWidth){
			m_drawingRectangle.top = 0;
			m_drawingRectangle.bottom = outputHeight;
			
			int scaledWidth = inputWidth * outputHeight / inputHeight;
			
			assert (scaledWidth < outputWidth);
			m_drawingRectangle.left = (outputWidth - scaledWidth) / 2;
			m_drawingRectangle.right = m_drawingRectangle.left + scaledWidth;			
		}else{
			m_drawingRectangle.top = 0;
			m_drawingRectangle.bottom = outputHeight;
			
			m_drawingRectangle.left = 0;
			m_drawingRectangle.right = outputWidth;
		}
	}

	public Rect getDrawingRectangle(){
		return m_drawingRectangle;
	}
}
