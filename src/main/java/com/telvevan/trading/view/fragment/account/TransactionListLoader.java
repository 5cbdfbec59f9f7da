/*
 * Starts the transaction fetch for AccountTransactionListFragment. It shows the wait dialog and
 * wraps the fragment's prepared transactionRequest in a TransactionService, run by a StreamWorker
 * with request code 1 on a new thread. It then marks the fragment as loading. loadTransactions
 * posts it to the UI thread, and prepareTransactionRequest must run before it.
 */
package com.telvevan.trading.view.fragment.account;

import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.service.orders.TransactionService;
import com.telvevan.trading.streaming.StreamWorker;

class TransactionListLoader implements Runnable {

    final AccountTransactionListFragment fragment;

    TransactionListLoader(AccountTransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.showLoadingDialog();
            fragment.transactionTask = new StreamWorker(
                    fragment.activity,
                    new TransactionService(fragment.getResources(), fragment.transactionRequest),
                    fragment.messageHandler,
                    1);
            new Thread(fragment.transactionTask).start();
            // loading is set only after the thread has started. If the service cannot be built,
            // loading is reset to false.
            fragment.loading = true;
        } catch (ServiceException e) {
            e.printStackTrace();
            fragment.loading = false;
        }
    }

}
