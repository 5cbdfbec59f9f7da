/*
 * Fetches one page of the customer's transactions and shows it in a ListView. onResume redisplays
 * a cached OrderBook that has orders; otherwise, when no fetch is running, it builds a
 * MarketStatusMessage and posts a TransactionListLoader to the UI thread. That loader starts a
 * StreamWorker with request code 1. The reply comes back through the base-class callbacks: success
 * parses the OrderBook and fills the list, while failure, connection failure and error responses
 * clear loading and hide the wait dialog. onStop and onDataChanged cancel a running worker.
 */
package com.telvevan.trading.view.fragment.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.TransactionAdapter;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.message.MarketStatusMessage;
import com.telvevan.trading.model.order2.OrderBook;
import com.telvevan.trading.model.order2.TradeOrder;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;

import java.util.List;

public class AccountTransactionListFragment extends TransactionListFragment implements AbsListView.OnScrollListener {
    /**
     * Both page bounds are static, so every instance shares them. They are narrowed to bytes in
     * prepareTransactionRequest: 100 stays 100, but values above 127 would wrap to negative
     * numbers.
     */
    private static int pageStart = 0;
    private static int pageSize = 0;
    /**
     * Created by TransactionListLoader and cancelled in onStop and onDataChanged. Only the latest
     * worker is kept.
     */
    StreamWorker transactionTask;
    MarketStatusMessage transactionRequest;
    /**
     * Blocks a second fetch while one is running. TransactionListLoader sets it; success,
     * failure, connection failure and error responses clear it.
     */
    boolean loading = false;
    /**
     * The last parsed reply. It lets onResume redisplay the list without fetching again.
     */
    private OrderBook transactionResult;
    private TransactionAdapter transactionAdapter;
    private ListView listView;

    private void showTransactions(List<TradeOrder> transactionList) {
        transactionAdapter = new TransactionAdapter(transactionList, activity);
        transactionAdapter.notifyDataSetChanged();
        listView.setAdapter(transactionAdapter);
        listView.setAdapter(new TransactionAdapter(transactionList, activity));
    }

    private void loadTransactions() {
        // Posts the loader to the UI thread. The loader shows the wait dialog and starts the
        // network work on a separate thread.
        activity.runOnUiThread(new TransactionListLoader(this));
    }

    final void showLoadingDialog() {
        host.showWaitDialog();
    }

    private void hideLoadingDialog() {
        host.hideWaitDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_list_account_activity, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnScrollListener(this);
        // pageSize is set here, before onResume builds the request from it.
        pageSize = 100;
        return view;
    }

    @Override
    public void onError(int tableKey) {

    }

    @Override
    protected void onConnectionFailed(int errorMessage, int messageId) {
        loading = false;
        hideLoadingDialog();
        Log.d("err_onInternalError", "onInternalError");
        // Error code 6 only closes the wait dialog. Any other code also shows a network-problem
        // dialog.
        if (errorMessage != 6)
            DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
    }

    @Override
    protected void onRowClicked(ListView listView, View view, int position) {
        TransactionAdapter adapter = (TransactionAdapter) this.listView.getAdapter();
        adapter.setSelectedPosition(position);
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestCode) {
        hideLoadingDialog();
        loading = false;
        try {
            // A parse failure is only logged. The list keeps its previous contents, and loading
            // has already been cleared above.
            transactionResult = (OrderBook) request.readResponse();
            showTransactions(transactionResult.getOrders());
        } catch (ResponseParseException e) {
            e.printStackTrace();
            Log.d("err_transactionPage", e.getMessage().toString());
        }
    }

    protected void prepareTransactionRequest() {
        // Broker and customer codes are read from AppState at the moment the request is built.
        transactionRequest = new MarketStatusMessage(
                AppState.getBroker().getCode(),
                AppState.getCustomer().getCode(),
                (byte) pageStart, (byte) pageSize);
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int requestCode) {
        loading = false;
        hideLoadingDialog();
        Log.d("err_onResponseFailed", "onResponseFailed");
    }

    @Override
    public void onDataChanged() {
        try {
            // Errors raised while cancelling are logged and swallowed, so a failed cancel does not
            // propagate.
            if (transactionTask != null)
                transactionTask.cancel();
        } catch (Exception e) {
            Log.d("stopTransaction userAccountHiddenTransaction", "***" + e.getMessage().toString());
        }
    }

    @Override
    protected void showResponseError(ServiceRequest request, int requestCode) {
        loading = false;
        hideLoadingDialog();
        Log.d("err_onErrorResponse", "onErrorResponse");
        super.showResponseError(request, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached result with at least one order is shown again. A missing or empty result
        // triggers a new fetch, unless loading shows that one is already running.
        if (transactionResult != null && transactionResult.getOrders().size() > 0) {
            showTransactions(transactionResult.getOrders());
            Log.d("updateTransactionList", "" + transactionResult.getOrders().size());
        } else if (!loading) {
            prepareTransactionRequest();
            loadTransactions();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Stops a running fetch when the fragment leaves the screen. As in onDataChanged,
            // errors from cancel are logged and not rethrown.
            if (transactionTask != null)
                transactionTask.cancel();
        } catch (Exception e) {
            Log.d("onStop userAccountHiddenTransaction", "***" + e.getMessage().toString());
        }
    }


}
