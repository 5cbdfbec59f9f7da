/*
 * Represents one market index row: a set of prices read by the index list, plus values streamed
 * from Lightstreamer item updates that are drawn into a list row view. applyUpdate copies changed
 * fields from an ItemUpdate and posts a RowRefresher to the holder's handler. RowRefresher then
 * finds the row's visible view through findRowView and the stored position, and calls bindView,
 * which formats, colors and animates the text. Streamed fields that are still null are not drawn,
 * so a row shows only the values that have arrived.
 */
package com.telvevan.trading.model.market;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.adapter.IndexItemHolder;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.view.fragment.market.MainIndexViewRefs;
import com.telvevan.trading.view.fragment.market.MarketInfoFragment;

public class MarketRow {
    private double closingPrice;
    private double highPrice;
    private double lastPrice;
    private double lowPrice;
    private PriceSign marketSource;
    private String name;
    private String note;
    private double openPrice;
    private Double indexChanges;
    private Double lastIndexValue;
    /**
     * These int colors are changed only by resetColors; bindView colors text from the string
     * fields instead.
     */
    private int negativeTextColor = -65536;
    private String negativeColor = "#ef2617";
    private int neutralTextColor = -65536;
    private int positiveTextColor = -65536;
    private String positiveColor = "#0dab8f";
    private int position;
    private Double percentVariation;
    private String priceColor = "#ff75aed4";
    private String isin;
    private String symbolTitle;

    public MarketRow() {
    }

    /**
     * Stores only the position, which findRowView uses to locate this row's view in the list.
     */
    public MarketRow(String symbol, int position) {
        this.position = position;
    }

    IndexItemHolder findRowView(ListView listView) {
        // Converts the adapter position to a child index; for example, position 10 with first
        // visible 7 gives child 3. A row scrolled off screen has no child, so null is returned.
        View view = listView.getChildAt(this.position - listView.getFirstVisiblePosition());
        if (view == null) {
            return null;
        }
        // The row view's tag is expected to hold its IndexItemHolder.
        return (IndexItemHolder) view.getTag();
    }

    /**
     * Sets all three int colors to one value; the string colors used by bindView are left
     * untouched.
     */
    public void resetColors() {
        this.negativeTextColor = -16776961;
        this.positiveTextColor = -16776961;
        this.neutralTextColor = -16776961;
    }

    /**
     * Full constructor, also used by clone; it stores the values as given with no range checks.
     */
    public MarketRow(String name, double open, double high, double low, double close, double last, PriceSign market, String note) {
        this.name = name;
        this.openPrice = open;
        this.highPrice = high;
        this.lowPrice = low;
        this.closingPrice = close;
        this.lastPrice = last;
        this.marketSource = market;
        this.note = note;
    }

