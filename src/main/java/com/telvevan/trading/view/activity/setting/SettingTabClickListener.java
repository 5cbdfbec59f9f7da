/*
 * Switches the visible panel when a tab is picked in the large-device settings list. Positions 0
 * to 3 map to the language, broker list, fast login and highlight containers, and only the chosen
 * one is made visible. The broker list and fast-login fragments are created on first use and kept
 * in the activity's fields, so later picks reuse them. Each pick also records selectedTab and
 * rebuilds the menu so the tab's own actions appear.
 */
package com.telvevan.trading.view.activity.setting;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.SettingsAdapter;
import com.telvevan.trading.view.fragment.setting.BrokerListFragment;
import com.telvevan.trading.view.fragment.setting.FastLoginFragment;

class SettingTabClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    SettingTabClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // INVISIBLE keeps the hidden panels' layout space, unlike GONE.
            activity.findViewById(R.id.languageContainer).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.brokerListContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.fastLoginContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.highLightLSContainer).setVisibility(View.INVISIBLE);
            // Must be set before invalidateOptionsMenu so that addOverflowMenu builds the menu for
            // this tab.
            activity.selectedTab = position;
            activity.invalidateOptionsMenu();
            ((SettingsAdapter) activity.settingsList.getAdapter()).setSelectedPosition(position);
        } else if (position == 1) {
            // The fragment is created and added only once. Later picks just show its container
            // again.
            if (activity.brokerListFragment == null) {
                activity.brokerListFragment = new BrokerListFragment(true);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.brokerListContainer, activity.brokerListFragment);
                transaction.commit();
            }
            activity.findViewById(R.id.languageContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.fastLoginContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.brokerListContainer).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.highLightLSContainer).setVisibility(View.INVISIBLE);
            activity.selectedTab = position;
            activity.invalidateOptionsMenu();
            ((SettingsAdapter) activity.settingsList.getAdapter()).setSelectedPosition(position);
        } else if (position == 2) {
            // Created on first visit to this tab. Until then, the activity's fastLoginFragment
            // stays null.
            if (activity.fastLoginFragment == null) {
                activity.fastLoginFragment = new FastLoginFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fastLoginFramgnetContainer, activity.fastLoginFragment);
                transaction.commit();
            }
            activity.findViewById(R.id.languageContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.brokerListContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.fastLoginContainer).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.highLightLSContainer).setVisibility(View.INVISIBLE);
            activity.selectedTab = position;
            activity.invalidateOptionsMenu();
            ((SettingsAdapter) activity.settingsList.getAdapter()).setSelectedPosition(position);
        } else if (position == 3) {
            // The highlight panel has no fragment; its checkbox is bound in initContent.
            activity.findViewById(R.id.languageContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.brokerListContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.fastLoginContainer).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.highLightLSContainer).setVisibility(View.VISIBLE);
            activity.selectedTab = position;
            activity.invalidateOptionsMenu();
            ((SettingsAdapter) activity.settingsList.getAdapter()).setSelectedPosition(position);
        }
    }
}
