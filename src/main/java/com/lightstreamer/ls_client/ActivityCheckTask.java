package com.lightstreamer.ls_client;

import java.util.TimerTask;

/**
 * Runs on SessionHandler's shared timer. It is ignored unless expectedGeneration is still current.
 */
class ActivityCheckTask extends TimerTask {

    final ConnectionMonitor monitor;
    final int expectedGeneration;

    /**
     * @param monitor               Monitor that will be notified.
     * @param expectedGeneration    Generation this check belongs to.
     */
    ActivityCheckTask(ConnectionMonitor monitor, int expectedGeneration) {
        super();

        this.monitor = monitor;
        this.expectedGeneration = expectedGeneration;
    }

    @Override
    public void run() {
        this.monitor.onActivityCheck(this.expectedGeneration);
    }

}
