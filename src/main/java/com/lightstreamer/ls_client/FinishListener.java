/*
 * Single-method callback; SendMessageDispatcher implements it to advance its send queue.
 */
package com.lightstreamer.ls_client;

interface FinishListener {
  
  public void onFinished();

}
