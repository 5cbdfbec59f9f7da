package com.telvevan.trading.service.ls_service;

import com.telvevan.trading.streaming.soldanor.LsSession;

public class StockSubscription extends BaseSubscription {

    public StockSubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }
}
