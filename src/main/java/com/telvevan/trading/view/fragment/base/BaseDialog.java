package com.telvevan.trading.view.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.IndexListener;

/**
 * Base dialog that must be attached to a {@link FragmentHost} activity.<br/>
 * <b>createView</b>: builds the dialog's view hierarchy.<br/>
 * <b>resolveAction</b>: inspects a clicked view; a result with text is shown in an error dialog, a result with
 * errors goes to <b>onActionRequested</b>, anything else goes to <b>onViewAction</b>.<br/>
 * <b>onMessage</b>: handles messages posted to the dialog's handler.<br/>
 */
public abstract class BaseDialog extends SherlockDialogFragment implements View.OnClickListener, IndexListener {
    /**
     * Set in onAttach and read by showMessage, so both are null until the dialog is attached.
     */
    public Activity activity;
    protected FragmentHost host;
    /**
     * Created with the dialog, so the handler is bound to the looper of the thread that constructs
     * it.
     */
    protected Handler messageHandler = new DialogHandler(this);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract LogBuffer resolveAction(View view);

    protected abstract void onMessage(Message message);

    protected abstract void onViewAction(View view);

    protected void onActionRequested(View view, LogBuffer logBuffer) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    /**
     * Called only when hasText is true, so logBuffer is never null here; it needs the activity set
     * in onAttach.
     */
    protected void showMessage(View view, LogBuffer logBuffer) {
        DialogFactory.createErrorDialog(activity, logBuffer.getText(), null).show();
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

    /**
     * Text takes precedence over errors: a result with both only shows the error dialog and never
     * reaches onActionRequested. A null or empty result counts as no problem.
     */
    @Override
    public void onClick(View view) {
        LogBuffer logBuffer = resolveAction(view);
        if (logBuffer == null || (!logBuffer.hasText() && !logBuffer.hasErrors()))
            onViewAction(view);
        else
        if (logBuffer.hasText())
            showMessage(view, logBuffer);
        else if (logBuffer.hasErrors())
            onActionRequested(view, logBuffer);
    }

    /**
     * Closes a dialog that the framework recreated without the state its constructor gave it;
     * createView returns the null view. Dismissing drops the dialog window before
     * onActivityCreated would use it, so the fragment stops showing as a dialog first.
     */
    protected View closeRecreated() {
        setShowsDialog(false);
        dismiss();
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }
}
