/*
 * Copies the selected tab index into HistoryActivity.selectedTab and rebuilds the menu so
 * addOverflowMenu sees the new tab. It is used both as the tab listener and by initTabs.
 */
package com.telvevan.trading.view.activity.transaction;

import com.telvevan.trading.view.activity.base.TabSelectionListener;

class HistoryTabListener implements TabSelectionListener {

    final HistoryActivity activity;

    HistoryTabListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        activity.selectedTab = tabIndex;
        activity.invalidateOptionsMenu();
    }
}
