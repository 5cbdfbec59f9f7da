/*
 * Lists private messages. createView opens the private message store and posts LoadMessagesTask,
 * and list requests run on a StreamWorker thread with code 1. A non-empty reply saves the first
 * message's id as the last message id and is merged in. New messages go ahead of the stored ones,
 * and only the new ones are saved. Clicking an unread row marks it read, saves and redraws it, and
 * sends a code 2 request; every click is passed to the host, which must implement
 * MessagesListener.
 */
package com.telvevan.trading.view.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.MessageAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.message.QuoteMessage;
import com.telvevan.trading.model.message.TickMessage;
import com.telvevan.trading.model.messages.PrivateMessages;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.message.PrivateMessagesService;
import com.telvevan.trading.service.message.SetIsReadMessageService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;

import java.util.List;

public class PrivateMessageFragment extends TransactionListFragment {

    private ListView listView;
    private QuoteMessage loader;
    List<PrivateMessages> messages;
    private StreamWorker listRequest, detailRequest;
    com.telvevan.trading.service2.PrivateMessagesService messageStore;
    private int selectedPosition;
    private PrivateMessages selectedMessage;

    private TickMessage detailLoader;
    private MessagesListener listener;

    /**
     * Merges newly fetched and saved messages
     * @param newMessages - newly fetched messages
     */
    private void mergeMessages(List<PrivateMessages> newMessages) {
        // With nothing stored, the reply becomes the list and is saved whole.
        if (messages == null || messages.size() == 0) {
            messages = newMessages;
            try {
                messageStore.savePrivateMessages(messages);
                showMessages();
            } catch (com.telvevan.trading.exception.ServiceException e) {
                host.showNotice(getString(R.string.err_save_db));
            }
        } else {
            try {
                // Each new message is inserted at index i, so the reply keeps its order ahead of
                // the stored ones: stored 5,4 and fetched 7,6 give 7,6,5,4. No ids are compared at
                // this point.
                for(int i = 0 ; i < newMessages.size() ; i++){
                    messages.add(i, newMessages.get(i));
                }
                // Only the new messages are saved, because the stored ones are already in the
                // store; if this throws, the in-memory list already holds them.
                messageStore.savePrivateMessages(newMessages);
                showMessages();
            } catch (com.telvevan.trading.exception.ServiceException e) {
                host.showNotice(getString(R.string.err_save_db));
            }
        }
    }

    private void loadMessages() {
        // Tells the host there is no selection before reloading.
        listener.onMessagesLoaded(null);
            showProgress();

            // Loading continues in LoadMessagesTask, run through messageHandler.
            messageHandler.post(new LoadMessagesTask(this));
    }

    final void fetchMessageList() {
        try {
            // loader must be set first, for example by createListLoader; code 1 sends the reply to
            // onResponseSuccess.
            listRequest = new StreamWorker(activity,
                    new PrivateMessagesService(getResources(), loader),
                    messageHandler, 1);
            new Thread(listRequest).start();
        } catch (ServiceException e) {
            hideProgress();
        }
    }

    final void showMessages() {
            listView.setAdapter(new MessageAdapter(this.messages, this.activity));
    }

    private void fetchMessageDetail() {
        try {
            showProgress();
            // onResponseSuccess has no branch for code 2, so this reply only hides the wait
            // dialog.
            detailRequest = new StreamWorker(activity, new SetIsReadMessageService(getResources(), detailLoader),
                    messageHandler, 2);
            new Thread(detailRequest).start();
        } catch (ServiceException se) {
            hideProgress();
        }
    }

    private void showProgress() {
        host.showWaitDialog();
    }

    final void hideProgress() {
        host.hideWaitDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_activity, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        // Set before loadMessages so that the posted task can read from it.
        messageStore = AppConfig.getStockManager().getPrivateMessageDao();
            loadMessages();
        return view;
    }

    @Override
    public void onError(int position) {

    }

    @Override
    protected void onConnectionFailed(int i, int i2) {
        hideProgress();
        super.onConnectionFailed(i, i2);
    }

    /**
     * Builds the list request from the current broker and customer with lastTranId; it must run
     * before fetchMessageList, which reads loader.
     */
    protected void createListLoader(long lastTranId) {
        loader = new QuoteMessage(
                AppState.getBroker().getId(),
                AppState.getCustomer().getId(),
                30, 1,
                false, lastTranId
        );
    }

    @Override
    protected void onRowClicked(ListView parent, View v, int position) {
        selectedPosition = position;
        selectedMessage = messages.get(position);
        ((MessageAdapter) listView.getAdapter()).setSelectedPosition(position);
        // The read flag is set and saved locally before the request goes out. If the save throws,
        // the row is not redrawn and no request is sent, but the flag stays set in memory.
        if (!selectedMessage.isRead()) {
            selectedMessage.setRead(true);
            try {
                messageStore.savePrivateMessage(selectedMessage);
                notifyItemChanged(position);
                prepareDetailLoader();
                fetchMessageDetail();

            } catch (com.telvevan.trading.exception.ServiceException se) {
            }
        }
        // Every click reaches the listener, read or unread, without waiting for the code 2 reply.
        listener.onMessagesLoaded(selectedMessage);
    }

    @Override
    protected void onResponseSuccess(ServiceRequest serviceRequest, int requestCode) {
        hideProgress();
            if (requestCode == 1) {
                try {
                    List<PrivateMessages> messages = (List<PrivateMessages>) serviceRequest.readResponse();
                    // Both null and empty replies are ignored without a notice.
                    if (messages != null && messages.size() != 0) {
                        // Only the first element's id is saved, so the order of the reply decides
                        // which id is kept.
                        AppConfig.getSettingsStore().putValue(getString(R.string.setting_last_message_id_key),
                                messages.get(0).getMessageId());
                        mergeMessages(messages);
                    }
                } catch (ResponseParseException e) {
                    host.showNotice(getString(R.string.ex_err_response_parse));
                }
            }
    }

    protected void prepareDetailLoader() {
        detailLoader = new TickMessage(
                AppState.getBroker().getId(),
                AppState.getCustomer().getId() ,
                selectedMessage.getMessageId()
        );
    }

    @Override
    protected void onResponseFailure(ServiceRequest serviceRequest, int requestCode) {
        hideProgress();
        super.onResponseFailure(serviceRequest,requestCode);
    }

    @Override
    public void onDataChanged() {
            if (listRequest != null)
                listRequest.cancel();
            if (detailRequest != null)
                detailRequest.cancel();
    }

    protected void notifyItemChanged(int position) {
        MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
        if (adapter != null)
            adapter.markAsRead(listView, position);
    }

    @Override
    protected void showResponseError(ServiceRequest serviceRequest, int i) {
        // Unlike onResponseFailure, this does not call the base class, so hiding the wait dialog
        // is all that happens.
        hideProgress();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement MessagesListener.
        listener = (MessagesListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
                // Cancels any list or read-mark request still pending when the fragment stops.
                if (listRequest != null)
                    listRequest.cancel();
                if (detailRequest != null)
                    detailRequest.cancel();
    }
}
