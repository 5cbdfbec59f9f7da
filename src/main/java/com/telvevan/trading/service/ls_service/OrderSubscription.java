/*
 * Subscribes the given item group through the "TadbirLightRLC" data adapter with the base schema
 * "Key Type Value".
 */
package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.lightstreamer.LsSession;

public class OrderSubscription extends BaseSubscription{

    public OrderSubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
