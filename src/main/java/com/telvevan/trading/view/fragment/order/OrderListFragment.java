/*
 * Lists the customer's orders of one FilterType page by page and lets the user cancel an order or
 * open it in another screen. loadOrders sends a ListOrderService request with code 1 on a
 * StreamWorker thread. onResponseSuccess attaches matching stocks, adds the page to orders and the
 * adapter, and onScroll asks for the next page while no load is running. Selecting a row either
 * tells the host's OrderItemListener or shows a popup whose options map to handleMenuAction, and
 * cancel sends a CancelOrderService request with code 2. To open another screen, the order is
 * stashed in AppState and its key is passed encrypted, with CipherWrapper on large devices and
 * with a freshly made RSA key otherwise.
 */
package com.telvevan.trading.view.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.OrderListAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.message.FilterType;
import com.telvevan.trading.model.message.SearchRequest;
import com.telvevan.trading.model.message.TimestampMessage;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.order.OrderBook;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.orders.CancelOrderService;
import com.telvevan.trading.service.orders.ListOrderService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.activity.order.OrderListActivity;
import com.telvevan.trading.view.activity.order.SendOrderDialog;
import com.telvevan.trading.view.activity.stock.StockTabActivity;
import com.telvevan.trading.view.activity.transaction.HistoryActivity;
import com.telvevan.trading.view.fragment.base.FragmentHost;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;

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

import org.bouncycastle.crypto.CryptoException;

/**
 * Shows a paged list of orders.
 */
public class OrderListFragment extends TransactionListFragment implements AbsListView.OnScrollListener {

    /**
     * These static fields are shared by all instances. encryptWithRsa and the two open methods
     * overwrite them on each call.
     */
    private static byte[] rsaEncrypted;
    private static Cipher rsaCipher;
    private static byte[] encodedPublicKey;
    private static KeyPairGenerator keyPairGenerator;
    private static KeyPair keyPair;
    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static byte[] encryptedPayload = null;
    private static String encryptedPayloadText = "";
    private SearchRequest ordersParams;
    private ListOrderService ordersRequest;
    private TimestampMessage cancelParams;
    private CancelOrderService cancelRequest;
    private OrderListAdapter adapter;
    private StreamWorker ordersTask;
    private StreamWorker cancelTask;
    private Order selectedOrder;
    private FilterType orderType;
    /**
     * Total count from the last received OrderBook. onScroll compares it with pageSize to decide
     * whether another page may follow.
     */
    private int totalCount;
    /**
     * Read from resources in createView. It is both the page size sent to the server and the size
     * onScroll treats as a full page.
     */
    private int pageSize;
    private ListView listView;
    private TextView emptyView;
    /**
     * The host activity, cast in onAttach. A host that does not implement OrderItemListener makes
     * onAttach throw ClassCastException.
     */
    private OrderItemListener listener;
    /**
     * Created in createView from the AppState default key. Only the large-device branches of the
     * open methods use it.
     */
    private CipherWrapper encryptor;

    private String tag = "ORDER LIST FRAGMENT";
    /**
     * All orders received since the adapter was last dropped. It is cleared only when a page
     * arrives with adapter null, and later pages are appended.
     */
    private List<Order> orders = new ArrayList();
    /**
     * Starts at 1. onScroll increments it, refresh resets it, and onStop steps it back for
     * HistoryActivity.
     */
    private int pageNumber = 1;
    /**
     * True from loadOrders until success, failure, error or onStop. While it is set, onScroll and
     * loadIfIdle start no second load.
     */
    private boolean loading = false;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver ordersReceiver = new OrderRefreshReceiver(this);

    /**
     * Used to show the retrieved data in the list view.
     *
     * @param orders Orders that will be manged and viewed in the list.
     */
    private void showOrders(List<Order> orders) {
        // The first page creates the adapter over the given list, and later pages are appended
        // with addOrders. To start a fresh list, callers set adapter to null before loading.
        if (adapter == null) {
            adapter = new OrderListAdapter(activity, orders);
            listView.setAdapter(adapter);
        } else {
            adapter.addOrders(orders);
        }
    }

    /**
     * Will generate public and private keys, encrypt the payload data and return it as byte array.
     *
     * @param text the payload data that have to be encrypted in RSA format
     * @return Returns the encrypted data
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encryptWithRsa(String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A fresh 2048-bit key pair is generated on every call, and the text is encrypted with its
        // public key. RSA can only take a few bytes fewer than the key size as input, so longer
        // text throws IllegalBlockSizeException.
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        keyPair = keyPairGenerator.genKeyPair();
        // Both halves of the new pair replace those of any earlier call. The open methods read
        // privateKey right after this returns.
        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();

        rsaCipher = Cipher.getInstance(StockTabActivity.RSA_TRANSFORMATION);

        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // getBytes uses the platform default charset, so the bytes encrypted depend on it.
        rsaEncrypted = rsaCipher.doFinal(text.getBytes());
        return rsaEncrypted;
    }

    /**
     * Returns the encoded private key of the last generated key pair.
     *
     * @return Returns the encoded private key byte array.
     */
    public static byte[] getEncodedPublicKey() {
        // Returns the bytes the open methods last stored, or null before either has run
        // successfully.
        return encodedPublicKey;
    }

