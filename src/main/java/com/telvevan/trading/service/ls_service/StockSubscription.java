/*
 * Subscribes the given item group through the "TadbirLightRLC" data adapter with the base "Key
 * Type Value" schema.
 */
package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.lightstreamer.LsSession;

public class StockSubscription extends BaseSubscription {

    public StockSubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
