package com.telvevan.trading.view.fragment.message;

import com.telvevan.trading.model.messages.PrivateMessages;

/**
 * Listener interface notified when list of private messages is loaded.
 */
public interface MessagesListener {

    /**
     * Occurs when private messages are loaded.
     */
    void onMessagesLoaded(PrivateMessages messages);
}