    /**
     * Will handle the action chosen from an option menu.
     *
     * @param action Index of the chosen option: cancel, edit or refresh.
     */
    final void handleMenuAction(int action) {
        // Indexes follow the order of the options built in showOrderMenu. On a StockTabActivity
        // host, both 1 and 2 pass the order to the listener instead of starting a screen. Any
        // other index does nothing.
        switch (action) {
            case 0:
                cancelSelectedOrder();
                break;
            case 1:
                if (activity instanceof StockTabActivity) {
                    listener.onOrderSelected(selectedOrder);
                } else {
                    openSendOrder();
                }
                break;
            case 2:
                if (activity instanceof StockTabActivity) {
                    listener.onOrderSelected(selectedOrder);
                } else {
                    openEditOrder();
                }
                break;
            default:
                return;
        }
    }

    /**
     * The host activity must implement FragmentHost, or this cast throws.
     */
    private void showLoading() {
        ((FragmentHost) activity).showWaitDialog();
    }

    private void hideLoading() {
        ((FragmentHost) activity).hideWaitDialog();
    }

    /**
     * Loads the current page of orders of the current order type.
     */
    private void loadOrders() {
        try {
            showLoading();
            // Set before the request is built, so a scroll during the load does not start another.
            loading = true;
            // Falls back to the arguments when createView found no Bundle at that time.
            if (orderType == null) {
                orderType = FilterType.fromCode(getArguments().getInt(getString(R.string.key_param_1)));
            }
            //Getting all params used in search request.
            ordersParams = new SearchRequest
                    (
                            orderType,
                            AppState.getBroker().getCode(),
                            AppState.getCustomer().getCustomerId(),
                            pageNumber,
                            pageSize
                    );

            ordersRequest = new ListOrderService(getResources(), ordersParams);

            // Request code 1 routes the reply to the list branch. The worker is kept so that
            // onStop can cancel it.
            new Thread(ordersTask = new StreamWorker(getActivity(), ordersRequest, messageHandler, 1)).start();
        } catch (ServiceException e) {
            // Clearing loading here lets a later scroll or resume retry the load.
            DialogFactory.createErrorDialog(getActivity(), getString(R.string.ex_err_request_parse), null).show();
            hideLoading();
            loading = false;
        }
    }

