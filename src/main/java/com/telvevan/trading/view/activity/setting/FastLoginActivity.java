/*
 * Settings screen for fast login that can swap its FastLoginFragment for a BrokerListFragment and
 * back. currentFragment tracks which of the two is showing and decides both the menu built in
 * addOverflowMenu and how back and exit behave. refresh puts the broker list on the back stack.
 * Picking a broker, pressing back or exiting pops the list and restores currentFragment by the
 * FastLoginFragment tag. removeVisible, toggled by showProgress and hideProgress, decides whether
 * the remove item is offered.
 */
package com.telvevan.trading.view.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.setting.BrokerListFragment;
import com.telvevan.trading.view.fragment.setting.BrokerSelectListener;
import com.telvevan.trading.view.fragment.setting.FastLoginFragment;
import com.telvevan.trading.view.fragment.setting.SettingCallbacks;

public class FastLoginActivity extends BaseActivity implements BrokerSelectListener, SettingCallbacks {
	private Fragment currentFragment;
	private boolean removeVisible = false;

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_container);
		FragmentManager manager = getSupportFragmentManager();
		// A fragment already in the content container, such as one restored after recreation, is
		// reused so a second login fragment is not added.
		currentFragment = manager.findFragmentById(android.R.id.content);
		if (currentFragment == null) {
			FragmentTransaction transaction = manager.beginTransaction();
			currentFragment = new FastLoginFragment();
			transaction.add(android.R.id.content, currentFragment, "FastLoginFragment");
			transaction.commit();
		}
		showHomeUp();
		disableOverflowMenu();
	}

	@Override
	protected void onHandleMessage(Message message) {

	}

	@Override
	public void onOptionsItemChosen(MenuItem item) {
		// Both casts assume the login fragment is current; addOverflowMenu offers save and remove
		// only in that state.
		if (item.getItemId() == R.id.mn_save) {
			((FastLoginFragment) currentFragment).saveLogin();
		} else if (item.getItemId() == R.id.mn_remove) {
			((FastLoginFragment) currentFragment).deleteLogin();
		} else super.onOptionsItemChosen(item);
	}

	@Override
	public void onBrokerSelected(BrokerInfo info) {
		FragmentManager manger = getSupportFragmentManager();
		// The login fragment is looked up by tag because currentFragment still points at the
		// broker list. The menu is then rebuilt for login before the broker is set and the list
		// popped.
		currentFragment = manger.findFragmentByTag("FastLoginFragment");
		invalidateOptionsMenu();
		((FastLoginFragment) currentFragment).setBroker(info);
		manger.popBackStack();
	}

	@Override
	public boolean addOverflowMenu(Menu menu) {
		// With the broker list showing, only a refresh icon is offered and true is returned
		// without the base method. Clearing first keeps repeated invalidations from stacking
		// items.
		if (currentFragment instanceof BrokerListFragment) {
			menu.clear();
			menu.add(Menu.NONE, R.id.mn_refresh, Menu.NONE, "").setIcon(R.drawable.im_refresh)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			setTitle(getString(R.string.title_fast_login));
			menu.clear();
			if (removeVisible)
				menu.add(Menu.NONE, R.id.mn_remove, Menu.NONE, "").setIcon(R.drawable.im_remove)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(Menu.NONE, R.id.mn_save, Menu.NONE, "")
					.setIcon(R.drawable.im_mn_save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return super.addOverflowMenu(menu);
		}
		return true;
	}

	@Override
	public void refresh() {
		// currentFragment is switched before invalidateOptionsMenu so the rebuilt menu is the
		// broker-list one. addToBackStack lets popBackStack restore the login fragment.
		currentFragment = new BrokerListFragment();
		invalidateOptionsMenu();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(android.R.id.content, currentFragment, "BrokerListFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onViewClicked(View view) {

	}

	@Override
	public void exitScreen() {
		// While the broker list shows, exiting only returns to the login fragment and does not
		// leave the screen.
		if (currentFragment instanceof BrokerListFragment) {
			FragmentManager manger = getSupportFragmentManager();
			currentFragment = manger.findFragmentByTag("FastLoginFragment");
			invalidateOptionsMenu();
			manger.popBackStack();
		} else super.exitScreen();
	}

	@Override
	protected boolean shouldBlockBack() {
		// Same steps as exitScreen, then true is returned to report that the back press was
		// handled. On the login fragment, the base class decides.
		if (currentFragment instanceof BrokerListFragment) {
			FragmentManager manger = getSupportFragmentManager();
			currentFragment = manger.findFragmentByTag("FastLoginFragment");
			invalidateOptionsMenu();
			manger.popBackStack();
			return true;
		} else return super.shouldBlockBack();
	}

	@Override
	public void showProgress() {
		// The flag only takes effect when invalidateOptionsMenu rebuilds the login menu.
		removeVisible = true;
		invalidateOptionsMenu();
	}

	@Override
	public void hideProgress() {
		removeVisible = false;
		invalidateOptionsMenu();
	}
}
