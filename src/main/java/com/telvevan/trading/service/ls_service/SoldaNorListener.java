package com.telvevan.trading.service.ls_service;

import com.soldanor.ls_client.UpdateInfo;

public interface SoldaNorListener {
    public void onUpdate(String series, UpdateInfo updateInfo);

    public void onError(int code);

    public void onClosed();
}
