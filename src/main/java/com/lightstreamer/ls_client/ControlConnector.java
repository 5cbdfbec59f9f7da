/*
 * Sends control requests either over a fresh HTTP request or by adding them to a shared batch
 * provider. startBatch opens a batch, openBatchedConnection adds requests to it, and flushBatch or
 * abortBatch end it. The batcher field is read and replaced only while holding this object's lock.
 * openBatchedConnection also locks the subscription first, so the subscription's idle state and
 * the batch change together. Batches that have been detached are closed on a separate thread,
 * after the locks are released.
 */
package com.lightstreamer.ls_client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Opens Control Connections, optionally batching the requests
* through a BatchingHttpProvider.
*/
class ControlConnector
{

  static Logger logger =
      Logger.getLogger("com.lightstreamer.ls_client.protocol");

  /**
   * The currently open batch, or null when requests go out one at a time.
   */
  private BatchingHttpProvider batcher = null;
  /**
   * Passed to each new BatchingHttpProvider; it stays 0 until setBatchLimit is called.
   */
  private int batchLimit = 0;

  /**
   * Closing runs on a new BatchRequestThread so the caller does not wait for the closing work.
   */
  private static void startBatchClosing (BatchingHttpProvider toBeClosed)
  {
    (new BatchRequestThread("Batch closing activity",toBeClosed)).start();
  }

  LineReader openControlConnection(String baseUrl, HashMap<String, String> params) throws PushConnException
  {
    HttpRequest req = new HttpRequest(baseUrl);
    logger.fine("Opening control connection");
    if (logger.isLoggable(Level.FINER)) logger.finer("Control params: "+params);

    InputStream is = req.openStream( params, false);

    // Response lines are read through a buffer of 1024 chars.
    LineReader reader = new LineReader(is, 1024);

    return reader;
  }

  LineReader openBatchedConnection (String baseUrl, HashMap<String, String> params,
                                    ConnectionControl subscription) throws PushConnException, SubscrException
  {
    BatchingHttpProvider old_batcher = null;
    BatchingHttpProvider$LineReaderMonitor batch_monitor = null;
    boolean recoveryCase = false;

    synchronized (subscription)
    {

      synchronized (this)
      {
        // When the subscription is idle, any open batch is failed with "wrong requests batch" and
        // dropped, and the request is sent directly.
        if ( ! subscription.isIdle() )
        {
          subscription.complete();

          if (batcher != null)
          {
            logger.fine("Batching control request");

            if (logger.isLoggable(Level.FINER)) logger.finer("Control params: "+params);

            // A null monitor means the batch could not take this request.
            batch_monitor = batcher.addMonitor(params);

            if (batch_monitor != null)
            {
              // If the subscription became idle after this request was added, the batch is
              // detached here and closed once the locks are released.
              if (subscription.isIdle())
              {
                old_batcher = batcher;
                batcher = null;
              }
            }
            else
            {
              // A failed batch that holds no requests is simply dropped and the request goes out
              // alone. One that holds requests is replaced by a fresh batch, and the request is
              // retried on it.
              if (batcher.hasNoMonitors())
              {
                logger.fine("Batching failed; trying without batch");
                if (subscription.isIdle())
                {
                  batcher = null;
                }
              }
              else
              {
                logger.fine("Batching failed; trying a new batch");

                old_batcher = batcher;
                subscription.register(1);
                batcher = new BatchingHttpProvider(baseUrl, this.batchLimit);
                recoveryCase = true;
              }
            }
          }
        }
        else
        {
          if (batcher != null)
          {
            batcher.failBatch(new SubscrException("wrong requests batch"));
            batcher = null;
          }
        }
      }

    } // end sync

    // Closing happens outside both locks.
    if (old_batcher != null)
    {
      startBatchClosing (old_batcher);
    }

    if (batch_monitor != null)
    {
      subscription.notifyListener();
      return batch_monitor.getReader();
    }
    else if (recoveryCase)
    {
      // retry using the new batch
      return openBatchedConnection(baseUrl, params, subscription);
    }
    else
    {
      // Reached when no batch is open, when the subscription was idle, or when a batch holding no
      // requests refused this one.
      return this.openControlConnection(baseUrl, params);
    }
  }

  /**
   * Detaches the open batch under the lock and closes it afterwards; requests that arrive later,
   * with no batch open, are sent directly.
   */
  void flushBatch()
  {
    BatchingHttpProvider useThis;
    synchronized (this)
    {
      useThis = batcher;
      batcher = null;
    }
    if (useThis != null)
    {
      startBatchClosing (useThis);
    }
  }

  public void setBatchLimit(int limit) {
    batchLimit = limit;
  }

  /**
   * A batch that is still open is failed with "requests batch discarded" and replaced, without
   * being closed, by a new one for control_url that uses the current batchLimit.
   */
  synchronized void startBatch(String control_url)
  {
    if (batcher != null)
    {
      batcher.failBatch(new SubscrException("requests batch discarded"));
    }
    batcher = new BatchingHttpProvider(control_url, this.batchLimit);
  }

  /**
   * Fails the open batch, if any, and leaves no batch open; the failed batch is not closed.
   */
  synchronized void abortBatch()
  {
    if (batcher != null)
    {
      batcher.failBatch(new SubscrException("requests batch aborted"));
      batcher = null;
    }
  }

}
