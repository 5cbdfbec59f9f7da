/*
 * Lets the user pick one of the current customer's bank accounts held with the current broker.
 * createView first reads accounts cached in the local BankAccountService and fetches from the
 * server only when that cache is null or empty. The fetch runs a StreamWorker on a one-thread
 * pool. onResponseSuccess then replaces the cached rows with the server result and rebinds the
 * list. A tap on a row hands the account to an OnBankAccountSelectedListener, taken from the
 * constructor or else from the host activity in onAttach. On large devices the fragment acts as a
 * dialog with its own refresh and close buttons; elsewhere refresh arrives through onIndexChanged.
 */
package com.telvevan.trading.view.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.BankAccountAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.service2.BankAccountService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.AckMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.payment.FinancialListRequest;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionDialogFragment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BankAccountListFragment extends TransactionDialogFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Request payload built from the current broker code and customer id. It is rebuilt on every
     * load, so it always reflects the broker and customer at that moment.
     */
    private AckMessage accountStore;
    /**
     * Used both by the adapter and by onItemClick, so a row position indexes straight into this
     * list.
     */
    private List<BankAccount> accounts;
    private StreamWorker serviceTask;
    private OnBankAccountSelectedListener selectListener;
    private BankAccountService accountRepository;

    public BankAccountListFragment() {

    }

    /**
     * A listener passed in here takes precedence; onAttach fills the field only when it is still
     * null.
     */
    public BankAccountListFragment(OnBankAccountSelectedListener listener) {
        this.selectListener = listener;
    }

    private void initStore() {
        accountStore = new AckMessage(AppState.getBroker().getCode(), AppState.getCustomer().getId());
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

    private void showAccounts() {
        listView.setAdapter(new BankAccountAdapter(activity, accounts));
    }

    private void loadAccounts() {
        try {
            showProgress();
            initStore();
            serviceTask = new StreamWorker(activity, new FinancialListRequest(
                    activity.getResources(), accountStore), messageHandler, 1);
            // A single-thread pool runs the one task. shutdown lets that task finish but refuses
            // new work, so the thread ends once the request completes.
            ExecutorService pool = Executors.newFixedThreadPool(1);
            pool.execute(serviceTask);
            pool.shutdown();
        } catch (ServiceException ex) {
            // Closes the wait dialog opened above when the request cannot even be built; in every
            // other case the response callbacks close it.
            hideProgress();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bank_account_list_layout, container, false);
        // Only large devices get dialog behaviour: no title bar, cancel on outside touch, and the
        // refresh and close buttons routed to onViewAction.
        if (AppConfig.isLargeDevice()) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
            view.findViewById(R.id.refresh).setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
        }
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        accountRepository = AppConfig.getStockManager().getBankAccountService();
        try {
            // A repository failure is ignored and leaves accounts null, which sends the code below
            // to the server load.
            accounts = accountRepository.getAccountsByBroker(AppState.getBroker().getCode());
        } catch (com.telvevan.trading.exception.ServiceException ex) {
        }
        if (accounts == null || accounts.size() == 0) {
            loadAccounts();
        } else
            showAccounts();
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onConnectionFailed(int msg, int failureCount) {
        hideProgress();
        super.onConnectionFailed(msg, failureCount);
    }

    @Override
    public void onIndexChanged(int index) {
        // A menu refresh reloads from the server; any other index is passed to the base class.
        if (index == R.id.mn_refresh)
            loadAccounts();
        else
            super.onIndexChanged(index);
    }

    @Override
    protected void onViewAction(View view) {
        // Any view other than refresh cancels the dialog; on large devices the only other wired
        // view is close.
        if (view.getId() == R.id.refresh)
            loadAccounts();
        else
            getDialog().cancel();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ServiceRequest req, int resp) {
        try {
            List<BankAccount> result = (List<BankAccount>) req.readResponse();
            try {
                // The old cached rows are deleted before the new ones are saved, so the store
                // keeps only the latest result. If either store step fails, the new list is still
                // shown.
                if (accounts != null)
                    accountRepository.deleteAccounts(accounts);
                accounts = result;
                accountRepository.saveAccounts(accounts);
            } catch (com.telvevan.trading.exception.ServiceException ex) {
            }
            showAccounts();
        } catch (ResponseParseException ex) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
        }
        // Runs after both a parsed result and a parse failure, so the wait dialog always closes.
        hideProgress();
    }

    @Override
    protected void onResponseFailure(ServiceRequest req, int resp) {
        hideProgress();
    }

    @Override
    protected void showResponseError(ServiceRequest req, int resp) {
        hideProgress();
        super.showResponseError(req, resp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without a constructor listener, the host activity must implement
        // OnBankAccountSelectedListener, or this cast throws ClassCastException.
        if (selectListener == null)
            this.selectListener = (OnBankAccountSelectedListener) activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
        BankAccount account = accounts.get(pos);
        selectListener.onBankAccountSelected(account);
        // Only the large-device dialog closes itself after a pick.
        if (AppConfig.isLargeDevice())
            dismiss();
    }

    @Override
    public void onResume() {
        // On smaller devices the fragment fills the host screen, so it sets the host's title and
        // clears its alert before the base resume runs.
        if (!AppConfig.isLargeDevice()) {
            host.showMessage(getString(R.string.title_bankAccountList));
            host.showAlert(null);
        }
        super.onResume();
    }
}
