package com.telvevan.trading.view.fragment.message;

import android.widget.TextView;

import java.util.HashMap;

/**
 * Task setting the observed views to "N/A".
 */
class ClearViewsTask implements Runnable {

    final MessageStatusObserver owner;

    /**
     * Instantiates a new task.
     *
     * @param listener ItemListener to which this task is tied.
     */
    ClearViewsTask(MessageStatusObserver listener) {
        this.owner = listener;
    }

    /**
     * Fields that have no view in orderList are skipped.
     */
    private void clearViews(HashMap<String, TextView> orderList, String[] fields) {
        for (int i = 0; i < fields.length; i++) {
            String currentField = fields[i];
            TextView currentView = orderList.get(currentField);


            if (currentView != null) {
                currentView.setText("N/A");

            }

        }

    }


    /**
     * Run the task (in the UI thread).
     */
    @Override
    public synchronized void run() {
        // Reads the owner's views and field arrays when run, not when the task was created.
        clearViews(owner.views, owner.numericFields);

        clearViews(owner.views, owner.textFields);


    }

}
