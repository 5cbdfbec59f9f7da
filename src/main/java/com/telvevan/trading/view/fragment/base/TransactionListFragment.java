/*
 * Routes handler messages for list fragments by arg1 to response, failure, connection-failure and
 * streaming-update hooks, and posts streaming callbacks through the handler so onUpdateReceived
 * runs on its looper thread. Unlike TransactionFragment, it uses the instance host set in
 * onAttach, leaves onClosed overridable, and by default answers a failed response with a network
 * notice. Unsuccessful responses end in an error dialog whose status-17 callback closes the host
 * and restarts at the login screen.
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

public abstract class TransactionListFragment extends BaseListFragment
        implements LightStreamerListener {
    /**
     * Not final here, so a subclass overriding it can skip onReload.
     */
    @Override
    public void onClosed() {
        onReload();
    }

    protected void onReload() {

    }

    protected void onConnectionFailed(int arg1, int what) {
        try {
            // Swallows any failure, such as getString throwing when the fragment is not attached.
            host.showNotice(getString(R.string.in_err_network_problem));
        } catch (Exception e) {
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
        final UpdateMessage message = new UpdateMessage();
        message.updateInfo = updateInfo;
        message.itemName = itemName;
        // Only arg1 matters to onMessage; what and arg2 are -1, and sendToTarget queues the
        // message on messageHandler.
        messageHandler.obtainMessage(-1, R.id.LIGHT_STREAMER_UPDATE, -1, message).sendToTarget();
    }

    protected void onUpdateReceived(String itemName, UpdateInfo updateInfo) {

    }

    protected void onResponseFailure(ServiceRequest request, int msgWhat) {
        // This call has no try block, so an exception from getString or host reaches the handler,
        // which does not catch it.
        host.showNotice(getString(R.string.in_err_network_problem));
    }

    public void onDataChanged() {

    }

    protected void showResponseError(ServiceRequest request, int msgWhat) {
        SecureMessage response = request.getResponse();
        String errorMessage;
        int status = 0;
        Callback callback = null;

        try {
            errorMessage = response.getDecodedText();
            // Both null and empty text fall back to the parse-error string; a parse exception
            // leaves status at 0, so no redirect is attached.
            if (errorMessage == null || errorMessage.equals(""))
                errorMessage = activity.getString(R.string.ex_err_response_parse);
            status = response.getStatus();
        } catch (ResponseParseException e) {
            errorMessage = getString(R.string.ex_err_response_parse);
        }

        // status 17 sends the user back to the login screen
        if (status == 17) {
            callback = new ListFragmentLoginRedirect(this);
        }

        DialogFactory.createErrorDialog(activity, errorMessage, callback).show();
    }
}
