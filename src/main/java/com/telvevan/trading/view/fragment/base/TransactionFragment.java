/*
 * Base for fragments that issue service requests and receive streaming updates: service replies
 * and streaming updates both arrive as handler messages, and onMessage routes them by arg1 to
 * success, failure, connection-failure or update hooks. Streaming callbacks are repackaged as
 * UpdateMessage objects and posted to the handler, so onUpdateReceived runs on the handler's
 * looper thread rather than the streaming thread. Unsuccessful responses end in an error dialog,
 * with a login redirect for status 17.
 */
package com.telvevan.trading.view.fragment.base;

import android.os.Message;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.R;
import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.ls_service.LightStreamerListener;

public abstract class TransactionFragment extends BaseFragment implements LightStreamerListener {

    /**
     * Final, so a closed stream always reaches onReload, the hook subclasses override instead.
     */
    @Override
    public final void onClosed() {
        onReload();
    }

    protected void onReload() {

    }

    @Override
    public void onError(int status) {
    }

    protected void onConnectionFailed(int arg1, int what) {
        // Swallows any failure, such as getString on a detached fragment or a static host that
        // onDetach has set to null.
        try {
            host.showNotice(getString(R.string.in_err_network_problem));
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.arg1) {
            case R.id.SUCCESS_RESPONSE:
                dispatchResponse((ServiceRequest) message.obj, message.what);
                break;
            case R.id.FAILED_RESPONSE:
                onResponseFailure((ServiceRequest) message.obj, message.what);
                break;
            case R.id.FAILED_CONNECTION:
                onConnectionFailed(message.arg2, message.what);
                break;
            case R.id.LIGHT_STREAMER_UPDATE:
                final UpdateMessage msg = (UpdateMessage) message.obj;
                onUpdateReceived(msg.itemName, msg.updateInfo);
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

    @Override
    public final void onUpdate(String itemName, UpdateInfo updateInfo) {
        UpdateMessage message = new UpdateMessage();
        message.updateInfo = updateInfo;
        message.itemName = itemName;
        // Only arg1 matters to onMessage, which switches on it; what and arg2 are -1, and
        // sendToTarget queues the message on messageHandler.
        messageHandler.obtainMessage(-1, R.id.LIGHT_STREAMER_UPDATE, -1, message).sendToTarget();
    }

    protected void onUpdateReceived(String itemName, UpdateInfo updateInfo) {

    }

    protected abstract void onResponseFailure(ServiceRequest request, int msgWhat);

    public void onDataChanged() {

    }

    protected void showResponseError(ServiceRequest request, int msgWhat) {
        SecureMessage message = request.getResponse();
        int status = 0;
        String errorMsg;
        Callback callback = null;

        try {
            errorMsg = message.getDecodedText();
            // Only null is replaced by the parse-error text; an empty string is shown as it is,
            // and a parse exception leaves status at 0 so no redirect is attached.
            if (errorMsg == null) errorMsg = activity.getString(R.string.ex_err_response_parse);
            status = message.getStatus();
        } catch (ResponseParseException e) {
            errorMsg = getString(R.string.ex_err_response_parse);
        }

        // status 17 sends the user back to the login screen
        if (status == 17) {
            callback = new FragmentLoginRedirect(this);
        }
        DialogFactory.createErrorDialog(activity, errorMsg, callback).show();
    }

}
