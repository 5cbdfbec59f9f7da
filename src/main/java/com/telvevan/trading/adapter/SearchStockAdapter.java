/*
 * Lists stocks found by a search, one symbol and name per row, with one row highlightable as
 * selected. The language passed at construction decides which symbol getter each bind uses. Row
 * views are reused through a SearchItemHolder kept in the view's tag.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.stock.Stock;

import java.util.List;

public class SearchStockAdapter extends BaseAdapter {

	private List<Stock> stocks;
	private Context context;
	/**
	 * Fixed for the adapter's life; a new adapter is needed to switch languages.
	 */
	private Language language;

    private int selectedPosition = -1;


	public SearchStockAdapter(List<Stock> stocks, Context context, Language language){
		this.stocks = stocks;
		this.context = context;
		this.language = language;
	}

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

	public Stock getStock(int position) {
		return stocks.get(position);
	}
	
	@Override
	public int getCount() {
		return stocks != null ? stocks.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return getStock(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SearchItemHolder holder;
		if(view == null) {
			view = View.inflate(context, R.layout.search_list_item_layout, null);
			holder = new SearchItemHolder();
			holder.symbolView = (TextView)view.findViewById(R.id.stockSymbol);
			holder.nameView = (TextView)view.findViewById(R.id.stockName);
			view.setTag(holder);
		} else {
			holder = (SearchItemHolder)view.getTag();
		}
		
		Stock stock = stocks.get(i);
		// Persian rows show getSymbol and English rows getEnglishSymbol; both show getName, and
		// any other language sets no text.
		if(language == Language.LANGUAGE_FA) {
			holder.symbolView.setText(stock.getSymbol());
			holder.nameView.setText(stock.getName());
		} else if(language == Language.LANGUAGE_EN) {
			holder.symbolView.setText(stock.getEnglishSymbol());
			holder.nameView.setText(stock.getName());
		}
		
		// -1 matches no position, so every row gets the plain background until a row is selected.
		if(selectedPosition != -1 && selectedPosition == i) {
			view.setBackgroundResource(R.drawable.bg_list_item_select);
		} else {
			view.setBackgroundResource(R.drawable.bg_list_item);
		}
		
		return view;
	}
}
