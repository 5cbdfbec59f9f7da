/*
 * A line reader whose close first consults its BatchingHttpProvider$LineReaderMonitor and closes
 * the stream only when onReaderClose returns false. setMonitor must run before close, which
 * dereferences the monitor.
 */
package com.lightstreamer.ls_client;

import java.io.IOException;
import java.io.InputStreamReader;

class MonitoredLineReader extends LineReader {
    
    private BatchingHttpProvider$LineReaderMonitor monitor;

    public MonitoredLineReader(InputStreamReader in, int bufsize) {
        super(in, bufsize);
    }
    
    @Override
    public void close() throws IOException {
        if (!this.monitor.onReaderClose()) {
            BatchingHttpProvider.log.finer("Closing control connection");
            super.close();
        }
    }
    
    public void setMonitor(BatchingHttpProvider$LineReaderMonitor monitor) {
        this.monitor = monitor;
    }

}
