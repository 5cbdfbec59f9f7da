/*
 * Supplies list rows for the portfolio, one per PortfolioRow. Each row shows the symbol, the
 * shares held, the last cost, the buy and sell costs and the last price, all passed through
 * NumberFormatter, plus the two change percentages as plain text. When the highlight setting is
 * on, the change values are colored by their sign, and the row at selectedPosition gets the
 * selected background. The colors and the setting are read once in the constructor and reused for
 * every row.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.model.portfolio.PortfolioRow;

import java.util.List;

public class PortfolioAdapter extends BaseAdapter {
    private List<PortfolioRow> items;
    private Context context;
    private int positiveColor;
    private int negativeColor;
    /**
     * Copied from the settings store at construction, defaulting to true; later changes to the
     * setting do not reach this adapter.
     */
    private boolean highlightEnabled;
    private PreferenceStore settings;
    /**
     * Index of the highlighted row; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private int selectedBackground;
    private int background;

    /**
     * Resolves both colors, the highlight flag and both background resources once here, so getView
     * does not look them up for each row.
     */
    public PortfolioAdapter(List<PortfolioRow> portfolioLines, Context context) {
        this.items = portfolioLines;
        this.context = context;
        negativeColor = context.getResources().getColor(R.color.cl_negative);
        positiveColor = context.getResources().getColor(R.color.cl_positive);
        settings = AppConfig.getSettingsStore();
        highlightEnabled = settings.getBoolean(context.getString(R.string.setting_ls_highlight_key), true);
        selectedBackground = R.drawable.bg_list_item_select;
        background = R.drawable.bg_list_item;
    }

    public PortfolioRow getPortfolioItem(int position) {
        return items.get(position);
    }

    /**
     * Redraws the list so the selected background moves to the new row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Delegates to getPortfolioItem, so both return the same row for a given position.
     */
    public Object getItem(int position) {
        return getPortfolioItem(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PortfolioRowHolder itemHolder;
        // A new row is inflated and its text views are cached in a PortfolioRowHolder tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.portfolio_item_layout, null);
            itemHolder = new PortfolioRowHolder();
            itemHolder.symbolView = (TextView) convertView.findViewById(R.id.symbolPortfolioStockTextView);
            itemHolder.countView = (TextView) convertView.findViewById(R.id.countPortfolioStockTextView);
            itemHolder.lastPriceView = (TextView) convertView.findViewById(R.id.lastCostPortfolioStockTextView);
            itemHolder.priceChangeView = (TextView) convertView.findViewById(R.id.changePercentPortfolioTextView);
            // varSignView refers to the same TextView as priceChangeView, so anything set through
            // either one changes that single view.
            itemHolder.varSignView = itemHolder.priceChangeView;
            itemHolder.closingPriceView = (TextView) convertView.findViewById(R.id.lastPricePortfolioTextView);
            itemHolder.closingPercentView = (TextView) convertView.findViewById(R.id.lastPriceChangePercentPortfolioTextView);
            itemHolder.bestBuyView = (TextView) convertView.findViewById(R.id.buyCostPortfolioTextView);
            itemHolder.bestSellView = (TextView) convertView.findViewById(R.id.sellCostPortfolioTextView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (PortfolioRowHolder) convertView.getTag();
        }

        PortfolioRow line = items.get(position);

        itemHolder.symbolView.setText(line.getSymbol());
        // Numeric values are converted to strings before NumberFormatter.format; the two
        // percentages are shown without formatting.
        itemHolder.countView.setText(NumberFormatter.format(String.valueOf(line.getSharesHeld())));
        itemHolder.lastPriceView.setText(NumberFormatter.format(String.valueOf(line.getLastCost())));
        itemHolder.priceChangeView.setText(String.valueOf(line.getChangePercent()));
        itemHolder.closingPercentView.setText(String.valueOf(line.getLastPriceChangePercent()));
        itemHolder.bestBuyView.setText(NumberFormatter.format(String.valueOf(line.getBuyCost())));
        itemHolder.bestSellView.setText(NumberFormatter.format(String.valueOf(line.getSellCost())));
        itemHolder.closingPriceView.setText(NumberFormatter.format(String.valueOf(line.getLastPrice())));

        // Only NEGATIVE and POSITIVE set a color. Any other sign, or highlighting turned off,
        // leaves the view's current color as it is.
        if (highlightEnabled) {
            if (line.getChangePercentSign() == PriceSign.NEGATIVE) {
                TextColorUtil.setTextColor(itemHolder.priceChangeView, negativeColor);
            } else if (line.getChangePercentSign() == PriceSign.POSITIVE) {
                TextColorUtil.setTextColor(itemHolder.priceChangeView, positiveColor);
            }

            if (line.getLastPriceChangeSign() == PriceSign.NEGATIVE) {
                TextColorUtil.setTextColor(itemHolder.closingPercentView, negativeColor);
            } else if (line.getLastPriceChangeSign() == PriceSign.POSITIVE) {
                TextColorUtil.setTextColor(itemHolder.closingPercentView, positiveColor);
            }
        }

        // Every bind sets a background, so a recycled row does not keep the selected look of an
        // earlier position.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(selectedBackground);
        } else {
            convertView.setBackgroundResource(background);
        }

        return convertView;
    }
}
