/*
 * Shows one stock's detail screen by fetching a detail record once and keeping part of it live
 * through a streaming subscription. requestDetail builds a binary request from the stock id and
 * runs it on a background StreamWorker. When onResponseSuccess gets reason 2, it reads a
 * FavoriteStock2, writes it into the views with bindStockDetail, and then subscribes. Each
 * subscribe call replaces two MERGE subscriptions, one carrying quoteListener and a listener-free
 * copy for the portfolio controller, and maps each field name to a view in fieldViews. Views,
 * listener, subscriptions and controller are static, so all instances share them; onResume starts
 * streaming and onPause stops it.
 */
package com.telvevan.trading.view.fragment.stock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.util.TextColorUtil;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.BinaryMessage;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.ls_service.StreamListener;
import com.telvevan.trading.service.stock.DetailStockService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.message.SubscriptionController;
import com.telvevan.trading.view.fragment.base.TransactionFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.lang.reflect.Field;
import java.util.HashMap;

public class StockDetailFragment extends TransactionFragment {

    String title = "STOCK DETAIL";
    /**
     * Stock whose id builds the request; set by setStock, or taken from AppState through the
     * argument key when createView finds it still null.
     */
    private Stock stock;
    //-----------------fields of View---------------------

    public static TextView lastPriceView, priceChangeView, closingPriceView, closingChangeView,
            bestBuyView, bestSellView, maxOrderView,
            tradeCountView, tradeValueView, tradeVolumeView, priceView,
            basisVolumeView, basisVolumePercentView, stockStatusView,
            tempView1, tempView2, tempView3, lowThresholdView, separatorThresholdView, highThresholdView;

    /**
     * Rebuilt in each createView with the current handler and fieldViews; subscribe calls add it
     * only to the main subscription, never to the portfolio copy.
     */
    private static StockDetailSubscription quoteListener;
    /**
     * Reassigned from AppConfig.portfolioView on every subscribe call, so it follows whatever that
     * setting holds at the time.
     */
    public static LightstreamerController portfolio;
    /**
     * Running detail worker; onDataChanged cancels it and sets it back to null.
     */
    private StreamWorker loadTask;
    /**
     * Request payload, rebuilt by buildRequest just before each worker starts.
     */
    private BinaryMessage stockRequest;
    private LightstreamerService streamService;
    /**
     * Last parsed detail record; kept so onResume can rebind it without a new request while
     * hasData is true.
     */
    private FavoriteStock2 stockDetail;
    private StreamListener streamListener = null;
    /**
     * Created in onCreate and handed to the quote listener in createView.
     */
    private Handler handler;
    /**
     * Shared by all instances; created lazily in onAttach or onCreate, then started in onResume
     * and stopped in onPause.
     */
    private static SubscriptionController streamManager;

    /**
     * Notices appear only on small devices; on large devices the message is dropped.
     */
    private void showMessage(String message) {
        if (!AppConfig.isLargeDevice())
            host.showNotice(message);
    }

    //-------------------Dynamic SubScription----------------------------------
    static HashMap<String, TextView> fieldViews = new HashMap<>();

    /**
     * Same entries as subscriptionFields. Both this list and fieldsWithoutVariation, which lacks
     * only PriceVar, go to the quote listener in createView.
     */
    public static final String[] fieldsWithVariation = {
            "BestBuyLimitPrice_1",
            "BestSellLimitPrice_1",
            "TotalNumberOfSharesTraded",
            "ClosingPrice",
            "YesterdayPrice",
            "LastTradedPrice",
            "PriceVar",
            "LowAllowedPrice",
            "HighAllowedPrice",
            "TotalTradeValue",
            "TotalNumberOfTrades",
    };
    public static final String[] fieldsWithoutVariation = {
            "BestBuyLimitPrice_1",
            "BestSellLimitPrice_1",
            "TotalNumberOfSharesTraded",
            "ClosingPrice",
            "YesterdayPrice",
            "LastTradedPrice",
            "LowAllowedPrice",
            "HighAllowedPrice",
            "TotalTradeValue",
            "TotalNumberOfTrades",
    };

    private String keyOne = "", keyTwo = "", keyThree = "";
    /**
     * Fields requested for both the main subscription and the portfolio copy.
     */
    public static final String[] subscriptionFields = {
            "BestBuyLimitPrice_1",
            "BestSellLimitPrice_1",
            "TotalNumberOfSharesTraded",
            "ClosingPrice",
            "YesterdayPrice",
            "LastTradedPrice",
            "PriceVar",
            "LowAllowedPrice",
            "HighAllowedPrice",
            "TotalTradeValue",
            "TotalNumberOfTrades",
    };
    //============================================================================

