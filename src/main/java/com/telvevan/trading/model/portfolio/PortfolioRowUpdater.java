/*
 * Runnable that onUpdate posts to target.handler. It looks up the row's on-screen holder through
 * findRow2 and renders only when the row is visible, so off-screen rows are skipped.
 */
package com.telvevan.trading.model.portfolio;

import com.telvevan.trading.adapter.PortfolioRowHolder;
import com.telvevan.trading.view.fragment.portfolio.UpdateTargets;

class PortfolioRowUpdater implements Runnable {
    final PortfolioRow row;
    final UpdateTargets holder;
    PortfolioRowUpdater(PortfolioRow row, UpdateTargets holder)
    {
        this.row =row;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The UpdateTargets supplies the listView to search for this row's child view.
        PortfolioRowHolder view = row.findRow2(holder .listView);
        if(view!=null) {
            row.render(view);
        }
    }
}
