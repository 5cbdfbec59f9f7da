package com.telvevan.trading.view.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.IndexListener;

/**
 * Base fragment that must be attached to a {@link FragmentHost} activity.<br/>
 * <b>createView</b>: builds the fragment's view hierarchy.<br/>
 * <b>resolveAction</b>: inspects a clicked view; a result with text is shown in an error dialog, a result with
 * errors goes to <b>onActionRequested</b>, anything else goes to <b>onViewAction</b>.<br/>
 * <b>onMessage</b>: handles messages posted to the fragment's handler.<br/>
 */
public abstract class BaseFragment extends SherlockFragment implements View.OnClickListener, IndexListener {
    /**
     * Static, so it holds the host of whichever BaseFragment attached or resumed last.
     * FragmentLoginRedirect reads it through the class.
     */
    protected static FragmentHost host;
    public Activity activity;
    protected Handler messageHandler = new FragmentHandler(this);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract LogBuffer resolveAction(View view);

    protected abstract void onMessage(Message message);

    protected void onActionRequested(View view, LogBuffer logBuffer) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    protected abstract void onViewAction(View view);

    /**
     * Called only when hasText is true, so logBuffer is never null; it needs the activity set in
     * onAttach.
     */
    protected void showMessage(View view, LogBuffer logBuffer) {
        DialogFactory.createErrorDialog(activity, logBuffer.getText(), null).show();
    }


    @Override
    public void onAttach(Activity activity) {
        // Checked before super.onAttach, so a wrong host fails before the framework sees the
        // attach.
        if (!(activity instanceof FragmentHost))
            throw new ClassCastException();
        this.activity = activity;
        host = (FragmentHost) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        host = (FragmentHost) activity;
    }

    @Override
    public void onDetach() {
        if (activity != null && host == activity && activity.isFinishing())
            host = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        LogBuffer logBuffer = resolveAction(view);
        // Text takes precedence over errors: a result with both only shows the error dialog. A
        // null or empty result goes to onViewAction.
        if (logBuffer == null || (!logBuffer.hasText() && !logBuffer.hasErrors()))
            onViewAction(view);
        else
        if (logBuffer.hasText())
            showMessage(view, logBuffer);
        else if (logBuffer.hasErrors())
            onActionRequested(view, logBuffer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }
}
