/*
 * Base for tabbed screens. Its initContent switches the shared action bar to tab mode and asks the
 * subclass to add tabs. Each tab gets a FragmentTabListener, stored both as its listener and as
 * its tag; later calls read that tag back to reach the tab's fragment, arguments and position
 * listener.
 */
package com.telvevan.trading.view.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;

public abstract class BaseTabBarActivity extends BaseActivity {

    /**
     * Selects the tab at the given index.
     */
    public static void selectTab(int index) {
        // Static, so it acts on the bar of whichever BaseActivity was created most recently.
        actionBar.getTabAt(index).select();
    }

    /**
     * Returns a fragment that is associated with a tab; the tab must exist.
     */
    public Fragment getTabFragment(int index) {
        // Returns null until the tab has been selected once, because the listener creates or finds
        // its fragment only in onTabSelected.
        return ((FragmentTabListener) actionBar.getTabAt(index).getTag()).getFragment();
    }

    /**
     * When tab is selected, provides fragment with argument; the tab must exist.
     */
    public <T extends Fragment> void setTabArguments(int index, Bundle args) {
        ((FragmentTabListener) actionBar.getTabAt(index).getTag()).setArguments(args);
    }

    /**
     * BaseActivity.onCreate calls this after storing actionBar, so the bar is ready to switch to
     * tab mode.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        onSetupTabs(savedInstanceState);
    }


    public void setTabPositionListener(TabSelectionListener listener) {
        // Only tabs that already exist get the listener. Tabs added later have none.
        for (int tabIndex = 0, len = actionBar.getTabCount(); tabIndex < len; tabIndex++) {
            ((FragmentTabListener) actionBar.getTabAt(tabIndex).getTag()).setPositionListener(listener);
        }
    }


    public <T extends Fragment> void addTab(String tag, String text, Class<T> clazz) {
        addTab(tag, text, clazz, null);
    }


    public <T extends Fragment> void addTab(String tag, String text, Class<T> clazz, Bundle args) {

        // The same listener object is stored as the tab's tag so the index-based methods above can
        // cast it back.
        FragmentTabListener<T> tabListener = new FragmentTabListener<T>(this, tag, clazz, args);
        Tab tab = actionBar.newTab().setTabListener(tabListener).setText(text);
        tab.setTag(tabListener);
        actionBar.addTab(tab);
    }

    protected abstract void onSetupTabs(Bundle savedInstanceState);
}
