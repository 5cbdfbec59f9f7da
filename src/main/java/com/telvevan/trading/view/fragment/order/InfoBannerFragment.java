/*
 * Fills a banner with the server time, the account balance and a streaming-status light. When the
 * view is created, two StreamWorker requests run on background threads, code 20 for the time and
 * 21 for the balance, and their results return through onResponseSuccess, which branches on the
 * request code. The first time result, from the request or from a stream update, starts a
 * one-second timer. When AppState holds a Lightstreamer session, this fragment is added as its
 * listener, a balance subscription is created and a load task runs. onPause takes the listener and
 * the balance receiver off, onResume puts them back and tries to reconnect, and onDestroy cancels
 * the timer.
 */
package com.telvevan.trading.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.exception2.LsServiceResponseParseException;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.customer.CustomerInfo;
import com.telvevan.trading.model.market.TimeOfDay;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.payment.RemainRequest;
import com.telvevan.trading.service.market.TimeService;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.service.ls_service.LsBalanceTable;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

import java.util.Timer;

/**
 * Banner that shows the server time, the account balance and the streaming status.
 * The time is refreshed by a timer every second.
 */
public class InfoBannerFragment extends TransactionFragment {

    /**
     * Keep the timer task reference.
     * The timer will stay alive to refresh due to elapsed time.
     */
    private Timer refreshTimer;

    /**
     * Item name that incoming updates are matched against.
     */
    String balanceItem = "";
    private String tag = InfoBannerFragment.class.getSimpleName();

    /**
     * Current info of the remote server.
     */
    TimeOfDay currentInfo;
    /**
     * private service objects.
     */
    private TimeService infoRequest;
    /**
     * Worker that runs the latest request.
     */
    private StreamWorker requestTask;
    private RemainRequest accountRequest;
    private TextView dateView;
    /**
     * Hold the minute and second strings from the last showTime call; hours is kept the same way
     * further down.
     */
    private String minutes;
    private String seconds;

    /**
     * widgets.
     */
    private TextView balanceText;
    private LightstreamerService lightstreamerService;
    private String hours;
    private TextView rialLabelView;
    /**
     * Guards startTimer so that only one Timer is created, even though both the code-20 response
     * and stream updates can start it.
     */
    private boolean timerStarted = false;
    /**
     * Set by onPause so that onResume adds the listener back only after it was taken off, and does
     * not add it a second time on the first resume.
     */
    private boolean listenerRemoved = false;
    LsBalanceTable lsTable;
    Handler handler = new InfoBannerHandler(this);
    ImageView lsStatusView;
    /**
     * Registered for the "balanceChanged" action only between onResume and onPause.
     */
    private BroadcastReceiver balanceReceiver = new BalanceReceiver(this);

    /**
     * Passes hours, minutes and seconds each through NumberFormatter.format with width 2 and
     * writes them to dateView as H:M:S. Because it touches a view, callers must be on the UI
     * thread.
     */
    void showTime(TimeOfDay bquestResult) {
        hours = NumberFormatter.format(bquestResult.getHours(), 2);
        minutes = NumberFormatter.format(bquestResult.getMinutes(), 2);
        seconds = NumberFormatter.format(bquestResult.getSeconds(), 2);

        dateView.setText(hours.concat(":")
                .concat(minutes)
                .concat(":")
                .concat(seconds));
    }

