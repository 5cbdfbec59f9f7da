/*
 * Handles a tap on a sliding-menu row: it calls the activity's sliding menu, then passes the row's
 * icon id to onStatusChanged, which uses it as the navigation command.
 */
package com.telvevan.trading.view.activity.base;

import android.view.View;
import android.widget.AdapterView;

import com.telvevan.trading.menu.MenuItem2;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final BaseActivity activity;

    DrawerItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.slidingMenu.b();
        // The adapter's items are the MenuItem2 objects built in setupSlidingMenu, so the cast
        // holds.
        MenuItem2 selectedItem = (MenuItem2) parent.getAdapter().getItem(position);
        activity.onStatusChanged(selectedItem.getIconId());
    }
}
