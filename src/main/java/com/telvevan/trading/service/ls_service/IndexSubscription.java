/*
 * Streams index data. createParams builds the item names to subscribe to, and parseUpdate turns
 * the JSON document in each update's third field into a MarketRow, or into null when that field
 * has no new value.
 */
package com.telvevan.trading.service.ls_service;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.streaming.lightstreamer.LsSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSubscription extends BaseSubscription {
    public IndexSubscription(LsSession session, String itemGroup) {
        super(session, itemGroup, "TadbirLightRLC");
    }

    /**
     * Lowercases each symbol and adds the suffix and a space. For example, ["ABC", "XYZ"] gives
     * "abc_marketdata xyz_marketdata ", with the trailing space included.
     */
    public static String createParams(List<String> symbols) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String symbol : symbols)
            stringBuilder.append(symbol.toLowerCase()).append("_marketdata").append(" ");
        return stringBuilder.toString();
    }

    public <T> T parseUpdate(UpdateInfo updateInfo) throws LsServiceResponseParseException {
        MarketRow marketRow = new MarketRow();
        try {
            // Field positions are 1-based, so this reads the third field. An update with no new
            // value there yields null instead of a row.
            String value = updateInfo.getNewValue(3);
            if (value != null) {
                JSONObject jsonObject = new JSONObject(value);
                JSONArray operatorTags = jsonObject.getJSONArray("OperatorTags");
                // The name is the Value of the second tag. Fewer than two tags raise a
                // JSONException, while a tag that is not an object raises a ClassCastException,
                // which is not wrapped.
                JSONObject nameJsonObject = (JSONObject) operatorTags.get(1);
                String name = nameJsonObject.getString("Value");
                marketRow.setName(name);
                JSONObject dataJsonObject = jsonObject.getJSONObject("Value");

                // Index figures go to the price setters as named: total last index to open, max to
                // high, min to low, the day variation value to closing, and the absolute day
                // variation to last.
                marketRow.setOpenPrice(dataJsonObject.getDouble("TotalLastIndex"));
                marketRow.setHighPrice(dataJsonObject.getDouble("MaxIndex"));
                marketRow.setLowPrice(dataJsonObject.getDouble("MinIndex"));
                marketRow.setClosingPrice(dataJsonObject.getDouble("VariationDayIndexValue"));
                marketRow.setLastPrice(Math.abs(dataJsonObject.getDouble("VariationDayIndex")));

                // The sign is stored separately because the last price above drops it. Any sign
                // other than + or - leaves the market source unset.
                String sign = dataJsonObject.getString("SignVariationIndex");
                if (sign.equals("+"))
                    marketRow.setMarketSource(PriceSign.POSITIVE);
                else if (sign.equals("-"))
                    marketRow.setMarketSource(PriceSign.NEGATIVE);

            } else {
                marketRow = null;
            }
        } catch (JSONException e) {
            // A missing key or wrong type surfaces as a parse exception that carries the JSON
            // message.
            throw new LsServiceResponseParseException(e.getMessage(), e);
        }
        // This cast is unchecked, so the caller's T must be MarketRow or a supertype, or the
        // failure appears at the caller's assignment.
        return (T) marketRow;
    }

}
