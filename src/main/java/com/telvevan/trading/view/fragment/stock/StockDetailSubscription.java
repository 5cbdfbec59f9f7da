/*
 * Streams one stock's detail fields into TextViews through a Handler. onListenStart keeps the
 * active subscription and posts a StockDetailRefreshRunnable. Each update then runs updateFields
 * once for the snapshot list and once for the live list. updateFields copies named values such as
 * prices and trade totals into fields. Then, for each changed field that has a TextView, it posts
 * a FieldFlashRunnable with the new value right away and a second one, 600 ms later, with no value
 * and Color.GRAY. pendingUpdates keeps that delayed runnable per field so the next update for the
 * same field can cancel it.
 */
package com.telvevan.trading.view.fragment.stock;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.lightstreamer.client.ItemUpdate;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.HashMap;
import java.util.Map;

public class StockDetailSubscription extends ItemListener {

    /**
     * Maps a field name to the TextView that shows it; changed fields with no entry here are
     * skipped.
     */
    HashMap<String, TextView> views = null;
    /**
     * Receives both the immediate runnable and the runnable delayed by 600 ms for each shown
     * field.
     */
    private Handler handler;
    /**
     * Set only between onListenStart and onListenEnd; the static pass of updateFields reads the
     * previous field value through it.
     */
    private Subscription subscription;
    String[] snapshotFields, liveFields;
    /**
     * Holds at most one delayed runnable per field name; a newer update cancels the old entry
     * before replacing it.
     */
    private HashMap<String, FieldFlashRunnable> pendingUpdates = new HashMap<>();
    /**
     * Each named field holds the value from the latest update, or null when that update did not
     * change it.
     */
    String currentField, currentValue, priceVar, bestBuyLimitPrice, bestSellLimitPrice, totalSharesTraded, closingPrice, yesterdayPrice, lastTradedPrice, lowAllowedPrice, highAllowedPrice, totalTradeValue, totalNumberOfTrades;

    /**
     * snapshotFields feeds the static pass of onItemUpdate and fields feeds the live pass; views
     * is kept by reference.
     */
    public StockDetailSubscription(String[] snapshotFields, String[] fields, Handler handler, HashMap<String, TextView> views) {
        super("StockDetailStatus");
        this.snapshotFields = snapshotFields;
        this.liveFields = fields;
        for (String field : fields)
            this.handler = handler;
        this.views = views;
    }

