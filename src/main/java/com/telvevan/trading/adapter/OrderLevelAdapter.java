/*
 * Shows order levels as rows of price, quantity and order count, with a demand layout and a supply
 * layout. The two view types keep recycled rows on the layout of their side, and an
 * OrderLevelHolder caches each row's text views. Each bind attaches a new OrderLevelClickListener
 * that sends the level's price to the OrderLevelListener supplied at construction.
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
import com.telvevan.trading.model.stock.OrderBookItem;

import java.util.List;

public class OrderLevelAdapter extends BaseAdapter {
    private List<OrderBookItem> levels;
    private Context context;
	/**
	 * Package-private so OrderLevelClickListener can call it on a tap.
	 */
	OrderLevelListener listener;

    public OrderLevelAdapter(List<OrderBookItem> levels, Context ctx, OrderLevelListener l) {
        this.levels = levels;
        this.context = ctx;
		this.listener = l;
    }

    @Override
    public int getCount() {
        return levels != null ? levels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return levels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row id is 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is demand and 1 is any other side; each type has its own recycle pool, which the
        // inflation branch below relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        return levels.get(i).getSide() == Side.DEMAND ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderLevelHolder holder;
        OrderBookItem item = levels.get(i);
        if(view == null) {
        	// The layout is chosen only at inflation. A recycled view comes from the same view
        	// type, so it already has the demand or supply layout of the new item's side.
        	if(item.getSide() == Side.DEMAND) {
                view = View.inflate(context, R.layout.demand_item_layout, null);
            } else {
                view = View.inflate(context, R.layout.supply_item_layout, null);
            }
            holder = new OrderLevelHolder();
			holder.costView = (TextView) view.findViewById(R.id.costTextView);
            holder.valueView = (TextView) view.findViewById(R.id.valueTextView);
            holder.countView = (TextView) view.findViewById(R.id.countTextView);
			view.setTag(holder);
        } else {
			holder = (OrderLevelHolder)view.getTag();
		}
		// Holds the position bound last to this view.
		holder.position = i;
        holder.costView.setText(NumberFormatter.format(String.valueOf(item.getPrice())));
        holder.valueView.setText(NumberFormatter.format(String.valueOf(item.getQuantity())));
        holder.countView.setText(NumberFormatter.format(String.valueOf(item.getOrderCount())));

		// A new listener per bind keeps the click tied to the level this row currently shows.
		view.setOnClickListener(new OrderLevelClickListener(this, item));
        return view;
    }
}
