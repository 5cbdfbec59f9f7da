/*
 * Shows a stock's order book as two lists, supply and demand, and keeps them live. When the
 * fragment resumes with a stock set, initSession builds a request message, startStreaming runs
 * SupplyStockService on a worker thread, and onResponseSuccess stores the returned StockCollection
 * and rebuilds both lists. Each rebuild pads the rows to five, sets the adapter and replaces a
 * Lightstreamer subscription whose static listener updates the rows. The subscriptions, listeners
 * and subscription manager are static and so are shared by every instance. createView and onAttach
 * must run before any rebuild, because the rebuild methods use those objects without null checks.
 */
package com.telvevan.trading.view.fragment.stock;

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
import com.telvevan.trading.adapter.OrderBookAdapter;
import com.telvevan.trading.adapter.OrderLevelAdapter;
import com.telvevan.trading.adapter.OrderLevelListener;
import com.telvevan.trading.adapter.OrderSelectionListener;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.enums.Side;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.DataMessage;
import com.telvevan.trading.model.stock.OrderBookItem;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.model.stock.StockCollection;
import com.telvevan.trading.model.stock.SupplyItem;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.stock.SupplyStockService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.util.ArrayList;
import java.util.List;

public  class MarketDepthFragment extends TransactionFragment implements OrderSelectionListener, OrderLevelListener {
	/**
	 * These are static, so every instance shares them; onAttach sets them, the rebuild methods
	 * reassign them, and onDetach clears the two listeners.
	 */
	public static StockFilterListener depthListener;
	public static StockSelectionListener dependListener;
	public static LightstreamerController subscriptionManager;
	public static Subscription supplySubscription ;
	public static Subscription dependSubscription ;

	private String tabKey = "SUPPLY_DEMAND_STOCK";

	private String pendingStockId = "";
	private boolean needsRefresh = false;
	private boolean requesting = false;
	private boolean stopped = false;

	private StockCollection depthData;
	private Stock stock;
	private LightstreamerService lsService;
	private static boolean firstRun = true;
    /**
     * Thirty identical keys; the static block sizes both item lists from this length, so it must
     * match the thirty entries of depthFields.
     */
    private static final String[] supplyFields = new String[]{
                                "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
                                "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
                                "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc"
                                };
    /**
     * Filled in createView, one key per slot.
     */
    private static final String[] quoteKeys = new String[30];
	/**
	 * Five levels for each side, with price, quantity and order count for each level, giving 30
	 * fields; both subscriptions request all of them.
	 */
	private static final String[] depthFields = new String[]{
	                        	"BestBuyLimitPrice_1","BestBuyLimitPrice_2","BestBuyLimitPrice_3","BestBuyLimitPrice_4","BestBuyLimitPrice_5",
	                        	"BestSellLimitPrice_1","BestSellLimitPrice_2","BestSellLimitPrice_3","BestSellLimitPrice_4","BestSellLimitPrice_5",
	                        	"BestBuyLimitQuantity_1","BestBuyLimitQuantity_2","BestBuyLimitQuantity_3","BestBuyLimitQuantity_4","BestBuyLimitQuantity_5",
	                        	"BestSellLimitQuantity_1","BestSellLimitQuantity_2","BestSellLimitQuantity_3","BestSellLimitQuantity_4","BestSellLimitQuantity_5",
	                        	"NumberOfOrdersAtBestBuy_1","NumberOfOrdersAtBestBuy_2","NumberOfOrdersAtBestBuy_3","NumberOfOrdersAtBestBuy_4","NumberOfOrdersAtBestBuy_5",
	                        	"NumberOfOrdersAtBestSell_1","NumberOfOrdersAtBestSell_2","NumberOfOrdersAtBestSell_3","NumberOfOrdersAtBestSell_4","NumberOfOrdersAtBestSell_5"
	                        	};
	private static ArrayList<SupplyItem> supplyItems;
	private static ArrayList<OrderBookItem> dependItems;
	public static StockSupplySubscription supplyItemsListener;
	public static StockDemandSubscription  dependItemsListener;

	// one item per key, shared by the static subscription listeners
	static {
		// Item i gets the key and index i, so indexes run from 0 to 29.
		supplyItems = new ArrayList<>(supplyFields.length);
		dependItems = new ArrayList<>(supplyFields.length);
		for (int i = 0; i < supplyFields.length; i++) {
			supplyItems.add(new SupplyItem(supplyFields[i], i));
			dependItems.add(new OrderBookItem(supplyFields[i], i));
		}
		supplyItemsListener = new StockSupplySubscription(supplyItems);
		dependItemsListener = new StockDemandSubscription(dependItems);
	}

