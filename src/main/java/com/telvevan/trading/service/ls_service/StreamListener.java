package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.soldanor.LsSession;

public class StreamListener extends BaseSubscription {
    public StreamListener(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
