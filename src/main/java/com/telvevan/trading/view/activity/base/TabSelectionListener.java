/*
 * Receives the position of a newly selected tab, after FragmentTabListener adds or attaches its
 * fragment.
 */
package com.telvevan.trading.view.activity.base;

public interface TabSelectionListener {
    public void onTabSelected(int index);
}
