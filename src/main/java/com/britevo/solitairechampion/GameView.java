/*
 * Redraws whenever the observed model notifies it, drawing through the renderer on a game canvas
 * sized to the view. Touches reach the user events listener only after the first size change. Each
 * touch also restarts a two-minute idle timer that reports suspend and resume to the power mode
 * listener. Size listeners receive the view size together with the display diagonal in inches.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.britevo.solitairechampion.gameengine.UserEventsListener;
import com.britevo.solitairechampion.gameengine.ViewSizeChangedListener;
import com.britevo.solitairechampion.graphics.Renderable;
import com.britevo.solitairechampion.graphics.android.AndroidGameCanvas;
import com.britevo.solitairechampion.model.ObservableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The game board: draws the renderer whenever the observed model changes and hands touches to the
 * user events listener.
 */
public class GameView extends View implements Observer {

	/**
	 * Without a touch for this long the view reports a suspend, and the next touch a resume.
	 */
	private static final int SUSPEND_DELAY = 120000;

	public interface PowerModeChangeListener {
		void onResume();
		void onSuspend();
	}

	private Renderable m_renderer;
	private ObservableModel m_model;
	private UserEventsListener m_userEventsListener;
	private PowerModeChangeListener m_powerModeListener;
	private List<ViewSizeChangedListener> m_sizeListeners = new ArrayList<ViewSizeChangedListener>();
	private boolean m_sized = false;
	private boolean m_suspended = false;

	/**
	 * Posted on each down with the delay that onDown returns. Only the next down removes it;
	 * nothing cancels it on move or up.
	 */
	private Runnable m_longPress = new Runnable() {
		@Override
		public void run() {
			m_userEventsListener.onTimer();
		}
	};

	private Runnable m_suspend = new Runnable() {
		@Override
		public void run() {
			m_suspended = true;
			m_powerModeListener.onSuspend();
		}
	};

	public GameView(Context context) {
		super(context);
	}

	public void setPowerModeChangeEventListener(PowerModeChangeListener listener) {
		m_powerModeListener = listener;
		// Starting the idle timer here means a board never touched still suspends after the delay.
		postDelayed(m_suspend, SUSPEND_DELAY);
	}

	public void setRenderer(Renderable renderer) {
		m_renderer = renderer;
		invalidate();
	}

	public void setModel(ObservableModel model) {
		// Detaches from the old model so its changes no longer redraw this view.
		if (m_model != null) {
			m_model.deleteObserver(this);
		}
		m_model = model;
		m_model.addObserver(this);
		invalidate();
	}

	public void addViewSizeChangedListener(ViewSizeChangedListener listener) {
		m_sizeListeners.add(listener);
	}

	public void clearViewSizeChangedListeners() {
		m_sizeListeners.clear();
	}

	public void setUserEventsListener(UserEventsListener listener) {
		m_userEventsListener = listener;
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Measures the whole display, not this view. For example, 1080x1920 px at 420 dpi gives
		// 2.57 by 4.57 inches, a diagonal of about 5.25.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double inchesX = metrics.widthPixels / metrics.xdpi;
		double inchesY = metrics.heightPixels / metrics.ydpi;
		double diagonal = Math.sqrt(inchesX * inchesX + inchesY * inchesY);
		for (ViewSizeChangedListener listener : m_sizeListeners) {
			listener.onViewSizeChanged(w, h, diagonal);
		}
		// Set after the listeners are told, so touches are handled only once the layout knows the
		// board size.
		m_sized = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_renderer != null) {
			m_renderer.render(new AndroidGameCanvas(canvas, getWidth(), getHeight()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Early touches are still consumed, so no other view receives them.
		if (!m_sized || m_userEventsListener == null) {
			return true;
		}
		if (m_suspended) {
			m_suspended = false;
			m_powerModeListener.onResume();
		}
		// Any touch pushes the suspend back by the full delay.
		removeCallbacks(m_suspend);
		postDelayed(m_suspend, SUSPEND_DELAY);

		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(m_longPress);
				postDelayed(m_longPress, m_userEventsListener.onDown(x, y));
				break;
			case MotionEvent.ACTION_MOVE:
				m_userEventsListener.onMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_userEventsListener.onUp(x, y);
				break;
		}
		return true;
	}
}
