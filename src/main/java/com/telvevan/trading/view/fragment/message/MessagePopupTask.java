package com.telvevan.trading.view.fragment.message;

import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.customui.DialogFactory;

/**
 * Task showing a received text message in a dialog and invalidating the
 * observed view.
 */
class MessagePopupTask implements Runnable {

    final MessageStatusObserver owner;

    // task aspects
    private boolean active;
    private TextView view;
    private String text;
    private int color;

    /**
     * Instantiates a new task.
     *
     * @param listener ItemListener to which this task is tied.
     * @param view     view to be operated.
     * @param text     received value; may be <code>null</code>.
     * @param color    color associated with the update.
     */
    MessagePopupTask(MessageStatusObserver listener, TextView view, String text, int color) {

        this.owner = listener;

        // assign all
        this.active      = true;
        this.view        = view;
        this.text        = text;
        this.color       = color;


    }

    /**
     * Cancel the task.
     */
    public synchronized void cancel() {
        // run and cancel share the same lock, so a cancelled task that has not yet run does
        // nothing.
        active = false;
    }

    /**
     * Run the task (in the UI thread).
     */
    @Override
    public synchronized void run() {
        // A text-less follow-up task only invalidates the view.
        if (active) {

            // show text messages in a dialog
            if (text != null) {

                // The dialog opens only when the field last processed is "TextMessage" and an
                // application context is available.
                if (owner.currentField.equalsIgnoreCase("TextMessage")  && AppConfig.getAppContext() != null )
                {

                    DialogFactory.createBrokerMessageDialog(AppConfig.getAppContext(),AppConfig.getAppContext().getResources()
                            .getString(R.string.title_message_observer),text,null).show();

                }


            }

            // view invalidation
            view.invalidate();

        }

    }

}
