/*
 * Holds one immutable drag sample. isExpired uses a strict less-than, so a sample at 1000 with
 * threshold 1000 is not expired.
 */
package com.britevo.solitairechampion.physics;

/**
 * One sampled drag movement: the distance moved since the previous sample and when it happened.
 */
public class DragEvent {
	public final int x;
	public final int y;
	private final long m_time;

	public DragEvent(final int dx, final int dy, final long time) {
		x = dx;
		y = dy;
		m_time = time;
	}

	public boolean isExpired(final long threshold) {
		return m_time < threshold;
	}
}
