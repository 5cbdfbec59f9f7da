/*
 * Sets up the payment screen: a tab for paying in and a tab for withdrawal, plus an
 * observer-message fragment in its own frame. onSetupTabs takes the shared LightstreamerController
 * from AppConfig. The activity's status listener is attached to that controller in onResume and
 * detached in onPause, so it is registered only while the screen is in front.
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
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.fragment.account.PaymentFragment;
import com.telvevan.trading.view.fragment.account.WithdrawFragment;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class PaymentActivity extends BaseTabBarActivity {

    LightstreamerController streamManager;
    /**
     * Built when the field is initialised, so it already exists when onResume first registers it.
     */
    private ClientListener statusListener = new PaymentStatusListener(this);
    ObserverMessageFragment observerMessageFragment;
    private boolean loaded = false;
    private boolean streamActive = false;
    private Handler handler2 ;

    @Override
    protected void onSetupTabs(Bundle savedInstanceState) {

        AppConfig.setAppContext(this);
        // The controller is the shared instance held by AppConfig, not one owned by this screen,
        // so other screens use the same object.
        streamManager = AppConfig.portfolioView;


        handler2 = new Handler();
        // The layout has to be set before the transaction below, because the fragment is placed
        // into observer_message_frame_layout, which this layout provides.
        setContentView(R.layout.payment_layout);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        observerMessageFragment= new ObserverMessageFragment();
        fragmentTransaction.replace(R.id.observer_message_frame_layout, observerMessageFragment);
        fragmentTransaction.commit();

        addTab("PaymentTag", getString(R.string.title_payment), PaymentFragment.class);
        addTab("WithdrawTag", getString(R.string.title_withdraw), WithdrawFragment.class);

        selectTab(1);
        setTitle(getString(R.string.mn_payment));
        showHomeUp();
    }


    @Override
    public void onPause() {
            super.onPause();
            // Removed on pause and added again on resume, so the listener receives no controller
            // callbacks while another screen is using the shared controller.
            streamManager.removeListener(statusListener);
            streamManager.setPaused(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        streamManager.addListener(statusListener);
        // The value returned by setEnabled is kept in streamActive.
        streamActive = streamManager.setEnabled(false);


    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onViewClicked(View view) {

    }



    @Override
    protected void onHandleMessage(Message message) {

    }
}
