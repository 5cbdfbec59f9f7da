/*
 * Shows the stock list held in AppState as a paged ListView, moves between pages with next and
 * previous buttons, and opens stock screens from a context menu on each row. createView sizes the
 * pages and shows a slice at once, and onClick recomputes the slice for the new page.
 * requestStocks and onResponseSuccess form a loop: each successful response on a StreamWorker
 * thread leads to a request for the next page. The loop collects the parsed holders and at the end
 * stores the first holder's stocks back into AppState. Choosing a menu entry stashes the stock in
 * AppState and passes the returned key to the next activity as Base64 RSA ciphertext, made with a
 * newly generated key pair.
 */
package com.telvevan.trading.view.fragment.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.StockAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.service2.FavoriteStockService;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.message.PriceRange;
import com.telvevan.trading.model.stock.FavoriteStock;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.model.stock.StockListHolder;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.stock.StockListService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.view.activity.stock.StockDiagramActivity;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;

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

public class stockListFragment extends TransactionListFragment implements View.OnClickListener {

    /**
     * The full list being paged; createView replaces it from AppState, and the end of the fetch
     * loop replaces it from the first holder.
     */
    private List<Stock> stocks = new ArrayList<>();
    private PriceRange request;

    private StockListService requestBuilder;
    private View waitContainer;
    private ListView listView;
    /**
     * Worker of the latest fetch, kept so onStop can cancel it.
     */
    private StreamWorker stockTask;

    /**
     * The 1-based page on screen; onResponseSuccess also advances it as a fetch counter and sets
     * it back to 1 when the loop ends.
     */
    int currentPage = 1;
    /**
     * Rows per page, set in createView from the list size; an empty list gives 0, so every slice
     * is empty.
     */
    int pageSize;
    int startIndex;
    int endIndex;
    /**
     * Upper page bound for both the label and the fetch loop; it starts at 15 and each parsed
     * holder's getPosition() replaces it.
     */
    int pageCount = 15;
    TextView pageLabel;
    /**
     * Row recorded by onRowClicked; the context-menu handler reads it to pick the stock.
     */
    private int selectedPosition;
    private FavoriteStockService favoriteDao;
    private String fragmentTag = "LoginFragment";
    Context context = null;
    /**
     * Parsed holders in arrival order; only the first is read when fetching ends.
     */
    private List<StockListHolder> pageStocks = new ArrayList<>();
    /**
     * Encoded private key from the latest successful encryption; it stays null until an item has
     * been opened.
     */
    private static byte[] privateKeyBytes;
    /**
     * The crypto fields are static, so every instance shares them and each call to
     * encryptWithPublicKey overwrites them.
     */
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedBytes;
    private static Cipher cipher;
    private static byte[] encryptedData = null;
    private static String encryptedDataBase64 = "";

