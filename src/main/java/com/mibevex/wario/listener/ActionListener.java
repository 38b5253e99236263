package com.mibevex.wario.listener;

/**
 * Callback for the moment an action ends. It carries no arguments.
 */
public interface ActionListener {

    /**
     * The end callback.
     */
    public void end();
}
