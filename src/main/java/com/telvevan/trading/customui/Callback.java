package com.telvevan.trading.customui;

/**
 * The Interface Callback.
 */
public interface Callback {
    
    /**
     * Performs an operation.
     */
    void perform();
}
