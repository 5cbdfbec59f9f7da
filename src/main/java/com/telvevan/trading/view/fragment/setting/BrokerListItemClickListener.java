/*
 * Handles a tap in BrokerListFragment's broker list. It marks the tapped row as selected in the
 * BrokerAdapter, takes the broker at the same index in the fragment's brokers list, and passes it
 * to the host activity. The host activity must implement BrokerSelectListener, or the cast throws.
 */
package com.telvevan.trading.view.fragment.setting;

import android.view.View;
import android.widget.AdapterView;

import com.telvevan.trading.adapter.BrokerAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.model.broker.BrokerInfo;

class BrokerListItemClickListener implements AdapterView.OnItemClickListener {
    final BrokerListFragment fragment;

    BrokerListItemClickListener(BrokerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrokerAdapter adapter = (BrokerAdapter) fragment.listView.getAdapter();
        adapter.setSelectedPosition(position);

        BrokerInfo broker = fragment.brokers.get(position);
        ((BrokerSelectListener) fragment.activity).onBrokerSelected(broker);

        // Only on large devices, and only when the fragment is not embedded, is the fragment
        // closed once a broker has been picked.
        if (AppConfig.isLargeDevice() && !fragment.embedded) {
            fragment.dismiss();
        }
    }
}
