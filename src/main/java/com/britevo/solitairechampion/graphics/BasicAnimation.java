/*
 * Base for fixed-length animations: start(timeStamp, duration) sets the time window,
 * update(timeStamp) records the time and finishes once it reaches the end, and progress gives the
 * elapsed fraction, 1.0 after finishing; e.g. start 1000, duration 300, time 1150 gives 0.5.
 */
package com.britevo.solitairechampion.graphics;

public abstract class BasicAnimation implements Animation {
	protected long m_started = 0;
	protected long m_finish = 0;
	protected long m_currentTime = 0;
	protected boolean m_finished = false;
	
	public void start(long timeStamp, long duration){
		m_started = timeStamp;
		m_finish = m_started + duration;
	}
	
	public void update(long timeStamp){
		m_currentTime = timeStamp;
		
		// onFinished() runs before m_finished is set, so isFinished() is still false inside it.
		if (timeStamp >= m_finish){
			onFinished();
			m_finished = true;
		}		
	}
	
	@Override
	public boolean isFinished() {
		return m_finished;
	}
	
	abstract protected void onFinished();	
	
	public double progress(){
		return isFinished() ? 1.0 : (double)(m_currentTime - m_started) / (m_finish - m_started);
	}
}
