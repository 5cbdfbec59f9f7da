/*
 * Confirm action for deleting a favorite: it removes the entry at the position captured at
 * long-press time and reports that position as changed, all inside the host's wait dialog.
 */
package com.telvevan.trading.view.fragment.stock;

import com.telvevan.trading.customui.Callback;

class DeleteConfirmListener implements Callback {

        final FavoriteStockLongClickListener owner;
        final int position;

        DeleteConfirmListener(FavoriteStockLongClickListener owner, int position){
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void perform() {

                owner.owner.host.showWaitDialog();
                owner.owner.removeFavorite(position);
                owner.owner.host3.onStatusChanged(position);

                owner.owner.host.hideWaitDialog();
        }
    }
