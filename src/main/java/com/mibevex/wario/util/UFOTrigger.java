/*
 * TimeTrigger whose marks call triggerUFO instead of triggerEvent, while the end still calls
 * triggerEnd.
 */
package com.mibevex.wario.util;

public class UFOTrigger extends TimeTrigger{
    public UFOTrigger(float[] times, float durationTime) {
        super(times, durationTime);
    }

    public UFOTrigger() {
    }

    @Override
    protected void trigger() {
        if (listener!=null)listener.triggerUFO();
    }
}
