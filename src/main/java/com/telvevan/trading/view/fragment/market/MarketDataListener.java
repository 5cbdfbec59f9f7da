/*
 * Callbacks for a selected index row and for a changed index value.
 */
package com.telvevan.trading.view.fragment.market;

import com.telvevan.trading.model.market.MarketRow;

public interface MarketDataListener {
    public void onIndexSelected(MarketRow row);
    void onIndexValueChanged(Double value);
}
