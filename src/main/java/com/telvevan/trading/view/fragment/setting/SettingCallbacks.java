/*
 * Lets a settings screen ask its host to refresh and to show or hide progress.
 */
package com.telvevan.trading.view.fragment.setting;

public interface SettingCallbacks {
    void refresh();
    void showProgress();
    void hideProgress();
}