	/**
	 * Created in onCreate on the main thread; onStart hands them to the static listeners along
	 * with the list views.
	 */
	private Handler supplyHandler;
	private Handler dependHandler;

	private ListView supplyListView;
	private ListView dependListView;

	OrderBookAdapter supplyAdapter;
	OrderLevelAdapter dependAdapter;

	/**
	 * Null until setCallback; onOrderSelected only forwards when it is set.
	 */
	private StockMessageListener callback;

	/**
	 * Worker for the latest snapshot request; onDataChanged cancels it.
	 */
	private StreamWorker depthStream;

	/**
	 * Built by initSession and passed to SupplyStockService, so initSession must run before
	 * startStreaming.
	 */
	private DataMessage stockSession;

	public MarketDepthFragment() {}

	/**
	 * Pads the list to at least five rows by adding empty rows of the given side. For example, two
	 * rows make the loop run for i = 5, 4 and 3, adding three rows for a total of five. Null gives
	 * five empty rows, and seven rows are returned unchanged.
	 */
	private List<SupplyItem> padSupplyList(List<SupplyItem> depthList, Side side){
			if(depthList==null){
				depthList = new ArrayList<>();
			}
			int listSize = depthList.size();
			for (int i = 5; i > listSize ; i--){
				depthList.add(new SupplyItem(0, 0, (short)0, side));
			}
			Log.d("supplyDemandSize", ""+depthList.size());
			return depthList;

	}
	/**
	 * Works like padSupplyList, but for demand rows.
	 */
	private List<OrderBookItem> padDependList(List<OrderBookItem> depthList, Side side){
		if(depthList==null){
			depthList = new ArrayList<>();
		}
		int listSize = depthList.size();
		for (int i = 5; i > listSize ; i--){
			depthList.add(new OrderBookItem(0, 0, (short)0, side));
		}
		return depthList;
	}

	private void resetState() {}

	/**
	 * The wait dialog and the requesting flag stay set until a response or failure callback clears
	 * them; the flag stops onResume and updateStock from starting a second request.
	 */
	private void startStreaming() {
	    try {
			acquireLock();
			requesting = true;
			// The last argument, 1, equals the response code that onResponseSuccess checks before
			// it reads the data.
			depthStream = new StreamWorker(activity, new SupplyStockService(getResources(), stockSession),messageHandler,1);

			Thread thread = new Thread(depthStream);
			thread.start();
	    } catch (ServiceException se) {
			releaseLock();
			requesting = false;
	    }
	}

	/**
	 * Rebuilds the supply list from depthData and resubscribes it. This needs the non-null
	 * subscription from createView and the manager from onAttach.
	 */
	private void refreshSupplyView() {
			boolean active=  supplySubscription.isActive();
				if (active) {
					subscriptionManager.removeSubscription(supplySubscription);
				}
				try {
					// If depthData is null or building the adapter throws, the exception is
					// swallowed and the previous adapter, possibly null, is kept.
					supplyAdapter = new OrderBookAdapter(padSupplyList(depthData.getSupplyRows(), Side.SUPPLY), activity, this);
				}catch (Exception e){}
				supplyListView.setAdapter(supplyAdapter);

				if(supplySubscription.isSubscribed()){
					if(supplySubscription !=null && supplySubscription.isActive()){
						subscriptionManager.removeSubscription(supplySubscription);
					}
				}

				// The item array has one entry per adapter row, which is at least five after
				// padding. Each entry is the selected stock id in lower case plus "_lightrlc", so
				// five rows give five identical item names.
				if (supplyAdapter != null) {
					String[] supplyStockId = new String[supplyAdapter.getCount()];
					for (int k = 0; k < supplyAdapter.getCount(); k++) {
						for (int i = 0; i < supplyStockId.length; i++) {
							supplyStockId[i] =AppConfig.getSelectedStockId().toLowerCase()+"_lightrlc";
						}
						// Removes the subscription built by the previous pass, so after the loop
						// the field holds only the last one built.
						if (supplySubscription.isSubscribed()) {
							subscriptionManager.removeSubscription(supplySubscription);
						}
						if(supplySubscription.isActive()){
							subscriptionManager.removeSubscription(supplySubscription);
						}
						// MERGE mode over all depth fields, with at most one update per second and
						// a snapshot, so the current values arrive before any changes.
						supplySubscription = new Subscription("MERGE", supplyStockId, depthFields);
						supplySubscription.setDataAdapter("TadbirLightRLC");
						supplySubscription.setRequestedMaxFrequency("1");
						supplySubscription.setRequestedSnapshot("yes");
						supplySubscription.addListener(supplyItemsListener);

						// Every pass registers the new subscription it builds.
						if (k == 0)
							subscriptionManager.addSubscription(supplySubscription);
						else if (k == 1)
							subscriptionManager.addSubscription(supplySubscription);
						else if (k == 2)
							subscriptionManager.addSubscription(supplySubscription);
						else if (k == 3)
							subscriptionManager.addSubscription(supplySubscription);
						else if (k >= 4)
							subscriptionManager.addSubscription(supplySubscription);

					}
				}
				try{
					// Reads the activity as the filter listener again; on a ClassCastException the
					// old value stays.
					depthListener = (StockFilterListener) getActivity();
				}catch (ClassCastException e){}
				supplyListView.setAdapter(supplyAdapter);
	}

