/*
 * Shows the broker list, read from the local BrokerService cache and refreshed from the server on
 * demand. onResume chooses the path. With cached brokers, it looks up the default broker code
 * stored in settings and showBrokers highlights that row. With no cache, it starts a
 * BrokerListService request on a new thread, and onResponseSuccess swaps the cached brokers for
 * the server result. onStop cancels any request still running through onRefresh.
 */
package com.telvevan.trading.view.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.BrokerAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.service2.BrokerService;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.broker.BrokerListService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionDialogFragment;

import java.util.List;

public class BrokerListFragment extends TransactionDialogFragment {

    ListView listView;
    /**
     * Set only by the constructor. It matters only on large devices, where it decides between
     * dialog mode and an inline list without dialog buttons.
     */
    boolean embedded = false;

    private StreamWorker serviceTask;
    private BrokerService brokerRepository;
    List<BrokerInfo> brokers;
    /**
     * Found in onResume from the stored setting; while it is null, no row is highlighted.
     */
    private BrokerInfo defaultBroker;

    public BrokerListFragment() {
    }

    public BrokerListFragment(boolean embedded) {
        this.embedded = embedded;
    }

    private void loadBrokers() {
        ServiceRequest request;
        try {
            showProgress();
            request = new BrokerListService(getResources());
            serviceTask = new StreamWorker(activity, request, messageHandler, 1);
            // Each load gets its own thread, and serviceTask keeps the latest worker so onRefresh
            // can cancel it.
            new Thread(serviceTask).start();
        } catch (com.telvevan.trading.exception2.ServiceException ex) {
            hideProgress();
        }
    }

    private void showBrokers() {
        listView.setAdapter(new BrokerAdapter(brokers, activity));
        if (defaultBroker != null) {
            int index = 0;
            for (BrokerInfo brokerInfo : brokers) {
                // Highlights the first broker whose code matches the default's. index counts rows
                // in the same order as the list given to the adapter, so it equals the adapter
                // position.
                if (defaultBroker.getBrokerCode() == brokerInfo.getBrokerCode()) {
                    ((BrokerAdapter) listView.getAdapter()).setSelectedPosition(index);
                    break;
                }
                index++;
            }
        }
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    private void hideProgress() {
        host.hideWaitDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.broker_list_layout, container, false);
        if (AppConfig.isLargeDevice()) {
            if (!embedded) {
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getDialog().setCanceledOnTouchOutside(true);
                view.findViewById(R.id.refresh).setOnClickListener(this);
                view.findViewById(R.id.close).setOnClickListener(this);
            } else {
                // Embedded mode removes the root view's first child, and the refresh and close
                // buttons are never wired.
                ViewGroup v = (ViewGroup) view;
                v.removeViewAt(0);
            }
        }
        listView = (ListView) view.findViewById(android.R.id.list);
        try {
            brokerRepository = AppConfig.getStockManager().getBrokerService();
            // A repository failure leaves brokers null, so onResume goes to the server instead.
            brokers = brokerRepository.getBrokers();
        } catch (ServiceException ex) {

        }
        listView.setOnItemClickListener(new BrokerListItemClickListener(this));
        // On small devices the list fills the screen, so the host title is set and its alert
        // cleared.
        if (!AppConfig.isLargeDevice()) {
            host.showMessage(getString(R.string.title_brokerList));
            host.showAlert(null);
        }
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    public void onRefresh() {
        if (serviceTask != null) {
            serviceTask.cancel();
        }
    }

    @Override
    protected void onConnectionFailed(int msg, int failureCount) {
        // Does not call the base class. It closes the wait dialog and shows its own network-error
        // dialog.
        hideProgress();
        DialogFactory.createErrorDialog(activity, getString(R.string.in_err_network_problem), null).show();
    }

    @Override
    public void onIndexChanged(int index) {
        // Only the refresh item is handled; other indices are ignored here, unlike in
        // BankAccountListFragment.
        if (index == R.id.mn_refresh) {
            loadBrokers();
        }

    }

    @Override
    protected void onViewAction(View view) {
        if (view.getId() == R.id.refresh) {
            loadBrokers();
        } else {
            getDialog().cancel();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ServiceRequest req, int resp) {
        try {
            List<BrokerInfo> result = (List<BrokerInfo>) req.readResponse();
            try {
                // The previous rows are removed before the new list is saved, so the cache matches
                // the server. Delete or save failures are ignored, and the list is still shown.
                if (brokers != null) {
                    brokerRepository.deleteBrokers(brokers);
                }
                brokers = result;
                brokerRepository.saveBrokers(brokers);
            } catch (ServiceException ex) {
            }
            // An empty result leaves whatever adapter is already on screen.
            if (brokers.size() != 0)
                showBrokers();
        } catch (ResponseParseException ex) {
        }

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
    public void onResume() {

        super.onResume();
        // brokers is null only when the cached read in createView failed or returned null; in that
        // case the list comes from the server.
        if (brokers != null) {

            try {
                List<BrokerInfo> allBrokers = AppConfig.getStockManager().getBrokerService().getBrokers();
                if (allBrokers != null && allBrokers.size() > 0) {
                    // -1 marks that no default is stored. Then no lookup happens, and
                    // defaultBroker keeps any earlier value.
                    int default_broker = AppConfig.getSettingsStore().getInt(
                            getString(R.string.setting_defaultbroker_key), -1);

                    if (default_broker != -1)
                        for (BrokerInfo brokerInfo : allBrokers) {
                            if (brokerInfo.getBrokerCode() == default_broker) {
                                defaultBroker = brokerInfo;
                                break;
                            }
                        }

                }
            } catch (ServiceException e) {

            }
            showBrokers();
        } else {
            loadBrokers();
        }
    }

    @Override
    public void onStop() {
        // Cancels any request still in flight when the fragment stops.
        onRefresh();
        super.onStop();
    }
}
