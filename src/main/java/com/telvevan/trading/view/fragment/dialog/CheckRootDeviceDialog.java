/*
 * Shows a root-device warning with accept and reject buttons in a dialog that a touch outside
 * can't close, reusing the agreement layout. Unlike the agreement dialog, it survives recreation:
 * onSaveInstanceState saves title and message, and createView reads them back. A missing activity
 * is taken from getActivity. Accepting dismisses the dialog, while rejecting or releasing the back
 * key finishes activity3. Both button paths record the choice under rootAccept in the default
 * shared preferences, which createView loads for them.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.fragment.base.BaseDialog;

public class CheckRootDeviceDialog extends BaseDialog {
    public CheckRootDeviceDialog() {
    }

    public CheckRootDeviceDialog(Activity activity) {
        this.activity3 = activity;
    }

    /**
     * Bundle keys for the title and message saved across recreation.
     */
    private static final String KEY_TITLE = "check_root_title";
    private static final String KEY_MESSAGE = "check_root_message";

    String title;
    String message;
    Activity activity3;
    /**
     * Loaded in createView before the buttons get their listeners, so it is set whenever they run.
     */
    SharedPreferences preferences = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);
        // Saved values replace whatever the setters stored, and a key with nothing saved under it
        // yields null.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            message = savedInstanceState.getString(KEY_MESSAGE);
        }
        // The no-argument constructor leaves activity3 null, so the host activity stands in for
        // the listeners that finish it.
        if (activity3 == null) {
            activity3 = getActivity();
        }

        Button ok = (Button) view.findViewById(R.id.agree_butt);
        Button cancel = (Button) view.findViewById(R.id.disagree_butt);
        TextView message_tv = (TextView) view.findViewById(R.id.tv_description);
        getDialog().setTitle(getTitle());

        message_tv.setText(getMessage());
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new CheckRootKeyListener(this));

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ok.setOnClickListener(new CheckRootAcceptListener(this));

        cancel.setOnClickListener(new CheckRootRejectListener(this));

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_MESSAGE, message);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle3(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onViewAction(View view) {
    }

    @Override
    protected void onMessage(Message msg) {
    }

    @Override
    protected LogBuffer resolveAction(View viewAction) {
        return null;
    }

}
