/*
 * Binds a list of Trade orders to list rows, filling each row's text fields from one trade and
 * highlighting at most one selected row. getView inflates the row layout only when no view is
 * given to reuse, and stores its TextViews in a TradeItemHolder kept as the view's tag so later
 * calls skip the lookups. Action and status labels come from string resources whose names are
 * built at run time. addTrades and setSelectedPosition change the list or the selection and then
 * call notifyDataSetChanged so the list redraws.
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
import com.telvevan.trading.model.order.Trade;

import java.util.List;

public class TradeAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is stored as given, so addTrades appends to that same list object.
	 */
	List<Trade> trades;
	Context context;

    /**
     * A value of -1 means no row is selected; any other value is compared with each row's position
     * in getView.
     */
    private int selectedPosition = -1;

	public TradeAdapter(Context context, List<Trade> trades) {
		this.trades = trades;
		this.context = context;
	}

    public Trade getTrade(int position) {
        return trades.get(position);
    }

	public void addTrades(List<Trade> list) {
		for(Trade trade : list) {
			this.trades.add(trade);
		}
		notifyDataSetChanged();
	}

    public void setSelectedPosition(int currentPosition) {
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return trades != null ? trades.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return getTrade(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Trade trade = trades.get(i);
		TradeItemHolder holder;
		// A null view means none can be reused, so a new row is inflated and its holder created
		// and tagged.
		if (view == null) {
			view = View.inflate(context, R.layout.trade_list_item, null);
			holder = new TradeItemHolder();
			holder.stockView = (TextView) view.findViewById(R.id.txt_stock);
			holder.priceView = (TextView) view.findViewById(R.id.priceValue);
			holder.tradeCountView = (TextView) view.findViewById(R.id.txt_trade_count);
			holder.typeView = (TextView) view.findViewById(R.id.txt_type);
			holder.statusView = (TextView) view.findViewById(R.id.txt_status);
			holder.doneCountView = (TextView) view.findViewById(R.id.txt_done_count);
			holder.dateView = (TextView) view.findViewById(R.id.updateDate);
			holder.bankAccountView = (TextView) view.findViewById(R.id.txt_bank_account);
			holder.expireDateView = (TextView) view.findViewById(R.id.txt_expire_date);
			view.setTag(holder);
		} else {
			holder = (TradeItemHolder) view.getTag();
		}
		
		if(trade.getStock() != null) {
			holder.stockView.setText(trade.getStock().getSymbol() + " - " + trade.getStock().getName());
		}

		if(trade.getBankName() != null) {
			holder.bankAccountView.setText(trade.getBankName());
		} else {
			holder.bankAccountView.setText(context.getString(R.string.account_none));
		}

		// Price and volume are turned into strings by concatenation before NumberFormatter formats
		// them.
		holder.priceView.setText(NumberFormatter.format(trade.getPrice() + ""));
		holder.tradeCountView.setText(NumberFormatter.format(trade.getVolume() + ""));
		
		// The action name from TradeAction.nameOf is prefixed to form a string resource name, and
		// ResourceHelper returns the matching id.
		String resources = "ACTION_TYPE_" + TradeAction.nameOf(trade.getAction());
		int resourceId = ResourceHelper.getResourceId(context, resources, ResourceType.toTypeName(ResourceType.String));
		holder.typeView.setText(context.getResources().getString(resourceId));
		
		// Same lookup keyed on the state: a state of 2 gives "ORDER_STATUS_2".
		resources = "ORDER_STATUS_" + trade.getState();
		resourceId = ResourceHelper.getResourceId(context, resources, ResourceType.toTypeName(ResourceType.String));
		holder.statusView.setText(context.getResources().getString(resourceId));
		
		holder.doneCountView.setText(NumberFormatter.format(trade.getExecutedVolume() + ""));
		holder.dateView.setText(trade.getTime().toDateString());

		// The expire format is compared with two integer resources; a value matching neither shows
		// the expiry date instead.
		if(trade.getExpireFormat() == context.getResources().getInteger(R.integer.expire_format_to_cancel)) {
			holder.expireDateView.setText(context.getString(R.string.cm_to_cancel));
		} else if(trade.getExpireFormat() == context.getResources().getInteger(R.integer.expire_format_fill_and_kill)) {
			holder.expireDateView.setText(context.getString(R.string.cm_fill_and_kill));
		} else {
			holder.expireDateView.setText(trade.getExpireDate().toDateString());
		}

        // A recycled view may carry the selected background, so every other row is reset to the
        // normal one.
        if(selectedPosition != -1 && selectedPosition == i) {
            view.setBackgroundResource(R.drawable.im_list_item_select_bg);
        } else {
            view.setBackgroundResource(R.drawable.im_list_item_bg);
        }
		return view;
	}
}