    boolean hasData = false;
    /**
     * True from requestDetail until a response, a failure or a cancel; onResume checks it so a
     * second request does not start while one runs.
     */
    boolean loading = false;
    /**
     * Set in onStop and cleared when onResume rebinds cached data.
     */
    boolean paused = false;

    private static boolean initialized = true;

    //---------------Subscription in StockDetail Page---------------
    static int itemIndex = 0;
    /**
     * Main subscription that carries quoteListener; each subscribe call replaces it.
     */
    private static Subscription subscription = null;
    /** The portfolio's copy of the item; each subscribe replaces the previous one. */
    private static Subscription portfolioSubscription = null;

    /**
     * Replaces the current subscription. The item name depends only on the selected stock id, e.g.
     * model "Pixel" gives item "pixel_lightrlc". Requires AppConfig.portfolioView and
     * streamManager to be set.
     */
    public static void subscribeStock() {
        // Detach the listener from the old subscription so updates for the replaced item stop
        // reaching the views.
        if (subscription != null) {
            subscription.removeListener(quoteListener);
        }
        portfolio = AppConfig.portfolioView;
        String item = AppConfig.getSelectedStockId().toLowerCase() + "_lightrlc";
        subscription = new Subscription("MERGE", item, subscriptionFields);
        // Only the main subscription names a data adapter and asks for a snapshot, so its first
        // update carries current values instead of waiting for the next change.
        subscription.setDataAdapter("TadbirLightRLC");
        subscription.setRequestedSnapshot("yes");
        subscription.addListener(quoteListener);
        // Only this subscription carries quoteListener. The portfolio gets a separate Subscription
        // with the same item and fields, in place of the one from the previous call.
        streamManager.setSubscription(subscription);
        if (portfolioSubscription != null)
            portfolio.removeSubscription(portfolioSubscription);
        portfolioSubscription = new Subscription("MERGE", item, subscriptionFields);
        // The portfolio copy gets no listener, no data adapter and no snapshot request here.
        portfolio.addSubscription(portfolioSubscription);

        //------------------StreamLogic for Update Values-------------------------
        fieldViews.put("BestBuyLimitPrice_1", bestBuyView);
        fieldViews.put("BestSellLimitPrice_1", bestSellView);
        fieldViews.put("TotalNumberOfSharesTraded", tradeVolumeView);
        fieldViews.put("ClosingPrice", closingPriceView);
        fieldViews.put("YesterdayPrice", closingChangeView);
        fieldViews.put("LastTradedPrice", lastPriceView);
        fieldViews.put("PriceVar", priceChangeView);
        fieldViews.put("LowAllowedPrice", lowThresholdView);
        fieldViews.put("HighAllowedPrice", highThresholdView);
        fieldViews.put("TotalTradeValue", tradeValueView);
        fieldViews.put("TotalNumberOfTrades", tradeCountView);
    }

    /**
     * Same as subscribeStock, and also records the index that onSaveInstanceState writes. The
     * index does not change the subscribed item. Does nothing before a stock has been picked.
     */
    public static void subscribeStockAt(int index) {
        if (AppConfig.getSelectedStockId() == null) return; // no stock picked yet
        if (subscription != null) {
            subscription.removeListener(quoteListener);
        }
        portfolio = AppConfig.portfolioView;
        String item = AppConfig.getSelectedStockId().toLowerCase() + "_lightrlc";
        subscription = new Subscription("MERGE", item, subscriptionFields);
        subscription.setDataAdapter("TadbirLightRLC");
        subscription.setRequestedSnapshot("yes");
        subscription.addListener(quoteListener);
        // quoteListener is set only once createView has run, and streamManager only once onAttach
        // or onCreate has run.
        streamManager.setSubscription(subscription);
        if (portfolioSubscription != null)
            portfolio.removeSubscription(portfolioSubscription);
        portfolioSubscription = new Subscription("MERGE", item, subscriptionFields);
        portfolio.addSubscription(portfolioSubscription);
        // Stored only for onSaveInstanceState; the subscribed item comes from the selected stock
        // id alone.
        itemIndex = index;

        // Each of the eleven subscription fields gets a view; YesterdayPrice goes to
        // closingChangeView. On large devices createView skips the first six lookups, so those
        // entries take whatever the static fields hold, possibly null.
        fieldViews.put("BestBuyLimitPrice_1", bestBuyView);
        fieldViews.put("BestSellLimitPrice_1", bestSellView);
        fieldViews.put("TotalNumberOfSharesTraded", tradeVolumeView);
        fieldViews.put("ClosingPrice", closingPriceView);
        fieldViews.put("YesterdayPrice", closingChangeView);
        fieldViews.put("LastTradedPrice", lastPriceView);
        fieldViews.put("PriceVar", priceChangeView);
        fieldViews.put("LowAllowedPrice", lowThresholdView);
        fieldViews.put("HighAllowedPrice", highThresholdView);
        fieldViews.put("TotalTradeValue", tradeValueView);
        fieldViews.put("TotalNumberOfTrades", tradeCountView);
    }

