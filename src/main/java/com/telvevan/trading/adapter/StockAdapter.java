/*
 * Lists stocks, and each row shows the symbol and name of one Stock item. There is no selection
 * state; getItem returns the Stock at that position and every id is 0.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.stock.Stock;

import java.util.List;

public class StockAdapter extends BaseAdapter {
    private Context context;
    private List<Stock> stocks;

    public StockAdapter(List<Stock> stockList, Context context) {
        this.stocks = stockList;
        this.context = context;
    }

    /**
     * A null list counts as empty, giving zero rows.
     */
    public int getCount() {
        if (stocks != null) {
            return stocks.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return stocks.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder itemHolder;
        // Inflates stock_item once per row view and keeps its two text views in a SearchHolder tag
        // for reuse; rebinding only sets the two texts.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.stock_item, null);
            itemHolder = new SearchHolder();
            itemHolder.symbolView = (TextView) convertView.findViewById(R.id.stockSymbolTextView);
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.stockNameTextView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (SearchHolder) convertView.getTag();
        }

        Stock symbolItem = stocks.get(position);

        itemHolder.symbolView.setText(symbolItem.getSymbol());
        itemHolder.nameView.setText(symbolItem.getName());

        return convertView;
    }
}
