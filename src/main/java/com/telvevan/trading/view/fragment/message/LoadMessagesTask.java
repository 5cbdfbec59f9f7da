package com.telvevan.trading.view.fragment.message;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.exception.ServiceException;

/**
 * This task reads previously recorded private messages from database and adds them to the listview.
 * If no message exists in the database it starts fetching the list of messages.
 */
class LoadMessagesTask implements Runnable {

    final PrivateMessageFragment fragment;

    /**
     * Instantiates a new task to asynchronously load messages.
     *
     * @param fragment PrivateMessageFragment
     */
    LoadMessagesTask(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Runs the task to asynchronously query for messages.
     */
    @Override
    public void run() {

        // Read the stored messages, newest message_id first.
        try {

            // On ServiceException, fragment.messages keeps its previous value.
            fragment.messages = fragment.messageStore.getPrivateMessages("message_id DESC");

            fragment.showMessages();

        } catch (ServiceException e) {
            // ignore message list
        }

        // With nothing stored, the list is fetched starting after the last saved id, or -1 when
        // none was saved.
        if (fragment.messages == null || fragment.messages.size() <= 0) {

            // last stored message id, -1 if none is stored
            long last_id = AppConfig.getSettingsStore().getLong(fragment.getString(R.string.setting_last_message_id_key), -1L);

            fragment.createListLoader(last_id);
            fragment.fetchMessageList();

        } else {
            // Stored messages are already shown, so only the progress indicator is removed.
            fragment.hideProgress();
        }

    }
}