    public double getLastPrice() {
        return this.lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * The index list reads the open price as the index value, the closing price as its change,
     * the last price as the change percent and the name as the title's string-resource name.
     */
    public double getLastValue() {
        return this.openPrice;
    }

    public double getChangeValue() {
        return this.closingPrice;
    }

    public double getChangePercent() {
        return this.lastPrice;
    }

    public PriceSign getSign() {
        return this.marketSource;
    }

    public String getTitleKey() {
        return this.name;
    }

    @Override
    public Object clone() {
        // Builds a new row rather than calling super.clone, copying the name, the five prices, the
        // source and the note, but not the position, the streamed values or the colors.
        return new MarketRow(getName(), getOpenPrice(), getHighPrice(), getLowPrice(), getClosingPrice(), getLastPrice(), getMarketSource(), this.note);
    }

    public String getName() {
        return this.name;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getOpenPrice() {
        return this.openPrice;
    }

    public void setClosingPrice(double closingPrice) {
        this.closingPrice = closingPrice;
    }

    public double getClosingPrice() {
        return this.closingPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getLowPrice() {
        return this.lowPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getHighPrice() {
        return this.highPrice;
    }

    public void setMarketSource(PriceSign marketSource) {
        this.marketSource = marketSource;
    }

    public void setName(String nameStr) {
        this.name = nameStr;
    }

    public PriceSign getMarketSource() {
        return this.marketSource;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void applyUpdate(ItemUpdate update, MainIndexViewRefs holder) {
        update.isSnapshot();
        try {
            // Each field sits in its own try, so a bad value, such as a non-numeric string, leaves
            // only that field at its previous value while the rest still update.
            if (update.isValueChanged("SymbolTitle")) {
                this.symbolTitle = update.getValue("SymbolTitle");
                Log.d("ls_SymbolTitle", "" + this.symbolTitle);
            } else {
                Log.d("ls_SymbolTitle", "nochange");
            }
        } catch (Exception e) {
            Log.d("exLastIndexValue", String.valueOf(e.getMessage()).toLowerCase());
        }
        try {
            if (update.isValueChanged("ISIN")) {
                this.isin = update.getValue("ISIN");
                Log.d("ls_ISIN", "" + this.isin);
            } else {
                Log.d("ls_ISIN", "nochange");
            }
        } catch (Exception e2) {
            Log.d("exLastIndexValue", String.valueOf(e2.getMessage()).toLowerCase());
        }
        try {
            if (update.isValueChanged("LastIndexValue")) {
                // new Double parses the string and throws NumberFormatException on text that is
                // not a number; the catch below handles it.
                this.lastIndexValue = new Double(update.getValue("LastIndexValue"));
                Log.d("ls_LastIndexValue", "" + this.lastIndexValue);
            } else {
                Log.d("ls_LastIndexValue", "nochange");
            }
        } catch (Exception e3) {
            Log.d("exLastIndexValue", String.valueOf(e3.getMessage()).toLowerCase());
        }
        try {
            if (update.isValueChanged("IndexChanges")) {
                this.indexChanges = new Double(update.getValue("IndexChanges"));
                Log.d("lsIndexChanges", "" + this.indexChanges);
            } else {
                Log.d("lsIndexChanges", "nochange");
            }
        } catch (Exception e4) {
            Log.d("exIndexChanges", String.valueOf(e4.getMessage()).toLowerCase());
        }
        try {
            if (update.isValueChanged("PercentVariation")) {
                this.percentVariation = new Double(update.getValue("PercentVariation"));
                Log.d("ls_PercentVariation", "" + this.percentVariation);
            } else {
                Log.d("ls_PercentVariation", "nochange");
            }
        } catch (Exception e5) {
            Log.d("exPercentVariation", String.valueOf(e5.getMessage()).toLowerCase());
        }
        // View work is posted to the holder's handler rather than done here; RowRefresher finds
        // the row's current view when it runs.
        holder.handler.post(new RowRefresher(this, holder));
    }

    public void bindView(IndexItemHolder holder) {
        // String.valueOf of a null Double is "null", so this skips fields not yet received and
        // leaves the view's earlier text in place.
        if (!"null".equals(String.valueOf(this.lastIndexValue))) {
            holder.lastValue.setText(NumberFormatter.format(String.valueOf(this.lastIndexValue)));
            TextColorUtil.animateScale(holder.lastValue, Color.parseColor(this.priceColor));
            // Only the row whose ISIN matches this code also forwards its value to
            // MarketInfoFragment.
            if (String.valueOf("IRX6XTPI0006").equalsIgnoreCase(this.isin)) {
                MarketInfoFragment.setIndexValue(this.lastIndexValue);
            }
        }
        if (!"null".equals(String.valueOf(this.indexChanges))) {
            // Rounds to two decimals into a local copy; for example, 3.14159 → 314.159 →
            // 314 → 3.14.
            Double changes = Double.valueOf(((double) Math.round(this.indexChanges.doubleValue() * 100.0d)) / 100.0d);
            // The absolute value is shown; the sign is conveyed only by color.
            holder.changeValue.setText(NumberFormatter.format(String.valueOf(Math.abs(changes.doubleValue()))));
            if (changes.doubleValue() < 0.0d) {
                TextColorUtil.animateScale(holder.changeValue, Color.parseColor(this.negativeColor));
                TextColorUtil.animateScale(holder.changePercent, Color.parseColor(this.negativeColor));
            } else if (changes.doubleValue() >= 0.0d) {
                TextColorUtil.animateScale(holder.changeValue, Color.parseColor(this.positiveColor));
                TextColorUtil.animateScale(holder.changePercent, Color.parseColor(this.positiveColor));
            }
        }
        if (!"null".equals(String.valueOf(this.percentVariation))) {
            // Rounded the same way, for example -1.236 → -124 → -1.24, then shown as 1.24.
            Double percent = Double.valueOf(((double) Math.round(this.percentVariation.doubleValue() * 100.0d)) / 100.0d);
            holder.changePercent.setText(NumberFormatter.format(String.valueOf(Math.abs(percent.doubleValue()))));
        }
    }
}
