/*
 * Turns handler messages from service requests into dialog callbacks: onMessage routes on arg1, a
 * successful response goes to onResponseSuccess, and an unsuccessful one goes to
 * showResponseError, which shows an error dialog with a login redirect for status 17. Subclasses
 * supply the success and failure handlers; onConnectionFailed and onRefresh do nothing by default.
 */
package com.telvevan.trading.view.fragment.base;

import android.os.Message;

import com.telvevan.trading.R;
import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.service.ServiceRequest;

public abstract class TransactionDialogFragment extends BaseDialog {
    public void onRefresh() {

    }

    protected void onConnectionFailed(int arg1, int what) {

    }

    @Override
    protected void onMessage(Message message) {
        // Routes on arg1, while what carries the caller's request code through unchanged; an arg1
        // matching none of the three ids is dropped.
        switch (message.arg1) {
            case R.id.FAILED_CONNECTION:
                onConnectionFailed(message.arg2, message.what);
                break;
            case R.id.FAILED_RESPONSE:
                onResponseFailure((ServiceRequest) message.obj, message.what);
                break;
            case R.id.SUCCESS_RESPONSE:
                dispatchResponse((ServiceRequest) message.obj, message.what);
                break;
        }
    }

    protected final void dispatchResponse(ServiceRequest request, int msgWhat) {
        if (request.getResponse().isSuccess())
            onResponseSuccess(request, msgWhat);
        else
            showResponseError(request, msgWhat);
    }

    protected abstract void onResponseSuccess(ServiceRequest request, int msgWhat);

    protected abstract void onResponseFailure(ServiceRequest request, int msgWhat);

    protected void showResponseError(ServiceRequest request, int msgWhat) {

        SecureMessage message = request.getResponse();
        int status = 0;
        String errorMsg;
        Callback callback = null;

        // Text is decoded before the status is read, so a parse failure leaves status at 0 and the
        // dialog gets no redirect; a null decoded text is passed to the dialog as it is.
        try {
            errorMsg = message.getDecodedText();
            status = message.getStatus();

        } catch (ResponseParseException e) {
            errorMsg = getString(R.string.ex_err_response_parse);
        }

        // status 17 sends the user back to the login screen
        if (status == 17) {
            callback = new DialogLoginRedirect(this);
        }
        DialogFactory.createErrorDialog(activity, errorMsg, callback).show();
    }
}
