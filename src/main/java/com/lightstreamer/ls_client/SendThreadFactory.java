/*
 * Makes daemon threads named "SendMessage thread", so pooled sends never keep the JVM running.
 */
package com.lightstreamer.ls_client;

import java.util.concurrent.ThreadFactory;

final class SendThreadFactory implements ThreadFactory {

  public Thread newThread(Runnable r) {
    Thread st = new Thread(r, "SendMessage thread");
    st.setDaemon(true);
    return st;
  }
  
}
