/*
 * Lazily creates one RequestQueue per key on the first get. drain returns an iterator over the
 * current entries and swaps in an empty map, so later gets start fresh queues.
 */
package com.lightstreamer.ls_client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RequestQueueMap {
    
    private HashMap<String,RequestQueue> queues = new HashMap();
    
    RequestQueue get(String exc) {
        RequestQueue queue = queues.get(exc);
        if (queue == null) {
            queue = new RequestQueue();
            queues.put(exc, queue);
        }
        return queue;
    }
    
    Iterator<Map.Entry<String,RequestQueue>> drain() {
        Iterator<Map.Entry<String,RequestQueue>> iter = queues.entrySet().iterator();
        queues = new HashMap();
        return iter;
    }
}
