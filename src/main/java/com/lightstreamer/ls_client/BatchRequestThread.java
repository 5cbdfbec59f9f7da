/*
 * Runs BatchingHttpProvider.openReader on its own named thread; any Throwable, Errors included, is
 * logged and passed to the provider's failBatch instead of escaping the thread.
 */
package com.lightstreamer.ls_client;

final class BatchRequestThread extends Thread {
    
    final BatchingHttpProvider provider;
    
    BatchRequestThread(String description, BatchingHttpProvider provider) {
        super(description);
        this.provider = provider;
    }
    
    @Override
    public void run() {
        
        try {
            
            ControlConnector.logger.fine("Opening control connection to send batched requests");
            this.provider.openReader();
            
        } catch (Throwable t) {
            
            ControlConnector.logger.severe("Error in batch operation: " + t.getMessage());
            this.provider.failBatch(t);
            
        }
        
    }
    
}
