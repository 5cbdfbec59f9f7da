/*
 * Callback interface that reports a changed integer index to its implementer.
 */
package com.telvevan.trading.view.activity.base;

public interface IndexListener {
    public void onIndexChanged(int index);
}
