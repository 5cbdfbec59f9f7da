/*
 * Callback used to report that settings have changed.
 */
package com.telvevan.trading.view.fragment.setting;

public interface SettingRefreshListener {
    public void onSettingsChanged();
}
