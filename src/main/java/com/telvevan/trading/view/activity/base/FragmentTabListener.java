package com.telvevan.trading.view.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.telvevan.trading.R;

/**
 * Handler to process Tab events
 */
public class FragmentTabListener<T extends Fragment> implements TabListener {
    /**
     * Created on first selection, then only detached and attached, so the same instance is reused
     * across selections.
     */
    private Fragment fragment;
    private Activity activity;
    private String tag;
    private Class<T> fragmentClass;
    private Bundle arguments;

    private TabSelectionListener positionListener;

    public FragmentTabListener(Activity activity, String tag, Class<T> fragmentClass, Bundle args) {

        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        arguments = args;

    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Applied only when the fragment is first created. Once it exists, new arguments never reach
     * it.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    public void setPositionListener(TabSelectionListener listener) {
        positionListener = listener;
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {

        // User selected the already selected tab. Usually do nothing.
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {

        // Reuse a fragment the manager may have restored under this tag
        if (fragment == null && activity instanceof FragmentActivity) {
            fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        }

        // Check if the fragment is already initialized
        if (fragment == null) {

            // Fragment.instantiate needs the class to have a public no-argument constructor.
            fragment = Fragment.instantiate(activity, fragmentClass.getName());

            // Assign any arguments
            if (arguments != null) {
                fragment.setArguments(arguments);
            }

            // Create the fragment and add it to our view
            ft.add(R.id.content, fragment, tag);

        } else {

            // re-attach the fragment to our view
            ft.attach(fragment);
        }

        // Called after the add or attach has been queued in ft, not after it is committed.
        if (positionListener != null)
            positionListener.onTabSelected(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {

        if (fragment != null) {

            // Detach the fragment, because another one is being attached
            ft.detach(fragment);
        }
    }
}
