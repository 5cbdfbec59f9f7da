/*
 * Shows market-wide totals (trade value, share volume, trade count), an index value, the last
 * update date and a streaming-status LED. createView caches the views, shows a wait dialog,
 * registers with the streaming session and starts a one-off market info request; onResponseSuccess
 * fills the totals from the reply and then subscribes to live updates. subscribeMarketInfo builds
 * the subscription, attaches the static statusListener and fills fieldViews, the map that listener
 * reads to find the TextView for each field. onStart, onResume and onResponseSuccess can each call
 * it, and every call replaces the previous subscription.
 */
package com.telvevan.trading.view.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.market.RangeFilter;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.market.MarketInfoService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.fragment.base.TransactionFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.util.HashMap;

public class MarketInfoFragment extends TransactionFragment {

    // --------------------------------------------------------------------- //
    // Variables
    // --------------------------------------------------------------------- //
    private static MarketInfoStatusListener statusListener;
    private static int maxStatus = 4;
    private Handler handler;

    /**
     * The first two arrays feed the status listener's two update passes and the third lists the
     * subscribed fields; all three hold the same names, including Filler, which gets no view.
     */
    public static final String[] marketFieldNames = {"TotalNumberOfShareTrade", "TotalNumerbOfTrades", "TotalTradeValue", "Filler"};
    public static final String[] marketFieldNamesChanged = {"TotalNumberOfShareTrade", "TotalNumerbOfTrades", "TotalTradeValue", "Filler"};
    public static final String[] marketFieldNamesSnapshot = {"TotalNumberOfShareTrade", "TotalNumerbOfTrades", "TotalTradeValue", "Filler"};

    private static PortfolioSubscriptionHolder marketInfoConnection;
    public static LightstreamerController controller;
    private static Subscription controllerSubscription;

    /**
     * The views are static so that the static setIndexValue and subscribeMarketInfo can reach the
     * current screen; onDestroyView sets them back to null.
     */
    static TextView indexView;

    TextView updateDateView;

    ImageView statusLed;

    static TextView txt_tradevalue;
    static TextView txt_volume;
    static TextView txt_count;

    com.telvevan.trading.model.market.RangeFilter marketInfo;

    /**
     * Maps stream field names to the TextViews that show them: subscribeMarketInfo fills it,
     * onDestroyView empties it and the listener built in createView reads it.
     */
    static HashMap<String, TextView> fieldViews = new HashMap<String, TextView>();

    /**
     * Set by subscribeMarketInfo, written out by onSaveInstanceState and read back by createView.
     */
    static int marketIndex = 0;

    LightstreamerService lsService;
    private boolean needsReattach;
    private static Subscription subscription = null;

    /**
     * Rounds to two decimals, groups the integer part and keeps the fraction as it is. For
     * example, 12345.678 becomes 12345.68 and splits into "12345" and "68", while 1234.5 keeps a
     * single fraction digit, "5". Does nothing while no view is shown.
     */
    public static void setIndexValue(Double value) {
        if (indexView == null)
            return;
        // A null value throws NullPointerException here while it is unboxed.
        double rounded = Math.round(value * 100.0) / 100.0;
        String part1 =  String.valueOf(rounded).substring(0,String.valueOf(rounded).indexOf('.'));
        String part2 = String.valueOf(rounded).substring(String.valueOf(rounded).indexOf('.')+1);
        String indexViewString = com.telvevan.trading.util.NumberFormatter.format(part1) + "." + part2;
        indexView.setText(indexViewString);
    }

    private static void hideProgress()
    {
        host.hideWaitDialog();
    }

