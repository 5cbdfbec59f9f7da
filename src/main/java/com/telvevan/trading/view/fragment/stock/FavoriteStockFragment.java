/*
 * Shows the customer's watch list of favourite stocks and keeps its quotes live. When the view is
 * created, favourites are read from the local database into FavoriteStock2 rows. On resume, a
 * ListMessage of their ids is sent through a WatchListService on a StreamWorker thread. On
 * success, the returned quotes are copied into matching rows and a MERGE subscription over all
 * rows is registered with the shared LightstreamerController. onStockSelected and removeFavorite
 * keep the database list and the displayed list in the same order. A chosen stock is handed to
 * other activities by stash key, RSA-encrypted and Base64-encoded into the intent.
 */
package com.telvevan.trading.view.fragment.stock;

import android.app.Activity;
import android.content.Context;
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
import com.telvevan.trading.adapter.QuoteAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.crypto.AesCipher;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.message.ListMessage;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.watchlist.WatchListService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.activity.stock.StockDiagramActivity;
import com.telvevan.trading.view.activity.stock.StockSelectionListener;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.security.GeneralSecurityException;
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
 * Displays customer watch list.
 *
 */
public class FavoriteStockFragment extends TransactionListFragment
        implements StockSelectionListener, RefreshListener {

    /**
     * Status LED for the ls session: set green or red in onResume, and made invisible on large
     * devices.
     */
    ImageView lsStatusIcon;
    private List<FavoriteStock2> stocks;
    /**
     * Quotes from the last watch-list response, copied into stocks by matching stock id.
     */
    private List<FavoriteStock2> serverStocks;
    /**
     * Database records kept at the same indexes as stocks, so a row index from the list can delete
     * the right record.
     */
    private List<FavoriteStock> favoriteStocks;

    private ListMessage stockRequest;
    /**
     * Host activity, cast in onAttach, that receives the selected stock together with its row
     * index.
     */
    StockEventListener host3;
    private FavoriteStock2 selectedStock;
    private QuoteAdapter stockAdapter;
    /**
     * Worker for the request in flight; onDataChanged cancels it.
     */
    private StreamWorker stockLoader;
    /**
     * Assigned only in loadFavorites, yet saveFavorite and removeFavorite use it, so loadFavorites
     * must have run first.
     */
    private FavoriteStockService favoriteStockDao;
    private LightstreamerService lsService;

    /**
     * Set when a load starts or succeeds, and cleared by a failure, an error response or a
     * connection failure. onResume sends a new request only while it is false.
     */
    private boolean loading = false;
    /**
     * Null until the first request is built; after that it is reused and holds a single id (see
     * createStockRequest).
     */
    private List<String> stockIds;
    private String lastQuery = "";
    private String lastFilter = "";
    private String lastSymbol = "";
    /**
     * Set in onStop and cleared by the next onResume that finds a load still marked as running.
     */
    private boolean wasStopped = false;

    /**
     * Last encrypted stash key and its Base64 text. Both are reset before each handover so a
     * failed encryption cannot leave an older key in place.
     */
    private static byte[] encryptedKey = null;
    private static String encryptedKeyString = "";

    /**
     * RSA key material used to encrypt the stashed stock key.
     */
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedBytes;
    private static Cipher cipher;
    private static byte[] encodedPrivateKey;

    /**
     * Generates a new 2048-bit RSA pair on every call and keeps its private key in a static field.
     * Only that private key can decrypt the result. The message must fit in one RSA block, or
     * IllegalBlockSizeException is thrown.
     */
    public static byte[] encryptWithRsa(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        cipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptedBytes = cipher.doFinal(message.getBytes());

        return encryptedBytes;
    }

    /**
     * Lightstreamer subscription for the watch list items.
     */
    public static Subscription subscription;

    /**
     * Shared controller taken from AppConfig in onAttach; every subscription add and remove in
     * this class goes through it.
     */
    public static LightstreamerController portfolioManager;

    private static ListView listView;
    /**
     * One suffix per fixed watch slot; its 24 entries make the static block create 24
     * FavoriteStock2 slots.
     */
    private static final String[]itemSuffixes
            ={"_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
            "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
            "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
            "_lightrlc","_lightrlc","_lightrlc","_lightrlc","_lightrlc",
            "_lightrlc","_lightrlc","_lightrlc","_lightrlc",
    };

    private static final String[] subItemNames = new String[20];
    /**
     * Quote fields requested for every item of the subscription built in subscribeToStocks.
     */
    private static final String[]fieldNames={"LastTradedPrice","PriceVar","ClosingPrice","BestBuyLimitPrice_1","BestSellLimitPrice_1","YesterdayPrice",
            "VarSign"};


    /**
     * Static slots shared by all instances of the fragment; they are handed to
     * FavoriteStockSubscription when the class loads.
     */
    private static ArrayList<FavoriteStock2> watchItems
            = new ArrayList<>(itemSuffixes.length);
    public static FavoriteStockSubscription listener = null;

    static {
        for (int i = 0; i < itemSuffixes.length; i++) {
            watchItems.add(new FavoriteStock2(itemSuffixes[i], i));
        }
        listener = new FavoriteStockSubscription(watchItems);
    }

    /**
     * Host activity as FavoriteStockMarker. It is cleared in onDetach and left unchanged when the
     * host does not implement that type.
     */
    static public FavoriteStockMarker callback;
    /**
     * Created in onCreate and passed to the subscription listener in onStart, together with the
     * list view.
     */
    private Handler handler;
    /**
     * Index of the last tapped row, set in onRowClicked and read by showStockMenu and refreshList.
     */
    int selectedPosition;

    /**
     * True once the list view shows 20 or more rows. It reads the static listView, so createView
     * must have run.
     */
    public static boolean isListFull() {
        if (listView.getCount() > 19)
            return true;
        else
            return false;
    }

    /**
     * Populates list view.
     */
    private void refreshList() {
        if (stockAdapter == null) {
            stockAdapter = new QuoteAdapter(stocks, activity);
            listView.setAdapter(stockAdapter);
        } else {
            stockAdapter.notifyDataSetChanged();
        }
        // On a large device with nothing selected, the first row becomes the selection and is
        // reported to host3 with selectedPosition. stocks must then hold at least one row, or
        // get(0) throws.
        if (AppConfig.isLargeDevice() && selectedStock == null) {
            stockAdapter.setSelectedPosition(0);
            selectedStock = stocks.get(0);
            host3.onStockChanged(selectedStock, selectedPosition);
        }
    }

    private void showStockMenu() {
        // The menu entries are added in the index order that onActionSelected switches on: 0
        // buy/sell, 1 supply/demand, 2 diagram, 3 detail, 4 delete.
        selectedStock = stocks.get(selectedPosition);
        List<String> actionList = new ArrayList<>(5);
        actionList.add(getString(R.string.buySellStockLabel));
        actionList.add(getString(R.string.supplyDemandStockLabel));
        actionList.add(getString(R.string.diagramStockLabel));
        actionList.add(getString(R.string.detailStockLabel));
        actionList.add(getString(R.string.deleteFromFavoriteList));

        PopupDialog menuDialog = new PopupDialog(selectedStock.getSymbol(), actionList, null,
                new FavoriteStockDialogCallback(this));
        menuDialog.show(getFragmentManager(), null);
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

    final void onActionSelected(int index) {
        Intent intent;
        int intentTab = 0;
        String tempStock= AppState.getDefaultKey();
        CipherWrapper.getInstance(tempStock);
        // Index 0 opens StockTabActivity on tab 1, index 3 on tab 2, and an unknown index on tab
        // -1. Index 1 keeps tab 0. Index 2 opens StockDiagramActivity and returns, and index 4
        // asks for delete confirmation and returns without starting anything.
        switch (index) {
            case 0:
                intent = new Intent(activity, StockTabActivity.class);
                intentTab = 1;
                break;
            case 1:
                break;
            case 2: {
                intent = new Intent(activity, StockDiagramActivity.class);
                // The stock is handed over by stash key. The key is RSA-encrypted and
                // Base64-encoded, e.g. 256 cipher bytes become 344 characters. DEFAULT also
                // inserts line breaks every 76 characters, so the reader must decode with matching
                // flags.
                String stashKey = AppState.stashObject(selectedStock);

                encryptedKey = null;
                encryptedKeyString = "";
                try {
                    encryptedKey = encryptWithRsa(stashKey);
                    encryptedKeyString = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
                    intent.putExtra(getString(R.string.key_repository_1), encryptedKeyString);
                    // This line and the ones after it run only when encryption succeeded, because
                    // any exception jumps past the rest of the try block.
                    AppConfig.setPageSize(2);
                    encodedPrivateKey = privateKey.getEncoded();
                    String encodedPrivateKeyString = Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);
                } catch (InvalidKeyException e) {
                } catch (NoSuchAlgorithmException e) {

                } catch (NoSuchPaddingException e) {

                } catch (IllegalBlockSizeException e) {

                } catch (BadPaddingException e) {

                }
                startActivity(intent);
                return;
            }
            case 3:
                intentTab = 2;
                break;
            case 4:
                DialogFactory.createConfirmDialog((Context) activity, activity.getString(R.string.confirm_delete_db),
                        (Callback) null, new FavoriteStockRefreshListener(this)).show();
                return;
            default:
                intentTab = -1;
                break;
        }

        // Indexes 0, 1 and 3, and unknown indexes, all reach this point; the stock goes to
        // StockTabActivity the same way as to the diagram screen.
        intent = new Intent(activity, StockTabActivity.class);
        String stashKey = AppState.stashObject(selectedStock);

        encryptedKey = null;
        encryptedKeyString = "";
        try {
            encryptedKey = encryptWithRsa(stashKey);
            encryptedKeyString = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
            intent.putExtra(getString(R.string.key_repository_1), encryptedKeyString);
            AppConfig.setPageSize(2);
            encodedPrivateKey = privateKey.getEncoded();
            String encodedPrivateKeyString = Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {

        } catch (IllegalBlockSizeException e) {

        } catch (BadPaddingException e) {

        }
        // The tab index travels in its own extra; for example, the detail action sends 2.
        intent.putExtra(getString(R.string.key_repository_2), intentTab);

        startActivity(intent);

    }

    /**
     * Rebuilds stocks from the database in stored order. favoriteStocks and stocks stay parallel,
     * which removeFavorite relies on. On a database error stocks stays empty.
     */
    protected void loadFavorites() {
        try {
            stocks = new ArrayList<>();
            favoriteStockDao = AppConfig.getStockManager().getFavoriteStockService();
            favoriteStocks = favoriteStockDao.getFavoriteStocks();
            if (favoriteStocks != null) {
                AppState.attachStocks(favoriteStocks);
                for (FavoriteStock favoriteStock : favoriteStocks) {
                    // Each record becomes a row that has only ids, names and symbols; prices
                    // arrive later through onResponseSuccess and the subscription.
                    FavoriteStock2 stock = new FavoriteStock2();
                    stock.setStockId(favoriteStock.getStockId());
                    stock.setPersianName(favoriteStock.getName());
                    stock.setEnglishName(favoriteStock.getEnglishName());
                    stock.setArabicName(favoriteStock.getArabicName());
                    stock.setEnglishSymbol(favoriteStock.getEnglishSymbol());
                    stock.setPersianSymbol(favoriteStock.getSymbol());
                    stocks.add(stock);
                }
            }

        } catch (com.telvevan.trading.exception.ServiceException e) {
        }
    }

    /**
     * The first call asks for every row. Later calls ask only for the last row of stocks, which is
     * where onStockSelected appends. For example, with 3 rows the first message carries 3 ids, and
     * after a fourth is added the next carries 1. The message also carries the current broker and
     * customer ids from AppState.
     */
    protected void createStockRequest() {
        if (stockIds == null) {
            stockIds = new ArrayList<>();
            for (FavoriteStock2 stock : stocks) {
                stockIds.add(stock.getStockId());
            }
        } else {
            stockIds.clear();
            stockIds.add(stocks.get(stocks.size() - 1).getStockId());
        }
        stockRequest = new ListMessage(AppState.getBroker().getId(), AppState.getCustomer().getId(),
                stockIds.size(), stockIds);
    }

    /**
     * Shows the wait dialog and runs the request on a new thread. onResponseSuccess,
     * onResponseFailure, showResponseError and onConnectionFailed each hide the dialog again.
     */
    protected void startLoader() {
        try {
            showProgress();
            stockLoader = new StreamWorker(activity,
                    new WatchListService(getResources(), stockRequest), messageHandler, 1);
            Thread worker = new Thread(stockLoader);
            worker.start();
            loading = true;
        } catch (ServiceException e) {
        }
    }

    /**
     * The host must implement StockEventListener because that cast is unguarded.
     * FavoriteStockMarker is optional.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host3 = (StockEventListener) activity;

        portfolioManager = AppConfig.portfolioView;
        try {
            callback = (FavoriteStockMarker) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key= AppState.getDefaultKey();
        String key1=null;
        try{
            key1 = AesCipher.encrypt(key, "hello world");
            Log.d("encryptedMsg",key1 );
        }catch (GeneralSecurityException e){

        }

        try{
            key1 = AesCipher.decrypt(key, key1);
            Log.d("decryptedMsg",key1);
        }catch (GeneralSecurityException e){

        }

        for (int i = 0; i < subItemNames.length; i++) {
            subItemNames[i] = "_lightrlc";
        }

        // An empty MERGE subscription is created so that onDetach and subscribeToStocks can query
        // its state before any real subscription exists.
        subscription = new Subscription(
                "MERGE");
        // The handler binds to the thread running onCreate, which for fragment lifecycle calls is
        // the main thread.
        handler = new Handler();
    }

    @Override
    public void onDetach() {
        // Only a subscription that is both subscribed and active is removed from the shared
        // controller. callback is cleared because it is static and outlives the fragment.
        super.onDetach();
        callback = null;
        if ((subscription.isSubscribed() && subscription != null && subscription.isActive()))
            portfolioManager.removeSubscription(subscription);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_stock_layout,
                container, false);
        // listView is static, so the most recently created view replaces it for every instance and
        // for isListFull.
        listView = (ListView) view.findViewById(android.R.id.list);
        lsStatusIcon = (ImageView) view.findViewById(R.id.favoriteLSStatus);

        loadFavorites();
        // The new list view gets its own adapter over the reloaded stocks.
        stockAdapter = new QuoteAdapter(stocks, activity);
        listView.setAdapter(stockAdapter);
        lsService = AppState.getLsSession();
        if (lsService != null) {
            lsService.addListener(this);
        }
        // On large devices a short press selects the stock instead of opening the menu (see
        // onRowClicked), so long presses are handled separately.
        if (AppConfig.isLargeDevice()) {
            lsStatusIcon.setVisibility(View.INVISIBLE);
            listView.setOnItemLongClickListener(new FavoriteStockLongClickListener(this));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.showMessage(getString(R.string.title_watchList));
        // A request is sent only when no load is marked as running and there is at least one row;
        // an empty list sends nothing.
        if (!loading) {
            if (stocks.size() != 0) {
                createStockRequest();
                startLoader();
            }
        } else if (wasStopped) {
            wasStopped = false;
        }
        // A disconnected session is asked to reconnect. If that throws, the exception is dropped
        // and the LED below turns red.
        if (lsService != null && !lsService.isConnected()) {
            try {
                lsService.connect();
            } catch (LsException e) {
            }
        }
        // The LED is green when there is no session or the session is connected, and red
        // otherwise.
        if (lsService == null || lsService.isConnected()) {
            lsStatusIcon.setImageResource(R.drawable.green_led);
        } else {
            lsStatusIcon.setImageResource(R.drawable.red_led);
        }

        // Every static watch slot has its colours reset each time the fragment resumes.
        for (int i = 0; i < watchItems.size(); i++) {
            watchItems.get(i).resetColors();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds the static subscription listener to this instance's handler and list view.
        // createView has already added the fragment to the session, so it is removed before being
        // added again.
        listener.bindViews(handler, listView);
        if (lsService != null) {
            lsService.removeListener(this);
            lsService.addListener(this);
        }
    }

    @Override
    public void onStop() {
        wasStopped = true;
        if (lsService != null) {
            lsService.removeListener(this);
        }
        // Cancels any running StreamWorker, so a request in flight is abandoned when the fragment
        // stops.
        onDataChanged();
        super.onStop();
    }

    @Override
    protected void showResponseError(ServiceRequest request, int requestType) {
        hideProgress();
        loading = false;
        super.showResponseError(request, requestType);
    }

    @Override
    protected void onRowClicked(ListView l, View v, int position) {
        QuoteAdapter adapter = (QuoteAdapter) listView.getAdapter();
        adapter.setSelectedPosition(position);
        selectedPosition = position;
        selectedStock = stocks.get(position);
        // On large devices a tap reports the stock to host3 and rebuilds the subscription; on
        // other devices it opens the action menu for that row.
        if (AppConfig.isLargeDevice()) {
            host3.onStockChanged(selectedStock,position);
            subscribeToStocks();
        } else {
            showStockMenu();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Stores the tapped quote's stock id in AppConfig; on large devices StockDetailFragment is
        // then asked to subscribe.
        AppConfig.setSelectedStockId(((QuoteAdapter) listView.getAdapter()).getQuote(position).getStockId());
        if (AppConfig.isLargeDevice()) {
            StockDetailFragment.subscribeStock();
        }
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestType) {
        hideProgress();
        try {

            // Every row is compared with every returned quote, and matches copy the quote in. For
            // example, 10 rows and 1 result take 10 comparisons. Rows with no match keep their old
            // values. An empty response changes nothing: the list is not redrawn and no
            // subscription is made.
            serverStocks = (List) request.readResponse();
            if (serverStocks.size() != 0) {
                for (FavoriteStock2 F2 : stocks) {
                    for (FavoriteStock2 F1 : serverStocks) {
                        if (F2.getStockId().equals(F1.getStockId())) {
                            F2.copyFrom(F1);
                        }
                    }
                }
                refreshList();

                loading = true;
                subscribeToStocks();
            }
        } catch (ResponseParseException e) {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.ex_err_response_parse), null).show();
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int requestType) {
        hideProgress();
        // Clearing loading lets the next onResume send the request again.
        loading = false;
    }

    @Override
    protected void onReload() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void onStockSelected(Stock stock) {
        // Adds a stock picked elsewhere to the watch list, unless its id is already among the
        // database records; in that case an error dialog is shown instead.
        boolean exist = false;
        if (favoriteStocks != null) {
            for (FavoriteStock favoriteStock : favoriteStocks) {
                if (favoriteStock.getStockId().equals(stock.getStockId())) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            // saveFavorite reports a failure only through a dialog, so success is detected by the
            // record count growing. For example, 4 records before and still 4 after means the save
            // failed and nothing else changes.
            int savedCount = favoriteStocks == null ? 0 : favoriteStocks.size();
            saveFavorite(stock);
            if (favoriteStocks == null || favoriteStocks.size() == savedCount) {
                return;
            }
            FavoriteStock2 watchItem = new FavoriteStock2();
            watchItem.setStockId(stock.getStockId());
            watchItem.setPersianName(stock.getPersianName());
            watchItem.setArabicName(stock.getArabicName());
            watchItem.setEnglishName(stock.getEnglishName());
            watchItem.setPersianSymbol(stock.getPersianSymbol());
            watchItem.setEnglishSymbol(stock.getEnglishSymbol());
            if (stocks != null) {
                stocks.add(watchItem);
            }
            // The list is redrawn, then a request is built for just the appended last row and
            // loaded; the new row is then reported to host3 and selected.
            refreshList();
            createStockRequest();
            startLoader();

            if (stocks != null) {
                int pos = stocks.size() - 1;
                host3.onStockChanged(watchItem, pos);
                stockAdapter.setSelectedPosition(pos);
            }
        } else {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.in_err_exist_in_db), null).show();
        }
    }

    @Override
    public void onError(int stockIndex) {
        // The LED update is posted to the UI thread because views may only be touched there.
        activity.runOnUiThread(new LedIndicatorRunnable(this, stockIndex));
    }

    @Override
    protected void onConnectionFailed(int requestType, int failureType) {
        loading = false;
        hideProgress();
        super.onConnectionFailed(requestType, failureType);
    }

    @Override
    public void onDataChanged() {
        // Stops the current worker if one exists. onStop also calls this method.
        if (stockLoader != null) {
            stockLoader.cancel();
        }
    }

    /**
     * Stores favorite stock into database.
     */
    private void saveFavorite(Stock stock) {
        try {
            FavoriteStock favoriteStock = new FavoriteStock(stock.getStockId());
            favoriteStockDao.saveFavoriteStock(favoriteStock);
            // The in-memory list grows only after the database save returned, which keeps it in
            // step with the database; the first save creates the list.
            if (favoriteStocks != null) {
                favoriteStocks.add(favoriteStock);
            } else {
                favoriteStocks = new ArrayList<>();
                favoriteStocks.add(favoriteStock);
            }
        } catch (com.telvevan.trading.exception.ServiceException e) {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.err_save_db), null).show();
        }
    }

    /**
     * Deletes the favorite stock from database.
     *
     * @param index index of the selected stock in the favorite list.
     */
    public void removeFavorite(int index) {
        try {
            // The record is looked up before deleting, so index must be valid for favoriteStocks.
            // The same index is then removed from stocks, which relies on both lists being in the
            // same order.
            FavoriteStock favoriteStock = favoriteStocks.get(index);
            favoriteStockDao.deleteFavoriteStock(favoriteStock);
            if (favoriteStocks != null) {
                favoriteStocks.remove(index);
            }
            if (stocks != null) {
                stocks.remove(index);
            }
            // The list is redrawn, the subscription is rebuilt over the remaining rows, and no row
            // is left selected.
            refreshList();
            subscribeToStocks();
            stockAdapter.setSelectedPosition(-1);
        } catch (com.telvevan.trading.exception.ServiceException ex) {

        }
    }

    /**
     * Returns the encoded private key from the last successful handover in onActionSelected, or
     * null before any. It matches the key sent in that intent.
     */
    public static byte[] getEncodedPrivateKey() {
        return encodedPrivateKey;
    }


    /**
     * Replaces the shared subscription with one that covers the current rows, after removing an
     * active old one from the controller. Each item name is the lower-cased stock id plus the
     * suffix; for example, id ABC1 becomes abc1_lightrlc. The listed fields are requested with a
     * snapshot and a maximum frequency of 1.
     */
    public void subscribeToStocks() {
        if (subscription.isActive()) {
            portfolioManager.removeSubscription(subscription);
        }
        if ((subscription.isSubscribed() && subscription != null && subscription.isActive())) {
            portfolioManager.removeSubscription(subscription);
        }
        String[] subItems = new String[stocks.size()];
        for (int i = 0; i < stocks.size(); i++) {
            subItems[i] = stocks.get(i).getStockId().toLowerCase() + "_lightrlc";
            Log.d("favor_items",stocks.get(i).getStockId().toLowerCase());
        }

        try {
            subscription = new Subscription(
                    "MERGE", subItems, fieldNames);
            Log.d("mainSubItems()-favor", "" + subscription
                    .getItems().length);
            subscription.setDataAdapter("TadbirLightRLC");
            subscription.setRequestedMaxFrequency("1");
            subscription.setRequestedSnapshot("yes");
            // Every subscription built here shares the static listener, which updates the views
            // bound in onStart.
            subscription.addListener(listener);

        } catch (Exception e) {
        }
        try {
            if ((subscription.isSubscribed() && subscription != null && subscription.isActive())) {
                portfolioManager.removeSubscription(subscription);
            }
            portfolioManager.addSubscription(subscription);
        } catch (Exception e) {

        }
        try {
            // callback is taken again from the current activity; a host that is not a
            // FavoriteStockMarker leaves it unchanged.
            callback = (FavoriteStockMarker) getActivity();
        } catch (ClassCastException e) {

        }
    }
}
