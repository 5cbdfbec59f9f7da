/*
 * Receives the updates, error codes and close events that LightstreamerService forwards.
 */
package com.telvevan.trading.service.ls_service;

import com.lightstreamer.ls_client.UpdateInfo;

public interface LightStreamerListener {
    public void onUpdate(String series, UpdateInfo updateInfo);

    public void onError(int code);

    public void onClosed();
}
