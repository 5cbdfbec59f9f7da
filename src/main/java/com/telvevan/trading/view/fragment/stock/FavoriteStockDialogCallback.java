/*
 * Forwards dialog events to the owning fragment: confirming calls its subscribeToStocks, and
 * choosing an entry passes that entry's position to onActionSelected.
 */
package com.telvevan.trading.view.fragment.stock;

import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

class FavoriteStockDialogCallback implements IndexDialogListener {

    final FavoriteStockFragment owner;

    FavoriteStockDialogCallback(FavoriteStockFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.subscribeToStocks();
    }

    @Override
    public void onItemSelected(int position) {
        owner.onActionSelected(position);
    }
}
