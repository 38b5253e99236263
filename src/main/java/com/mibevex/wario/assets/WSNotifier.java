/*
 * Declares three callbacks, updateTime, flush and clear, that implementations supply.
 */
package com.mibevex.wario.assets;

public interface WSNotifier {
    public void updateTime();
    public void flush();
    public void clear();
}
