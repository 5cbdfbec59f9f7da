/*
 * Lets the user pick a bank account from a list fragment and hands the choice back. The selected
 * account is stashed in AppState, and the returned id is encrypted with the default key. That id
 * is put in the result Intent under key_repository_1 before onActivityResult runs with RESULT_OK.
 * The refresh action-bar item is forwarded to the list fragment.
 */
package com.telvevan.trading.view.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.base.IndexListener;
import com.telvevan.trading.view.fragment.setting.BankAccountListFragment;
import com.telvevan.trading.view.fragment.setting.OnBankAccountSelectedListener;

import org.bouncycastle.crypto.CryptoException;

public class BankAccountActivity extends BaseActivity implements OnBankAccountSelectedListener {
	/**
	 * Always the list fragment created in initContent. onOptionsItemChosen casts it to
	 * IndexListener, so that fragment must implement it.
	 */
	private Fragment currentFragment;

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.setting_layout);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		currentFragment = new BankAccountListFragment();
		transaction.add(R.id.content, currentFragment, "BankAccountFragment");
		transaction.commit();
		disableOverflowMenu();
		showHomeUp();
	}

	@Override
	protected void onHandleMessage(Message message) {

	}

	@Override
	protected void onViewClicked(View view) {

	}

	@Override
	public void onOptionsItemChosen(MenuItem item) {
		// The refresh item's own id is passed as the index value.
		if (item.getItemId() == R.id.mn_refresh)
			((IndexListener) currentFragment).onIndexChanged(item.getItemId());
		else super.onOptionsItemChosen(item);
	}

	@Override
	public void onBankAccountSelected(BankAccount account) {
		String id = AppState.stashObject(account);
		Intent data = new Intent();
		CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());
		try {
			// If encryption returns null or throws CryptoException, the result is still delivered, but without
			// the key_repository_1 extra.
			if (cipher.encryptString(id) != null)
				data.putExtra(getString(R.string.key_repository_1), cipher.encryptString(id));
		} catch (CryptoException ignore) {
		}
		onActivityResult(RESULT_OK, data);
	}

	@Override
	public boolean addOverflowMenu(Menu menu) {
		MenuItem item;
		// The refresh item has an empty title, so only its icon shows, and it is always on the
		// action bar.
		item = menu.add(Menu.NONE, R.id.mn_refresh, Menu.NONE, "")
				.setIcon(R.drawable.im_refresh);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.addOverflowMenu(menu);
	}
}