    /**
     * On large devices the top price block is left alone, matching createView, which looks those
     * views up only on small devices. The separator, basis and status views keep their text either
     * way.
     */
    private void clearViews() {
        if (!AppConfig.isLargeDevice()) {
            lastPriceView.setText("");
            priceChangeView.setText("");
            closingChangeView.setText("");
            closingPriceView.setText("");
            bestBuyView.setText("");
            bestSellView.setText("");
        }
        highThresholdView.setText("");
        lowThresholdView.setText("");
        maxOrderView.setText("");
        tradeCountView.setText("");
        tradeValueView.setText("");
        tradeVolumeView.setText("");
        priceView.setText("");
    }

    /**
     * The 2 given to StreamWorker is the same code that onResponseSuccess parses in case 2.
     */
    private void requestDetail() {
        try {
            showProgress();
            loading = true;
            buildRequest();
            // loadTask is assigned before the thread starts so that onDataChanged can cancel it.
            new Thread(loadTask = new StreamWorker(activity, new DetailStockService(getResources(),
                    stockRequest), messageHandler, 2)).start();
        } catch (ServiceException e) {
            // If setting up the request throws ServiceException, undo the loading state so a later
            // onResume can try again.
            loading = false;
            hideProgress();
            showMessage(getString(R.string.ex_err_request_parse));
        }
    }

