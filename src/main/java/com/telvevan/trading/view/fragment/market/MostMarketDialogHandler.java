/*
 * Relays dialog callbacks to MostMarketFragment: picking a row opens that position's detail, and
 * confirming does nothing.
 */
package com.telvevan.trading.view.fragment.market;

import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

class MostMarketDialogHandler
        implements IndexDialogListener {
    final MostMarketFragment fragment;

    MostMarketDialogHandler(MostMarketFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemSelected(int position) {
        // The position is forwarded unchanged, with no range check here.
        fragment.openDetail(position);
    }

    @Override
    public void onConfirm() {

    }
}
