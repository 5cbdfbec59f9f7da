/*
 * Lets the login screen ask its host activity to show brokers.
 */
package com.telvevan.trading.view.fragment.authenticate;

public interface BrokerChooser {
    void openBrokerList();
}
