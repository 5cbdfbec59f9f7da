/*
 * Writes streaming market totals into the TextViews that fieldViews maps to each field name,
 * posting every change through the handler. onItemUpdate runs applyUpdate twice on the same
 * update, first with full set to true and then to false; only a non-snapshot update in the first
 * pass reads the stored value from the subscription that onListenStart keeps and onListenEnd
 * clears. For each changed field that has a view, any pending repaint for that key is stopped, the
 * new text is posted at once and a gray repaint is posted 600 ms later.
 */
package com.telvevan.trading.view.fragment.market;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.lightstreamer.client.ItemUpdate;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.HashMap;
import java.util.Map;

public class MarketInfoStatusListener extends ItemListener {
    String changedKey;
    String changedValue;
    private Subscription subscription;
    String[] namesA, namesB;
    String valueText, countText, volumeText;

    HashMap<String, TextView> viewsByKey = null;
    private Handler handler;

    private HashMap<String, MarketTextUpdater> fadeByKey = new HashMap<String, MarketTextUpdater>();

    public MarketInfoStatusListener(String[] n1, String[] n2, Handler handler, HashMap<String, TextView> viewsr_) {
        super("MarketInfoStatus");

        this.namesA = n1;
        this.namesB = n2;

        for (int i = 0; i < n2.length; i++) {
            this.handler = handler;
        }
        this.viewsByKey = viewsr_;

    }

    private static String[] FORMAT_SUFFIXES = new String[]{"", "k", "m", "b", "t"};
    private static int SUFFIX_INDEX = 4;

    private void applyUpdate(ItemUpdate update, String[] names, boolean full) {
        boolean snap = update.isSnapshot();
        String item = update.getItemName();




        Log.d("ItemUpd-marketInfoFrag", update.getChangedFields().toString());


        Log.d("ItemUpdateForyesterday", update.getFields().toString());


        try {
            // getChangedFields leaves out fields that did not change, so get returns null and
            // toString throws; each catch logs this and stores null instead.
            valueText = update.getChangedFields().get("TotalTradeValue").toString();
        } catch (Exception ex) {
            Log.d("lsTotalTradeValueEx", String.valueOf(ex.getMessage()));
            valueText = null;
        }

        try {

            countText = update.getChangedFields().get("TotalNumerbOfTrades").toString();

        } catch (Exception ex) {
            Log.d("lsTotalNumerbOfTradesEx", String.valueOf(ex.getMessage()));
            countText = null;
        }

        try {
            volumeText = update.getChangedFields().get("TotalNumberOfShareTrade").toString();
        } catch (Exception ex) {
            Log.d("lsTotalNumShareTradeEx", String.valueOf(ex.getMessage()));
            volumeText = null;
        }




        for (Map.Entry<String, String> kp : update.getChangedFields().entrySet()) {
            changedValue = kp.getValue();
            changedKey = kp.getKey();

            TextView view = viewsByKey.get(changedKey);
            if (view == null) {
                // not bound
                continue;
            }

            double diff = 0;
            if (!snap && full) {
                String oldValue = subscription.getValue(item, changedKey);
                try {
                    double difference = Double.parseDouble(changedValue) - Double.parseDouble(oldValue);
                    diff = difference;
                } catch (NumberFormatException | NullPointerException e) {
                    Log.i("MarketInfoStatus", "*************************1111111111111**********************");
                }
            }



            MarketTextUpdater currentAnim = fadeByKey.get(changedKey);
            if (currentAnim != null) {
                // animation currently running. Stop it.
                currentAnim.stop();
            }
            // Registered in fadeByKey before posting, so the next change to this key, including
            // the second applyUpdate pass on the same update, calls stop on it.
            MarketTextUpdater repaintAnim = new MarketTextUpdater(this, view, null, Color.GRAY);
            fadeByKey.put(changedKey, repaintAnim);

            // The value is posted at once, and the repaint built with a null value and Color.GRAY
            // follows 600 ms later.
            handler.post(new MarketTextUpdater(this, view, changedValue, 0));
            handler.postDelayed(repaintAnim, 600);
        }
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);
        applyUpdate(update, namesA, true);
        applyUpdate(update, namesB, false);
    }

    @Override
    public void onListenEnd(Subscription subscription) {
        super.onListenEnd(subscription);
        this.subscription = null;
    }

    @Override
    public void onListenStart(Subscription subscription) {
        super.onListenStart(subscription);
        // Kept for the previous-value lookup in the first pass; a MarketViewRefresher is posted as
        // soon as listening starts.
        this.subscription = subscription;
        MarketViewRefresher runnable = new MarketViewRefresher(this);
        handler.post(runnable);
    }
}
