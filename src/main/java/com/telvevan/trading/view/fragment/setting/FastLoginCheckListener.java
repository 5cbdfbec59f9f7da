/*
 * Reacts to SettingFragment's fast-login check box. The save button is enabled only while the box
 * is checked, and each change is written straight away to preferences under the fast-login key.
 */
package com.telvevan.trading.view.fragment.setting;

import android.widget.CompoundButton;

import com.telvevan.trading.R;

class FastLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;

    FastLoginCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.saveButton.setEnabled(isChecked);
        fragment.preferences.putValue(fragment.getString(R.string.setting_fast_login_key),
                fragment.fastLoginCheck.isChecked());
    }
}
