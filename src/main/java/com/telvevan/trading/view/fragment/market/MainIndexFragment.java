/*
 * Shows a list of market indexes and keeps it updated from a streaming feed. Each view creation or
 * resume starts a background worker that fetches the list. The success callback for request type 1
 * fills indexItems, reports the first row's open price to the host activity, binds the list
 * adapter, then replaces the shared streaming subscription with one keyed by each row's name. The
 * subscription, its listener and the placeholder rows are static, so all instances share them.
 * onAttach sets parentListener and appPortfolio, which the later callbacks use.
 */
package com.telvevan.trading.view.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.adapter.IndexListAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.market.MarketListState;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.market.StockListService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.util.ArrayList;
import java.util.List;

public class MainIndexFragment extends TransactionListFragment {

	/**
	 * Replaced on each successful load; onCreate first gives it an empty MERGE subscription, so
	 * subscribeIndexes has an object to query before any load has finished.
	 */
	public static Subscription indexSubscription;
	/**
	 * Built once in the static block over indexModels, and attached to each new subscription that
	 * subscribeIndexes creates.
	 */
	public static MainIndexSubscription indexListener;
	private Handler handler; 
	private boolean stopped = false;
	
	ListView listView;
	LightstreamerService lsService;
	
	private MarketDataListener parentListener;
	private StreamWorker loader;
	private StockListService dataService;
	private StatusMessage status;
	List<String> isinList = new ArrayList<String>();
	List<MarketRow> indexItems = new ArrayList<MarketRow>();
	private String logTag = "MainIndexFragment";
	
	public static LightstreamerController appPortfolio; 
	private static ArrayList<MarketRow> indexModels;
	
	/**
	 * Its 24 entries set the number of placeholder rows made in the static block;
	 * placeholderValues below has 20 slots.
	 */
	private static final String[] placeholderKeys = { "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
			"_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc"};
	private static final String[] placeholderValues = new String[20];
	private static final String[] itemFields = 	{"ISIN","SymbolTitle","LastIndexValue", "IndexChanges", "PercentVariation", "DayOfEvent",};
	public static MarketViewCallback activityListener;
	private String pendingKey = "";
	static {
		// One placeholder row per key, each paired with its position i, so the list starts at 24
		// rows.
		indexModels = new ArrayList<MarketRow>(placeholderKeys.length);
		for (int i = 0; i < placeholderKeys.length; i++)
			indexModels.add(new MarketRow(placeholderKeys[i], i));
		indexListener = new MainIndexSubscription(indexModels);
	}

	private void showError(String message) {
		// Notices appear only on devices that AppConfig does not class as large.
		if (!AppConfig.isLargeDevice())
			host.showNotice(message);
	}

	private void showProgress() {
		host.showWaitDialog();
	}

	private void hideProgress() {
		host.hideWaitDialog();
	}

	/**
	 * Shows the wait dialog, then runs a StreamWorker with request type 1 on a new thread. Its
	 * results reach onResponseSuccess or a failure callback through messageHandler, and each of
	 * these hides the dialog.
	 */
	private void loadIndexes() {
		showProgress();
		try {
			// A missing broker or customer in AppState surfaces as the NullPointerException caught
			// below.
			status = new StatusMessage(AppState.getBroker().getCode(), AppState.getCustomer().getId());
			dataService = new StockListService(getResources(), status);
			loader = new StreamWorker(activity, dataService, messageHandler, 1);
			Thread loadThread = new Thread(loader);
			loadThread.start();			
		} catch (ServiceException | NullPointerException ex) {
			showError(getString(R.string.ex_err_request_parse));
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.main_index, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);    
		lsService = AppState.getLsSession();
		// Registered only when a session exists; onDetach removes it.
		if (lsService != null)
			lsService.addListener(this);
		// Starts a load as soon as the view exists; onResume starts another.
		loadIndexes();
		return view;	
	}

	@Override
	protected void onConnectionFailed(int failCode, int requestType) {
		hideProgress();
	}

	@Override
	protected void onRowClicked(ListView listView, View view, int position) {
		((IndexListAdapter)this.listView.getAdapter()).setSelectedPosition(position);
		parentListener.onIndexSelected(indexItems.get(position));
	}

