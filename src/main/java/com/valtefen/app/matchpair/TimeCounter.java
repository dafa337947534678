package com.valtefen.app.matchpair;

import android.os.SystemClock;

/**
 * The game clock: counts elapsed time from start(), leaving out the time between pause() and
 * resume().
 */
public class TimeCounter {

	private long mStartTime;
	private long mPauseTime;
	private long mTotalTime;
	private boolean mRunning = false;
	private boolean mPaused = false;

	public void start() {
		if (!mRunning) {
			// Counting on from mTotalTime lets a start after stop() continue the kept total;
			// reset() zeroes it for a fresh count.
			mStartTime = SystemClock.elapsedRealtime() - mTotalTime;
			mRunning = true;
			mPaused = false;
		}
	}

	/**
	 * Ends counting and keeps the total.
	 */
	public void stop() {
		if (mRunning) {
			// Stopped while paused, the total ends at the moment of the pause.
			mTotalTime = getTimeMillis();
			mRunning = false;
		}
	}

	/**
	 * Pausing a clock that is not counting changes nothing.
	 */
	public void pause() {
		if (mRunning && !mPaused) {
			mPauseTime = SystemClock.elapsedRealtime();
			mPaused = true;
		}
	}

	/**
	 * Goes on only with a paused clock, so it never starts one.
	 */
	public void resume() {
		if (mRunning && mPaused) {
			// Moving the start later by the paused span leaves that span out: paused 10 s, the
			// start shifts 10 s.
			mStartTime += SystemClock.elapsedRealtime() - mPauseTime;
			mPaused = false;
		}
	}

	public void reset() {
		mRunning = false;
		mPaused = false;
		mTotalTime = 0;
	}

	public int getTimeSeconds() {
		// Whole seconds, rounded down: 1999 ms gives 1.
		return (int) (getTimeMillis() / 1000);
	}

	private long getTimeMillis() {
		if (!mRunning) {
			return mTotalTime;
		}
		// While paused the reading stays fixed at the pause moment.
		return (mPaused ? mPauseTime : SystemClock.elapsedRealtime()) - mStartTime;
	}
}
