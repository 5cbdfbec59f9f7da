/*
 * Shows watched stocks as quote rows with a symbol, prices, change figures and best buy and sell
 * values. Colours, the highlight setting and background drawables are read once in the
 * constructor. getView inflates or reuses a row through its FavoriteRowHolder and fills each text
 * view from one quote getter. It can pass the change views to TextColorUtil with the colour of the
 * daily or weekly sign, then picks the selected or normal background.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.telvevan.trading.model.stock.FavoriteStock2;

import java.util.List;

public class QuoteAdapter extends BaseAdapter {
	private List<FavoriteStock2> quotes;
	private Context context;
	private int negativeColor;
	private int positiveColor;
	private PreferenceStore preferences;
	/**
	 * Read once from settings with a default of true, so a later change to the setting takes
	 * effect only in a new adapter.
	 */
	private boolean highlightChanges;

    /**
     * -1 means no row is selected; setSelectedPosition changes it and redraws the list.
     */
    private int selectedPosition = -1;

	private int selectedBackground;
	private int itemBackground;

	public QuoteAdapter(List<FavoriteStock2> quotes, Context context){
		this.quotes = quotes;
		this.context = context;
		
		Resources resources = context.getResources();
		
		negativeColor = resources.getColor(R.color.cl_negative);
		positiveColor = resources.getColor(R.color.cl_positive);

        preferences = AppConfig.getSettingsStore();
        highlightChanges = preferences.getBoolean(context.getString(R.string.setting_ls_highlight_key), true);


        selectedBackground = R.drawable.bg_list_item_select;
        itemBackground = R.drawable.bg_list_item;
	}

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

	public FavoriteStock2 getQuote(int position) {
		return quotes.get(position);
	}

	@Override
	public int getCount() {
		return quotes != null ? quotes.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return getQuote(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FavoriteRowHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.favorite_stock_item_layout, null);
			holder = new FavoriteRowHolder();
			
			holder.symbolView = (TextView) view.findViewById(R.id.LogoFavoriteStockTextView);
			holder.lastPriceView = (TextView) view.findViewById(R.id.lastCostFavoriteStockTextView);
			holder.changeView = (TextView) view.findViewById(R.id.changePercentFavoriteTextView);
			// The sign view is the same view as the change view, not a separate widget in the
			// layout.
			holder.signView = holder.changeView;
			holder.closingPriceView = (TextView) view.findViewById(R.id.lastPriceTextView);
			holder.changePercentView = (TextView) view.findViewById(R.id.lastPriceChangePercentTextView);
			holder.bestBuyView = (TextView) view.findViewById(R.id.buyCostFavoriteTextView);
			holder.bestSellView = (TextView) view.findViewById(R.id.sellCostFavoriteTextView);
			
			view.setTag(holder);
		} else {
			holder = (FavoriteRowHolder) view.getTag();
		}
		
		FavoriteStock2 quote = quotes.get(i);
		
		holder.symbolView.setText(quote.getSymbol());
		
		// Prices and counts go through NumberFormatter, while the change and change-percent views
		// get the plain String.valueOf text.
		holder.lastPriceView.setText(NumberFormatter.format(String.valueOf(quote.getCategory())));
		holder.changeView.setText(String.valueOf(quote.getHighPrice()));
		holder.closingPriceView.setText(NumberFormatter.format(String.valueOf(quote.getLastUpdate())));
		holder.changePercentView.setText(String.valueOf(quote.getChangePercent()));
		//Buys
		holder.bestBuyView.setText(NumberFormatter.format(String.valueOf(quote.getTradeCount())));
		//Supply
		holder.bestSellView.setText(NumberFormatter.format(String.valueOf(quote.getSellCount())));
		
		// Colouring runs only when highlighting is on; a sign other than NEGATIVE or POSITIVE
		// passes no colour.
		if(highlightChanges) {
			if(quote.getDailySign() == PriceSign.NEGATIVE) {
				new TextColorUtil(holder.changeView, negativeColor);
			} else if(quote.getDailySign() == PriceSign.POSITIVE) {
				new TextColorUtil(holder.changeView, positiveColor);
			}
			
			// The weekly sign drives the change-percent view, independently of the daily sign on
			// the change view.
			if(quote.getWeeklySign() == PriceSign.NEGATIVE) {
				new TextColorUtil(holder.changePercentView, negativeColor);
			} else if(quote.getWeeklySign() == PriceSign.POSITIVE){
				new TextColorUtil(holder.changePercentView, positiveColor);
			}
		}

		// Set on every bind so a recycled view never keeps the selected background of another
		// position.
		if(selectedPosition != -1 && selectedPosition == i) {
			view.setBackgroundResource(selectedBackground);
		} else {
			view.setBackgroundResource(itemBackground);
		}
	
		return view;
	}
}
