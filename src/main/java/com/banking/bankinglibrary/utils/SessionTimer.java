/*
 * Detects user inactivity through a shared instance. Elapsed time builds up from two sources:
 * checkTimeout adds the time since the last recorded activity, and a java.util.Timer adds 30 s on
 * each tick and reschedules itself. When elapsed time passes timeoutMs, the listener receives
 * onPosition(1). pause cancels the timer and clears both the listener and the elapsed time, so
 * setListener has to be called again before resume.
 */
package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;

import app.model.PositionListener;

import java.util.Timer;
import java.util.TimerTask;

public final class SessionTimer {
    public static SessionTimer instance = null;

    public PositionListener listener;

    public long lastActivityTime;
    public final int checkIntervalMs = 30000;
    public long elapsedTime = 0;
    public Timer timer = null;
    public int timeoutMs = SESSION_TIME_OUT_MS;
    public boolean paused = false;

    /**
     * Resource values are taken as minutes; for example, 10 becomes 600,000 ms.
     */
    public static final int SESSION_TIME_OUT_MS = Utils.getIntegerResource(R.integer.session_time_out) * 60000;
    public static final int MFA_SESSION_TIME_OUT_MS = Utils.getIntegerResource(R.integer.mfa_session_time_out) * 60000;

    public SessionTimer() {
    }

    public static SessionTimer getInstance() {
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }

    public void reset() {
        lastActivityTime = 0;
        elapsedTime = 0;
    }

    public synchronized void pause() {
        release();
        resetElapsedTime();
        setPaused(true);
    }

    public void resume() {
        restartTimer();
        setLastActivityTime(System.currentTimeMillis());
        setPaused(false);
    }

    public PositionListener getListener() {
        return listener;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * @param timeMs Epoch time in milliseconds.
     * @return true If time out has occurred.
     */
    public synchronized boolean checkTimeout(final long timeMs) {
        // are we paused ?
        if (paused) {
            resetElapsedTime();
            // cancel timer we don't want timer
            // timer will start again when not paused.
            cancelTimer();
            return false;
        }

        // check elapsed time
        final long timeElapsed = timeMs - lastActivityTime + elapsedTime;

        // reset last activity time
        lastActivityTime = 0;

        // are we in time ?
        if (timeElapsed > timeoutMs) {
            reset();
            if (listener != null) {
                listener.onPosition(1);
            }
            return true;
        } else {
            // Example: last activity at 1,000,000, now 1,090,000 and 60,000 already elapsed give
            // 150,000, which is kept here. lastActivityTime was set to zero above, so a caller
            // must set it again before the next check, or the whole epoch time counts as elapsed.
            elapsedTime = timeElapsed;
            restartTimer();
            return false;
        }
    }

    public synchronized void restartTimer() {
        cancelTimer();
        scheduleTimer();
    }

    public synchronized void resetElapsedTime() {
        elapsedTime = 0;
    }

    public synchronized void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
            // Each task remembers the timer it was scheduled on and exits if that timer has since
            // been replaced or cancelled, so a tick already waiting on the lock does not count
            // twice.
            final Timer owner = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (SessionTimer.this) {
                        if (timer != owner) {
                            return;
                        }
                        // The check comes before the add: with a 600,000 ms timeout, elapsed time
                        // reaches 600,000 after 20 ticks and the listener fires on the 21st, after
                        // which the timer is not rescheduled.
                        if (getElapsedTime() > timeoutMs) {
                            setElapsedTime(0);
                            if (getListener() != null) {
                                getListener().onPosition(1);
                            }
                        } else {
                            setElapsedTime(getElapsedTime() + checkIntervalMs);
                            restartTimer();
                        }
                    }
                }
            }, checkIntervalMs);
        }
    }

    public void setTimeoutMs(int mfaSessionTimeOutMs) {
        this.timeoutMs = mfaSessionTimeOutMs;
    }


    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void release() {
        cancelTimer();
        setListener(null);
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
