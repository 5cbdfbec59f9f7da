package com.lightstreamer.ls_client;

/**
 * A table subscription as the session sends it to the server and dispatches its events.
 */
interface TableSubscription {
    void unsubscribe();
    void processUpdate(ServerEvent event) throws PushServerException;
    String getName();
    String getMode();
    String getSchema();
    String getDataAdapter();
    String getSelector();
    boolean isSnapshot();
    Integer getDistinctSnapshotLength();
    Integer getStart();
    Integer getEnd();
    Integer getBufferSize();
    Double getMaxFrequency();
    boolean isUnfiltered();
}