    /**
     * Writes the cached stockDetail into the views. The top block, run only on small devices,
     * pairs each value with a bracketed change and colours both by sign; any sign other than
     * NEGATIVE or POSITIVE leaves the colour as it was.
     */
    private void bindStockDetail() {

        if (!AppConfig.isLargeDevice()) {
            lastPriceView.setText(NumberFormatter.format(String.valueOf(stockDetail.getCategory())));

            // Only the magnitude is shown: -12 becomes (12) after a leading space, and the sign is
            // carried by the colour set below.
            priceChangeView.setText(" (" + String.valueOf(Math.abs(stockDetail.getHighPrice())) + ")");

            if (stockDetail.getDailySign() == PriceSign.NEGATIVE) {
                /**
                 * setNegative Color
                 */
                new TextColorUtil(lastPriceView, getResources().getColor(R.color.cl_negative));
                new TextColorUtil(priceChangeView, getResources().getColor(R.color.cl_negative));
            } else if (stockDetail.getDailySign() == PriceSign.POSITIVE) {
                /**
                 * SetPositive Color
                 */
                new TextColorUtil(lastPriceView, getResources().getColor(R.color.cl_positive));
                new TextColorUtil(priceChangeView, getResources().getColor(R.color.cl_positive));
            }
            //--------------------------------------
            closingPriceView.setText(NumberFormatter.format(String.valueOf(stockDetail.getLastUpdate())));
            closingChangeView.setText(" (" + String.valueOf(Math.abs(stockDetail.getChangePercent())) + ")");

            if (stockDetail.getWeeklySign() == PriceSign.NEGATIVE) {
                /**
                 * setNegative Color
                 */
                new TextColorUtil(closingPriceView, getResources().getColor(R.color.cl_negative));
                new TextColorUtil(closingChangeView, getResources().getColor(R.color.cl_negative));
            } else if (stockDetail.getWeeklySign() == PriceSign.POSITIVE) {
                /**
                 * SetPositive Color
                 */
                new TextColorUtil(closingPriceView, getResources().getColor(R.color.cl_positive));
                new TextColorUtil(closingChangeView, getResources().getColor(R.color.cl_positive));
            }
            bestBuyView.setText(NumberFormatter.format(String.valueOf(stockDetail.getTradeCount())));
            bestSellView.setText(NumberFormatter.format(String.valueOf(stockDetail.getSellCount())));
        }

        lowThresholdView.setText(NumberFormatter.format(String.valueOf(stockDetail.getLotSize())));
        separatorThresholdView.setText(" - ");
        highThresholdView.setText(NumberFormatter.format(String.valueOf(stockDetail.getMarketDepth())));
        // Shown as a range starting at 1; a getMinLot of 500 reads as 1 - 500 after formatting.
        maxOrderView.setText("1 - " + NumberFormatter.format(String.valueOf(stockDetail.getMinLot())));
        //-----------------------------------

        tradeCountView.setText(NumberFormatter.format(String.valueOf(stockDetail.getBuyTime())));
        tradeVolumeView.setText(NumberFormatter.format(String.valueOf(stockDetail.getSellTime())));
        tradeValueView.setText(NumberFormatter.format(String.valueOf(stockDetail.getCloseTime())));
        // Two formatted values joined as a range, buy orders first.
        priceView.setText(NumberFormatter.format(String.valueOf(stockDetail.getBuyOrders()))
                + " - " + NumberFormatter.format(String.valueOf(stockDetail.getSellOrders())));
        // The int cast drops any fraction before formatting, so 1234.9 becomes 1234.
        String thu = NumberFormatter.format(String.valueOf((int) stockDetail.getLowPrice()));
        basisVolumeView.setText(thu);
        // Written without NumberFormatter, unlike the other numbers.
        basisVolumePercentView.setText(String.valueOf(stockDetail.getAveragePrice()));
        stockStatusView.setText(stockDetail.getStatusText(activity));
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

    /**
     * Called by the framework. Creates the view and initializes its components.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the index saved by onSaveInstanceState; a missing key yields 0.
        if (savedInstanceState != null)
            itemIndex = savedInstanceState.getInt("item_stock_detail");
        View v = inflater.inflate(R.layout.stock_detail, container, false);
        // A stock given through setStock before the view exists takes priority over the one named
        // in the arguments.
        if (stock == null && getArguments() != null) {
            String stockKey = getArguments().getString(getString(R.string.key_repository_1));
            stock = (Stock) AppState.takeObject(stockKey);
        }
        // The top price views are looked up only on small devices; on large devices their static
        // fields keep their old values.
        if (!AppConfig.isLargeDevice()) {
            lastPriceView = (TextView) v.findViewById(R.id.lastDealingCost);
            priceChangeView = (TextView) v.findViewById(R.id.lastDealingCost_change);
            closingPriceView = (TextView) v.findViewById(R.id.tv_closing_price);
            closingChangeView = (TextView) v.findViewById(R.id.tv_closing_price_change);
            bestBuyView = (TextView) v.findViewById(R.id.bestQuteBuy);
            bestSellView = (TextView) v.findViewById(R.id.bestQuteSell);
        }

        lowThresholdView = (TextView) v.findViewById(R.id.tv_low_threshold);
        highThresholdView = (TextView) v.findViewById(R.id.tv_high_threshold);
        separatorThresholdView = (TextView) v.findViewById(R.id.tv_seperator_threshold);
        maxOrderView = (TextView) v.findViewById(R.id.maxOrder);
        tradeCountView = (TextView) v.findViewById(R.id.tradeCount);
        tradeValueView = (TextView) v.findViewById(R.id.tradeValue);
        tradeVolumeView = (TextView) v.findViewById(R.id.tradeVolume);
        priceView = (TextView) v.findViewById(R.id.price);
        basisVolumeView = (TextView) v.findViewById(R.id.basisVolume);
        basisVolumePercentView = (TextView) v.findViewById(R.id.basisVolumePercent);
        stockStatusView = (TextView) v.findViewById(R.id.stockStatus);
        tempView1 = (TextView) v.findViewById(R.id.tv_temp_1);
        tempView2 = (TextView) v.findViewById(R.id.tv_temp_2);
        tempView3 = (TextView) v.findViewById(R.id.tv_temp_3);

        quoteListener = new StockDetailSubscription(fieldsWithVariation, fieldsWithoutVariation, handler, fieldViews); // this is used to update views when update received
        return v;
    }


    @Override
    protected LogBuffer resolveAction(View view) {
        // No view yields a log entry here.
        return null;
    }

    @Override
    protected void onConnectionFailed(int faultCode, int errorCode) {
        // Clears loading so a later onResume can retry; the base class failure handling runs only
        // on small devices.
        loading = false;
        hideProgress();
        if (!AppConfig.isLargeDevice())
            super.onConnectionFailed(faultCode, errorCode);
    }

    /**
     * With reset false, only hasData is cleared, so the next onResume fetches the new stock. With
     * reset true, the views are emptied and a request starts at once, even if one is already
     * loading.
     */
    public void setStock(Stock item, boolean reset) {
        stock = item;
        hasData = false;

        if (reset) {
            clearViews();
            requestDetail();
        }
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int reason) {
        hideProgress();
        loading = false;

        // Only reason 2 is handled. On a parse failure hasData stays false, so the next onResume
        // requests again.
        switch (reason) {
            case 2:
                try {
                    stockDetail = (FavoriteStock2) request.readResponse();
                    bindStockDetail();
                    hasData = true;
                } catch (ResponseParseException e) {
                    showMessage(getString(R.string.ex_err_response_parse));
                }

                break;
        }

        // lightstreamer updates
        Bundle args = getArguments();
        // Streaming is set up here only when arguments exist; this local itemIndex hides the
        // static field of the same name.
        if (args != null) {
            int itemIndex = args.getInt("item_stock_detail");
            subscribeStockAt(itemIndex);
        }
    }

    @Override
    public void onDataChanged() {
        // Cancels an in-flight detail load and leaves hasData untouched, so if no response arrived
        // the next onResume requests again.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
            loading = false;
        }
    }

