/*
 * Shows the customer's portfolio in a list and streams live prices for its stocks. onCreate starts
 * an empty subscription, onAttach takes the subscription manager and host listeners, and
 * createView builds the portfolio request and loads it on a background thread. onResponseSuccess
 * fills the list, may select the first row on large devices, and calls subscribe, which replaces
 * the subscription with one item per portfolio stock. On small devices a row click opens an action
 * dialog; openTarget maps a target index to a screen, stashes the stock, RSA-encrypts the stash
 * token and starts that activity. The subscription, its manager, the update listener and the last
 * key pair are static, so every instance of the fragment shares them.
 */
package com.telvevan.trading.view.fragment.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.R;
import com.telvevan.trading.adapter.PortfolioAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.message.ErrorMessage;
import com.telvevan.trading.model.portfolio.PortfolioRow;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.portfolio.PortfolioService;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.activity.stock.StockDiagramActivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Fragment used for showing stocks that are in current portfolio.
 * there are trade statistics assigned to each stock.
 * @see PortfolioRow
 */
public class PortfolioFragment extends TransactionListFragment implements RefreshListener {


    /**
     * Shared by every instance; onAttach sets it from AppConfig.portfolioView, subscribe uses it
     * to swap subscriptions, and onDetach uses it to remove the current one.
     */
    public static LightstreamerController subscriptionManager = null;
    /**
     * onCreate replaces this with an empty MERGE subscription and subscribe replaces it again with
     * one item per portfolio stock, so it always refers to the latest instance's set.
     */
    public static Subscription subscription = null;
    /**
     * Listener receiving the updates of the portfolio subscription
     */
    public static PortfolioSubscription itemsCache;

    private String statusText = "", errorText = "", detailText = "";
    /**
     * Set in onAttach and again in subscribe when the activity implements PortfolioMarker, and
     * cleared in onDetach; a failed cast leaves whatever value it held before.
     */
    public static PortfolioMarker hostListener;
    /**
     * Set once the fragment has been stopped
     */
    private boolean stopped = false;


    /**
     * Holds 24 entries, all the same suffix; the static block uses its length and values to build
     * one placeholder row per entry.
     */
    private static final String[] subscriptionSuffixes = {"_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc", "_lightrlc", "_lightrlc",
            "_lightrlc", "_lightrlc"};
    /**
     * Twenty slots that onCreate fills with the same suffix on every creation of the fragment.
     */
    private static final String[] subscriptionNames = new String[20];
    /**
     * Field list passed to every Subscription built in subscribe, in this order.
     */
    private static final String[] priceFields = {"LastTradedPrice", "PriceVar",
            "ClosingPrice", "BestBuyLimitPrice_1", "BestSellLimitPrice_1",
            "YesterdayPrice", "VarSign"};


    /**
     * Filled once per class load with 24 placeholder rows, each holding the suffix and its own
     * index.
     */
    private static ArrayList<PortfolioRow> watchItems = new ArrayList<>(subscriptionSuffixes.length);

    static {
        for (int i = 0; i < subscriptionSuffixes.length; i++) {
            watchItems.add(new PortfolioRow(subscriptionSuffixes[i], i));
        }
        // The cache keeps this list; onCreate assigns watchItems a copy holding the same rows.
        itemsCache = new PortfolioSubscription(watchItems);
    }

    /**
     * These static fields hold the results of the latest encryptRequest and openTarget call and
     * are overwritten on each call, so any instance sees only the most recent values.
     */
    private static byte[] encryptedRequest = null;
    private static String encryptedRequestBase64 = "";
    private static KeyPairGenerator keyGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static Cipher cipher;
    private static byte[] encryptedBytes;
    private static byte[] encodedPrivateKey;

