/*
 * Shows order book entries as rows of price, quantity and order count, with one layout for demand
 * entries and another for supply. Two view types keep recycled rows on the matching layout, and
 * each row caches its text views in an OrderBookHolder. Every bind attaches a fresh
 * OrderClickListener that reports the entry's price to the OrderSelectionListener given at
 * construction.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.Side;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.stock.SupplyItem;

import java.util.List;

public class OrderBookAdapter extends BaseAdapter {
    private List<SupplyItem> items;
    private Context context;
	/**
	 * Package-private so OrderClickListener can reach it when a row is tapped.
	 */
	OrderSelectionListener listener;

    public OrderBookAdapter(List<SupplyItem> items, Context ctx, OrderSelectionListener l) {
        this.items = items;
        this.context = ctx;
		this.listener = l;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row id is 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for demand entries, 1 for every other side; the list view keeps a separate
        // recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).getSide() == Side.DEMAND ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderBookHolder holder;
        SupplyItem item = items.get(i);
        // The layout is chosen only at inflation. A recycled view comes from the pool of the
        // item's view type, so it already has the matching demand or supply layout.
        if(view == null) {
        	if(item.getSide() == Side.DEMAND) {
                view = View.inflate(context, R.layout.demand_item_layout, null);
            } else {
                view = View.inflate(context, R.layout.supply_item_layout, null);
            }
            holder = new OrderBookHolder();
			holder.costView = (TextView) view.findViewById(R.id.costTextView);
            holder.valueView = (TextView) view.findViewById(R.id.valueTextView);
            holder.countView = (TextView) view.findViewById(R.id.countTextView);
			view.setTag(holder);
        } else {
			holder = (OrderBookHolder)view.getTag();
		}
		// Records the position bound most recently to this row view.
		holder.position = i;
        holder.costView.setText(NumberFormatter.format(String.valueOf(item.getPrice())));
        holder.valueView.setText(NumberFormatter.format(String.valueOf(item.getQuantity())));
        holder.countView.setText(NumberFormatter.format(String.valueOf(item.getOrderCount())));

		// Replaced on each bind, so a recycled row reports the entry it now shows rather than an
		// earlier one.
		view.setOnClickListener(new OrderClickListener(this, item));
        return view;
    }
}
