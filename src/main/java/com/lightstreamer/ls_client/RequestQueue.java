/*
 * Holds pending messages keyed by a progressive id and releases them strictly in id order.
 * register hands out ids 1, 2, 3 and so on, and nextReadable returns the message with the expected
 * id only once it reports done. A finished message with a later id waits until every earlier one
 * has been read.
 */
package com.lightstreamer.ls_client;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RequestQueue {
    private ConcurrentHashMap<Integer, PendingMessage> requests = new ConcurrentHashMap<Integer, PendingMessage>();
    /**
     * Id that nextReadable waits for; it advances by one for each message returned.
     */
    private Integer nextReadId = 1;
    private Integer lastId = 0;

    public synchronized int register(PendingMessage pm) {
        lastId++;
        
        requests.put(lastId, pm);
        
        pm.setProgressive(lastId);
        return lastId;
    }
    
    public PendingMessage get(int counter) {
        if (requests.isEmpty()) {
            return null;
        }
        return requests.get(counter);
    }
    
    public synchronized Iterator<Map.Entry<Integer, PendingMessage>> entryIterator () {
        return requests.entrySet().iterator();
    }
    
    /**
     * Returns null while the expected message is missing or not done. Example: ids 1 and 2
     * registered, only 2 done, gives null and nextReadId stays 1.
     */
    public synchronized PendingMessage nextReadable() {
        PendingMessage pm = removeIfEnded(nextReadId); 
        if (pm == null) {
            return null;
        } else {
            nextReadId++;
            return pm;
        }
    }
    
    public synchronized PendingMessage removeIfEnded(int id) {
        PendingMessage pm = get(id);
        if (pm == null || !pm.isDone()) {
            return null;
        } else {
            requests.remove(id);
        }
        return pm;
    }
    
    
}
