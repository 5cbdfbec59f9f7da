/*
 * Callback through which a broker list reports the broker the user picked.
 */
package com.telvevan.trading.view.fragment.setting;

import com.telvevan.trading.model.broker.BrokerInfo;

public interface BrokerSelectListener {

    public void onBrokerSelected(BrokerInfo broker);

}
