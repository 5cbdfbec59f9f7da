/*
 * Lists general messages. createView opens the message store and posts MessageLoader, which either
 * shows the stored list or calls initDataSource and fetchMessageList. Requests run on StreamWorker
 * threads and return to onResponseSuccess with code 1 for the list or code 2 for a message body. A
 * fetched list is merged with the stored one and saved. An unread row gets its body fetched, is
 * marked read and saved, and is then passed to the host; a read row is passed on at once. Pending
 * requests are cancelled on stop and on data change.
 */
package com.telvevan.trading.view.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvevan.trading.R;
import com.telvevan.trading.adapter.MessageAdapter2;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.model.message.ItemMessage;
import com.telvevan.trading.model.message.PairMessage;
import com.telvevan.trading.model.messages.Messages;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.service.message.DetailMessageService;
import com.telvevan.trading.service.message.MessagesService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.fragment.base.TransactionListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageFragment extends TransactionListFragment {

    private ListView listView;
    private ItemMessage loader;
    /**
     * Package-visible so that MessageLoader can fill it from the store; mergeMessages replaces it
     * as a whole.
     */
    List<Messages> messages;
    private StreamWorker listRequest, detailRequest;
    /**
     * Set in createView before loadMessages, because the posted MessageLoader reads from it.
     */
    com.telvevan.trading.service2.MessagesService messageStore;
    /**
     * The row index and message from the last click, kept so that the code 2 reply fills in this
     * message and redraws this row.
     */
    private int selectedPosition;
    private Messages selectedMessage;

    private PairMessage detailLoader;
    private MessageSelectionListener listener;

    /**
     * Merges newly fetched and saved messages
     * @param newMessages - newly fetched messages
     */
    private void mergeMessages(List<Messages> newMessages) {
        // With nothing stored, the fetched list is adopted as it is and saved whole.
        if (messages == null || messages.size() == 0) {
            messages = newMessages;
            try {
                messageStore.saveMessages(messages);
                showMessages();
            } catch (com.telvevan.trading.exception.ServiceException e) {
                host.showNotice(getString(R.string.err_save_db));
            }
        } else {
            // Builds the kept part: only stored messages whose id also appears in the fetched
            // list, in stored order. A stored message missing from the fetched list is dropped.
            List<Messages> t = new ArrayList<Messages>(messages.size());
            for (Messages oldt : messages) {
                boolean hasMatch = false;
                int pos = -1;
                for (int i = 0; i < newMessages.size(); i++) {
                    if (oldt.getMessageId() == newMessages.get(i).getMessageId()) {
                        // The stored object is kept instead of the fetched one, so its body and
                        // read flag survive the merge.
                        t.add(oldt);
                        pos = i;
                        hasMatch = true;
                        break;
                    }
                }
                if (hasMatch) {
                    // The matched entry leaves newMessages so it is not added a second time below.
                    newMessages.remove(pos);
                }
            }

            try {
                // Replaces every stored row with the merged list. For example, stored ids 1,2,3
                // and fetched 2,3,4 give 2,3,4, where 2 and 3 are the stored objects. If
                // saveMessages throws, messages already holds the merged list but the view is not
                // refreshed.
                messageStore.deleteMessages(messages);
                messages = new ArrayList<Messages>();
                messages.addAll(t);
                messages.addAll(newMessages);
                messageStore.saveMessages(messages);
                showMessages();
            } catch (com.telvevan.trading.exception.ServiceException e) {
                host.showNotice(getString(R.string.err_save_db));
            }
        }
    }

    private void loadMessages() {

        // Tells the host there is no selection before the list is reloaded.
        listener.onMessageSelected(null);
            showProgress();
            // The store read and the choice between showing and fetching happen in MessageLoader,
            // run through messageHandler.
            messageHandler.post(new MessageLoader(this));

    }

    final void fetchMessageList() {
        try {
            // loader must already be set by initDataSource; code 1 sends the reply to the list
            // branch of onResponseSuccess.
            listRequest = new StreamWorker(activity,
                    new MessagesService(getResources(), loader),
                    messageHandler, 1);
            new Thread(listRequest).start();
        } catch (ServiceException e) {
            // If the service cannot be built, the wait dialog is hidden and no notice is shown.
            hideProgress();
        }
    }

    final void showMessages() {
            // Builds a new adapter from the current list on each call.
            listView.setAdapter(new MessageAdapter2(this.messages, this.activity));
    }

    private void fetchMessageDetail() {
        try {
            showProgress();
            // detailLoader must be prepared first by prepareDetailLoader; code 2 marks this as the
            // body request for selectedMessage.
            detailRequest = new StreamWorker(activity, new DetailMessageService(getResources(), detailLoader),
                    messageHandler, 2);
            new Thread(detailRequest).start();
        } catch (ServiceException se) {
            se.printStackTrace();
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
        View view = inflater.inflate(R.layout.message_activity , container , false);
        listView = (ListView) view.findViewById(android.R.id.list);
             // The store is set before loadMessages so that the posted MessageLoader has it.
             messageStore = AppConfig.getStockManager().getMessageDao();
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

    @Override
    protected void onRowClicked(ListView parent, View v, int position) {
        // Both are saved for the code 2 reply, which arrives later on another path.
        selectedPosition = position;
        selectedMessage = messages.get(position);
        ((MessageAdapter2) listView.getAdapter()).setSelectedPosition(position);
        // For an unread message the listener hears of it only after the body arrives; a read one
        // is passed on at once with the body it already holds.
        if (!selectedMessage.isRead()) {
                prepareDetailLoader();
                fetchMessageDetail();
        } else {
            listener.onMessageSelected(selectedMessage);
        }
    }

    @Override
    protected void onResponseSuccess(ServiceRequest serviceRequest, int requestCode) {
        hideProgress();
            if (requestCode == 1) {
                try {
                    // This local list hides the field, which changes only through mergeMessages.
                    List<Messages> messages = (List<Messages>) serviceRequest.readResponse();
                    // An empty reply leaves the stored list and the saved fetch time unchanged and
                    // only shows a notice.
                    if (messages.size() != 0) {
                            PreferenceStore settingStore = AppConfig.getSettingsStore();
                            Calendar rightNow  = Calendar.getInstance();
                            // The fetch time is stored under a key chosen by language, the same
                            // key that MessageLoader reads for that language when it decides
                            // whether to fetch again.
                            if (AppState.getLanguage() == Language.LANGUAGE_FA)
                                settingStore.putValue(getString(R.string.setting_updatemessage_date_fa_key),
                                        rightNow.getTime().getTime());
                            else
                                settingStore.putValue(getString(R.string.setting_updatemessage_date_en_key),
                                        rightNow.getTime().getTime());
                            mergeMessages(messages);
                    }else {
                        host.showNotice(getString(R.string.not_msg));
                    }
                } catch (ResponseParseException e) {
                    host.showNotice(getString(R.string.ex_err_response_parse));
                }
            } else if (requestCode == 2) {
                try {
                    // The reply is the body text alone; the message is then marked read, saved,
                    // its row redrawn and passed to the listener.
                    String message = (String) serviceRequest.readResponse();
                    selectedMessage.setBody(message);
                    selectedMessage.setRead(true);
                    // A failed save is ignored, and the row update and listener call below still
                    // run.
                    try {
                        messageStore.saveMessage(selectedMessage);
                    } catch (com.telvevan.trading.exception.ServiceException e) {
                    }
                    notifyItemChanged(selectedPosition);

                        listener.onMessageSelected(selectedMessage);
                } catch (ResponseParseException e) {
                    host.showNotice(getString(R.string.ex_err_response_parse));
                }
            }
    }

    protected void initDataSource() {
        // Builds the list request from the current broker, customer and date; it must run before
        // fetchMessageList, which reads loader.
        JalaliDate current = AppState.getCurrentDate();
        loader = new ItemMessage(
                AppState.getBroker().getId(),
                AppState.getCustomer().getId(),
                current
        );
    }

    @Override
    protected void onResponseFailure(ServiceRequest serviceRequest, int requestCode) {
        hideProgress();
        super.onResponseFailure(serviceRequest,requestCode);
    }

    @Override
    public void onDataChanged() {
            // Each request is cancelled only if it was started; nothing here starts a new one.
            if (listRequest != null)
                listRequest.cancel();
            if (detailRequest != null)
                detailRequest.cancel();
    }

    protected void notifyItemChanged(int position) {
        // With no adapter set yet, there is no row to redraw.
        MessageAdapter2 adapter = (MessageAdapter2) listView.getAdapter();
        if (adapter != null)
            adapter.markAsRead(listView, position);
    }

    @Override
    protected void showResponseError(ServiceRequest serviceRequest, int i) {
        hideProgress();
        super.showResponseError(serviceRequest,i);
    }

    protected void prepareDetailLoader() {
        // Reads selectedMessage, so onRowClicked must set it before this runs.
        detailLoader = new PairMessage(
                AppState.getBroker().getId(),
                AppState.getCustomer().getId() ,
                selectedMessage.getMessageId()
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // MessageSelectionListener.
        listener = (MessageSelectionListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
                // Cancels any list or body request still pending when the fragment stops.
                if (listRequest != null)
                    listRequest.cancel();
                if (detailRequest != null)
                    detailRequest.cancel();
    }
}
