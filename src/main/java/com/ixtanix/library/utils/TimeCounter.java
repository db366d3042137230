/*
 * Adapts CountDownTimer to a listener, so callers can count down without subclassing; each tick
 * and the finish are passed on unchanged.
 */
package com.ixtanix.library.utils;

import android.os.CountDownTimer;

/**
 * 倒计时(获取验证码), reporting each tick and the end to its listener.
 */
public class TimeCounter extends CountDownTimer {

    private TimeCounterListener listener;

    public TimeCounter(long millisInFuture, long countDownInterval, TimeCounterListener listener) {
        super(millisInFuture, countDownInterval);
        // The listener is called without a null check, so it must be non-null before the timer
        // starts.
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    public interface TimeCounterListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
