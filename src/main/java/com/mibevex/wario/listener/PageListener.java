/*
 * Receives progress as a percent, then a single end call.
 */
package com.mibevex.wario.listener;

public interface PageListener {
    
    public void update(float percent);

    public void end();
}
