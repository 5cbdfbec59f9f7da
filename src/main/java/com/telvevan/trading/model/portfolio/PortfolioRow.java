/*
 * Keeps the latest quote for one portfolio row and paints it into that row's list view. Streaming
 * updates arrive in onUpdate, which parses the changed fields into nullable Double fields and
 * posts a PortfolioRowUpdater to target.handler. That runnable calls findRow2 and, if the row is
 * on screen, calls render, which copies the values into the PortfolioRowHolder views with colour
 * animations. The int setters let a row be seeded before any update arrives, and the getters read
 * the same fields.
 */
package com.telvevan.trading.model.portfolio;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.adapter.PortfolioRowHolder;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.view.fragment.portfolio.UpdateTargets;

public class PortfolioRow extends FavoriteStock2 {


    /**
     * Each price stays null until onUpdate or a setter fills it. render treats null as "not yet
     * received" and leaves that view unchanged.
     */
    private Double lastPrice;
    private Double priceChange;
    private Double closingPrice2;
    private Double yesterdayPrice2;
    private Double bestBuyPrice;
    private Double bestSellPrice;
    private String varSign2;
    private int lastColor = Color.RED;
    private int changeColor2 = Color.RED;
    private int closingColor =Color.RED;

    /**
     * The row's position in the list adapter. findRow2 subtracts the first visible position from
     * it to find the on-screen child.
     */
    private int rowIndex2;
    private int sharesHeld;

    public PortfolioRow(){

    }
    /**
     * Stores the position findRow2 needs. The no-arg constructor leaves it at 0, the first list
     * row.
     */
    public PortfolioRow(String symbol,int rowIndex){

        this.rowIndex2 = rowIndex;
    }
    /**
     * ListView keeps child views only for visible rows, so the child index is this row's position
     * minus the first visible one; for example, position 12 with row 10 first visible gives child
     * 2. A row scrolled off screen gives an index outside the children, where getChildAt returns
     * null and so does this method. Otherwise the holder is read from the child view's tag.
     */
    PortfolioRowHolder findRow2(ListView listView) {
        View v = listView.getChildAt(rowIndex2 - listView.getFirstVisiblePosition());
        return v == null ? null : (PortfolioRowHolder) v.getTag();
    }

    @Override
    public void resetColors() {

        lastColor = Color.BLUE;
        changeColor2 = Color.BLUE;
        closingColor = Color.BLUE;
    }

    public void setSharesHeld(int sharesHeld) {
        this.sharesHeld = sharesHeld;
    }