    /**
     * Encrypts the given request with a newly generated RSA key pair
     */
    public static byte[] encryptRequest(String request)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // Each call creates a new 2048-bit RSA key pair and replaces the static keys, so
        // getEncodedPrivateKey matches only the latest request. With OAEP padding, input of more
        // than 190 bytes makes doFinal throw.
        keyGenerator = KeyPairGenerator.getInstance("RSA");
        keyGenerator.initialize(2048);
        keyPair = keyGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
        // The transformation string is the one StockTabActivity defines, so both classes name the
        // same mode and padding.
        cipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes uses the platform default charset, UTF-8 on Android, so a token with non-ASCII
        // characters takes more bytes than characters toward the size limit.
        encryptedBytes = cipher.doFinal(request.getBytes());
        return encryptedBytes;
    }

    /**
     * Opens the stock screen chosen in the action dialog
     */
    final void openTarget(int target) {
        // tabTarget is set by every branch that breaks out of the switch; the diagram branch
        // returns before the tab extra is added.
        Intent intent = null;
        int tabTarget;
        CipherWrapper.getInstance(AppState.getDefaultKey());
        // Targets follow the action dialog's label order: 0 buy-sell opens tab 1, 1 demand-supply
        // tab 0, 2 the diagram screen, 3 details tab 2, and any other index opens StockTabActivity
        // with tab -1.
        switch (target) {

            /* Buy Sell */
            case 0:
                intent = new Intent(activity, StockTabActivity.class);
                tabTarget = 1;
                break;
            /* Demand-Supply */
            case 1:
                intent = new Intent(activity, StockTabActivity.class);
                tabTarget = 0;
                break;
            /* Diagram */
            case 2:
                intent = new Intent(activity, StockDiagramActivity.class);
                // The selected stock is stashed in AppState and the returned token, not the stock
                // itself, is what gets encrypted and passed on.
                String requestToken = AppState
                        .stashObject(selectedStock);

                try {
                    encryptedRequest = null;
                    encryptedRequestBase64 = "";
                    // The fields are reset first, so if encryption throws, encryptedRequest stays
                    // null instead of holding the ciphertext of an earlier call.
                    encryptedRequest = encryptRequest(requestToken);
                    // DEFAULT wraps the output into lines. For example, a 256-byte ciphertext
                    // becomes 344 characters, split into lines of at most 76.
                    encryptedRequestBase64 = Base64.encodeToString(
                            encryptedRequest, Base64.DEFAULT);
                    // The extra is added only when encryption succeeds; if any of the caught
                    // exceptions occurs, the activity still starts, just without this extra.
                    intent.putExtra((getString(R.string.key_repository_1)),
                            encryptedRequestBase64);
                    AppConfig.setPageSize(3);
                    // Keeps the encoded private key of the pair just generated, which
                    // getEncodedPrivateKey returns to other classes.
                    encodedPrivateKey = privateKey.getEncoded();
                    Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

                } catch (InvalidKeyException e) {

                } catch (NoSuchAlgorithmException e) {

                } catch (NoSuchPaddingException e) {

                } catch (IllegalBlockSizeException e) {

                } catch (BadPaddingException e) {

                }

                // The diagram screen is started here and the method returns, so it receives no tab
                // extra.
                startActivity(intent);
                return;
            /* Details */
            case 3:
                intent = new Intent(activity, StockTabActivity.class);
                tabTarget = 2;
                break;
            default:
                intent = new Intent(activity, StockTabActivity.class);
                tabTarget = -1;
        }
        // Same stash-and-encrypt steps as the diagram case, for the StockTabActivity targets.
        String requestToken = AppState.stashObject(selectedStock);
        try {
            encryptedRequest = null;
            encryptedRequestBase64 = "";
            encryptedRequest = encryptRequest(requestToken);
            encryptedRequestBase64 = Base64.encodeToString(encryptedRequest,
                    Base64.DEFAULT);
            intent.putExtra((getString(R.string.key_repository_1)),
                    encryptedRequestBase64);
            AppConfig.setPageSize(3);
            encodedPrivateKey = privateKey.getEncoded();
            Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);

        } catch (InvalidKeyException e) {

        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {

        } catch (IllegalBlockSizeException e) {

        } catch (BadPaddingException e) {

        }

        // Added whether or not encryption succeeded, so the chosen tab index always reaches the
        // activity.
        intent.putExtra(getString(R.string.key_repository_2), tabTarget);
        startActivity(intent);
    }

    /**
     * Returns the PKCS#8 encoding of the private key from the most recent successful openTarget,
     * or null if none has completed yet; being static, it is shared across instances.
     */
    public static byte[] getEncodedPrivateKey() {
        return encodedPrivateKey;
    }

    /**
     * Loads portfolio items
     */
    private void loadPortfolio() {
        // Runs the portfolio request on a new thread; the worker reports to messageHandler and is
        // tagged 1, the same request type onResponseSuccess handles.
        try {
            showLoading();
            requestTask = new StreamWorker(activity, new PortfolioService(getResources(), portfolioRequest), messageHandler, 1);
            new Thread(requestTask).start();
        } catch (ServiceException e) {
            // If building the service throws, only the wait dialog is hidden and no request runs.
            hideLoading();
        }
    }

    /**
     * Shows portfolio view according to the current device size
     */
    private void showPortfolio() {
        // A new adapter is built on every load, so an earlier row highlight is not carried over.
        PortfolioAdapter adapter = new PortfolioAdapter(portfolioItems, activity);
        listView.setAdapter(adapter);
        hideLoading();
        if (AppConfig.isLargeDevice()) {
            // selectedStock is set only in onRowClicked, so on large devices every load selects
            // row 0 and hands it to the listener until the user picks a row; the list is non-empty
            // here because onResponseSuccess checks that before calling.
            if (selectedStock == null) {
                selectedPosition = 0;
                (adapter).setSelectedPosition(selectedPosition);
                stockListener.onStockSelected(portfolioItems.get(selectedPosition));
            }
        }
    }


    /**
     * Shows the action dialog of selected stock
     */
    private void showActionDialog() {
        // Label order matches the target indexes in openTarget, from 0 buy-sell to 3 details.
        List<String> actions = new ArrayList<String>(4);
        actions.add(getString(R.string.buySellStockLabel));
        actions.add(getString(R.string.supplyDemandStockLabel));
        actions.add(getString(R.string.diagramStockLabel));
        actions.add(getString(R.string.detailStockLabel));
        // Only onRowClicked calls this, after setting selectedStock, so the dialog title has a
        // stock symbol.
        PopupDialog dialog = new PopupDialog(selectedStock.getSymbol(), actions, null,
                new PortfolioDialogListener(this));
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Notifies the host that loading has started
     */
    private void showLoading() {
        host.showWaitDialog();
    }

    /**
     * Notifies the host that loading has finished
     */
    private void hideLoading() {
        host.hideWaitDialog();
    }

    /**
     * Request used for requesting portfolio information
     */
    private ErrorMessage portfolioRequest;


    /**
     * Currently selected position in list
     */
    private int selectedPosition;

    /**
     * The list of stocks in portfolio
     */
    private List<PortfolioRow> portfolioItems;

    /**
     * View containing the portfolio data
     */
    private ListView listView;

    /**
     * Shows the streaming connection state; it is hidden on large devices but onResume still sets
     * its image.
     */
    ImageView statusLed;
    /**
     * Listener used for handling stock selection by user
     */
    private StockSelectionListener stockListener;
    /**
     * The currently selected stock
     */
    private FavoriteStock2 selectedStock;
    /**
     * Worker used to load portfolio list
     */
    private StreamWorker requestTask, streamTask;
    /**
     * Stream settings storage reference
     */
    private FavoriteStockService streamSettings;

    /**
     * Session taken from AppState in createView; it may be null, and every use in this class
     * checks for that first.
     */
    private LightstreamerService lightstreamerService;

    /**
     * Created in onCreate, which runs on the main thread, and passed to the shared update listener
     * in onStart together with the list.
     */
    private Handler handler;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // set the main portfolio layout
        View view = inflater.inflate(R.layout.portfolio_layout, container, false);

        // Get reference of list view
        listView = (ListView) view.findViewById(android.R.id.list);
        statusLed = (ImageView) view.findViewById(R.id.portfolioLSStatus);
        if (AppConfig.isLargeDevice()) {
            statusLed.setVisibility(View.INVISIBLE);
        }
        // Obtain a reference to the stream manager
        streamSettings = AppConfig.getStockManager().getFavoriteStockService();
        /* register this fragment for connection status updates */

        lightstreamerService = AppState.getLsSession();
        // Status updates are registered only when a session exists; without one, onError
        // is never driven from here.
        if (lightstreamerService != null)
            lightstreamerService.addListener(this);

        // createService must run first because loadPortfolio hands portfolioRequest to the
        // service.
        createService();
        loadPortfolio();

        return view;
    }

    @Override
    public void onError(int status) {
        // runOnUiThread makes the led change on the UI thread whatever thread reports the status.
        activity.runOnUiThread(new LedUpdater(this, status));
    }

    @Override
    protected void onConnectionFailed(int response, int requestType) {
        // Failed connections hide the wait dialog and show a network error; no retry is started.
        hideLoading();
        // Show message in a dialog
        DialogFactory.createErrorDialog(activity,
                getString(R.string.in_err_network_problem), null).show();
    }

    /**
     * @param l  The listView where click happened.
     * @param v  The view that was clicked within the listView.
     * @param position  The position of the selected item in the list.
     */
    @Override
    protected void onRowClicked(ListView l, View v, int position) {
        ((PortfolioAdapter) listView.getAdapter())
                .setSelectedPosition(position);
        // selectedPosition is set before selectedStock is read from it.
        PortfolioFragment.this.selectedPosition = position;
        selectedStock = portfolioItems.get(selectedPosition);
        /* Large devices show the stock beside the list */
        if (AppConfig.isLargeDevice()) {
            // On large devices the stock goes to the side pane and subscribe rebuilds the price
            // subscription for all portfolio stocks.
            stockListener.onStockSelected(selectedStock);
            subscribe();
        } else {
            /* Show action dialog for small devices */
            showActionDialog();
        }


    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestType) {
        // Only request type 1, the portfolio load, is parsed; the cast assumes that response is a
        // list of portfolio rows.
        if (requestType == 1) {
            try {

                portfolioItems = (List<PortfolioRow>) request.readResponse();

                if (portfolioItems != null && portfolioItems.size() != 0) {
                    // Names are applied before showPortfolio builds the adapter, so the rows show
                    // them on their first draw.
                    AppState.applyStockNames(portfolioItems);
                    showPortfolio();
                    subscribe();


                }
            } catch (ResponseParseException e) {
                hideLoading();
                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
            }
        }
        // Runs for any request type whenever rows are loaded, making the first portfolio stock the
        // app-wide selected stock.
        if (portfolioItems != null && portfolioItems.size() != 0) {
            AppConfig.setSelectedStockId((portfolioItems.get(0)).getStockId());
        }

    }

    @Override
    public void refresh() {

    }


    @Override
    protected void onResponseFailure(ServiceRequest request, int requestType) {
        hideLoading();
    }

    /**
     * Cancels the running workers
     */
    @Override
    public void onDataChanged() {
        // Stop streams
        if (streamTask != null)
            streamTask.cancel();
        // Cancelling both workers stops pending results from reaching the handlers after the data
        // changes or the fragment stops.
        if (requestTask != null)
            requestTask.cancel();
    }

    @Override
    protected void showResponseError(ServiceRequest request, int requestType) {
        hideLoading();
        super.showResponseError(request, requestType);
    }

    /**
     * Subscribes to live prices of all portfolio stocks
     */
    public void subscribe() {
        // The current subscription is removed from the manager before it is replaced, so the old
        // item set stops updating before the new one is added; onCreate guarantees an object to
        // check.
        if (subscription.isActive()) {
            subscriptionManager.removeSubscription(subscription);
        }
        if (subscription.isSubscribed()
                && subscription != null && subscription.isActive()) {

            subscriptionManager.removeSubscription(subscription);

        }
        // Item names are the lower-cased stock id plus the suffix; for stock id ABC1 the item
        // becomes abc1_lightrlc.
        String[] stockIdArray = new String[portfolioItems.size()];
        for (int i = 0; i < portfolioItems.size(); i++) {
            stockIdArray[i] = portfolioItems.get(i).getStockId().toLowerCase() + "_lightrlc";
            Log.d("portfolio_items", portfolioItems.get(i).getStockId().toLowerCase());
            Log.d("portfolio_items", stockIdArray[i]);
        }

        try {

            // MERGE mode keeps the latest value of each field per item; a max frequency of 1
            // limits each item to one update per second, and the snapshot delivers current values
            // right after subscribing from the named data adapter.
            subscription = new Subscription("MERGE",
                    stockIdArray, priceFields);
            Log.d("mainSubItems()-portfo", "" + subscription.getItems().length);
            subscription.setDataAdapter("TadbirLightRLC");
            subscription.setRequestedMaxFrequency("1");
            subscription.setRequestedSnapshot("yes");
            // itemsCache receives the updates; it holds the rows built in the static block, which
            // onCreate's copy of watchItems shares.
            subscription.addListener(itemsCache);

        } catch (Exception e) {
        }

        try {

            if (subscription.isSubscribed()
                    && subscription != null && subscription.isActive()) {

                subscriptionManager.removeSubscription(subscription);

            }
            // Adding the new subscription to the shared manager is what starts the price stream
            // for the current portfolio.
            subscriptionManager.addSubscription(subscription);

        } catch (Exception e) {

        }

        try {
            // Reads the activity again, since subscribe can run long after onAttach; a failed cast
            // keeps the previous value.
            hostListener = (PortfolioMarker) getActivity();

        } catch (ClassCastException e) {

        }
    }

    /**
     * Creates the portfolio request for the current broker and customer
     */
    protected void createService() {
        // Broker and customer come from AppState; if either lookup throws, portfolioRequest keeps
        // its earlier value.
        try {
            portfolioRequest = new ErrorMessage(AppState.getBroker()
                    .getCode(), AppState.getCustomer().getId());
        } catch (Exception e) {
            // Nothing here
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement StockSelectionListener; unlike the PortfolioMarker cast
        // below, a failure here is not caught and attaching fails.
        stockListener = (StockSelectionListener) activity;

        // Each attach takes whatever manager AppConfig holds at that moment, replacing the one
        // shared by earlier instances.
        subscriptionManager = AppConfig.portfolioView;

        try {
            hostListener = (PortfolioMarker) activity;

        } catch (ClassCastException e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Refills all twenty names on every creation, so the array holds the same values however
        // many instances exist.
        for (int j = 0; j < subscriptionNames.length; j++) {
            subscriptionNames[j] = "_lightrlc";
        }

        // Each instance starts with an empty MERGE subscription, so subscribe and onDetach can
        // query its state before any portfolio loads.
        subscription = new Subscription("MERGE");
        // Each creation wraps the previous list again; its size stays at 24 because no code here
        // adds or removes rows.
        watchItems = new ArrayList<PortfolioRow>(watchItems);

        handler = new Handler();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared because the field is static and would otherwise keep the detached activity.
        hostListener = null;
        // Pairs with addListener in createView, so the session no longer holds a detached fragment.
        if (lightstreamerService != null)
            lightstreamerService.removeListener(this);
        // Removes the live subscription when the fragment leaves its activity; onStop cancels only
        // the workers and leaves the subscription running.
        if (subscription.isSubscribed()
                && subscription != null && subscription.isActive()) {

            subscriptionManager.removeSubscription(subscription);

        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Sets the app-wide selected stock from the clicked row of the current adapter; on large
        // devices StockDetailFragment then subscribes to that stock.
        AppConfig.setSelectedStockId(((PortfolioAdapter) listView.getAdapter()).getPortfolioItem(position).getStockId());
        if (AppConfig.isLargeDevice()) {
            StockDetailFragment.subscribeStock();
        }

    }

    /**
     * Called when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        // connect may throw LsException, which is only printed; the check below then picks the led
        // color from the resulting connection state.
        if (lightstreamerService != null && !lightstreamerService.isConnected()) {
            try {
                lightstreamerService.connect();
            } catch (LsException e) {
                e.printStackTrace();
            }
        }

        // A missing session also gives green, because only a non-null session that is still
        // disconnected shows red.
        if (lightstreamerService != null && !lightstreamerService.isConnected()) {
            statusLed.setImageResource(R.drawable.red_led);
        } else {
            statusLed.setImageResource(R.drawable.green_led);
        }

        // This resets colors in rows of the current watchItems, which share the cache's rows.
        for (int i = 0; i < watchItems.size(); i++) {

            watchItems.get(i).resetColors();

        }


    }

    @Override
    public void onStart() {
        super.onStart();

        // Because itemsCache is static, the instance started last is the one whose handler and
        // list receive the price updates.
        itemsCache.setTargets(handler, listView);

    }

    @Override
    public void onStop() {
        // Stopping cancels both workers and marks the fragment stopped; the subscription stays
        // until onDetach.
        onDataChanged();
        stopped = true;
        super.onStop();
    }

}