    @Override
    protected void onViewAction(View view) {

    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int reason) {
        // A failed response only ends the loading state and shows nothing.
        loading = false;
        hideProgress();
    }

    @Override
    protected void showResponseError(ServiceRequest request, int reason) {
        loading = false;
        hideProgress();
        // Large devices skip the base error display, as they do for connection failures.
        if (!AppConfig.isLargeDevice())
            super.showResponseError(request, reason);
    }

    /**
     * Encodes the stock id as UTF-8 and wraps it with the broker and user codes; needs stock to be
     * set. If encoding throws, a notice is shown and the message is built with a null payload.
     */
    protected void buildRequest() {
        byte[] message = null;
        try {
            message = stock.getStockId().getBytes("UTF-8");
        } catch (Exception e) {
            showMessage(getString(R.string.ex_err_request_parse));
        }

        stockRequest = new BinaryMessage(AppState.getBroker().getBrokerCode(),
                AppState.getCustomer().getUserCode(), message);
    }

    @Override
    protected void onReload() {

    }

    /**
     * Runs before onCreate, so the shared SubscriptionController is created here if needed and bound to the
     * new activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (streamManager == null)
            streamManager = new SubscriptionController();
        // Rebind the shared controller to each new activity, since the controller outlives single
        // fragment instances.
        streamManager.attach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new Handler for each instance, bound to the thread that runs onCreate.
        handler = new Handler();
        if (streamManager == null)
            streamManager = new SubscriptionController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The static views and listener may already belong to a newer screen's pane.
        if (getView() != null && tradeCountView == getView().findViewById(R.id.tradeCount)) {
            if (subscription != null)
                subscription.removeListener(quoteListener);
            // Emptying the map and nulling the static views drops the references to this layout;
            // the next subscribe call refills the map from the current views.
            fieldViews.clear();
            lastPriceView = priceChangeView = closingPriceView = closingChangeView = null;
            bestBuyView = bestSellView = maxOrderView = null;
            tradeCountView = tradeValueView = tradeVolumeView = priceView = null;
            basisVolumeView = basisVolumePercentView = stockStatusView = null;
            tempView1 = tempView2 = tempView3 = lowThresholdView = separatorThresholdView = highThresholdView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, clears the support Fragment's private child manager field by
            // reflection; if that field is missing or can't be set, the error is rethrown
            // unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops streaming while the screen is not in front; onResume starts it again.
        streamManager.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With data cached, rebind it instead of requesting again; without data, request unless
        // one is already running.
        if (stock != null) {
            if (!hasData) {
                if (!loading) {
                    requestDetail();
                }
            } else {
                bindStockDetail();
                if (paused)
                    paused = false;
            }
        }

        // Restarts the controller stopped in onPause before the subscription is handed to it
        // again.
        streamManager.start();
        Bundle args = getArguments();
        // Small devices subscribe only when arguments exist; large devices always pass index 1.
        // The index is only saved, so both cases subscribe to the selected stock id.
        if (!AppConfig.isLargeDevice()) {
            if (args != null)
                subscribeStockAt(args.getInt("item_stock_detail"));
        }
        else
            subscribeStockAt(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the index last passed to subscribeStockAt, which createView reads back.
        outState.putInt("item_stock_detail", itemIndex);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes as soon as the fragment starts; onResume and a successful detail response
        // subscribe again, and each call replaces the subscriptions made before it.
        Bundle args = getArguments();
        if (args != null) {
            int itemIndex = args.getInt("item_stock_detail");
            subscribeStockAt(itemIndex);
        }
    }

    @Override
    public void onStop() {

        // Marks the screen as paused and cancels any pending detail load through onDataChanged
        // before the base class stops.
        paused = true;
        if (streamService != null)
            streamService.removeListener(this);
        onDataChanged();
        super.onStop();
    }
}