	/**
	 * Does the same work as refreshSupplyView for the demand rows, using OrderLevelAdapter and the
	 * demand listener.
	 */
	private void refreshDependView() {
		if(dependSubscription.isSubscribed()){
			subscriptionManager.removeSubscription(dependSubscription);
		}
				try {
					dependAdapter = new OrderLevelAdapter(padDependList(depthData.getDemandRows(), Side.SUPPLY), activity, this);
				}catch (Exception e){}
				dependListView.setAdapter(dependAdapter);

				if(dependSubscription.isSubscribed()){
					if(dependSubscription !=null && dependSubscription.isActive()){
						subscriptionManager.removeSubscription(dependSubscription);
					}
				}
				if (dependAdapter!= null) {
					String[] demandStockId = new String[dependAdapter.getCount()];
					for (int k = 0; k < dependAdapter.getCount(); k++) {
						for (int i = 0; i < demandStockId.length; i++) {
							demandStockId[i] = AppConfig.getSelectedStockId().toLowerCase()+"_lightrlc";
						}
						if(dependSubscription.isSubscribed()) {
							subscriptionManager.removeSubscription(dependSubscription);
						}
						if(dependSubscription.isActive()) {
							subscriptionManager.removeSubscription(dependSubscription);
						}
						// As in refreshSupplyView, each pass replaces the previous subscription,
						// and each pass registers it.
						dependSubscription =  new Subscription("MERGE", demandStockId, depthFields);
						dependSubscription.setDataAdapter("TadbirLightRLC");
						dependSubscription.setRequestedMaxFrequency("1");
						dependSubscription.setRequestedSnapshot("yes");
						dependSubscription.addListener(dependItemsListener);

						if (k == 0)
							subscriptionManager.addSubscription(dependSubscription);
						else if (k == 1)
							subscriptionManager.addSubscription(dependSubscription);
						else if (k == 2)
							subscriptionManager.addSubscription(dependSubscription);
						else if (k == 3)
							subscriptionManager.addSubscription(dependSubscription);
						else if (k >= 4)
							subscriptionManager.addSubscription(dependSubscription);
					}
				}
					try{
					dependListener = (StockSelectionListener) getActivity();
					}catch (ClassCastException e){}
				dependListView.setAdapter(dependAdapter);

	}

	/**
	 * A failure to show the dialog is ignored. releaseLock catches nothing, so host must be set
	 * there.
	 */
	private void acquireLock() {
		try {
			host.showWaitDialog();
		} catch (Exception e) {}
	}

	private void releaseLock() {
	    host.hideWaitDialog();
	}

	@Override
	protected android.view.View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (stock == null && getArguments() != null) {
			final String stockId = getArguments().getString(getString(R.string.key_repository_1));
			stock = (Stock) AppState.takeObject(stockId);
		}

		View view = inflater.inflate(R.layout.supplydemand_stock_activity, container, false);
		supplyListView = (ListView) view.findViewById(R.id.supplyListView);
		dependListView = (ListView) view.findViewById(R.id.dependListView);