    public static void subscribeMarketInfo(int marketname){
        // Takes statusListener off the previous subscription before a replacement is built.
        if(subscription != null){
            subscription.removeListener(statusListener);
        }

        controller = AppConfig.portfolioView;
        Log.d("itemName******","marketdata_lightrlc");
        // A MERGE subscription to a single item with the four fields; requesting no snapshot means
        // only later changes arrive.
        subscription = new Subscription("MERGE", "marketdata_lightrlc", marketFieldNamesSnapshot);
        subscription.setDataAdapter("TadbirLightRLC");
        subscription.setRequestedSnapshot("no");
        subscription.addListener(statusListener);

        // The holder gets the subscription that carries the listener, and onPause and onResume
        // call unsubscribe and subscribe on it.
        marketInfoConnection.setSubscription(subscription);

        // The controller gets its own Subscription instance, not the one carrying statusListener.
        // The one added by the previous call is removed first, so only one stays registered.
        if (controllerSubscription != null)
            controller.removeSubscription(controllerSubscription);
        controllerSubscription = new Subscription("MERGE", "marketdata_lightrlc", marketFieldNamesSnapshot);
        controller.addSubscription(controllerSubscription);
        marketIndex=marketname;
        Log.d("updateLS","ok");

        // The same three keys are put on every call, so repeated calls only overwrite them; Filler
        // has no entry, so the listener skips it.
        fieldViews.put("TotalNumberOfShareTrade", txt_volume);
        fieldViews.put("TotalNumerbOfTrades",txt_count);
        fieldViews.put("TotalTradeValue",txt_tradevalue);
        hideProgress();
    }

    // --------------------------------------------------------------------- //
    // Template Methods
    // --------------------------------------------------------------------- //
    private String logTag = "MarketInfoFragment";
    private String pendingSymbol = "";

    private void showProgress()
    {
        host.showWaitDialog();
    }

    /**
     * Builds a status message from the broker and customer ids and runs a MarketInfoService on a
     * new thread through StreamWorker with type 1, the type onResponseSuccess checks for. A
     * NullPointerException raised while building it shows the same parse error dialog as a
     * ServiceException.
     */
    private void requestMarketInfo() {
        try {

            tradingRequest = new StatusMessage(AppState.getBroker().getId(), AppState.getCustomer().getId());
            requestService = new MarketInfoService(getResources(), tradingRequest);
            requestThread = new StreamWorker(activity, requestService, messageHandler, 1);
            new Thread(requestThread).start();

        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        } catch (NullPointerException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }
    }

