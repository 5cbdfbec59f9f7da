/*
 * Binds a growable list of orders to list rows showing the stock, bank account, price, volume,
 * action type, status, executed volume, update time and expiry. Rows are recycled through an
 * OrderViewHolder stored as the view tag. Type and status labels come from string resources whose
 * names are built from the order's values. addOrders appends to the list and refreshes once, and
 * setSelectedPosition chooses the row with the selected background, with -1 meaning none.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.ResourceHelper;
import com.telvevan.trading.util.ResourceType;
import com.telvevan.trading.model.order.Order;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor keeps this reference rather than a copy, so addOrders also grows the
     * caller's list.
     */
    List<Order> orderItems;

    private int selectedPosition = -1;

    public OrderListAdapter(Context context, List<Order> orderItems) {
        this.orderItems = orderItems;
        this.context = context;
    }

    public Order getOrder(int index) {
        return orderItems.get(index);
    }

    /**
     * Appends in the given order and notifies once after the loop, so the list redraws a single
     * time; a null argument throws NullPointerException from the for-each.
     */
    public void addOrders(List<Order> old) {
        for (Order o : old) {
            orderItems.add(o);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderItems != null ? orderItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_list_item, null);

            holder = new OrderViewHolder();
            holder.stock = (TextView) convertView.findViewById(R.id.txt_stock);
            holder.bankAccount = (TextView) convertView.findViewById(R.id.txt_bank_account);
            holder.price = (TextView) convertView.findViewById(R.id.priceValue);
            holder.tradeCount = (TextView) convertView.findViewById(R.id.txt_trade_count);
            holder.type = (TextView) convertView.findViewById(R.id.txt_type);
            holder.status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.doneCount = (TextView) convertView.findViewById(R.id.txt_done_count);
            holder.updateDate = (TextView) convertView.findViewById(R.id.updateDate);
            holder.expireDate = (TextView) convertView.findViewById(R.id.txt_expire_date);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        Order current = orderItems.get(position);
        // Without a stock object the row falls back to the raw stock id.
        if (current.getStock() != null) {
            holder.stock.setText(current.getStock().getSymbol() + " - " + current.getStock().getName());
        } else {
            holder.stock.setText(current.getStockId());
        }
        // A missing bank name shows the account_none string instead.
        if (getOrder(position).getBankName() != null) {
            holder.bankAccount.setText(current.getBankName());
        } else {
            holder.bankAccount.setText(context.getString(R.string.account_none));
        }


        holder.price.setText(NumberFormatter.format(current.getPrice() + ""));
        holder.tradeCount.setText(NumberFormatter.format(current.getVolume() + ""));
        // Type and status labels are looked up as string resources by name
        int resId = ResourceHelper.getResourceId(context, "ACTION_TYPE_" + TradeAction.nameOf(current.getAction()), ResourceType.toTypeName(ResourceType.String));
        // Each action name X must have a string named ACTION_TYPE_X, since the id goes to
        // getString without the resId > 0 check that IndexListAdapter makes.
        holder.type.setText(context.getResources().getString(resId));
        // Likewise an order state S must have a string named ORDER_STATUS_S.
        resId = ResourceHelper.getResourceId(context, "ORDER_STATUS_" + current.getState(), ResourceType.toTypeName(ResourceType.String));
        holder.status.setText(context.getResources().getString(resId));
        holder.doneCount.setText(NumberFormatter.format(current.getExecutedVolume() + ""));

        holder.updateDate.setText(current.getTime().toDateString());

        // The expire format is compared with two integer resources; any other value falls through
        // to the stored expire date, which must then be non-null.
        if (current.getExpireFormat() == context.getResources().getInteger(R.integer.expire_format_to_cancel)) {
            holder.expireDate.setText(context.getString(R.string.cm_to_cancel));
        } else if (current.getExpireFormat() == context.getResources().getInteger(R.integer.expire_format_fill_and_kill)) {
            holder.expireDate.setText(context.getString(R.string.cm_fill_and_kill));
        } else {
            holder.expireDate.setText(current.getExpireDate().toDateString());
        }



        // Both branches set a background so a recycled row loses an earlier highlight.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.im_list_item_select_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.im_list_item_bg);
        }

        return convertView;
    }
}
