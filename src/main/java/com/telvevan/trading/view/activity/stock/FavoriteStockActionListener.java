/*
 * A callback that removes the favorite at the activity's selectedPosition, reports that same
 * position as changed, then clears selectedStock and rebuilds the options menu.
 */
package com.telvevan.trading.view.activity.stock;

import com.telvevan.trading.customui.Callback;

class FavoriteStockActionListener implements Callback {

    final FavoriteStockActivity activity;

    FavoriteStockActionListener(FavoriteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.favoriteStockFragment.removeFavorite(activity.selectedPosition);
        activity.onStatusChanged(activity.selectedPosition);
        activity.selectedStock = null;
        // Runs last, after selectedStock is null, so the rebuilt menu sees the cleared selection.
        activity.invalidateOptionsMenu();
    }
}
