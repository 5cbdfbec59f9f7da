/*
 * Search results screen. When launched with ACTION_SEARCH, it decrypts the query extra with
 * AppState's default key and adds a SearchFragment for that query over the whole content area.
 * With a missing intent, a missing action or any other action, no fragment is added, but the
 * home-up button is still shown and the overflow menu is disabled.
 */
package com.telvevan.trading.view.activity.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.search.SearchFragment;

import org.bouncycastle.crypto.CryptoException;

public class SearchableActivity extends BaseActivity {

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		FragmentManager manger = getSupportFragmentManager();
		FragmentTransaction transaction = manger.beginTransaction();
		// The transaction is begun before these checks but committed only on the search path, so
		// the other paths leave it uncommitted.
		if (getIntent() != null) {
			final Intent intent = getIntent();
			if (intent.getAction() != null) {
				if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
					// The key comes from AppState.getDefaultKey, the same source
					// BankAccountActivity uses when it encrypts its result.
					CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());
					String query = null;
					try {
						// The query arrives as an encrypted byte array and is decrypted with the
						// default key. If CryptoException is thrown, the fragment receives a null query.
						query = cipher.decryptToString(intent.getByteArrayExtra(SearchManager.QUERY));
					} catch (CryptoException ignore) {
					}
					SearchFragment fragment = new SearchFragment(query);
					transaction.add(android.R.id.content, fragment);
					transaction.commit();
				}
			}
		}
		showHomeUp();
		disableOverflowMenu();
	}

	@Override
	protected void onHandleMessage(Message message) {

	}

	@Override
	protected void onViewClicked(View view) {

	}
}