    private MarketInfoService requestService;
    private StatusMessage tradingRequest;
    /**
     * Kept so that onDataChanged, which onStop calls, can cancel a request that is still running.
     */
    private StreamWorker requestThread;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            marketIndex = savedInstanceState.getInt("item_market_info");
        }

        View rootView = inflater.inflate(R.layout.market_info, container,
                false);

        indexView = (TextView) rootView.findViewById(R.id.mainIndex);
        txt_tradevalue = (TextView) rootView.findViewById(R.id.txt_tradevalue);
        txt_volume = (TextView) rootView.findViewById(R.id.txt_volume);
        txt_count = (TextView) rootView.findViewById(R.id.txt_count);
        updateDateView = (TextView)rootView.findViewById(R.id.updateDate);
        statusLed = (ImageView)rootView.findViewById(R.id.marketLSStatus);

        // The dialog is closed by hideProgress on success, failure, a response error, a connection
        // failure and at the end of subscribeMarketInfo.
        showProgress();
        lsService = AppState.getLsSession();
        // needsReattach is false because the session listener is now in place; onStop sets it back
        // to true.
        if (lsService != null) {
            lsService.addListener(this);
            needsReattach = false;
        }
        requestMarketInfo();
        // Built with the handler from onCreate and the same fieldViews map object, so views that
        // subscribeMarketInfo puts later are found; each createView replaces the static listener.
        statusListener = new MarketInfoStatusListener(marketFieldNames,marketFieldNamesChanged,handler,fieldViews);


        return rootView;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    public void onError(int status) {
        super.onError(status);
        // runOnUiThread is needed because view changes must run on the UI thread.
        activity.runOnUiThread(new LedStatusUpdater(this,status));
    }

    @Override
    protected void onViewAction(View view) {

    }

    @Override
    protected void onConnectionFailed(int messageId, int errorId) {
        hideProgress();
        super.onConnectionFailed(messageId, errorId);
    }

    @Override
    protected void onReload() {

    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int type) {
        hideProgress();

        // Type 1 matches the type requestMarketInfo passes to StreamWorker; trade value and volume
        // get the million suffix, but the trade count does not.
        if (type == 1) {
            try {
                Object object = request.readResponse();
                marketInfo = (RangeFilter) object;


                txt_tradevalue.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(marketInfo.getTradeValue())) + getString(R.string.million));
                txt_volume.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(marketInfo.getTradeVolume())) + getString(R.string.million));
                txt_count.setText(com.telvevan.trading.util.NumberFormatter.format(String.valueOf(marketInfo.getTradeCount())));
                updateDateView.setText(marketInfo.getUpdateTime().toDateString());


            } catch (ResponseParseException e) {
                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
            }
        }
        // Live updates start after any reply, even one that failed to parse, as long as the
        // fragment has arguments.
        Bundle args = getArguments();
        if (args != null) {
            subscribeMarketInfo(args.getInt("item_market_info"));

        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int type) {
        hideProgress();
    }

    @Override
    protected void showResponseError(ServiceRequest request, int type) {
        hideProgress();
        super.showResponseError(request, type);
    }

    @Override
    public void onDataChanged() {
        if(requestThread != null) {
            requestThread.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("onnnnnAttach","ok");
        // Whichever of onAttach and onCreate runs first creates the shared holder; attach is then
        // called with the new activity.
        if (marketInfoConnection == null)
            marketInfoConnection = new PortfolioSubscriptionHolder();
        marketInfoConnection.attach(activity);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onnnnnCreate","ok");

        // new Handler() binds to the calling thread's looper, which is the main thread here, so
        // the listener's posts run on the UI thread.
        handler = new Handler();

        if (marketInfoConnection == null)
            marketInfoConnection = new PortfolioSubscriptionHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onnnnDestroy","Destroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onnnnDestroyView","Destroy");
        // The static views may already belong to a newer screen's view.
        if (getView() != null && indexView == getView().findViewById(R.id.mainIndex)) {
            // With fieldViews empty, the status listener finds no view for any field and skips the
            // update.
            indexView = null;
            txt_tradevalue = null;
            txt_volume = null;
            txt_count = null;
            fieldViews.clear();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onnnnnDetach","ok");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onnnnnPause","ok");
        // Undone by the subscribe call in onResume.
        marketInfoConnection.unsubscribe();
    }

    @Override
    public void onResume() {
        host.showMessage(getString(R.string.title_marketInfo));

        // The session listener is added back only after onStop removed it and a market info reply
        // has arrived.
        if(marketInfo != null && needsReattach)
        {
            needsReattach = false;
            if(lsService != null)
                lsService.addListener(this);

        }

        // A failed connect is ignored; the check below then shows the red LED.
        if (lsService != null && !lsService.isConnected()) {
            try {
                lsService.connect();
            } catch (LsException e) {

            }
        }


        // The LED is red only when a session exists and is not connected; with no session at all
        // it shows green.
        if(lsService != null && !lsService.isConnected())
            statusLed.setImageResource(R.drawable.red_led);
        else
            statusLed.setImageResource(R.drawable.green_led);


        super.onResume();
        marketInfoConnection.subscribe();
        Log.d("onnnnnResume","ok");

        Bundle args = getArguments();
        if (args != null) {
            // Small devices use the index from the arguments, while large devices always subscribe
            // with 1.
            if (!AppConfig.isLargeDevice())
                subscribeMarketInfo(args.getInt("item_market_info"));
            else
                subscribeMarketInfo(1);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("item_market_info", marketIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("onnnnnStart","ok");

        Bundle args = getArguments();
        if (args != null) {
            // onResume subscribes again right after this.
            subscribeMarketInfo(args.getInt("item_market_info"));
        }
    }

    @Override
    public void onStop() {
        // Cancels the pending request, removes the session listener and marks needsReattach so
        // that onResume can add it back.
        onDataChanged();
        if(lsService != null)
            lsService.removeListener(this);
        needsReattach = true;
        super.onStop();
    }

}
