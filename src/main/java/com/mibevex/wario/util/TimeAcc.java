/*
 * Fixed-interval ticker: update adds frame time and returns true once the running total reaches
 * the duration, then restarts from zero. Leftover time past the duration is dropped, e.g. duration
 * 1 with steps of 0.6 fires at 1.2 and starts the next interval at 0, not 0.2. getPercent reports
 * progress through the current interval.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.Gdx;

public class TimeAcc {
    private float duration;
    private float acc;
    public TimeAcc(float duration) {
        this.acc = 0f;
        this.duration = duration;
    }

    public boolean update(float delta) {
        this.acc += delta;

        boolean isTrigger = false;
        if (this.acc >= this.duration) {
            isTrigger = true;
            this.acc = 0f;
        }

        return isTrigger;
    }

    public boolean update() {
        // Uses the last frame's delta from libGDX.
        return update(Gdx.graphics.getDeltaTime());
    }

    public float getUsedTime() {
        return this.acc;
    }
    public float getDuration() {
        return duration;
    }
    public float getPercent() {
        return this.acc / this.duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
    public void reset() {
        this.acc = 0;
    }
    public void setUsedTime(float time) {
        this.acc = time;
    }
}
