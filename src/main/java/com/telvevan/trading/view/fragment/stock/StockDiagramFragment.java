/*
 * Draws a price chart for one stock: setStock or onResume builds a StockListItem and runs a
 * StockDiagramService request on a background StreamWorker. A successful response is drawn with
 * GraphView, a Lightstreamer subscription for the stock id is created, and a RefreshTask is
 * scheduled to run once, ten seconds later. onStop unregisters from the session and, through
 * onDataChanged, cancels the loader, unsubscribes and cancels the timer, so the next onResume
 * starts over. Until data arrives, resetPoints shows a single point at zero.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.DiagramType;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.ValueRecord;
import com.telvevan.trading.model.stock.DiagramPoint;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.model.stock.StockListItem;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.ls_service.StreamSubscriber;
import com.telvevan.trading.service.stock.StockDiagramService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.fragment.base.TransactionFragment;
import com.telvevan.trading.view.fragment.index.DiagramGraphView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Draws the chart of the selected stock.
 */
public class StockDiagramFragment extends TransactionFragment {



    /**
     * Android recreates fragments through this no-argument constructor, leaving stock null until
     * setStock is called.
     */
    public StockDiagramFragment() {
    }

    public StockDiagramFragment(Stock selected) {
        stock = selected;
    }

    private Stock stock;
    private StockListItem chartData;
    private StreamWorker chartLoader;
    private Timer refreshTimer;

    private LinearLayout chartContainer;
    private LightstreamerService streamService;
    private View rootView;

    /**
     * True from the start of a chart request until any result callback or onDataChanged; onResume
     * checks it together with dataLoaded to avoid a second request.
     */
    private boolean requestPending = false;
    /**
     * Set by setStock and cleared after a successful response; the wait dialog is shown and hidden
     * only while it is set.
     */
    private boolean showingProgress = false;
    /**
     * Set in onUpdateReceived when an update for streamKey carries a value.
     */
    boolean hasUpdate = false;
    private boolean dataLoaded = false;

    private List<DiagramPoint> points = new ArrayList<>();
    StreamSubscriber streamSubscription;
    /**
     * Compared against incoming item names in onUpdateReceived.
     */
    String streamKey = "";

    /**
     * Replaces the stream subscription with one for the current stock id, ignoring an unsubscribe
     * failure, then reloads the chart in the background. Does nothing until onResume has found a
     * session.
     */
    private void subscribeStream() {
        List list = new ArrayList();
        list.add(stock.getStockId());
        if (streamService != null) {
            if (streamSubscription != null) {
                try {
                    streamSubscription.unsubscribe();
                } catch (LsException e) {}
            }
            streamSubscription = (StreamSubscriber) streamService.createSubscription(StreamSubscriber.class,
                    StreamSubscriber.createRequest(list));
            loadChartInBackground();
        }
    }

    /**
     * Each call starts a new plain thread running DiagramLoadTask with this fragment.
     */
    private void loadChartInBackground() {
        new Thread(new DiagramLoadTask(this)).start();
    }

    private void showProgressIfNeeded() {
        if (showingProgress)
            host.showWaitDialog();
    }

    private void hideProgressIfNeeded() {
        if (showingProgress)
            host.hideWaitDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stock_diagram_layout, container,
                false);

        chartContainer = (LinearLayout) rootView.findViewById(R.id.diagramLinear);
        resetPoints();
        return rootView;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    /**
     * Needs at least one point, since the bounds start from the first point. The viewport runs
     * from the earliest to the latest time: times 10, 40 and 25 give start 10 and width 30, and a
     * single point gives width 0. Always returns true.
     */
    protected Boolean drawChart(List<DiagramPoint> points) {

        /**
         * Construct data objects
         */
        GraphViewData[] graphViewData = new GraphViewData[points.size()];
        int min = points.get(0).getTime();
        int max = points.get(0).getTime();

        for (int i = 0; i < points.size(); i++) {
            graphViewData[i] = new GraphViewData(points.get(i).getTime(), points.get(i).getValue());
            if (points.get(i).getTime() > max)
                max = points.get(i).getTime();
            if (points.get(i).getTime() < min)
                min = points.get(i).getTime();
        }
        /**
         * Create series
         */
        GraphViewSeries series = new GraphViewSeries("", new GraphViewSeries
                .GraphViewSeriesStyle(activity.getResources().getColor(R.color.cl_default), 2), graphViewData);

        GraphView graphView = new DiagramGraphView(this, activity, "");

        graphView.addSeries(series);

        // Each draw builds a new graph and replaces whatever the container held.
        chartContainer.removeAllViews();
        chartContainer.addView(graphView);

        graphView.setViewPort(min, max - min);

        graphView.setScrollable(true);
        graphView.setScalable(true);
        graphView.getGraphViewStyle().setTextSize(activity.getResources().getDimension(R.dimen.dataValue_textSize));
        graphView.getGraphViewStyle().setNumVerticalLabels(5);
        graphView.getGraphViewStyle().setNumHorizontalLabels(4);
        graphView.getGraphViewStyle().setVerticalLabelsWidth((int)activity.getResources().getDimension(R.dimen.diagram_vertical_label_width));

        hideProgressIfNeeded();
        return true;
    }

