/*
 * Hosts the contact screen: initContent fills the activity with a ContactUsFragment and an
 * ObserverMessageFragment, and takes the shared LightstreamerController from AppConfig. The same
 * ContactUsListener instance is registered with that controller in onResume and removed in
 * onPause, so it only gets events while the activity is in the foreground.
 */
package com.telvevan.trading.view.activity.communication;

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
import com.telvevan.trading.view.fragment.communication.ContactUsFragment;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class ContactUsActivity extends BaseActivity {
	ObserverMessageFragment observerFragment;
	LightstreamerController portfolioStatus;
	private Handler handler4;
	private ContactUsFragment contactUsFragment;
	/**
	 * Created once per activity instance; removeListener in onPause depends on receiving the very
	 * object that onResume added.
	 */
	private ClientListener clientListener = new ContactUsListener(ContactUsActivity.this);
	private boolean isPaused = false;
	private boolean isConnected = false;

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	public void onWaitCancelled() {
		// contactUsFragment is assigned only in initContent, so this callback must not arrive
		// before initContent has run.
		contactUsFragment.onDataChanged();
	}

	@Override
	protected void initContent(Bundle savedInstance) {
		AppConfig.setAppContext(ContactUsActivity.this);
		portfolioStatus = AppConfig.portfolioView;
		handler4 = new Handler();


		setContentView(R.layout.contact_us_activity);
		contactUsFragment = new ContactUsFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, contactUsFragment).commit();
		showHomeUp();
		showMessage(getString(R.string.mn_contactUs));


		FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
		observerFragment = new ObserverMessageFragment();
		transaction4.replace(R.id.observer_message_frame_layout, observerFragment);
		transaction4.commit();

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void onViewClicked(View view) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// portfolioStatus is assigned only in initContent, which therefore has to run before the
		// first resume or pause.
		portfolioStatus.removeListener(clientListener);
		portfolioStatus.setPaused(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		portfolioStatus.addListener(clientListener);
		isConnected = portfolioStatus.setEnabled(false);

	}
}
