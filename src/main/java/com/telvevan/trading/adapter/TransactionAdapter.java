/*
 * Lists TradeOrder entries as transaction rows with four text fields: a type label, the date, a
 * signed formatted amount and the order's label. The type label is picked from string resources by
 * MessageCategory, and the row at selectedPosition gets the selected background. Rows are recycled
 * through a QuadViewHolder kept as the row's tag.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.enums.MessageCategory;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.order2.TradeOrder;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private List<TradeOrder> transactions;
    private Context context;

    public TransactionAdapter(List<TradeOrder> transactionList, Context context) {
        this.transactions = transactionList;
        this.context = context;
    }

    /**
     * Stores the index and redraws, so only the matching row shows the selected background.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, giving zero rows.
     */
    public int getCount() {
        if (transactions != null) {
            return transactions.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return transactions.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        QuadViewHolder itemHolder;
        // The four views are found once per inflated row and cached in the holder; recycled rows
        // skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.transaction_item_layout, null);
            itemHolder = new QuadViewHolder();
            itemHolder.firstView = (TextView) convertView.findViewById(R.id.trasactionType);
            itemHolder.secondView = (TextView) convertView.findViewById(R.id.trasactionDate);
            itemHolder.thirdView = (TextView) convertView.findViewById(R.id.trasactionBalance);
            itemHolder.fourthView = (TextView) convertView.findViewById(R.id.trasactionBody);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (QuadViewHolder) convertView.getTag();
        }

        TradeOrder transferItem = transactions.get(position);

        // Each of the eight categories maps to its own transaction_type string, from USUAL at 101
        // to TRANSMISSION at 108. A type that matches none of them leaves the first view's text
        // unchanged.
        if (transferItem.getType() == MessageCategory.USUAL) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_101));
        } else if (transferItem.getType() == MessageCategory.OPENING) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_102));
        } else if (transferItem.getType() == MessageCategory.CLOSING) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_103));
        } else if (transferItem.getType() == MessageCategory.RECEPTION) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_104));
        } else if (transferItem.getType() == MessageCategory.SELL) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_105));
        } else if (transferItem.getType() == MessageCategory.BUY) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_106));
        } else if (transferItem.getType() == MessageCategory.PAYMENT) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_107));
        } else if (transferItem.getType() == MessageCategory.TRANSMISSION) {
            itemHolder.firstView.setText(context.getString(R.string.transaction_type_108));
        }

        // Any failure reading the date clears this field's text.
        try {
            itemHolder.secondView.setText(transferItem.getDate().toString());
        } catch (Exception ex) {
            itemHolder.secondView.setText("");
        }

        // The sign comes from getSign and is prefixed to the formatted value. For example,
        // POSITIVE with 1500 shows "+" before NumberFormatter's output for "1500".
        if (transferItem.getSign() == PriceSign.POSITIVE) {
            // A sign other than POSITIVE or NEGATIVE leaves the amount view's text as it was.
            itemHolder.thirdView.setText("+" + NumberFormatter.format(transferItem.getAmount() + ""));
        } else if (transferItem.getSign() == PriceSign.NEGATIVE) {
            itemHolder.thirdView.setText("-" + NumberFormatter.format(transferItem.getAmount() + ""));
        }

        itemHolder.fourthView.setText(transferItem.getLabel());

        // Every bind sets one of the two backgrounds, so recycling never carries the selected look
        // to another position.
        if (selectedPosition != -1 && selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.im_list_item_select_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.im_list_item_bg);
        }

    return convertView;
    }
}