    @Override
    protected void onConnectionFailed(int faultCode, int errorCode) {
        hideProgressIfNeeded();
        requestPending = false;
        if (!AppConfig.isLargeDevice())
            super.onConnectionFailed(faultCode, errorCode);
    }

    public void setStock(Stock item) {
        stock = item;
        // Enables the wait dialog and marks data missing, then builds the request model and starts
        // loading immediately.
        showingProgress = true;
        dataLoaded = false;
        createChartModel();
        startChartRequest();
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int resultCode) {
        requestPending = false;
        hideProgressIfNeeded();
        try {
            // A null or empty result keeps the previous chart, yet the screen still counts as
            // loaded and streaming starts.
            points = (List<DiagramPoint>) request.readResponse();
            if (points != null && points.size() != 0)
                drawChart(points);
            showingProgress = false;
            dataLoaded = true;

            subscribeStream();

            // Created once and kept until onDataChanged cancels it and sets it back to null; the
            // task runs once after ten seconds.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new RefreshTask(this), 10000);
            }

        } catch (ResponseParseException e) {
            // A parse failure leaves dataLoaded false, so the next onResume requests again.
            hideProgressIfNeeded();
        }
    }

    @Override
    public void onDataChanged() {
        if (chartLoader != null) {
            chartLoader.cancel();
        }

        if (streamSubscription != null) {
            try{
                streamSubscription.unsubscribe();
            }catch (LsException e){}
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        requestPending = false;
    }

    @Override
    protected void onViewAction(View view) {

    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int resultCode) {
        hideProgressIfNeeded();
        requestPending = false;
    }

    @Override
    protected void onUpdateReceived(String itemName, UpdateInfo updateInfo) {
        // Only updates whose item name equals streamKey count, and only when the subscriber
        // returns a value; parse errors are ignored.
        if (itemName.compareTo(streamKey) == 0) {
            try {

                Object recordValue = streamSubscription.getValue(updateInfo);
                if (recordValue != null && (ValueRecord) streamSubscription.getValue(updateInfo) != null) {
                    hasUpdate = true;
                }
            } catch (LsServiceResponseParseException e) {
            }
        }
    }


    protected void createChartModel() {
        // The request covers one day: both ends are AppState's current date.
        JalaliDate dateFrom = AppState.getCurrentDate();
        JalaliDate dateTo = AppState.getCurrentDate();

        chartData = new StockListItem(AppState.getBroker().getBrokerCode(), AppState.getCustomer()
                .getUserCode(), stock.getStockId(), dateFrom, dateTo, 60, DiagramType.DIAGRAM_STOCK_TYPE);

    }


    @Override
    protected void showResponseError(ServiceRequest request, int reason) {
        hideProgressIfNeeded();
        requestPending = false;
        // An error also clears the chart back to the single zero point.
        resetPoints();
        if (!AppConfig.isLargeDevice())
            super.showResponseError(request, reason);
    }

    protected void startChartRequest() {
        try {
            showProgressIfNeeded();
            // The worker is stored before the thread starts so onDataChanged can cancel it; its
            // code 1 is not checked in onResponseSuccess.
            new Thread(chartLoader = new StreamWorker(activity,
                    new StockDiagramService(getResources(), chartData), messageHandler,
                    1)).start();
            // Set only once the thread has started; a ServiceException skips it.
            requestPending = true;
        } catch (ServiceException e) {
            hideProgressIfNeeded();
        }
    }

    public void resetPoints() {
        points.clear();
        // The single zero point satisfies drawChart's need for a non-empty list.
        points.add(new DiagramPoint(0, 0));
        drawChart(points);
    }

    @Override
    protected void onReload() {
        // Reloads only once a stream subscription exists, which happens after a successful
        // response.
        if (streamSubscription != null) {
            loadChartInBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is fetched and registered only while none is held; onStop drops it, so each
        // resume registers again.
        if (streamService == null) {
            streamService = AppState.getLsSession();
            if (streamService != null)
                streamService.addListener(this);
        }

        // A request starts only with a stock set, nothing loaded and nothing pending.
        if (stock != null && !dataLoaded && !requestPending) {
            createChartModel();
            startChartRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (streamService != null) {
            streamService.removeListener(this);
            streamService = null;
        }
        // Stops the loader, stream and timer after unregistering; onResume loads the chart again,
        // which subscribes the stream and starts the timer.
        onDataChanged();
        dataLoaded = false;
    }

}
