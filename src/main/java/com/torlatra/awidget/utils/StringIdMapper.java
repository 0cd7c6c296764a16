/*
 * Hands out a stable int id for each string. The first request for a string takes the next number
 * counting up from 9000, and later requests return that same number. For example, the first new
 * string gets 9000, the next new string gets 9001, and asking for the first again gives 9000.
 */
package com.torlatra.awidget.utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StringIdMapper {
    private HashMap<String, Integer> idMap = new HashMap<String, Integer>();
    private AtomicInteger nextId = new AtomicInteger(9000);

    private int allocateId() {
        return nextId.getAndIncrement();
    }
    
    /**
     * synchronized guards the check-then-put on the map, so two threads asking for the same new
     * string get one id.
     */
    public synchronized int getIdFor(final String component) {
        Integer result = idMap.get(component);
        // A null component is a valid HashMap key and gets an id of its own.
        if (result == null) {
        	result = allocateId();
        	idMap.put(component, result);
        }
        return result;
    }
}
