/*
 * Shows the about screen: it adds an AboutUsFragment straight into the window content, sets the
 * about title and enables home-up. It has no menu, click or message handling of its own.
 */
package com.telvevan.trading.view.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.setting.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		AboutUsFragment fragment = new AboutUsFragment();
		// android.R.id.content is the window's root content container, so no setContentView call
		// is needed.
		transaction.add(android.R.id.content, fragment);
		transaction.commit();
		setTitle(getString(R.string.title_about));
		showHomeUp();
	}

	@Override
	protected void onHandleMessage(Message message) {

	}

	@Override
	protected void onViewClicked(View view) {

	}
}
