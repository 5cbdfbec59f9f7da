/*
 * Runs a contact form that sends the user's email, subject and text as one message. A click on the
 * send button runs validateInput and, only when every field passes, sendMessage, which shows the
 * wait dialog and starts a StreamWorker on a new thread to run ContactUsService. The outcome
 * returns through onResponseSuccess, onResponseFailure or onConnectionFailed, and each of these
 * hides the wait dialog. An accepted message shows a success dialog whose callback finishes the
 * activity. onDataChanged cancels the latest worker, which serviceTask holds between calls.
 */
package com.telvevan.trading.view.fragment.communication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.util.NumberFormatter;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.LanguageHelper;
import com.telvevan.trading.model.message.TextMessage;
import com.telvevan.trading.model.messages.MessageEntry;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.message.ContactUsService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionFragment;

public class ContactUsFragment extends TransactionFragment {
    private String tag = ContactUsFragment.class.getSimpleName();

    private EditText   emailInput   ;
    private EditText   subjectInput ;
    private EditText   textInput    ;
    private Button     sendButton   ;

    /**
     * Request, service and worker are rebuilt on every send, so only the most recent worker can
     * still be cancelled.
     */
    private TextMessage messageRequest;
    private ContactUsService messageService;
    private StreamWorker serviceTask;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us_activity, container, false);
        emailInput = (EditText) view.findViewById(R.id.email);
        subjectInput = (EditText) view.findViewById(R.id.subject);
        textInput = (EditText) view.findViewById(R.id.text);
        sendButton = (Button) view.findViewById(R.id.sendAction);
        // The fragment itself handles the click, and onClick routes the send button by its id.
        sendButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    /**
     * Fields are checked in order and only the first failing one shows its error before returning
     * false. Subject and text emptiness is tested on the trimmed text; the email is trimmed before
     * its format check.
     */
    private boolean validateInput() {
        // The email's emptiness is tested on the untrimmed text. Three spaces have length 3, pass
        // here and are left to the format check on the trimmed value.
        if (emailInput.getText().length() == 0 || emailInput.getText().toString() == null) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_email), null).show();
            return false;
        } else if (!NumberFormatter.isValidEmail(emailInput.getText().toString().trim())) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_email_invalid), null).show();
            return false;
        } else if (subjectInput.getText().toString().trim().length() == 0 || subjectInput.getText().toString() == null) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_subject), null).show();
            return false;
        } else if (textInput.getText().toString().trim().length() == 0 || textInput.getText().toString() == null) {
            DialogFactory.createErrorDialog(activity, getString(R.string.er_enter_text), null).show();
            return false;
        } else {
            return true;
        }
    }

    private void sendMessage() {
        host.showWaitDialog();
        try {
            // The request carries the app info JSON, the broker, customer and language values, and
            // the three trimmed fields.
            String appInfoJson = AppConfig.buildAppInfoJson();
            messageRequest = new TextMessage(AppState.getBroker().getBrokerId(),
                    AppState.getCustomer().getCustomerId(),
                    LanguageHelper.getLanguageCode(),
                    emailInput.getText().toString().trim(),
                    subjectInput.getText().toString().trim(),
                    textInput.getText().toString().trim(),
                    appInfoJson);
            messageService = new ContactUsService(this.getResources(), messageRequest);
            // messageHandler receives the worker's result. onResponseSuccess here does not look at
            // requestId, so the 0 passed here is never checked.
            serviceTask = new StreamWorker(activity, messageService, messageHandler, 0);
            new Thread(serviceTask).start();

        } catch (ServiceException | NullPointerException e) {
            host.hideWaitDialog();
            host.showNotice(getString(R.string.ex_err_request_parse));
        }

    }

    @Override
    protected void onResponseSuccess(ServiceRequest response, int requestId) {
        // The wait dialog is hidden first so that it closes even when reading the response fails.
        host.hideWaitDialog();
        try {
            MessageEntry result = (MessageEntry) response.readResponse();
            // A result whose isAccepted() is true counts as sent; otherwise its text is shown as the
            // error.
            if (result.isAccepted()) {
                DialogFactory.createSuccessDialog(activity, getString(R.string.message_sent_successfully), new FinishOnDismissListener(this)).show();
            } else {
                host.showNotice(result.getText());
            }
        } catch (ResponseParseException e) {
            host.showNotice(getString(R.string.ex_err_response_parse));
        }
    }

    @Override
    protected void onResponseFailure(ServiceRequest response, int requestId) {
        // The base class shows the server error before the wait dialog goes away.
        super.showResponseError(response, requestId);
        host.hideWaitDialog();
    }

    @Override
    protected void onConnectionFailed(int status, int requestId) {
        super.onConnectionFailed(status, requestId);
        host.hideWaitDialog();
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs before the id switch, and only the send button is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sendAction:
                if (validateInput()) {
                    sendMessage();
                }
                break;
        }
    }

    @Override
    public void onDataChanged() {
        // serviceTask is null until the first send, so nothing is cancelled before then.
        if (serviceTask != null)
            serviceTask.cancel();
    }

    @Override
    protected void onViewAction(View view){}

}