	@Override
	protected void onResponseSuccess(ServiceRequest request, int requestType) {
		hideProgress();
		// Only type 1, the type loadIndexes passes to the worker, is handled.
		if (requestType == 1) {
			try {
				MarketListState indexState = (MarketListState)request.readResponse();
				indexItems = indexState.getItems();
				
				for (MarketRow index: indexItems) {
					isinList.add(index.getName());					
				}
				
				// Takes the first row's open price, so the response must hold at least one row.
				double indexValue = indexItems.get(0).getOpenPrice();
				parentListener.onIndexValueChanged(indexValue);
				bindAdapter();
				// The adapter is bound first; the streaming subscription is then rebuilt from the
				// same indexItems.
				subscribeIndexes();
			} catch (ResponseParseException e) {
				showError(getString(R.string.ex_err_response_parse));
			}
		}
	}

	public void subscribeIndexes() {	
		
		// An active subscription is removed from appPortfolio before being replaced.
		if(indexSubscription.isActive()) {
			appPortfolio.removeSubscription(indexSubscription);
		}
		if (indexSubscription.isSubscribed() && indexSubscription != null && indexSubscription.isActive()) {
			appPortfolio.removeSubscription(indexSubscription);
		}
    	String[] indexKeyArray = new String[indexItems.size()];
    	for (int i = 0;i < indexItems.size(); i++) {
    		// Item names come from lower-cased row names, for example a row named "ABC" becomes
    		// "index_isin_abc".
    		indexKeyArray[i] = "index_isin_" + indexItems.get(i).getName().toLowerCase();
    		Log.d("index_items" , indexKeyArray[i].toString());
		}
    	try {
    		// A MERGE subscription on Index_Adapter over the six itemFields, with a snapshot and a
    		// requested max frequency of "1". An exception while building it is caught and
    		// ignored.
    		indexSubscription = new Subscription("MERGE",indexKeyArray, itemFields);
    		indexSubscription.setDataAdapter("Index_Adapter");
    		indexSubscription.setRequestedMaxFrequency("1");
    		indexSubscription.setRequestedSnapshot("yes");
    		indexSubscription.addListener(indexListener);
		} catch (Exception e) {
		}
		try {
			if (indexSubscription.isSubscribed() && indexSubscription != null && indexSubscription.isActive()) {
				appPortfolio.removeSubscription(indexSubscription);
			}
			
			// Any exception from removing or adding is caught and ignored.
			appPortfolio.addSubscription(indexSubscription);
		} catch (Exception e) {
		}
		try {
			// If the host is not a MarketViewCallback, the previous value stays.
			activityListener = (MarketViewCallback) getActivity();
		} catch (ClassCastException e) {
		}
	}
	
	@Override
	protected void onResponseFailure(ServiceRequest request, int requestType) {
		hideProgress();
	}

	@Override
	public void onDataChanged() {
		if(loader != null)
			loader.cancel();

	}

	@Override
	protected void showResponseError(ServiceRequest request, int requestType) {
		hideProgress();		
	}
	
	@Override
    public void onError(int position) {
    	
    }
	
	public void bindAdapter() {
		// A new adapter is made on each load over the current indexItems.
		IndexListAdapter adapter = new IndexListAdapter(activity, indexItems);
		listView.setAdapter(adapter);	
		// On large devices the first row is preselected and passed to the host, as if tapped.
		if (AppConfig.isLargeDevice()) {
			adapter.setSelectedPosition(0);
			parentListener.onIndexSelected(indexItems.get(0));
		}	
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement MarketDataListener; this cast is not guarded, unlike the
		// MarketViewCallback cast below.
		this.parentListener = (MarketDataListener) activity;
		appPortfolio = AppConfig.portfolioView;
		
		try {
			activityListener = (MarketViewCallback) activity;
		} catch (ClassCastException e) {
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int i = 0; i < placeholderValues.length; i++) {
			placeholderValues[i] = "_lightrlc";
		}
		indexSubscription = new Subscription("MERGE");
		if (indexModels == null)
			indexModels = new ArrayList<MarketRow>();
		handler = new Handler();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with addListener in createView, so the session no longer holds a detached fragment.
		if (lsService != null)
			lsService.removeListener(this);
		 // Removed only when it is subscribed and active.
		 if (indexSubscription.isSubscribed() && indexSubscription != null && indexSubscription.isActive()) {
			appPortfolio.removeSubscription(indexSubscription);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets colours on the shared placeholder rows before reloading.
		for (int i = 0; i < indexModels.size(); i++) {
			indexModels.get(i).resetColors();
		}
		loadIndexes();		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Gives the listener the handler made in onCreate and the list view from createView, both
		// of which run before onStart.
		indexListener.bindViews(handler, listView);	
	}
	
	@Override
	public void onStop() {
		if(loader != null)
			loader.cancel();
		stopped = true;
		super.onStop();
	}
}
