/*
 * Lists the top stocks by trade value or by volume, as chosen by the Most_Type argument, and opens
 * detail screens for a picked row. onResume starts a MostMarketService request on a StreamWorker
 * thread while the list is empty; onResponseSuccess reads the StockListing, copies names and
 * symbols from matching held stocks and binds the adapter. A row click stores the selection: large
 * devices pass it to the activity's StockSelectionCallback and small ones show a five-option menu.
 * openDetail turns a menu index into a StockTabActivity tab, the diagram activity or a favorites
 * save, sending the stashed selection as RSA-encrypted Base64 text whose private key
 * getEncodedPrivateKey exposes.
 */
package com.telvevan.trading.view.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.StockListAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.market.StockListing;
import com.telvevan.trading.model.message.MostMarketRequest;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.market.MostMarketService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.util.crypto.CipherWrapper;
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

public class MostMarketFragment extends TransactionListFragment implements RefreshListener {


    public static int TYPE_MOST_VALUE = 0;
    public static int TYPE_MOST_VOLUME = 1;

    // Cryptography
    private static KeyPairGenerator keyPairGenerator;
    /**
     * Every encryptSessionKey call overwrites these static fields, so they hold only the latest
     * key pair and ciphertext.
     */
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedKey;
    private static Cipher rsaCipher;

    /**
     * Encoded private key that openDetail saves after the latest encryption; it is null before
     * any.
     */
    private static byte[] encodedPrivateKey;

    public static byte[] getEncodedPrivateKey() {
        return encodedPrivateKey;
    }


    /**
     * 0 for the value list and 1 for the volume list, set in createView.
     */
    int marketType;
    ListView listView;
    StreamWorker requestThread;

    /**
     * Starts empty, so the first onResume loads; each reply replaces it.
     */
    List<FavoriteStock2> items = new ArrayList<>();
    private MostMarketRequest topStocksRequest;
    private MostMarketService topStocksService;
    List<Stock> stocks;

    /**
     * Set only on large devices, which are also the only case that calls it.
     */
    private StockSelectionCallback stockCallback;
    /**
     * Row used by openDetail and addToFavorites; it stays null until a row is clicked or
     * bindAdapter picks the first one.
     */
    private FavoriteStock2 selectedStock;
    private int selectedPosition;

    // --------------------------------------------------------------------- //
    // Template Methods
    // --------------------------------------------------------------------- //

    private void showLoading() {
        host.showWaitDialog();
    }

    private void hideLoading() {
        host.hideWaitDialog();
    }

    private void loadTopStocks() {
        showLoading();
        try {

            topStocksRequest = new MostMarketRequest(AppState.getBroker().getId(), AppState.getCustomer().getId(), 1, 5, marketType);
            topStocksService = new MostMarketService(getResources(), topStocksRequest);
            // requestThread is kept so that onStop can cancel the load.
            requestThread = new StreamWorker(activity, topStocksService, messageHandler, 1);
            new Thread(requestThread).start();

        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }

    }

