/*
 * Group that adds frame time to usedTime while running and sends the whole seconds left to an
 * optional TimeCounter, once at start and then at most every half second. When usedTime reaches
 * durationTime it stops and calls the end listener once.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 倒计时
 */
public class CountDownTimer extends Group {
    private float usedTime = 0;
    private float durationTime;
    private float refreshAcc = 0;
    private TimeCounter timer;
    private CountDownEndListener endListener;
    /**
     * Set by start and cleared by stop and end. While it is false, act only passes the frame to
     * the children.
     */
    protected boolean isOnRun = false;

    public CountDownTimer(TimeCounter timer) {
        this.timer = timer;
    }

    /**
     * usedTime lets a countdown resume part way: start(20, 60) shows 40 right away.
     */
    public void start(float usedTime, float durationTime) {
        this.usedTime = usedTime;
        this.durationTime = durationTime;
        isOnRun = true;
        refreshAcc = 0;
        if (timer != null) {
            timer.setTime(getRemainTimeSec());
        }
    }

    public void act(float delta) {
        if (isOnRun) {
            refreshAcc += delta;
            usedTime += delta;
            // Limits display updates to one per 0.5 s of accumulated frame time.
            if (timer != null && refreshAcc >= 0.5f) {

                refreshAcc = 0;
                timer.setTime(getRemainTimeSec());
            }
            if (usedTime >= durationTime) {
                end();
            }
        }
        super.act(delta);
    }

    protected void end() {
        isOnRun = false;
        if (endListener != null) {
            endListener.end();
        }
    }

    public void stop() {
        isOnRun = false;
    }

    private long getRemainTimeSec() {
        // Truncates toward zero and never goes below 0, so 12.9 s left shows as 12.
        return Math.max((long) (durationTime - usedTime), 0);
    }

    public int getRemainTimeMin() {
        // Rounds minutes up, so 61 s left gives 2. It is not clamped at zero.
        return (int) Math.ceil((durationTime - usedTime) / 60.0f);
    }

    public void setEndListener(CountDownEndListener endListener) {
        this.endListener = endListener;
    }

    public interface CountDownEndListener {
        public void end();
    }


}
