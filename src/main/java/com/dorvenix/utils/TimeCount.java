/*
 * Forwards each tick of an Android CountDownTimer to a callback, so callers get the remaining time
 * without subclassing the timer.
 */
package com.dorvenix.utils;

import android.os.CountDownTimer;

/** 倒计时：每次 tick 回调剩余毫秒，结束时回调 0 */
public class TimeCount extends CountDownTimer {
    public interface TimeCallback {
        void onTime(long curMS);
    }

    private final TimeCallback callback;

    public TimeCount(long millisInFuture, long countDownInterval, TimeCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time comes straight from the timer, at steps of about countDownInterval.
        callback.onTime(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // The last tick can report a value above 0, so the explicit 0 gives callers a definite
        // end.
        callback.onTime(0);
    }
}
