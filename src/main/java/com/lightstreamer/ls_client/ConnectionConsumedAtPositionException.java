package com.lightstreamer.ls_client;

/**
 * An exception for an already consumed connection, together with
 * the position where this exception was thrown.
 *
 */
class ConnectionConsumedAtPositionException extends Exception {

    /**
     * Unlike the offset variant, any long is kept as given, negatives included; no value stands
     * for "unknown".
     */
    private long position;

    ConnectionConsumedAtPositionException(long position) {
        super("Connection consumed");
        this.position = position;
    }

    /**
     * Provide the position where the
     * ConnectionConsumedAtPositionException was thrown.
     * @return the position
     */
    public long getPosition() {
        return position;
    }

}
