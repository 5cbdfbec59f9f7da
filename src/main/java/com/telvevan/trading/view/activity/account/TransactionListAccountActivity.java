/*
 * Shows the account transaction list: an observer-message fragment in its own frame, and an
 * AccountTransactionListFragment added over the whole content area and retained across recreation.
 * initContent takes the shared LightstreamerController from AppConfig. The status listener is
 * added to it in onResume and removed in onPause. Cancelling a wait asks the list fragment to
 * reload through onDataChanged.
 */
package com.telvevan.trading.view.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.account.AccountTransactionListFragment;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class TransactionListAccountActivity extends BaseActivity{

    LightstreamerController streamManager;
    private AccountTransactionListFragment transactionListFragment;
    private ClientListener statusListener = new TransactionListStatusListener(this);
    private boolean loaded = false;
    private boolean streamActive = false;
    private Handler handler3;
    ObserverMessageFragment observerMessageFragment;





    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    public void onWaitCancelled() {
        // Relies on initContent having set transactionListFragment, either by finding it by tag or
        // by creating it.
        transactionListFragment.onDataChanged();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        AppConfig.setAppContext(this);
        streamManager = AppConfig.portfolioView;
        handler3 = new Handler();
        setContentView(R.layout.transaction_list_account_activity);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        observerMessageFragment= new ObserverMessageFragment();
        fragmentTransaction.replace(R.id.observer_message_frame_layout, observerMessageFragment);
        fragmentTransaction.commit();

        // Looks the fragment up by its tag first, so a fragment already attached under
        // "transactionListFragment" (for example a retained instance after recreation) is reused
        // and no second copy is added.
        transactionListFragment = (AccountTransactionListFragment) getSupportFragmentManager()
                .findFragmentByTag("transactionListFragment");
        if (transactionListFragment == null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            transactionListFragment = new AccountTransactionListFragment();
            tran.add(android.R.id.content, transactionListFragment, "transactionListFragment");
            tran.commit();
            // Retaining the fragment keeps the instance through configuration changes; the tag
            // lookup above then finds it again.
            transactionListFragment.setRetainInstance(true);
        }

        getSupportActionBar().setTitle(getString(R.string.title_accountList));

        showHomeUp();
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void onViewClicked(View view) {

    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the listener is removed here and added again on resume, so it gets
        // callbacks only while this screen is in front.
        streamManager.removeListener(statusListener);
        streamManager.setPaused(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        streamManager.addListener(statusListener);
        // The value returned by setEnabled is stored in streamActive.
        streamActive = streamManager.setEnabled(false);
    }



}
