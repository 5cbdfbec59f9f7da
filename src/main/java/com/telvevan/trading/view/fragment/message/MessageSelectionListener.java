/*
 * Receives the message to show; MessageFragment passes null to clear the selection before it
 * reloads.
 */
package com.telvevan.trading.view.fragment.message;

import com.telvevan.trading.model.messages.Messages;

public interface MessageSelectionListener {

    public void onMessageSelected(Messages msg);
}
