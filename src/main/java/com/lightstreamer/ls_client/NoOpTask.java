package com.lightstreamer.ls_client;

import java.util.TimerTask;

/**
 * Task that does nothing; used to check whether a timer can still schedule tasks.
 */
final class NoOpTask extends TimerTask {

    /**
     * Does nothing; only scheduling it is used, to test the timer.
     */
    @Override
    public void run() {
        // nothing
    }

}
