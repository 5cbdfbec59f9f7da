/*
 * Shows a line chart of one market index for the current date and keeps it current from
 * Lightstreamer updates. onResume builds the request and starts a background StreamWorker load
 * when the fragment is neither initialized nor loading. onResponseSuccess draws the points,
 * subscribes to the index and starts a 10-second DiagramRetryTask timer. SessionKeyLoader stores
 * the subscription key in lastUpdateKey, onUpdateReceived sets hasNewData for updates under that
 * key, and the timer task turns that flag into a fresh load. onStop, through onDataChanged,
 * cancels the load, unsubscribes and stops the timer.
 */
package com.telvevan.trading.view.fragment.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.R;
import com.telvevan.trading.enums.DiagramType;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.model.stock.DiagramPoint;
import com.telvevan.trading.model.stock.StockListItem;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.IndexSubscription;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.stock.StockDiagramService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IndexDiagramFragment extends TransactionFragment {
	
	private StreamWorker loader;
	private Timer refreshTimer;
	private LightstreamerService lsService;
	/**
	 * Package-visible so SessionKeyLoader can call subscribe on it; null until subscribeToIndex
	 * runs with a live session.
	 */
	IndexSubscription lsSubscription;
	private LinearLayout graphContainer;
	
	private List<DiagramPoint> dataPoints = new ArrayList<DiagramPoint>();
	private StockListItem diagramRequest;
	private MarketRow indexModel;
	
	private final int decimalPlaces = 2;
	private final double scaleFactor = 1.004;
	
	/**
	 * Key returned by the last successful subscribe in SessionKeyLoader; onUpdateReceived ignores
	 * updates under any other key.
	 */
	String lastUpdateKey = "";
	
	/**
	 * Starts true so an instance made with the no-argument constructor does not load on resume
	 * until setIndexModel supplies a model; the MarketRow constructor clears it.
	 */
	private boolean initialized = true;
	private boolean loading = false;
	/**
	 * While true, hideLoader and showLoader toggle the host wait dialog; it is cleared after the
	 * first successful response or by setIndexModel.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by onUpdateReceived and consumed by DiagramRetryTask on the timer thread.
	 */
	boolean hasNewData = false;
	
	public IndexDiagramFragment(MarketRow model) {
		super();
		indexModel = model;
		initialized = false;
	}
	
	public IndexDiagramFragment() {
		super();
	}
	@Override
	protected LogBuffer resolveAction(View actionView) {
		return null;
	}
	
	@Override
	protected void onViewAction(View view) {
		
	}
	
	/**
	 * Switches the chart to another index and reloads at once, without the wait dialog since
	 * firstLoad is cleared.
	 */
	public void setIndexModel(MarketRow model) {
		indexModel = model;
		firstLoad = false;
		buildRequest();
		startDataLoad();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_status_layout, container, false);
		graphContainer = (LinearLayout) view.findViewById(R.id.mailLinearLayout);
		drawPlaceholder();
		return view;
	}
	
	@Override
	protected void onReload() {
		// Only re-subscribes when a subscription exists, which happens after the first successful
		// load with a live session.
		if (lsSubscription != null) {
			startKeyFetch();
		}
	}

	@Override
	protected void onConnectionFailed(int failCode, int requestType) {
		// Closes the wait dialog on the first load and clears both flags so the next onResume
		// retries; the base error handling runs only on devices that are not large.
		showLoader();
		initialized = false;
		loading = false;
		if (!AppConfig.isLargeDevice())
			super.onConnectionFailed(failCode, requestType);
	}

	@Override
	protected void onResponseSuccess(
			ServiceRequest request,
			int requestType) {
		
		showLoader();
		loading = false;
		try {
			// A null or empty point list leaves the previous chart in place but still subscribes
			// and starts the timer.
			dataPoints = (List<DiagramPoint>)request.readResponse();
			if (dataPoints != null && dataPoints.size() > 0) {
				drawGraph(dataPoints);
			}
			subscribeToIndex();
			initialized = true;
			firstLoad = false;
			// Created once and fires every 10 s (10000 ms) until onDataChanged clears it,
			// so the next successful load schedules it again.
			if (refreshTimer == null) {
				refreshTimer = new Timer();
				refreshTimer.schedule(new DiagramRetryTask(this), 10000L, 10000L);
			}
		}catch (ResponseParseException ex) {
			showLoader();
			initialized = false;
		}
	}
	
	/**
	 * Requires a non-empty list, since the first point seeds the min and max times. The viewport
	 * starts at the earliest time and spans to the latest: times 300, 360 and 420 give start 300
	 * and width 120, labelled from 05:00 to 07:00.
	 */
	protected void drawGraph(List<DiagramPoint> points) {
		
		GraphViewData[] data = new GraphViewData[points.size()];
		
		 int minTradeCount = points.get(0).getTime();
		 int maxTradeCount = points.get(0).getTime();
		
        for(int i = 0; i < points.size(); i++) {
        	data[i] = new GraphViewData(points.get(i).getTime(), points.get(i).getValue());
        	if (points.get(i).getTime() > maxTradeCount)
        		maxTradeCount = points.get(i).getTime();
        	if (points.get(i).getTime() < minTradeCount)
        		minTradeCount = points.get(i).getTime();
        }
        
        GraphViewSeries series = new GraphViewSeries("", new GraphViewSeriesStyle(activity.getResources().getColor(R.color.cl_default), 2), data);
        
        GraphView graphView = new DiagramGraphView(this, activity, "");
        graphView.addSeries(series);
        graphView.setViewPort(minTradeCount, maxTradeCount - minTradeCount);
        graphView.setScrollable(true);
        graphView.setScalable(true);

        graphView.getGraphViewStyle().setTextSize(activity.getResources().getDimension(R.dimen.dataValue_textSize));
        graphView.getGraphViewStyle().setNumVerticalLabels(5);
        graphView.getGraphViewStyle().setNumHorizontalLabels(4);
        graphView.getGraphViewStyle().setVerticalLabelsWidth((int) activity.getResources().getDimension(R.dimen.diagram_vertical_label_width));
        // The old chart view is removed first so the container holds only one graph.
        graphContainer.removeAllViews();
        graphContainer.addView(graphView);
	}
	
	protected void buildRequest() {
		// From and to are both the current date, so the request covers one day; indexModel must
		// already be set or getName throws.
		JalaliDate dateFrom = AppState.getCurrentDate();
		JalaliDate dateTo = AppState.getCurrentDate();
		diagramRequest = new StockListItem(AppState.getBroker().getCode(), AppState.getCustomer().getId(), indexModel.getName(), dateFrom, dateTo
				, 60, DiagramType.DIAGRAM_INDEX_TYPE);
	}

	@Override
	protected void showResponseError(ServiceRequest request,int requestType) {
		// Like onConnectionFailed, clears both flags so onResume retries; onResponseFailure below
		// does the same without the base handling.
		showLoader();
		initialized = false;
		loading = false;
		if (!AppConfig.isLargeDevice())
			super.showResponseError(request, requestType);
	}
	
	@Override
	protected void onResponseFailure(ServiceRequest request, int requestType) {
		showLoader();
		initialized = false;
		loading = false;
	}
	
	@Override
	protected void onUpdateReceived(String key, UpdateInfo update) {
		// Only updates under the key from the latest subscribe count; parse failures are dropped
		// and leave hasNewData unchanged.
		if (key.compareTo(lastUpdateKey) == 0) {
			try {
				MarketRow model = lsSubscription.parseUpdate(update);
				if (model != null && lsSubscription.parseUpdate(update) != null) {
					hasNewData = true;
				}
			} catch (LsServiceResponseParseException e) {
			}
		}		
	}

	@Override
	public void onDataChanged() {
		// Stops all three background sources, the running load, the index subscription and the
		// refresh timer; unsubscribe errors are ignored.
		if(loader != null)
			loader.cancel();
		if (lsSubscription != null) {
			try {
				lsSubscription.unsubscribe();
			} catch (LsException e) {
			}
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	private void startKeyFetch() {
		// subscribe runs on its own thread, and its result lands in lastUpdateKey when it returns.
		Thread keyLoader = new Thread(new SessionKeyLoader(this));
		keyLoader.start();
	}
	
	private void subscribeToIndex() {
		// Without a Lightstreamer session nothing is subscribed, so hasNewData is never set and
		// the timer never reloads.
		if (lsService != null) {
			List<String> indexList = new ArrayList<String>();
			indexList.add(indexModel.getName());
			// The subscription covers a single item, the current index name.
			lsSubscription = (IndexSubscription) lsService.createSubscription(IndexSubscription.class, IndexSubscription.createParams(indexList));
			startKeyFetch();
		}	
	}
	
	protected void startDataLoad() {
		try {
			loading = true;
			// hideLoader opens the wait dialog here, and only on the first load; showLoader closes
			// it on every outcome.
			hideLoader();
			loader = new StreamWorker(activity, new StockDiagramService(getResources(), diagramRequest), messageHandler, 1);
			// A one-thread pool runs the single job; shutdown lets that thread exit once the load
			// ends without cancelling it.
			ExecutorService pool = Executors.newFixedThreadPool(1);
			pool.execute(loader);
			pool.shutdown();
		} catch (ServiceException ex) {
			showLoader();
			initialized = false;
			loading = false;
		}
	}
	
	public void drawPlaceholder() {
		// Appends a (0, 0) point so drawGraph has a first element before any response arrives.
		dataPoints.add(new DiagramPoint(0, 0));
		drawGraph(dataPoints);
	}
	
	private void hideLoader() {
		if (firstLoad)
			host.showWaitDialog();
	}
	
	private void showLoader() {
		if (firstLoad)
			host.hideWaitDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		lsService = AppState.getLsSession();
		if (lsService != null)
			lsService.addListener(this);
		// Loads only when no load is running and the last attempt did not succeed, or when the
		// MarketRow constructor was used.
		if (!initialized && !loading) {
			buildRequest();
			startDataLoad();
		}
	}
	
	@Override
	public void onStop() {
		if (lsService != null)
			lsService.removeListener(this);
		onDataChanged();
		super.onStop();
	}
}