    /**
     * isStatic decides whether a difference against the previous value is computed. The loop walks
     * every changed field of the update, whichever array is passed.
     */
    private void updateFields(ItemUpdate update, String[] fields, boolean isStatic) {
        boolean isSnapshot = update.isSnapshot();
        String itemName = update.getItemName();
        Log.d("ItemUpdate-detailfragment", update.getChangedFields().toString());
        Log.d("ItemUpdate-for-yesterday", update.getFields().toString());
        // getChangedFields() contains only the fields that changed, so for an unchanged field get
        // returns null and toString throws. The catch logs this and sets the value to null, and
        // each block below follows the same pattern.
        try {
            priceVar = update.getChangedFields().get("PriceVar").toString();
        } catch (Exception e) {
            Log.d("ls_priceVar_ex", String.valueOf(e.getMessage()));
            priceVar = null;
        }

        try {
            bestBuyLimitPrice = update.getChangedFields().get("BestBuyLimitPrice_1").toString();

        } catch (Exception e) {
            Log.d("ls_BestBuyLimitPrice_1_ex", String.valueOf(e.getMessage()));
            bestBuyLimitPrice = null;
        }

        try {
            bestSellLimitPrice = update.getChangedFields().get("BestSellLimitPrice_1").toString();

        } catch (Exception e) {
            Log.d("ls_BestSellLimitPrice_1_ex", String.valueOf(e.getMessage()));
            bestSellLimitPrice = null;
        }
        try {
            totalSharesTraded = update.getChangedFields().get("TotalNumberOfSharesTraded").toString();

        } catch (Exception e) {
            Log.d("ls_TotalNumberOfSharesTradedex", String.valueOf(e.getMessage()));
            totalSharesTraded = null;
        }
        try {
            closingPrice = update.getChangedFields().get("ClosingPrice").toString();

        } catch (Exception e) {
            Log.d("ls_ClosingPrice_ex", String.valueOf(e.getMessage()));
            closingPrice = null;
        }

        // Read from getFields(), which holds every field's current value, so yesterdayPrice keeps
        // its value across updates that leave it unchanged.
        try {
            yesterdayPrice = update.getFields().get("YesterdayPrice").toString();

        } catch (Exception e) {
            Log.d("ls_YesterdayPrice_ex", String.valueOf(e.getMessage()));
            yesterdayPrice = null;
        }

        try {
            lastTradedPrice = update.getChangedFields().get("LastTradedPrice").toString();
            Log.d("ls_LastTradedPrice_", lastTradedPrice);
        } catch (Exception e) {
            Log.d("ls_LastTradedPrice_ex", String.valueOf(e.getMessage()));
            lastTradedPrice = null;
        }

        try {
            lowAllowedPrice = update.getChangedFields().get("LowAllowedPrice").toString();

        } catch (Exception e) {
            Log.d("ls_LowAllowedPrice-ex", String.valueOf(e.getMessage()));
            lowAllowedPrice = null;
        }
        try {
            highAllowedPrice = update.getChangedFields().get("HighAllowedPrice").toString();

        } catch (Exception e) {
            Log.d("ls_HighAllowedPrice_ex", String.valueOf(e.getMessage()));
            highAllowedPrice = null;
        }

        try {
            totalTradeValue = update.getChangedFields().get("TotalTradeValue").toString();

        } catch (Exception e) {
            Log.d("ls_TotalTradeValue_ex", String.valueOf(e.getMessage()));
            totalTradeValue = null;
        }

        try {
            totalNumberOfTrades = update.getChangedFields().get("TotalNumberOfTrades").toString();

        } catch (Exception e) {
            Log.d("ls_TotalNumberOfTrades_ex", String.valueOf(e.getMessage()));
            totalNumberOfTrades = null;
        }

        for (Map.Entry<String, String> entry : update.getChangedFields().entrySet()) {
            currentValue = entry.getValue();


            currentField = entry.getKey();
            TextView view = views.get(currentField);

            if (null != view) {

                double diff = 0;

                // The difference is computed only for non-snapshot updates in the static pass. For
                // example, "12.5" against "12.0" gives 0.5, and text that is not a number leaves
                // diff at 0.
                if (!isSnapshot && isStatic) {
                    String oldValue = subscription.getValue(itemName, currentField);
                    try {
                        diff = Double.parseDouble(currentValue) - Double.parseDouble(oldValue);
                    } catch (NumberFormatException e) {
                        Log.i("StockDetailStatus", "*************************1111111111111**********************");
                    }
                }

                // Cancelling the previous delayed runnable before storing the new one leaves a
                // single pending gray runnable per field.
                FieldFlashRunnable old = pendingUpdates.get(currentField);

                if (null != old) {
                    old.cancel();
                }
                FieldFlashRunnable newRunnable = new FieldFlashRunnable(StockDetailSubscription.this, view, null, Color.GRAY);
                pendingUpdates.put(currentField, newRunnable);

                // The immediate post carries the new value with colour 0, and the delayed one
                // carries null with Color.GRAY.
                handler.post(new FieldFlashRunnable(StockDetailSubscription.this, view, currentValue, 0));
                handler.postDelayed(newRunnable, 600L);
            }
        }
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);
        updateFields(update, snapshotFields, true);
        updateFields(update, liveFields, false);
    }

    @Override
    public void onListenEnd(Subscription subscription) {
        super.onListenEnd(subscription);
        this.subscription = null;
    }

    @Override
    public void onListenStart(Subscription subscription) {
        super.onListenStart(subscription);
        this.subscription = subscription;
        handler.post(new StockDetailRefreshRunnable(this));
    }
}
