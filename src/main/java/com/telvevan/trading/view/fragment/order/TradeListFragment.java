package com.telvevan.trading.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.TradeAdapter;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.message.TradeListRequest;
import com.telvevan.trading.model.order.Trade;
import com.telvevan.trading.model.order.TradeBook;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.orders.TradeService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.FragmentHost;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for trade list.
 * @see Trade
 *
 */
public class TradeListFragment extends TransactionListFragment implements AbsListView.OnScrollListener {
	/** Used for logging */
	private String tag = "TradeListFragment";


	/** The list of trades */
	private List<Trade> trades = new ArrayList<Trade>();

    /** Stocks matching the loaded trades */
    private List<Stock> stocks;

	/** The trade request */
	private TradeListRequest tradeRequest;

	/** The trade service */
	private TradeService tradeService;

	/** Adapter used to show the trades */
	TradeAdapter adapter;

	/** The page index of lazy loading */
	private int pageIndex = 0;

	/** The number of trades per page */
	private int pageSize;

	/** The total count reported by the last response */ 
	private int totalCount;

	/** Whether a page is being loaded */ 
	private boolean loading = false;

	/** Worker used to load trade list */
	private StreamWorker requestTask;

	/** The list view used to show trades */
	private ListView listView;

    private int selectedPosition;

    /** Receiver for incoming order refresh events */
	private BroadcastReceiver updateReceiver = new TradeRefreshReceiver(this);

	/**
	 * Shows trades on the list view
	 * @param trades the trades to show
	 */
    private void showTrades(List<Trade> trades) {
        // A dropped adapter is rebuilt from this page alone; otherwise the page is appended to
        // what the adapter already shows.
        if (adapter == null) {
            adapter = new TradeAdapter(activity, trades);
            listView.setAdapter(adapter);
        } else {
            adapter.addTrades(trades);
        }
    }

	/** Notifies the host that loading has started */
	private void showLoading() {
		((FragmentHost) activity).showWaitDialog();
	}

	/** Notifies the host that loading has finished */
	private void hideLoading() {
		((FragmentHost) activity).hideWaitDialog();
	}

	/** Loads trade list */
	final void loadTrades() {
		try {
			// The flag is raised before anything else so onScroll and onResume cannot start a
			// second load while this one runs.
			loading = true;
			showLoading();
			tradeRequest = new TradeListRequest(AppState.getBroker().getCode(), AppState.getCustomer().getId(),
					pageIndex, pageSize);
			tradeService = new TradeService(getResources(), tradeRequest);
            // The worker posts its outcome to messageHandler under request type 1; it runs on its
            // own thread so the request stays off the UI thread.
            requestTask = new StreamWorker(activity, tradeService, messageHandler, 1);
            new Thread(requestTask).start();
		} catch (ServiceException e) {
	        DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
	        hideLoading();
			// The flag is cleared here so that scrolling can try the same page again after a
			// request could not be built.
			loading = false;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_list, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnScrollListener(this);
		// This must run before the first loadTrades, which onResume starts after the view exists,
		// or pages would be requested with size 0.
		pageSize = activity.getResources().getInteger(R.integer.TRADE_COUNT_PAE_PAGE);
		return view;
	}

	@Override
	public void onError(int status) {
	}

	@Override
	protected void onConnectionFailed(int response, int requestType) {
		hideLoading();
		loading = false;
		DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
	}

	@Override
	protected void onRowClicked(ListView l, View v, int position) {
        ((TradeAdapter) listView.getAdapter()).setSelectedPosition(position);
        // The selection is set before the menu opens so the chosen row is highlighted while the
        // menu is shown.
        v.showContextMenu();
        selectedPosition = position;


    }

	@Override
	protected void onResponseSuccess(ServiceRequest request, int requestType) {
		hideLoading();
		try {
			TradeBook response = (TradeBook) request.readResponse();
			List<Trade> tList = response.getTrades();

            // attach the matching stock to each trade in tList
            stocks = AppState.stocksMatchingTrades(tList);
            for (Trade trade : tList) {
                for (Stock stock : stocks) {
                    // A trade is matched when its note equals a stock id. A later match overwrites
                    // an earlier one, and a trade with no match keeps its current stock.
                    if (trade.getStockId().equals(stock.getStockId())) {
                        trade.setStock(stock);
                    }
                }
            }

			// onScroll compares this count with pageSize to decide whether another page exists.
			totalCount = response.getTotalCount();
			// The master list keeps the pages shown in the current adapter so that onResume can
			// rebind without reloading.
			if (adapter == null)
				trades.clear();
			trades.addAll(tList);
			showTrades(tList);
		} catch (ResponseParseException e) {
           DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
        }
		// This also runs after a parse error, so a bad page does not block further scroll loads.
		loading = false;
	}

	@Override
	protected void onResponseFailure(ServiceRequest request, int requestType) {
		hideLoading();
		loading = false;
	}

	@Override
	protected void showResponseError(ServiceRequest request, int requestType) {
		hideLoading();
		loading = false;
		super.showResponseError(request, requestType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The menu is registered on the list view that onRowClicked opens it from.
        registerForContextMenu(getListView());
	}

	@Override
	public void onPause() {
		super.onPause();
		/* receivers must be unregistered when activity is paused */
		activity.unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// When trades are already held, a new adapter is bound over the whole accumulated list;
		// otherwise the first page is loaded.
		if (trades != null && trades.size() > 0) {
			// rebind adapter from trade list
            adapter = new TradeAdapter(activity, trades);
            listView.setAdapter(adapter);
		}
		
		/* load the first page unless a load is already running */
		else if (!loading) loadTrades();
		
		// refresh the list whenever orders are updated
		IntentFilter f = new IntentFilter();
		f.addAction("bothOrdersUpdated");
		f.addAction("openOrdersUpdated");
		f.addAction("todayOrdersUpdated");
		// Registering here balances the unregister in onPause, so the receiver is live only while
		// the fragment is resumed.
		activity.registerReceiver(updateReceiver, f);
	}

	@Override
	public void onStop() {
		// abort request if not already completed
		if (requestTask != null) requestTask.cancel();
		// An unfinished next page is stepped back so the following scroll requests it again.
		if (loading && pageIndex > 0) pageIndex--;
		// Clearing the flag after cancelling lets onResume or a scroll start a fresh load.
		loading = false;
		super.onStop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The next page is fetched only when the last row is visible and the last count equals
		// pageSize. For example, with pageSize 20 a count of 20 loads the next page, and a count
		// of 13 stops paging. totalItemCount > 0 keeps an empty list from matching 0 + 0 == 0.
		if (!loading && totalItemCount > 0 &&
            firstVisibleItem + visibleItemCount == totalItemCount &&
            totalCount == pageSize) {
		    /* Load the next page of trades */
            pageIndex++;
			loadTrades();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}
}