    /**
     * Handles one streaming update: it overwrites only the fields flagged as changed, then hands
     * painting to the handler. Fields that did not change keep their previous values, and render
     * shows those values again.
     */
    public void onUpdate(ItemUpdate itemUpdate, UpdateTargets target) {

        itemUpdate.isSnapshot();
        // Each field gets its own try, so a value that fails to parse loses only that field and
        // the rest of the update is still applied.
        try {

            if (itemUpdate.isValueChanged("LastTradedPrice")) {
                // Values arrive as text and are parsed into a Double. Non-numeric text makes new
                // Double throw NumberFormatException, and null text makes it throw
                // NullPointerException; the catch below handles both.
                lastPrice = new Double(itemUpdate.getValue("LastTradedPrice"));
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into text before toLowerCase is
            // called.
            Log.d("LastTradedPrice", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("PriceVar")) {
                priceChange = new Double(itemUpdate.getValue("PriceVar"));

            }
        } catch (Exception e) {
            Log.d("PriceVar", String.valueOf(e.getMessage()).toLowerCase());
        }

        try {
            if (itemUpdate.isValueChanged("VarSign")) {
                // VarSign is kept as text; render only checks whether it contains a minus sign.
                varSign2 = new String(itemUpdate.getValue("VarSign"));

            }
        } catch (Exception e) {
            Log.d("VarSign", String.valueOf(e.getMessage()).toLowerCase());
        }

        try {
            if (itemUpdate.isValueChanged("ClosingPrice")) {
                closingPrice2 = new Double(itemUpdate.getValue("ClosingPrice"));

            }
        } catch (Exception e) {
            Log.d("ClosingPrice", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("YesterdayPrice")) {
                yesterdayPrice2 = new Double(itemUpdate.getValue("YesterdayPrice"));

            }
        } catch (Exception e) {
            Log.d("YesterdayPrice", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("BestBuyLimitPrice_1")) {
                bestBuyPrice = new Double(itemUpdate.getValue("BestBuyLimitPrice_1"));

            }
        } catch (Exception e) {
            Log.d("BestBuyLimitPrice_1", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("BestSellLimitPrice_1")) {
                bestSellPrice = new Double(itemUpdate.getValue("BestSellLimitPrice_1"));

            }
        } catch (Exception e) {
            Log.d("BestSellLimitPrice_1", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("BestSellLimitPrice_1")) {
                bestSellPrice = new Double(itemUpdate.getValue("BestSellLimitPrice_1"));

            }
        } catch (Exception e) {
            Log.d("BestSellLimitPrice_1", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (itemUpdate.isValueChanged("BestSellLimitPrice_1")) {
                bestSellPrice = new Double(itemUpdate.getValue("BestSellLimitPrice_1"));

            }
        } catch (Exception e) {
            Log.d("BestSellLimitPrice_1", String.valueOf(e.getMessage()).toLowerCase());
        }

        // refresh the visible row on the UI thread
        target.handler.post(new PortfolioRowUpdater(this, target));

    }

    /**
     * Paints only the fields that are set. String.valueOf of a null field gives "null", which each
     * check below skips.
     */
    public void render(PortfolioRowHolder holder) {

        if (!"null".equals(String.valueOf(lastPrice))) {
            // intValue truncates before formatting, so a last price of 1033.9 is shown as the
            // formatted 1033.
            holder.lastPriceView.setText(NumberFormatter.format(String.valueOf(lastPrice.intValue())));
            TextColorUtil.animateScale(holder.lastPriceView, Color.parseColor("#ff75aed4"));

        }
        if (!"null".equals(String.valueOf(priceChange))) {
            // The change is shown without its sign; the sign is carried only by the background
            // colour of varSignView.
            holder.priceChangeView.setText(String.valueOf(Math.abs(priceChange)));
        }

        if (!"null".equals(String.valueOf(varSign2))) {
            // A VarSign containing "-" gets #ef2617, the same colour a negative closing percent
            // gets below. Any other sign text gets #0dab8f.
            if (varSign2.contains("-")) {

                TextColorUtil.animateBackground(holder.varSignView, Color.parseColor("#ef2617"));

            } else {
                TextColorUtil.animateBackground(holder.varSignView, Color.parseColor("#0dab8f"));
            }

        }

        if (!"null".equals(String.valueOf(closingPrice2))) {
            holder.closingPriceView.setText(NumberFormatter.format(String.valueOf(closingPrice2.intValue())));
            TextColorUtil.animateScale(holder.closingPriceView, Color.parseColor("#ff75aed4"));
        }
        // The percent needs both the closing and yesterday prices. closingPercent reads the
        // closing price through getLastPrice, which returns closingPrice2 here because that field
        // was just checked to be non-null.
        if (!"null".equals(String.valueOf(closingPrice2))) {
            if (!"null".equals(String.valueOf(yesterdayPrice2))) {
                try {


                    Double tempClosingPercent = closingPercent();
                    holder.closingPercentView.setText(String.valueOf(Math.abs(tempClosingPercent)));

                    // Zero takes the non-negative colour. A zero yesterday price with a nonzero
                    // closing price gives Infinity, which also takes that colour. When both are
                    // zero the result is NaN, which matches neither branch, so only the text
                    // changes.
                    if (tempClosingPercent >= 0) {
                        TextColorUtil.animateScale(holder.closingPercentView, Color.parseColor("#0dab8f"));
                    } else if (tempClosingPercent < 0) {
                        TextColorUtil.animateScale(holder.closingPercentView, Color.parseColor("#ef2617"));
                    }
                } catch (Exception ex) {
                    Log.d("ex tempClosingPercent", String.valueOf(ex.getMessage()));
                }
            }

        }
        if (!"null".equals(String.valueOf(bestSellPrice))) {
            // Compares the new price with the number currently shown in the view after stripping
            // its formatting. A drop (shown 1050, new 1040) animates with #ef2617, while a rise or
            // an equal value animates with #0dab8f. The text is set the same way in both branches.
            if (Double.valueOf(NumberFormatter.unformat(String.valueOf(holder.bestSellView.getText()))) > (bestSellPrice)) {
                holder.bestSellView.setText(NumberFormatter.format(String.valueOf(bestSellPrice.intValue())));
                TextColorUtil.animateScale(holder.bestSellView, Color.parseColor("#ef2617"));

            } else {
                holder.bestSellView.setText(NumberFormatter.format(String.valueOf(bestSellPrice.intValue())));
                TextColorUtil.animateScale(holder.bestSellView, Color.parseColor("#0dab8f"));
            }

        }
        if (!"null".equals(String.valueOf(bestBuyPrice))) {
            // Same comparison as for best sell, applied to bestBuyView.
            if (Double.valueOf(NumberFormatter.unformat(String.valueOf(holder.bestBuyView.getText()))) > (bestBuyPrice)) {
                holder.bestBuyView.setText(NumberFormatter.format(String.valueOf(bestBuyPrice.intValue())));
                TextColorUtil.animateScale(holder.bestBuyView, Color.parseColor("#ef2617"));

            } else {
                holder.bestBuyView.setText(NumberFormatter.format(String.valueOf(bestBuyPrice.intValue())));
                TextColorUtil.animateScale(holder.bestBuyView, Color.parseColor("#0dab8f"));
            }

        }


    }

    public int getSharesHeld() {
        return sharesHeld;
    }

    /**
     * What the portfolio list shows, as render shows it: last and closing price (the last price
     * until a closing price arrives), best buy and sell price, the price change and the closing
     * percent without sign, and the signs of the two.
     */
    public Double getLastCost() {
        return lastPrice;
    }

    /**
     * closingPercent and getLastPriceChangeSign compare yesterday's price with this value, so
     * until a closing price arrives they measure the last traded price instead.
     */
    public Double getLastPrice() {
        return closingPrice2 == null ? lastPrice : closingPrice2;
    }

    public Double getBuyCost() {
        return bestBuyPrice;
    }

    public Double getSellCost() {
        return bestSellPrice;
    }

    /**
     * Returns the absolute price change as received, not a percentage computed here; for example,
     * a PriceVar of -12 gives 12.
     */
    @Override
    public double getChangePercent() {
        return Math.abs(priceChange);
    }

    public Double getLastPriceChangePercent() {
        return Math.abs(closingPercent());
    }

    /**
     * Percent change of the closing price from yesterday, floored to two decimals. Closing 1033 and
     * yesterday 1000 give floor(330)/100 = 3.3. Flooring moves negatives down: -0.123% becomes
     * -0.13. Double division by a zero yesterday price gives Infinity or NaN rather than an
     * exception.
     */
    private double closingPercent() {
        return Math.floor((((getLastPrice() - yesterdayPrice2) / yesterdayPrice2) * 10000)) / 100;
    }

    public PriceSign getChangePercentSign() {
        // A change of exactly zero counts as POSITIVE.
        return priceChange < 0 ? PriceSign.NEGATIVE : PriceSign.POSITIVE;
    }

    public PriceSign getLastPriceChangeSign() {
        // Equal prices give POSITIVE; only a value below yesterday's price gives NEGATIVE.
        return getLastPrice() < yesterdayPrice2 ? PriceSign.NEGATIVE : PriceSign.POSITIVE;
    }

    private PriceSign bestBuyPriceSign;
    private PriceSign bestSellPriceSign;

    /**
     * These setters take whole ints and widen them to double, so a seeded row renders the same way
     * as one filled from the stream.
     */
    public void setLastPrice(int lastPrice) {
        this.lastPrice = (double) lastPrice;
    }

    public void setPriceChange(int priceChange) {
        this.priceChange = (double) priceChange;
    }

    public void setYesterdayPrice(int yesterdayPrice) {
        this.yesterdayPrice2 = (double) yesterdayPrice;
    }

    public void setBestBuyPriceSign(PriceSign sign) {
        this.bestBuyPriceSign = sign;
    }

    public void setBestSellPriceSign(PriceSign sign) {
        this.bestSellPriceSign = sign;
    }

    public void setBestBuyPrice(Double bestBuyPrice) {
        this.bestBuyPrice = bestBuyPrice;
    }

    public void setBestSellPrice(Double bestSellPrice) {
        this.bestSellPrice = bestSellPrice;
    }
}