		lsService = AppState.getLsSession();
		if(lsService!=null) {
			lsService.addListener(this);
		}
		for (int k = 0; k<quoteKeys.length;k ++){
			if(!AppConfig.isLargeDevice()) {
				quoteKeys[k] = AppConfig.getSelectedStockId().toLowerCase() + "_lightrlc";
			}else{
				// On large devices every key uses a fixed symbol instead of the selected stock.
				quoteKeys[k] =  "IRO1BALB0001".toLowerCase()+ "_lightrlc";
			}
		}
		// These are empty MERGE subscriptions with no items, so the rebuild and lifecycle methods
		// can check isActive and isSubscribed before a real subscription exists.
		supplySubscription =  new Subscription("MERGE");
		dependSubscription =  new Subscription("MERGE");
		return view;
	}

	@Override
	protected LogBuffer resolveAction(View view) {
	    return null;
	}

	@Override
	protected void onViewAction(View view) {}

	@Override
	protected void showResponseError(ServiceRequest request, int result) {
		releaseLock();
		requesting  = false;
		if (!AppConfig.isLargeDevice()) {
			super.showResponseError(request, result);
		}
	}

	@Override
	protected void onReload() {}

	@Override
	protected void onConnectionFailed(int streamId, int requestCode) {
		releaseLock();
		requesting = false;
		if (!AppConfig.isLargeDevice()) {
			super.onConnectionFailed(streamId, requestCode);
		}
	}

	/**
	 * When isInActive is true, fetches a fresh snapshot unless a request is already in flight.
	 * Otherwise it rebuilds both lists from the current depthData without a network call.
	 */
	public void updateStock(Stock stock, boolean isInActive) {
		this.stock = stock;
		lsService = AppState.getLsSession();
		needsRefresh = false;

		if (isInActive) {
			resetState();
			if (requesting == false) {
				initSession();
				startStreaming();
			}
		} else {
			refreshSupplyView();
			refreshDependView();
		}
	}

	@Override
	protected void onResponseSuccess(ServiceRequest request, int responseCode) {
		releaseLock();
		requesting = false;
		if (responseCode == 1) {
				try {
					depthData = (StockCollection) request.readResponse();
					refreshSupplyView();
					refreshDependView();
				} catch (ResponseParseException ex) {
				}
		}
	}

	@Override
	protected void onResponseFailure(ServiceRequest request, int responseCode) {
		releaseLock();
		requesting = false;
	}

	/**
	 * If the id can't be encoded or the broker or customer lookup throws, the error is swallowed
	 * and stockSession keeps its previous value.
	 */
	protected void initSession() {
		try {
			byte[] queryId = stock.getStockId().getBytes("UTF-8");
			stockSession = new DataMessage(AppState.getBroker().getCode(), AppState.getCustomer().getId(), queryId);
		} catch (Exception ex) {
		}
	}

	public void setCallback(StockMessageListener callback) {
		this.callback = callback;
	}

	@Override
	public void onOrderSelected(String s) {
		if (callback != null) {
			callback.onMessage(s);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(supplySubscription != null) {
			if (supplySubscription.isActive()) {
				subscriptionManager.removeSubscription(supplySubscription);
			}
		}
		if(dependSubscription != null) {
			if (dependSubscription.isActive()) {
				subscriptionManager.removeSubscription(dependSubscription);
			}
		}
			subscriptionManager = AppConfig.portfolioView;

			try {
				depthListener = (StockFilterListener) activity;
			}catch (ClassCastException e){}
			try {
				dependListener = (StockSelectionListener) activity;
			}catch (ClassCastException e){}


	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		 supplyHandler = new Handler();
		 dependHandler = new Handler();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (supplySubscription != null && supplySubscription.isSubscribed()) {
				if (supplySubscription.isActive()) {
					subscriptionManager.removeSubscription(supplySubscription);
				}
		}
		if (dependSubscription != null && dependSubscription.isSubscribed()) {
				if (dependSubscription.isActive()) {
					subscriptionManager.removeSubscription(dependSubscription);
				}
		}
		depthListener = null;
		dependListener = null;
	}

	@Override
	public void onResume(){
	    super.onResume();
		if (stock != null) {

			if (needsRefresh == false) {
				if (requesting == false) {
					initSession();
					startStreaming();
				}
			} else {
				refreshSupplyView();
				refreshDependView();
			}
		}
		// Clears the change marks on all thirty shared items so marks from earlier updates are not
		// shown again.
		for(int i = 0; i < supplyItems.size(); i++){
			supplyItems.get(i).resetHighlights();
		}
		for (int k = 0; k < dependItems.size(); k++){
			dependItems.get(k).resetColors();
		}



	}

	@Override
	public void onStart(){
		super.onStart();
		supplyItemsListener.bindViews(supplyHandler, supplyListView);
		dependItemsListener.bindViews(dependHandler, dependListView);
	}


	@Override
	public void onStop(){
		// Cancels the running worker before the base class stops.
		stopped = true;
		onDataChanged();
		super.onStop();

	}

	@Override
	public void onDataChanged() {
		if(depthStream != null){
			depthStream.cancel();
		}
	}
}
