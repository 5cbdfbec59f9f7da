/*
 * Subscribes to the private gateway data adapter and maps each update to an Intent whose action
 * tells the app what changed. The constructor sets MERGE mode, turns the snapshot off and sets a
 * nine-field schema. Update fields 1 to 9 are therefore conditionalalert0, getorders,
 * gettodayorders, getbothorders, getremain, text0, text1, refresh and logout. BackgroundLsServices
 * calls parseGatewayUpdate once per update.
 */
package com.telvevan.trading.service.ls_service;

import android.content.Intent;
import android.util.Log;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.streaming.lightstreamer.LsSession;

public class PrivateGatewaySubscription extends BaseSubscription {

    public static String getClientTag() {
        return clientTag();
    }

    public PrivateGatewaySubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightPrivateGatewayAdapter");
        // With no snapshot, only changes made after subscribing produce updates.
        setSnapshotRequired(false);
        setMode("MERGE");
        setSchema("conditionalalert0 getorders gettodayorders getbothorders getremain text0 text1 refresh logout");
    }

    private static byte[] cachedBytes = null;
    private static String cachedText = "";

    public <T> T parseGatewayUpdate(UpdateInfo updateInfo) throws LsServiceResponseParseException {
        Intent intent = new Intent();
        // An update whose text form contains "clock" is skipped, and the method returns null for
        // it.
        boolean isClockUpdate = updateInfo.toString().contains("clock");
        try {
            if (!isClockUpdate) {

                // Fields are checked in order 1 to 9. Only the first field whose new value is
                // non-null and differs, ignoring case, from the old value decides the Intent; a
                // null old value counts as a change. E.g. if only getorders went from "4" to "5",
                // the action is openOrdersUpdated.
                if (updateInfo.getNewValue(1) != null && !updateInfo.getNewValue(1).equalsIgnoreCase(updateInfo.getOldValue(1))) {
                    // Field 1 (conditionalalert0) puts its new text in the "message" extra, which
                    // BrokerMessageReceiver shows.
                    String action = "brokerMessageReceived";
                    String messageContent = updateInfo.getNewValue(1).toString();
                    if (messageContent != null)
                        intent.putExtra("message", messageContent);
                    if (action != null)
                        intent.setAction(action);
                    // The unchecked cast returns the Intent as whatever type the caller assigns it
                    // to; BackgroundLsServices assigns it to an Intent.
                    return (T) intent;

                } else if (updateInfo.getNewValue(2) != null && !updateInfo.getNewValue(2).equalsIgnoreCase(updateInfo.getOldValue(2))) {
                    String action = "openOrdersUpdated";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(3) != null && !updateInfo.getNewValue(3).equalsIgnoreCase(updateInfo.getOldValue(3))) {
                    String action = "todayOrdersUpdated";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(4) != null && !updateInfo.getNewValue(4).equalsIgnoreCase(updateInfo.getOldValue(4))) {
                    String action = "bothOrdersUpdated";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(5) != null && !updateInfo.getNewValue(5).equalsIgnoreCase(updateInfo.getOldValue(5))) {
                    // Field 5 (getremain) and field 8 (refresh) both map to balanceChanged.
                    String action = "balanceChanged";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(6) != null && !updateInfo.getNewValue(6).equalsIgnoreCase(updateInfo.getOldValue(6))) {
                    // text0 and text1 (fields 6 and 7) are sent the same way as field 1, with
                    // their text in the "message" extra.
                    String action = "brokerMessageReceived";
                    String messageContent = updateInfo.getNewValue(6).toString();
                    if (messageContent != null)
                        intent.putExtra("message", messageContent);
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(7) != null && !updateInfo.getNewValue(7).equalsIgnoreCase(updateInfo.getOldValue(7))) {
                    String action = "brokerMessageReceived";
                    String messageContent = updateInfo.getNewValue(7).toString();
                    if (messageContent != null)
                        intent.putExtra("message", messageContent);
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;
                } else if (updateInfo.getNewValue(8) != null && !updateInfo.getNewValue(8).equalsIgnoreCase(updateInfo.getOldValue(8))) {
                    String action = "balanceChanged";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                } else if (updateInfo.getNewValue(9) != null && !updateInfo.getNewValue(9).equalsIgnoreCase(updateInfo.getOldValue(9))) {
                    // Field 9 (logout) produces logoutActionReceived.
                    String action = "logoutActionReceived";
                    if (action != null)
                        intent.setAction(action);
                    return (T) intent;

                }
            }
        } catch (Exception ex) {
            // Any exception while reading fields is logged here, and the method returns null
            // instead of throwing.
            Log.d("PrivateMessageEx", String.valueOf(ex.getMessage()).toLowerCase());
        }
        // Reached for a clock update, an update with no changed field, or a failed read, and the
        // caller then sends nothing.
        return null;
    }
}
