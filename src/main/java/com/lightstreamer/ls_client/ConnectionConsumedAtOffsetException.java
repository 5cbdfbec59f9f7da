package com.lightstreamer.ls_client;

/**
 * An exception for an already consumed connection, together with
 * the position where this exception was thrown. An offset of 0 means that
 * the position is not provided.
 *
 */
class ConnectionConsumedAtOffsetException extends Exception {

    // value >= 0; 0 means not provided
    private final int offset;

    ConnectionConsumedAtOffsetException() {
        super("Connection consumed");
        offset = 0;
    }

    ConnectionConsumedAtOffsetException(int offset) {
        super("Connection consumed");
        // Negative values are clamped to 0, the same value as "not provided". For example, an
        // offset of -5 gives the same getOffset result as the no-argument constructor.
        if (offset < 0) {
            this.offset = 0;
        } else {
            this.offset = offset;
        }
    }

    /**
     * Provide the offset corresponding the position where the
     * ConnectionConsumedAtOffsetException was thrown.
     * Constructed with a value lower than 0, it will be normalized to zero (unknown).
     * @return the offset or 0 for unknown
     */
    public int getOffset() {
        return offset;
    }

}
