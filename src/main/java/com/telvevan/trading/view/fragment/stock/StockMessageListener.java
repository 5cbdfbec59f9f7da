/*
 * Callback contract that receives one message string through onMessage.
 */
package com.telvevan.trading.view.fragment.stock;

public interface StockMessageListener {

    void onMessage(String msg);
}
