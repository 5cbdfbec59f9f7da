package com.lightstreamer.ls_client;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SendMessageDispatcher implements FinishListener {

  /**
   * Shared by all dispatchers, with daemon threads from SendThreadFactory.
   */
  private static final ExecutorService threadPool = Executors.newCachedThreadPool(new SendThreadFactory());
  
  private static final int IDLE = 1;
  private static final int REQUESTING = 2;
  /**
   * IDLE has nothing pending, REQUESTING has work queued without a flush, FENCED has a flush
   * submitted.
   */
  private static final int FENCED = 3;

  ConnectionControl dispatcher;
  SessionHandler connManager;

  ConcurrentLinkedQueue<PendingMessage> queue = new ConcurrentLinkedQueue<PendingMessage>();
  private int state = IDLE;
  private int queued = 0;
  private int running = 0;
  
  public SendMessageDispatcher(ConnectionControl dispatcher, SessionHandler connManager) {
    this.dispatcher = dispatcher;
    dispatcher.setListener(this);
    this.connManager = connManager;
  }
  
  /**
   * One queued message moves to running, and the next send is scheduled. The first finish after
   * queuing also submits a flush.
   */
  public synchronized void onFinished() {
    queued--;
    running++;
    //fetch the next message
    scheduleSend();

    if (state == REQUESTING) {
      //forward the fence
      scheduleFlush();
      state = FENCED;
    }
  }

  /**
   * Only the first queued message submits a send; later ones are picked up from onFinished.
   */
  void enqueue(PendingMessage l, int messageProgressive) {
    synchronized (this) {
      //leave the idle state once something is queued
      if (state == IDLE)
        state = REQUESTING;

      queue.add(l);
      queued++;
      //first queued message: schedule a send
      if (queued == 1)
        scheduleSend();
    }
  }  
  
  //called when a send task is done
  synchronized void releaseSlot() {
    // Example: running 1, queued 0 becomes running 0 and state IDLE. With queued still above 0,
    // the state goes back to REQUESTING.
    running--;
    if (running == 0 && queued == 0) {
      //nothing left to send
      state = IDLE;

    } else if (running > 0) {
      //forward the fence
      scheduleFlush();
      state = FENCED;
    
    } else {
      //refresh the fence
      state = REQUESTING;
    }
  }
  
  void scheduleFlush() {
    threadPool.submit(new FlushTask(this));
  }
  
  /**
   * Called only from synchronized methods of this class.
   */
  synchronized void scheduleSend() {
    threadPool.submit(new SendTask(this));
  }
}
