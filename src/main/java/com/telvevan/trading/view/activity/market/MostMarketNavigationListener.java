/*
 * Listens for selections in the action bar dropdown and rebuilds the most-market activity's
 * fragments whenever a different entry is picked.
 */
package com.telvevan.trading.view.activity.market;

import com.actionbarsherlock.app.ActionBar;

/**
 * <p>The navigation bar listener that will handle changes to the dropdown.</p>
 *
 */
class MostMarketNavigationListener implements ActionBar.OnNavigationListener {
    final MostMarketActivity mostMarketActivity;

    MostMarketNavigationListener(MostMarketActivity mostMarketActivity) {
        this.mostMarketActivity = mostMarketActivity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Reselecting the current entry does nothing, so fragments are only rebuilt when the index
        // actually changes; the event is always reported handled.
        if (itemPosition != mostMarketActivity.selectedIndex) {
            mostMarketActivity.selectedIndex = itemPosition;
            this.mostMarketActivity.setupFragments();
        }

        return true;
    }
}
