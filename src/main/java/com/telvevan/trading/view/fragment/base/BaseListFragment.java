package com.telvevan.trading.view.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.telvevan.trading.view.activity.base.IndexListener;

/**
 * Base list fragment that must be attached to a {@link FragmentHost} activity.<br/>
 * <b>createView</b>: builds the fragment's view hierarchy.<br/>
 * <b>onRowClicked</b>: called when a row of the list is selected.<br/>
 * <b>onMessage</b>: handles messages posted to the fragment's handler.<br/>
 */
public abstract class BaseListFragment extends SherlockListFragment
        implements IndexListener {
    public FragmentHost host;
    public Activity activity;
    /**
     * Messages reach onMessage on this handler's looper thread, and exceptions from it are not
     * caught.
     */
    public Handler messageHandler = new ListFragmentHandler(this);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onRowClicked(ListView l, View v, int position);

    protected abstract void onMessage(Message message);

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onAttach(Activity activity) {
        // Any activity that is not a FragmentHost fails here, before activity or host is set.
        if (!(activity instanceof FragmentHost))
            throw new ClassCastException();
        this.activity = activity;
        host = (FragmentHost) this.activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * The row id is dropped; subclasses only get the list, the row view and the position.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onRowClicked(l, v, position);
    }

}