    private void showStockMenu() {
        // The order of the options matches the case numbers in openDetail: 0 buy/sell, 1
        // supply/demand, 2 diagram, 3 detail, 4 add to favorites.
        List<String> options = new ArrayList<>(4);
        options.add(getString(R.string.buySellStockLabel));
        options.add(getString(R.string.supplyDemandStockLabel));
        options.add(getString(R.string.diagramStockLabel));
        options.add(getString(R.string.detailStockLabel));
        options.add(getString(R.string.addToFavoriteList));

        PopupDialog popupDialog = new PopupDialog(selectedStock.getSymbol(), options, null, new MostMarketDialogHandler(this));
        popupDialog.show(getFragmentManager(), null);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate View
        Bundle args = getArguments();
        // Requires arguments; a Most_Type other than the two constants leaves marketType at its
        // default of 0.
        if (args.getInt(getString(R.string.Most_Type)) == TYPE_MOST_VALUE)
            marketType = 0;
        else if (args.getInt(getString(R.string.Most_Type)) == TYPE_MOST_VOLUME)
            marketType = 1;


        View view = inflater.inflate(R.layout.most_market, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onError(int status) {

    }

    @Override
    protected void onConnectionFailed(int messageId, int errorId) {
        // Shows a network error dialog instead of calling the base handler.
        hideLoading();
        com.telvevan.trading.customui.DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();

    }

    @Override
    protected void onRowClicked(ListView listView, View view, int position) {
        ((StockListAdapter) this.listView.getAdapter()).setSelectedPosition(position);
        // Stored for the menu actions; stockCallback is set only on large devices, which is the
        // only branch that uses it.
        selectedPosition = position;
        selectedStock = items.get(position);

        if (AppConfig.isLargeDevice()) {
            stockCallback.onStockSelected(this, selectedStock);
        } else {
            showStockMenu();
        }
    }


    @Override
    protected void onResponseSuccess(ServiceRequest request, int type) {
        hideLoading();

        try {
            Object response = request.readResponse();
            StockListing stockListing = (StockListing) response;
            // A non-empty reply stays in items, so a later onResume rebinds it instead of
            // reloading.
            items = stockListing.getStockItems();

            stocks = AppState.stocksMatchingHoldings(items);

            // Copies Persian, English and Arabic names and symbols from each held stock with the
            // same id; if several match, the last one wins.
            for (FavoriteStock2 fs2 : items) {
                for (Stock stock : stocks) {
                    if (fs2.getStockId().equals(stock.getStockId())) {
                        fs2.setPersianName(stock.getPersianName());
                        fs2.setPersianSymbol(stock.getPersianSymbol());
                        fs2.setEnglishName(stock.getEnglishName());
                        fs2.setEnglishSymbol(stock.getEnglishSymbol());
                        fs2.setArabicName(stock.getArabicName());
                        fs2.setArabicSymbol(stock.getArabicSymbol());
                    }
                }
            }


            bindAdapter();

        } catch (ResponseParseException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int type) {
        hideLoading();

    }

    @Override
    protected void showResponseError(ServiceRequest request, int type) {
        hideLoading();
        super.showResponseError(request, type);
    }


    public void refreshSelection() {
        // Position -1 clears the highlight; nothing happens while stocks is null or empty.
        if (stocks != null && stocks.size() > 0)
            ((StockListAdapter) listView.getAdapter()).setSelectedPosition(-1);
    }

    public void bindAdapter() {


        StockListAdapter adapter = new StockListAdapter(activity, R.layout.most_market_item, items);
        listView.setAdapter(adapter);


        // On large devices the first row is selected automatically, once only while selectedStock
        // is null, and only for the value list or on small tablets, when items holds at least one
        // row.
        if (AppConfig.isLargeDevice() && selectedStock == null && items.size() > 0) {
            if (marketType == TYPE_MOST_VALUE || AppConfig.isSmallTablet()) {
                selectedPosition = 0;
                selectedStock = items.get(selectedPosition);
                // The global selected id is set before the callback and before subscribeStock, the
                // same order onListItemClick uses.
                AppConfig.setSelectedStockId(selectedStock.getStockId());
                adapter.setSelectedPosition(selectedPosition);
                stockCallback.onStockSelected(this, items.get(selectedPosition));
                StockDetailFragment.subscribeStock();
            }
        }


    }

    // --------------------------------------------------------------------- //
    // Action Handlers
    // --------------------------------------------------------------------- //
    final void openDetail(int tabNumber) {
        int tabName = 1;
        CipherWrapper.getInstance(AppState.getDefaultKey());

        // Index 0 gives tab 1, index 1 gives tab 0, index 3 gives tab 2 and any unlisted index
        // gives -1; indices 2 and 4 open the diagram and save a favorite, and both return early.
        switch (tabNumber) {
            case 0:
                break;
            case 1:
                tabName = 0;
                break;
            case 2: {
                Intent intent = new Intent(activity, StockDiagramActivity.class);

                // The stashed selection goes out as encrypted Base64 text under key_repository_1.
                // If encryption throws, an error dialog is shown and the activity is not started.
                String serialized = AppState.stashObject(selectedStock);
                // Reset first, so the previous ciphertext is not left in the static fields after a
                // failed encryption.
                sessionKey = null;
                sessionKeyText = "";

                try {

                    // If the stashed text is longer than one RSA block allows, doFinal throws
                    // IllegalBlockSizeException and the catch shows the error dialog without
                    // starting the activity.
                    sessionKey = encryptSessionKey(serialized);
                    sessionKeyText = Base64.encodeToString(sessionKey, Base64.DEFAULT);
                    intent.putExtra(getString(R.string.key_repository_1), sessionKeyText);
                    AppConfig.setPageSize(1);
                    // Saved after encrypting, so getEncodedPrivateKey returns the key for the
                    // ciphertext just put in the intent.
                    encodedPrivateKey = privateKey.getEncoded();
                    Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);


                } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
                    return;
                }
                startActivity(intent);
                return;
            }
            case 3:
                tabName = 2;
                break;
            case 4:
                addToFavorites();
                return;
            default:
                tabName = -1;
        }

        // Indices 0, 1 and 3 land here and go through the same encryption as the diagram path,
        // with tabName added as key_repository_2.
        Intent intent = new Intent(activity, StockTabActivity.class);

        String serialized = AppState.stashObject(selectedStock);
        sessionKey = null;
        sessionKeyText = "";

        try {


            sessionKey = encryptSessionKey(serialized);
            sessionKeyText = Base64.encodeToString(sessionKey, Base64.DEFAULT);
            intent.putExtra(getString(R.string.key_repository_1), sessionKeyText);
            AppConfig.setPageSize(1);
            encodedPrivateKey = privateKey.getEncoded();
            Base64.encodeToString(encodedPrivateKey, Base64.DEFAULT);


        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
            return;
        }


        intent.putExtra(getString(R.string.key_repository_2), tabName);
        startActivity(intent);
    }

    public void addToFavorites() {

        FavoriteStockService favoriteStockService = AppConfig.getStockManager().getFavoriteStockService();
        FavoriteStock favoriteStock = null;
        try {
            // A stock already stored under this id gets the exists dialog instead of a second row.
            // A database error shows an error dialog.
            List<FavoriteStock> favStocks = favoriteStockService.findFavoriteStocksByStockId(selectedStock.getStockId());
            if (favStocks != null && favStocks.size() != 0) {
                DialogFactory.createErrorDialog(activity, getString(R.string.in_err_exist_in_db), null).show();
            } else {
                favoriteStock = new FavoriteStock(selectedStock.getStockId());

                // The catch below takes the ServiceException from the exception package, not the
                // imported exception2 one.
                favoriteStockService.saveFavoriteStock(favoriteStock);
                DialogFactory.createSuccessDialog(activity, getString(R.string.successfully_add_to_favorite), null).show();
            }
        } catch (com.telvevan.trading.exception.ServiceException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.err_save_db), null).show();
        }
    }

    // Encrypts the text with a freshly generated RSA key pair; the private key stays in a static field.
    public static byte[] encryptSessionKey(String sessionKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Generates a new 2048-bit pair on every call, so the stored private key matches only the
        // latest ciphertext.
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
        // The transformation comes from StockTabActivity.RSA_TRANSFORMATION, and getBytes uses the
        // platform default charset.
        rsaCipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = sessionKey.getBytes();
        encryptedKey = rsaCipher.doFinal(bytes);
        return encryptedKey;
    }

    private static byte[] sessionKey = null;
    private static String sessionKeyText = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On large devices the activity must implement StockSelectionCallback, otherwise this cast
        // throws ClassCastException.
        if (AppConfig.isLargeDevice())
            stockCallback = (StockSelectionCallback) activity;

    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Sets the global selected id from the adapter's row; large devices then call
        // StockDetailFragment.subscribeStock.
        AppConfig.setSelectedStockId(((StockListAdapter) this.listView.getAdapter()).getStock(position).getStockId());

        if (AppConfig.isLargeDevice())
            StockDetailFragment.subscribeStock();

    }


    @Override
    public void onResume() {
        super.onResume();
        host.showMessage(getString(R.string.title_topStocks));
        // Loads only while the list is empty; otherwise small devices rebind the kept rows and
        // large devices keep the current adapter.
        if (items == null || items.size() == 0) {
            loadTopStocks();
        } else {


            if (!AppConfig.isLargeDevice())
                bindAdapter();

        }
    }

    @Override
    public void onStop() {
        // Cancels a load that is still running on its thread.
        if (requestThread != null)
            requestThread.cancel();
        super.onStop();
    }
}