    /**
     * Saves the stock's id as a favorite; a ServiceException shows an error dialog instead of
     * propagating.
     */
    private void saveFavorite(Stock stock) {
        try {
            FavoriteStock favoriteStock = new FavoriteStock(stock.getStockId());
            favoriteDao.saveFavoriteStock(favoriteStock);
        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.err_save_db), null).show();
        }
    }

    /**
     * Hides the spinner, sets the label to "currentPage / pageCount" and installs a new adapter
     * for this slice, replacing the previous page's rows.
     */
    private void showStocks(List<Stock> stocks) {
        hideWaitContainer();
        pageLabel.setText(currentPage + " / " + pageCount);
        listView.setAdapter(new StockAdapter(stocks, activity));
    }

    /**
     * Each call makes a fresh 2048-bit RSA key pair and encrypts the default-charset bytes of src
     * under its public key, using StockTabActivity's transformation. The private key is left in
     * the static field so the caller can read it right after. Failures propagate as checked
     * exceptions.
     */
    public static byte[] encryptWithPublicKey(String src) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Create the private and public key
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        cipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // src must fit in one RSA block for a 2048-bit key, or doFinal throws
        // IllegalBlockSizeException.
        encryptedBytes = cipher.doFinal(src.getBytes());
        return encryptedBytes;
    }

    /**
     * Returns the shared array itself, so callers always see the latest stored key bytes.
     */
    public static byte[] getEncryptedKey() {
        return privateKeyBytes;
    }

    private void showWaitContainer() {
        waitContainer.setVisibility(View.VISIBLE);
    }

    private void hideWaitContainer() {
        waitContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a request for this broker and customer and runs it on a new thread, handing
     * messageHandler to the worker. A ServiceException while building the request shows a dialog,
     * and no further page is requested.
     */
    private void requestStocks() {
        try {
            // The page sent is currentPage + 1, computed after onResponseSuccess has already
            // advanced currentPage.
            request = new PriceRange(AppState.getBroker().getCode(), AppState.getCustomer().getUserCode(),
                    currentPage + 1);
            requestBuilder = new StockListService(getResources(), request);
            stockTask = new StreamWorker(activity, requestBuilder,
                    messageHandler, 1);
            new Thread(stockTask).start();
        } catch (com.telvevan.trading.exception2.ServiceException e) {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.ex_err_request_parse), null).show();
        }
    }

    /**
     * Builds the view, wires both paging buttons to onClick and shows page currentPage straight
     * from AppState, without any network request.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stock_list, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        waitContainer = view.findViewById(R.id.waitContainer);
        pageLabel = (TextView) view.findViewById(R.id.txt_num);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        showWaitContainer();

        stocks = AppState.getStocks();
        favoriteDao = AppConfig.getStockManager().getFavoriteStockService();
        // Splits the list into 15 equal pages, rounding up: 290 stocks give pageSize 20, so page 1
        // shows indices 0 to 19.
        pageSize = ((stocks.size() + 14) / 15);
        // Both bounds are clamped so subList never runs past the end; with 290 stocks and pageSize
        // 20, page 15 gives 280 to 290.
        startIndex = Math.min((currentPage - 1) * pageSize, stocks.size());
        endIndex = Math.min(currentPage * pageSize, stocks.size());
        if (stocks != null) {
            showStocks(stocks.subList(startIndex, endIndex));
        }
        hideWaitContainer();
        return view;
    }

    @Override
    public void onError(int pageNo) {
    }

    /**
     * Hides the spinner and shows a network error dialog; nothing here requests the page again.
     */
    @Override
    protected void onConnectionFailed(int msgId, int type) {
        hideWaitContainer();
        DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
    }

    @Override
    protected void onRowClicked(ListView l, View v, int position) {
        v.showContextMenu();
        selectedPosition = position;
    }

    /**
     * Each success advances currentPage. While it is within pageCount, the response is parsed and
     * kept and the next page is requested. Once it passes pageCount, the response that triggered
     * this is not read. For example, if every holder reports position 3, successes that bring
     * currentPage to 2 and to 3 continue the loop, and the one that brings it to 4 ends it.
     */
    @Override
    protected void onResponseSuccess(ServiceRequest request, int type) {
        try {
            currentPage++;
            if (currentPage <= pageCount) {
                StockListHolder stockListInfo = (StockListHolder) request.readResponse();
                pageStocks.add(stockListInfo);
                pageCount = stockListInfo.getPosition();
                requestStocks();
            } else {
                hideWaitContainer();
                currentPage = 1;
                StockListHolder holder = pageStocks.get(0);
                stocks = holder.getStocks();
                AppState.setStocks(stocks);
                showStocks(stocks);
            }

        } catch (ResponseParseException e) {
            DialogFactory.createErrorDialog(activity,
                    getString(R.string.ex_err_response_parse), null).show();
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int type) {
    }

    @Override
    protected void showResponseError(ServiceRequest request, int type) {
        hideWaitContainer();
        super.showResponseError(request, type);
    }

    /**
     * Registers the list once the activity exists, so a long-press or the showContextMenu call in
     * onRowClicked reaches onCreateContextMenu.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.registerForContextMenu(getListView());
    }

    /**
     * Next works only below page 15 and previous only above page 1, matching the fixed 15-page
     * split.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next && currentPage < 15) {
            currentPage++;
            // Only the start is clamped here; the end is checked against the size. With 290 stocks
            // and pageSize 20, page 15 computes 280 to 300 and falls back to 280 to 290.
            startIndex = Math.min((currentPage - 1) * pageSize, stocks.size());
            endIndex = (currentPage * pageSize);
            if (endIndex < stocks.size()) {
                showStocks(stocks.subList(startIndex, endIndex));
            } else {
                showStocks(stocks.subList(startIndex, stocks.size()));
            }

        } else if (v.getId() == R.id.btn_previous && currentPage > 1) {
            // Going back clamps both ends to stocks.size(), as rounding up can leave later pages
            // short or empty.
            currentPage--;
            startIndex = Math.min((currentPage - 1) * pageSize, stocks.size());
            endIndex = Math.min(currentPage * pageSize, stocks.size());
            showStocks(stocks.subList(startIndex, endIndex));
        }
    }

    /**
     * Entry ids come from onCreateContextMenu. Ids 0 and 2 open their activity and return at once.
     * Every other id, including 1, falls through to the shared code after the switch, which opens
     * StockTabActivity with the type set here: 0 for id 1, 2 for id 3, and -1 for id 4 and unknown
     * ids.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int type = 0;
        switch (menuItem.getItemId()) {
            case 0:
                Stock stockItem = stocks.get(selectedPosition);
                Intent i = new Intent(activity, StockTabActivity.class);
                // stashObject keeps the stock in AppState and returns a key; only that key,
                // encrypted, travels in the Intent.
                String key = AppState.stashObject(stockItem);

                // Reset before encrypting, so after a failure the shared statics hold null and an
                // empty string rather than the previous item's values.
                encryptedData = null;
                encryptedDataBase64 = "";

                try {
                    encryptedData = stockListFragment.encryptWithPublicKey(key);
                    encryptedDataBase64 = Base64.encodeToString(encryptedData, Base64.DEFAULT);
                    i.putExtra(getString(R.string.key_repository_1), encryptedDataBase64);
                    // setPageSize(8) runs only when encryption succeeds, since it sits inside the
                    // try.
                    AppConfig.setPageSize(8);
                    // privateKey is read right after encryptWithPublicKey set it, so
                    // privateKeyBytes matches the pair that produced this ciphertext.
                    privateKeyBytes = privateKey.getEncoded();
                    String privateEncode64 = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);
                } catch (InvalidKeyException e1) {
                } catch (NoSuchAlgorithmException e1) {
                } catch (NoSuchPaddingException e1) {
                } catch (IllegalBlockSizeException e1) {
                } catch (BadPaddingException e1) {
                }

                i.putExtra(getString(R.string.key_repository_2), type);
                startActivity(i);
                return true;
            case 1:
                break;
            // The diagram screen gets only the encrypted key, with no type extra.
            case 2:
                Stock item = stocks.get(selectedPosition);
                Intent intent = new Intent(activity, StockDiagramActivity.class);
                key = AppState.stashObject(item);

                encryptedDataBase64 = "";
                encryptedData = null;

                try {
                    encryptedData = stockListFragment.encryptWithPublicKey(key);
                    encryptedDataBase64 = Base64.encodeToString(encryptedData, Base64.DEFAULT);
                    intent.putExtra(getString(R.string.key_repository_1), encryptedDataBase64);
                    AppConfig.setPageSize(8);
                    privateKeyBytes = privateKey.getEncoded();
                    String privateEncode64 = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);
                } catch (InvalidKeyException e1) {
                } catch (NoSuchAlgorithmException e1) {
                } catch (NoSuchPaddingException e1) {
                } catch (IllegalBlockSizeException e1) {
                } catch (BadPaddingException e1) {
                }

                startActivity(intent);
                return true;
            // Sets type 2 and leaves opening the tab to the shared code below.
            case 3:
                type = 2;
                break;
            case 4:
                type = -1;
                try {
                    Stock optionsItem = stocks.get(selectedPosition);
                    // An empty result means the stock is not yet a favorite, and an existing one
                    // shows an error dialog instead of a duplicate save. A ServiceException here
                    // shows an error dialog, and the tab below still opens.
                    List<FavoriteStock> favoriteStock = favoriteDao.findFavoriteStocksByStockId(optionsItem.getStockId());
                    if (favoriteStock.isEmpty()) {
                        saveFavorite(optionsItem);
                    } else {
                        DialogFactory.createErrorDialog(
                                activity, getString(R.string.in_err_exist_in_db), null).show();
                    }
                } catch (ServiceException ex) {
                    DialogFactory.createErrorDialog(activity,
                            getString(R.string.err_save_db), null).show();
                }
                break;
            default:
                type = -1;
                break;
        }
        String key;
        // Shared tail for ids 1, 3, 4 and unknown ids: it repeats the stash, encrypt and Base64
        // steps of id 0 for the stock at selectedPosition, then adds the type left by the switch.
        Stock item = stocks.get(selectedPosition);
        Intent i = new Intent(activity, StockTabActivity.class);
        key = AppState.stashObject(item);

        encryptedDataBase64 = "";
        encryptedData = null;

        try {
            encryptedData = stockListFragment.encryptWithPublicKey(key);
            encryptedDataBase64 = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            i.putExtra(getString(R.string.key_repository_1), encryptedDataBase64);
            AppConfig.setPageSize(8);
            privateKeyBytes = privateKey.getEncoded();
            String privateEncode64 = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);
        } catch (InvalidKeyException e1) {
        } catch (NoSuchAlgorithmException e1) {
        } catch (NoSuchPaddingException e1) {
        } catch (IllegalBlockSizeException e1) {
        } catch (BadPaddingException e1) {
        }
        i.putExtra(getString(R.string.key_repository_2), type);
        startActivity(i);
        return true;
    }

    /**
     * Adds five entries in group 0 with ids 0 to 4, the ids onContextItemSelected switches on,
     * under an empty header title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("");
        menu.add(0, 0, 0, getString(R.string.buySellStockLabel));
        menu.add(0, 1, 0, getString(R.string.supplyDemandStockLabel));
        menu.add(0, 2, 0, getString(R.string.diagramStockLabel));
        menu.add(0, 3, 0, getString(R.string.detailStockLabel));
        menu.add(0, 4, 0, getString(R.string.addToFavoriteList));
    }

    @Override
    public void onResume() {
        host.showMessage(getString(R.string.title_watchList));
        super.onResume();
    }

    /**
     * Cancels the worker from requestStocks, if one was started, before the base class stops.
     */
    @Override
    public void onStop() {
        if (stockTask != null) {
            stockTask.cancel();
        }
        super.onStop();
    }
}
