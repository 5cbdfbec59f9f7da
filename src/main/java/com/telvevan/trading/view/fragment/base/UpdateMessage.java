/*
 * Carries a streaming item name and its update across the handler queue.
 */
package com.telvevan.trading.view.fragment.base;

import com.lightstreamer.ls_client.UpdateInfo;

public class UpdateMessage {
    public String itemName;
    public UpdateInfo updateInfo;
}