    /**
     * Order matters here. If either request throws ServiceException, the rest of the block is
     * skipped: no listener is added and no subscription is made, and only the error dialog is
     * shown. If startInfoRequest fails, the balance request never starts.
     */
    private void initServices() {

        try {
            startInfoRequest();
            startAccountRequest();
            lightstreamerService = AppState.getLsSession();
            if (lightstreamerService != null) {
                lightstreamerService.addListener(this);
            }

            subscribe();
        } catch (ServiceException e) {
            DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_request_parse), null).show();
        }
    }

    /**
     * Get the current info from the remote server.
     *
     * @throws ServiceException In case any error on request parse service error is thrown.
     */
    private void startInfoRequest() throws ServiceException {
        // Both requests are built from the broker code and customer id in AppState.
        StatusMessage params = new StatusMessage(AppState.getBroker().getCode(),
                AppState.getCustomer().getCustomerId());

        infoRequest = new TimeService(getResources(), params);
        // Request code 20 routes the reply to the time branch of onResponseSuccess. requestTask is
        // overwritten by startAccountRequest, so afterwards it refers to the balance worker.
        requestTask = new StreamWorker(activity, infoRequest, messageHandler, 20);
        new Thread(requestTask).start();
    }

    /**
     * Get the account balance from the remote server.
     *
     * @throws ServiceException In case any error on request parse service error is thrown.
     */
    final void startAccountRequest() throws ServiceException {
        StatusMessage params = new StatusMessage(AppState.getBroker().getCode(),
                AppState.getCustomer().getCustomerId());

        accountRequest = new RemainRequest(getResources(), params);
        // Request code 21 routes the reply to the balance branch of onResponseSuccess.
        requestTask = new StreamWorker(activity, accountRequest, messageHandler, 21);
        new Thread(requestTask).start();
    }

    /**
     * Starts a timer that ticks every second.
     */
    private void startTimer() {
        refreshTimer = new Timer();
        InfoBannerTimerTask timerTask = new InfoBannerTimerTask(this);

        // The delay of 0 runs the task at once, then every 1000 ms on the Timer's own background
        // thread, until onDestroy cancels it.
        refreshTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Will be called to start the realtime subscriptions.
     */
    private void subscribe() {
        if (lightstreamerService != null) {
            // The returned subscription is kept in lsTable. onUpdateReceived parses with it, and
            // onReload checks it before reloading.
            lsTable = (LsBalanceTable) lightstreamerService.createSubscription(LsBalanceTable.class, LsBalanceTable.getItemName());
            loadBalance();
        }
    }

    /**
     * Starts loading the balance in a background thread.
     */
    private void loadBalance() {
        // Each call starts a new thread, so onReload may run several loads at once.
        new Thread(new InfoBannerLoadTask(this)).start();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_banner, container, false);

        lsStatusView = (ImageView) view.findViewById(R.id.lsStatus);
        dateView = (TextView) view.findViewById(R.id.updateDate);
        balanceText = (TextView) view.findViewById(R.id.accountBalance);
        rialLabelView = (TextView) view.findViewById(R.id.rialLable);

        // Requests start each time the view is created, not once per fragment.
        initServices();
        return view;

    }

    @Override
    public void onError(int status) {
        super.onError(status);

        // The status is handed to InfoBannerLedTask on the UI thread, since the led is a view.
        activity.runOnUiThread(new InfoBannerLedTask(this, status));
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onViewAction(View view) {
    }

    @Override
    protected void onResponseSuccess(ServiceRequest request, int requestCode) {
        TimeOfDay bquestResult;
        CustomerInfo bquestInfo;
        switch (requestCode) {
            case 20:
                try {
                    bquestResult = (TimeOfDay) request.readResponse();
                    currentInfo = bquestResult;
                    showTime(bquestResult);

                    // Only the first successful time reply starts the timer. Later replies just
                    // replace currentInfo and the text.
                    if (!timerStarted) {
                        timerStarted = true;
                        startTimer();
                    }
                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }

                break;
            case 21:
                try {
                    bquestInfo = (CustomerInfo) request.readResponse();
                    // The numeric balance is turned into a string before formatting. The currency
                    // label becomes visible only after the first successful balance reply.
                    String balance = String.valueOf(bquestInfo.getBalance());
                    balance = NumberFormatter.format(balance);
                    balanceText.setText(balance);
                    rialLabelView.setVisibility(View.VISIBLE);

                } catch (ResponseParseException e) {
                    DialogFactory.createErrorDialog(activity, getString(R.string.ex_err_response_parse), null).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest request, int requestCode) {
    }

    @Override
    protected void onUpdateReceived(String jobName, UpdateInfo info) {
        TimeOfDay response;
        try {

            // Only updates whose job name equals balanceItem are handled. All others are dropped
            // without any effect.
            if (jobName.compareTo(balanceItem) == 0) {
                // parse runs once to test for null and again for the value, and a null result
                // drops the update. A parse exception is swallowed, so the last shown time stays.
                if (lsTable.parse(info) != null) {
                    response = (TimeOfDay) lsTable.parse(info);
                    currentInfo = response;
                    showTime(response);

                    if (!timerStarted) {
                        timerStarted = true;
                        startTimer();
                    }
                }
            }
        } catch (LsServiceResponseParseException e) {
        }
    }

    @Override
    protected void onReload() {
        // Reloads only when a subscription was created, that is, when a session existed at init.
        if (lsTable != null) {
            loadBalance();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks. Clearing the reference lets a new timer be made only
        // through startTimer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (lightstreamerService != null) {
            lightstreamerService.removeListener(this);
            listenerRemoved = true;
        }
        // Pairs with the registration in onResume. The two must stay balanced, because
        // unregistering a receiver that is not registered throws.
        activity.unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("balanceChanged");
        activity.registerReceiver(balanceReceiver, intentFilter);

        if ((lightstreamerService != null) && listenerRemoved) {
            lightstreamerService.addListener(this);
            listenerRemoved = false;
        }

        // A failed connect is ignored here. The led below then shows the result through
        // isConnected.
        if ((lightstreamerService != null) && (!lightstreamerService.isConnected())) {
            try {
                lightstreamerService.connect();
            } catch (LsException e) {
            }
        }

        // Red is shown only when a session exists and is still not connected. With no session, the
        // green image is set.
        if ((lightstreamerService != null) && (!lightstreamerService.isConnected())) {
            lsStatusView.setImageResource(R.drawable.red_led);
        } else {
            lsStatusView.setImageResource(R.drawable.green_led);
        }
    }

}
