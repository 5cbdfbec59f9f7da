/*
 * Shows stockListFragment as the whole content view and adds one search icon to the action bar
 * that is always visible. Choosing that icon starts the platform search through onSearchRequested.
 * Every other item is passed to BaseActivity.
 */
package com.telvevan.trading.view.activity.stock;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.stock.stockListFragment;

public class StockListAcivity extends BaseActivity {

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, new stockListFragment());
        transaction.commit();
        showHomeUp();
    }

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        // The item is added as a submenu with an empty title, so only its icon shows. The activity
        // registers itself as the click listener.
        SubMenu mnSearch = menu.addSubMenu(0, R.id.mn_search, 0, "");
        mnSearch.setIcon(R.drawable.im_mn_search);
        mnSearch.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mnSearch.getItem().setOnMenuItemClickListener(this);

        return super.addOverflowMenu(menu);
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onMenuItemChosen(MenuItem item) {
        // Only the search item is handled here; any other id falls through to the base class.
        if (item.getItemId() == R.id.mn_search) {
            onSearchRequested();
        } else {
            super.onMenuItemChosen(item);
        }
    }
}
