/*
 * Scene2d actor that fires listener events at a list of elapsed-time marks and an end event once
 * the run lasts durationTime. act advances usedTime by the frame delta, checks the next pending
 * mark through index, then checks the end. start must come before act does anything, and times
 * must be set before start, since start resets the flags sized from it. Subclasses change what a
 * mark fires by overriding trigger.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TimeTrigger extends Actor{
    private float usedTime = 0;
    private boolean isOnRun = false;
    /**
     * Position of the next mark to check; marks are tested in array order, so times should be
     * ascending.
     */
    private int index = 0;

    private float[] times;
    private float durationTime;
    private boolean[] triggered;
    /**
     * Protected so subclasses can route marks to another listener method.
     */
    protected TimeTriggerListener listener;

    public TimeTrigger() {
    }

    public TimeTrigger(float[] times, float durationTime) {
        this.times = times;
        this.durationTime = durationTime;
        triggered = new boolean[times.length];
    }

    public void start() {
        // Starts from zero with the stored duration.
        start(0, durationTime);
    }
    public void start(float usedTime, float durationTime) {
        this.usedTime = usedTime;
        this.durationTime = durationTime;
        isOnRun = true;
        resetFlag();
    }
    private void resetFlag() {
        index = 0;
        for (int i = 0; i < triggered.length; i++) {
            triggered[i] = false;
        }
    }

    public void setTimes(float[] times) {
        this.times = times;
        triggered = new boolean[times.length];
    }

    public void setDurationTime(float durationTime) {
        this.durationTime = durationTime;
    }

    @Override
    public void act(float delta) {
        if (isOnRun) {
            usedTime += delta;

            // trigger
            if(index < times.length && (usedTime >= times[index]) && !triggered[index]) {
                triggered[index] = true;
                index++;
                trigger();
            }

            // Checked after the mark, so a mark equal to durationTime still fires in the same
            // frame before the run stops.
            if (usedTime >= durationTime) {
                end();
            }
        }
        super.act(delta);
    }

    protected void trigger() {
        if (listener!=null)listener.triggerEvent();
    }
    /**
     * Stops without calling the listener, unlike end.
     */
    public void stop() {
        isOnRun = false;
    }
    private void end() {
        isOnRun = false;
        if (listener!=null)listener.triggerEnd();
    }
    public void setListener(TimeTriggerListener listener) {
        this.listener = listener;
    }

    /**
     * TimeTrigger itself calls triggerEvent for marks and triggerEnd at the end; triggerUFO is
     * called from UFOTrigger.
     */
    public interface TimeTriggerListener{
        void triggerUFO();
        void triggerEvent();
        void triggerEnd();
    }
}
