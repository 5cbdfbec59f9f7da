/*
 * Handles a long press on a favorite stock row by opening a confirm dialog. The confirm action is
 * a DeleteConfirmListener bound to the pressed position, so the delete runs only after the user
 * confirms.
 */
package com.telvevan.trading.view.fragment.stock;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telvevan.trading.R;
import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.customui.DialogFactory;

class FavoriteStockLongClickListener implements AdapterView.OnItemLongClickListener {

        final FavoriteStockFragment owner;

        FavoriteStockLongClickListener(FavoriteStockFragment owner) {
            this.owner = owner;
        }

        @Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long id) {
            Callback deleteConfirm = new DeleteConfirmListener(this, position);

            // No action is supplied for cancel.
            Callback cancel = null;

            DialogFactory.createConfirmDialog((Context) owner.activity,
                    owner.activity.getString(R.string.confirm_delete_db),
                    cancel, deleteConfirm).show();

			// Returns false, which reports the long press as not consumed.
			return false;
		}
    }
