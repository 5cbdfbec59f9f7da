/*
 * Subscribes symbol items through the "TadbirLightRLC" data adapter and turns the JSON payload of
 * each update into a ValueRecord.
 */
package com.telvevan.trading.service.ls_service;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.model.ValueRecord;
import com.telvevan.trading.streaming.lightstreamer.LsSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamSubscriber extends BaseSubscription {
    public StreamSubscriber(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }

    /**
     * Lower-cases each symbol and appends "_closingprice" and a space, so ["ABC", "Def"] gives
     * "abc_closingprice def_closingprice " with a trailing space; an empty list gives an empty
     * string.
     */
    public static String createRequest(List<String> symbols) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String symbol : symbols)
            stringBuilder.append(symbol.toLowerCase()).append("_closingprice").append(" ");
        return stringBuilder.toString();
    }

    public <T> T getValue(UpdateInfo updateInfo) throws LsServiceResponseParseException {
        try {
            ValueRecord valueRecord = new ValueRecord();
            // Field 3 is the Value field of the default schema; a null value gives a null record.
            String value = updateInfo.getNewValue(3);
            if (value != null) {

                JSONObject jsonObject = new JSONObject(value);
                JSONObject dataJsonObject = jsonObject.getJSONObject("Value");

                // Each numeric member of the nested "Value" object is read with getLong and passed
                // to the setter on the same line; a missing or non-numeric member throws
                // JSONException.
                valueRecord.setStartTime(dataJsonObject.getLong("TotalNumberOfSharesTraded"));
                valueRecord.setEndTime(dataJsonObject.getLong("ClosingPrice"));
                valueRecord.setOpenTime(dataJsonObject.getLong("TotalTradeValue"));
                valueRecord.setCloseTime(dataJsonObject.getLong("TotalNumberOfTrades"));
                valueRecord.setLastTime(dataJsonObject.getLong("LastTradedPrice"));
                valueRecord.setFirstTime(dataJsonObject.getLong("TimeOfEvent"));
                valueRecord.setEventDate(dataJsonObject.getLong("DateOfEvent"));
                JSONArray operatorTags = jsonObject.getJSONArray("OperatorTags");
                // The label is the "Value" string of the second OperatorTags entry, so the array
                // needs at least two objects.
                JSONObject label=operatorTags.getJSONObject(1);
                valueRecord.setLabel(label.getString("Value"));

            } else {
                valueRecord = null;
            }
            return (T) valueRecord;
        } catch (JSONException e) {
            throw new LsServiceResponseParseException(e.getMessage(), e);
        }
    }
}
