/*
 * Subscribes the given item group through the "TadbirLightRLC" adapter, using the base "Key Type
 * Value" schema.
 */
package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.lightstreamer.LsSession;

public class StreamListener extends BaseSubscription {
    public StreamListener(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
