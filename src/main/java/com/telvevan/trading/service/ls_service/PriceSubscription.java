/*
 * Subscribes the given item group through the "TadbirLightRLC" adapter, keeping the base "Key Type
 * Value" schema.
 */
package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.lightstreamer.LsSession;

public class PriceSubscription extends BaseSubscription {

    public PriceSubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
