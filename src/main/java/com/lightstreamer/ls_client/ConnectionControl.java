/*
 * Tracks pending places of a connection under its own monitor. register adds available places, or
 * marks the connection ended for zero or less. complete clears active and consumes one place.
 * isIdle holds while not ended and no places remain, and reset restores the initial state.
 * notifyListener calls the FinishListener, if set, while holding the lock.
 */
package com.lightstreamer.ls_client;

class ConnectionControl {
    
    private boolean ended = false;
    private int pendingCount = 0;
    private boolean active = true;
    private FinishListener listener = null;
    
    synchronized void complete() {
        this.active = false;
        if (!this.ended && this.pendingCount > 0) {
            --this.pendingCount;
        }
    }
    
    synchronized void register(int availablePlaces) {

        if (availablePlaces <= 0) {
            this.ended = true;
        } else if (!this.ended) {
            this.pendingCount += availablePlaces;
        }

    }
    
    public synchronized void setListener(FinishListener listener) {
        this.listener = listener;
    }
    
    synchronized void notifyListener() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }
    
    synchronized boolean isActive() {
        return this.active;
    }

    synchronized boolean isEnded() {
        return this.ended;
    }

    synchronized boolean isIdle() {
        return !this.ended && this.pendingCount == 0;
    }
    
    synchronized void reset() {
        this.ended = false;
        this.pendingCount = 0;
        this.active = true;
    }
    
}
