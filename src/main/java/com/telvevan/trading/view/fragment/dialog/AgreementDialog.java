/*
 * Shows an agreement text with agree and disagree buttons in a dialog that a touch outside can't
 * close. The caller passes the activity and sets title and message before showing, and createView
 * reads them once to fill the view. Agreeing is handled by AgreementAgreeListener. Disagreeing, or
 * releasing the back key, finishes activity2 through the other two listeners.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.fragment.base.BaseDialog;

public class AgreementDialog extends BaseDialog {


    public AgreementDialog(Activity activity) {
        this.activity2 = activity;
    }

    /**
     * Used when the framework recreates the dialog. The screen that shows it shows a new one, so
     * createView closes this one.
     */
    public AgreementDialog() {
    }

    /**
     * Title and message are read only in createView, so setting them after the view is built does
     * not change what is shown.
     */
    String title;
    String message;
    Activity activity2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without activity2 the disagree and back-key listeners would have no activity to finish,
        // so a recreated instance is closed instead.
        if (activity2 == null)
            return closeRecreated();
        View view = inflater.inflate(R.layout.dialog_agreement, container, false);

        Button ok = (Button) view.findViewById(R.id.agree_butt);
        Button cancel = (Button) view.findViewById(R.id.disagree_butt);
        TextView message_tv = (TextView) view.findViewById(R.id.tv_description);
        getDialog().setTitle(getTitle());
        message_tv.setText(getMessage());
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new AgreementKeyListener(this));


        ok.setOnClickListener(new AgreementAgreeListener(this));

        cancel.setOnClickListener(new AgreementDisagreeListener(this));
        return view;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle2(String title) {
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
