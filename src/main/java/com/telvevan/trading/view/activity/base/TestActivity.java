/*
 * Activity that shows the wait layout and an ObserverMessageFragment, and registers a
 * ClientStatusListener with the shared Lightstreamer controller only while resumed. The controller
 * comes from AppConfig.portfolioView in onCreate.
 */
package com.telvevan.trading.view.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class TestActivity extends SherlockFragmentActivity {

    LightstreamerController liveStreamManager;
    private Handler handler;
    ObserverMessageFragment observerFragment;

    private ClientListener clientListener = new ClientStatusListener(this);

    private boolean subscribed = false;
    private boolean connectionActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is set before any later lifecycle call uses it.
        liveStreamManager = AppConfig.portfolioView;
        handler = new Handler();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wait_layout);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        observerFragment = new ObserverMessageFragment();
        // The fragment goes into a frame inside wait_layout, so that layout must contain
        // observer_message_frame_layout.
        ft.replace(R.id.observer_message_frame_layout, observerFragment);
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the same listener instance that onResume added, so the listener is never
        // registered twice.
        liveStreamManager.removeListener(clientListener);
        liveStreamManager.setPaused(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        liveStreamManager.addListener(clientListener);
        // Keeps the controller's return value from setEnabled.
        connectionActive = liveStreamManager.setEnabled(false);
    }
}
