/*
 * When performed, asks the owning fragment to remove the favorite at its selectedPosition, which
 * is read at call time.
 */
package com.telvevan.trading.view.fragment.stock;

import com.telvevan.trading.customui.Callback;

class FavoriteStockRefreshListener implements Callback {

    final FavoriteStockFragment owner;

    FavoriteStockRefreshListener(FavoriteStockFragment owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        owner.removeFavorite(owner.selectedPosition);
    }

}
