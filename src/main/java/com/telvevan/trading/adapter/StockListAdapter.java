/*
 * Binds favorite stocks to list rows built from a layout chosen by the caller, filling seven text
 * fields per row. Rows are recycled through a StockViewHolder kept as the view tag. Two of the
 * fields are rounded to two decimals and colored by the stock's daily and weekly price signs.
 * setSelectedPosition picks the highlighted row, with -1 meaning none, and each bind sets the
 * matching background.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.model.stock.FavoriteStock2;

import java.util.List;

public class StockListAdapter extends BaseAdapter {

    Context context;
    /**
     * Layout inflated for new rows; it must contain all seven ids looked up in getView, since each
     * found view is used without a null check.
     */
    int layoutId;
    List<FavoriteStock2> stocks;
    private int negativeColor;
    private int positiveColor;

    private int selectedPosition = -1;
    private int selectedBackground;
    private int background;

    public StockListAdapter(Context context, int layoutId, List<FavoriteStock2> stocks) {
        this.stocks = stocks;
        this.context = context;
        this.layoutId = layoutId;

        // Resolved once per adapter and reused for every row.
        negativeColor = context.getResources().getColor(R.color.cl_negative);
        positiveColor = context.getResources().getColor(R.color.cl_positive);

        selectedBackground = R.drawable.bg_list_item_select;
        background = R.drawable.bg_list_item;

    }

    /**
     * Shared with getItem; an out-of-range index throws IndexOutOfBoundsException from List.get.
     */
    public FavoriteStock2 getStock(int index) {
        return stocks.get(index);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks != null ? stocks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockViewHolder holder;

        // Only a fresh row needs its views looked up; a recycled one brings its holder in the tag.
        if (convertView == null) {

            convertView = View.inflate(context, layoutId, null);

            holder = new StockViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.lastPrice = (TextView) convertView.findViewById(R.id.txt_last_price);
            holder.changePercent = (TextView) convertView.findViewById(R.id.txt_change_percent);
            holder.finalPrice = (TextView) convertView.findViewById(R.id.txt_final_price);
            holder.finalPercent = (TextView) convertView.findViewById(R.id.txt_final_percent);
            holder.buyQuota = (TextView) convertView.findViewById(R.id.txt_buy_qout);
            holder.sellQuota = (TextView) convertView.findViewById(R.id.txt_sell_qout);
            convertView.setTag(holder);
        } else {
            holder = (StockViewHolder) convertView.getTag();
        }

        FavoriteStock2 item = stocks.get(position);
        holder.name.setText(item.getSymbol());
        holder.lastPrice.setText(NumberFormatter.format(item.getCategory() + ""));
        // Rounded to two decimals, e.g. 12.346 gives Math.round(1234.6) = 1235, so 12.35 is shown;
        // unlike the index list, the sign stays in the text.
        holder.changePercent.setText(String.valueOf(Math.round(item.getHighPrice() * 100.00) / 100.00));
        holder.finalPrice.setText(NumberFormatter.format(item.getLastUpdate() + ""));
        holder.finalPercent.setText(String.valueOf(Math.round(item.getChangePercent() * 100.00) / 100.00));
        holder.buyQuota.setText(NumberFormatter.format(item.getTradeCount() + ""));
        holder.sellQuota.setText(NumberFormatter.format(item.getSellCount() + ""));
        // Only NEGATIVE and POSITIVE lead to a call; for any other daily sign the view is left
        // untouched, so a recycled row may keep an earlier item's color.
        if (item.getDailySign() == PriceSign.NEGATIVE) {
            new TextColorUtil(holder.changePercent, negativeColor);
        } else if (item.getDailySign() == PriceSign.POSITIVE) {
            new TextColorUtil(holder.changePercent, positiveColor);
        }
        // The weekly sign colors finalPercent the same way, independently of the daily sign.
        if (item.getWeeklySign() == PriceSign.NEGATIVE) {
            new TextColorUtil(holder.finalPercent, negativeColor);
        } else if (item.getWeeklySign() == PriceSign.POSITIVE) {
            new TextColorUtil(holder.finalPercent, positiveColor);
        }

        // Both branches set a background so a recycled row loses an earlier highlight.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(selectedBackground);
        } else {
            convertView.setBackgroundResource(background);
        }

        return convertView;
    }

}
