/*
 * Subscribes to the "clock" data adapter and parses its updates into a TimeOfDay.
 */
package com.telvevan.trading.service.ls_service;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.model.market.TimeOfDay;
import com.telvevan.trading.streaming.lightstreamer.LsSession;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;

public class LsBalanceTable extends BaseSubscription {
    public LsBalanceTable(LsSession session, String itemGroup) {
        super(session, itemGroup, "clock");
    }

    public static String separator = ":";

    public static String getItemName() {
        return "getclock";
    }

    /**
     * Same as subscribe, and returns its request id.
     */
    public String connect() throws LsException {
        return subscribe();
    }

    public <T> T parse(UpdateInfo updateInfo) throws LsServiceResponseParseException {
        try {
            // Field 3 is the Value field of the default schema, e.g. "09:30:05" splits into hour
            // 9, minute 30 and second 5.
            String[] time = updateInfo.getNewValue(3).split(separator);
            int hour = Integer.valueOf(time[0]);
            int min = Integer.valueOf(time[1]);
            int sec = Integer.valueOf(time[2]);
            TimeOfDay timeOfDay = new TimeOfDay(hour, min, sec);
            return (T) timeOfDay;
        } catch (Exception e) {
            throw new LsServiceResponseParseException(e.getMessage(), e);
        }
    }
}