    /**
     * In this method, a popup menu will appear for the order detail.
     */
    private void showOrderMenu() {
        // A menu appears only for the order states listed below. For any other state, a click
        // shows nothing.
        List<String> options = new ArrayList<>(2);
        // The menu is offered only when getState() equals one of these values. For any other
        // order a click shows nothing.
        if (selectedOrder.getState() == 6 || selectedOrder.getState() == 8 ||
                selectedOrder.getState() == 10 || selectedOrder.getState() == 11 || selectedOrder.getState() == 19
                ) {
            options.add(getString(R.string.cancelOrder));
            options.add(getString(R.string.editOrder));
            options.add(getString(R.string.refreshOrder));

            // With a null symbol no popup is shown, even for a cancellable state.
            if (selectedOrder.getStock().getSymbol() != null) {
                PopupDialog dialog = new PopupDialog(selectedOrder.getStock().getSymbol(), options, null, new OrderOptionCallback(this));
                dialog.show(getFragmentManager(), PopupDialog.class.getSimpleName());
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_order, container, false);

        Bundle b = getArguments();
        if (b != null) {
            orderType = FilterType.fromCode(b.getInt(getString(R.string.key_param_1)));
        }
        // Both page loads and the full-page test in onScroll use this value.
        pageSize = getActivity().getResources().getInteger(R.integer.ORDER_COUNT_PAE_PAGE);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        emptyView = (TextView) view.findViewById(R.id.emptyList);

        // Built once per view from the AppState default key.
        encryptor = CipherWrapper.getInstance(AppState.getDefaultKey());

        return view;
    }

    @Override
    public void onError(int page) {
        // ignore
    }

    @Override
    protected void onConnectionFailed(int code, int requestCode) {
        // A network failure ends the load so a later scroll can retry, and it reports the problem
        // in a dialog.
        hideLoading();
        loading = false;
        DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
    }

    @Override
    protected void onRowClicked(ListView list, View row, int position) {
        //Used in order to focus on the just selected item from the list.
        ((OrderListAdapter) listView.getAdapter()).setSelectedPosition(position);

        // When AppConfig's page size equals 10, a click only marks the row and stores its stock
        // id. For any other value, the order is selected and, by device size, either sent to the
        // listener or shown in a menu. The open methods set the value to 9.
        if (AppConfig.getPageSize() != 10) {
            if (adapter != null) {
                selectedOrder = adapter.getOrder(position);
            }

            if (AppConfig.isLargeDevice()) {
                listener.onOrderSelected(selectedOrder);
            } else {
                showOrderMenu();
            }
        }

        // Runs in both cases. It reads the order through the list's adapter, not through the
        // adapter field.
        AppConfig.setSelectedStockId(((OrderListAdapter) listView.getAdapter()).getOrder(position).getStockId());
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestCode) {
        // Code 1 is a page of orders and code 2 is a cancel reply, matching the worker codes used
        // in loadOrders and startCancelRequest.
        if (requestCode == 1) {
            hideLoading();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                //Getting the answer list order request sent to remote server.
                OrderBook orderBook = (OrderBook) request.readResponse();
                List<Order> list = orderBook.getOrders();
                // Each order gets the Stock whose id equals its stock id. The nested loop costs
                // orders times stocks, and an order with no match keeps the stock it already had.
                List<Stock> stockList = AppState.stocksMatchingOrders(list);
                for (Order order : list) {
                    for (Stock stock : stockList) {
                        if (order.getStockId().equals(stock.getStockId())) {
                            order.setStock(stock);
                        }
                    }
                }
                // Example: with pageSize 20, a reply with totalCount 20 lets the next scroll ask
                // for page 2. A reply with 13 stops further paging.
                totalCount = orderBook.getTotalCount();
                // orders accumulates the pages shown in the current adapter. onResume in
                // HistoryActivity rebuilds the list from it.
                if (adapter == null) {
                    orders.clear();
                }
                orders.addAll(list);
                showOrders(list);
            } catch (ResponseParseException e) {
                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
            }
            // Cleared even after a parse error, so paging is not blocked.
            loading = false;
        } else if (requestCode == 2) {
            hideLoading();
            try {
                request.readResponse();
                // After a successful cancel, OrderRefreshCallback is attached to the success
                // dialog.
                DialogFactory.createSuccessDialog
                        (
                                activity,
                                activity.getResources().getString(R.string.message_cancel_success),
                                new OrderRefreshCallback(this)
                        ).show();
            } catch (ResponseParseException e) {
                DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
            }
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int requestCode) {
        // A failed request ends the load but leaves the current list visible.
        hideLoading();
        loading = false;
    }

    @Override
    protected void showResponseError(ServiceRequest request, int requestCode) {
        hideLoading();
        loading = false;
        // A response error replaces the list with the empty view, so earlier pages are hidden too.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the adapter and loads the orders again from the first page.
     */
    public void refresh() {
        // Starting from page 1 with no adapter makes the first reply clear orders and build a new
        // adapter.
        adapter = null;
        pageNumber = 1;
        loadOrders();
    }

    /**
     * Refresh orders in the OpenOrders or ProcessedOrder depending on the {@code orderType} tag.
     */
    public void loadIfIdle() {
        // Does nothing while a load runs. pageNumber is left as is, so the new adapter starts from
        // the page last requested.
        if (!loading) {
            adapter = null;
            loadOrders();
        }
    }

    /**
     * In this method cancellation of an order selected will be requested from server.
     */
    protected void startCancelRequest() {
        try {
            showLoading();
            // Built from the broker code, the selected order's id and the customer id, so
            // selectedOrder must already be set.
            cancelParams = new TimestampMessage
                    (
                            AppState.getBroker().getCode(),
                            selectedOrder.getId(),
                            AppState.getCustomer().getCustomerId()
                    );

            cancelRequest = new CancelOrderService(getResources(), cancelParams);
            // Request code 2 routes the reply to the cancel branch. The worker is kept so that
            // onStop can cancel it.
            new Thread(cancelTask = new StreamWorker(getActivity(), cancelRequest, messageHandler, 2)).start();
        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(getActivity(), getString(R.string.ex_err_request_parse), null).show();
            hideLoading();
        }
    }

    /**
     * Invoked to cancel the selectedOrder.
     */
    public void cancelSelectedOrder() {
        startCancelRequest();
    }

    /**
     * Takes the user to Send order page.
     */
    public void openSendOrder()
    {
        // On large devices, the stash key is encrypted with CipherWrapper. If that throws
        // CryptoException, the key extra is left out but the dialog still starts.
        if (AppConfig.isLargeDevice()) {
            String key = AppState.stashObject(selectedOrder);
            Intent intent = new Intent(activity, SendOrderDialog.class);

            // encrypt order key and send it as param
            try {
                intent.putExtra(getString(R.string.key_repository_1), encryptor.encryptString(key));
            } catch (CryptoException e) {
            }
            intent.putExtra(getString(R.string.key_repository_3), BuySellFragment.MODE_EDIT);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, StockTabActivity.class);
            String key = AppState.stashObject(selectedOrder);

            // Both statics are reset first, so a failed encryption leaves them null and empty
            // rather than holding an earlier order's payload.
            encryptedPayload = null;
            encryptedPayloadText = "";

            try {
                // setPageSize and the stored key bytes run only when encryption succeeds. On any
                // listed exception, the key extra is missing but the activity still starts.
                encryptedPayload = encryptWithRsa(key);
                encryptedPayloadText = Base64.encodeToString(encryptedPayload, 0);
                intent.putExtra(getString(R.string.key_repository_1), encryptedPayloadText);
                AppConfig.setPageSize(9);
                encodedPublicKey = privateKey.getEncoded();
                Base64.encodeToString(encodedPublicKey, 0);
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            }

            // This branch always marks the launch with 1 under key_repository_2 and MODE_EDIT as
            // the mode.
            intent.putExtra(getString(R.string.key_repository_2), 1);
            intent.putExtra(getString(R.string.key_repository_3), BuySellFragment.MODE_EDIT);
            startActivity(intent);
        }
    }

    /**
     * Opens edit order page.
     */
    public void openEditOrder()
    {
        // Follows the same steps as openSendOrder, but passes MODE_DETAIL as the mode.
        if (AppConfig.isLargeDevice()) {
            String key = AppState.stashObject(selectedOrder);
            Intent intent = new Intent(activity, SendOrderDialog.class);

            // encrypt order key and send it as param
            try {
                intent.putExtra(getString(R.string.key_repository_1), encryptor.encryptString(key));
            } catch (CryptoException e) {
            }
            intent.putExtra(getString(R.string.key_repository_3), BuySellFragment.MODE_DETAIL);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, StockTabActivity.class);
            String key = AppState.stashObject(selectedOrder);

            encryptedPayload = null;
            encryptedPayloadText = "";

            try {
                encryptedPayload = encryptWithRsa(key);
                encryptedPayloadText = Base64.encodeToString(encryptedPayload, 0);
                intent.putExtra(getString(R.string.key_repository_1), encryptedPayloadText);
                AppConfig.setPageSize(9);
                encodedPublicKey = privateKey.getEncoded();
                Base64.encodeToString(encodedPublicKey, 0);
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            }

            intent.putExtra(getString(R.string.key_repository_2), 1);
            intent.putExtra(getString(R.string.key_repository_3), BuySellFragment.MODE_DETAIL);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast once here, and showOrderMenu's callers and onRowClicked use it later.
        listener = (OrderItemListener) activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        activity.unregisterReceiver(ordersReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // HistoryActivity reuses the orders already fetched, and loads only when none are held.
        // The other two host types reload unless a load is running.
        if (activity instanceof HistoryActivity) {
            if (orders != null && orders.size() > 0) {
                adapter = new OrderListAdapter(getActivity(), orders);
                listView.setAdapter(adapter);
            } else {
                loadOrders();
            }
        } else if (activity instanceof OrderListActivity) {
            loadIfIdle();
        } else if (activity instanceof StockTabActivity) {
            loadIfIdle();
        }

        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts to both open-order and both-order update broadcasts.
        intentFilter.addAction("openOrdersUpdated");
        intentFilter.addAction("bothOrdersUpdated");
        activity.registerReceiver(ordersReceiver, intentFilter);
    }

    /*
    Loads the next page once the end of the list is reached, but only when the last
    received page was full.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, 15 scrolled past and 5 visible, 15 + 5 = 20 reaches the end. If
        // loading is false and totalCount equals a pageSize of 20, page 2 is requested.
        if (!loading &&
                totalItemCount > 0 &&
                firstVisibleItem + visibleItemCount == totalItemCount
                &&
                totalCount == pageSize) {
            pageNumber++;
            loadOrders();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onStop() {
        // Both workers are told to cancel when the fragment stops.
        if (ordersTask != null) {
            ordersTask.cancel();
        }
        if (cancelTask != null) {
            cancelTask.cancel();
        }
        // HistoryActivity doesn't reload on resume, so an unfinished next page is stepped back
        // for the following scroll to request it again.
        if (loading && pageNumber > 1 && activity instanceof HistoryActivity)
            pageNumber--;
        // Cleared so that the next resume or scroll can start a load.
        loading = false;
        super.onStop();
    }
}
