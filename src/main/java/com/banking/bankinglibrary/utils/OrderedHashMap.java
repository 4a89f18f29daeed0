/*
 * Keeps a hash map capped at a fixed number of entries, evicting keys first in, first out: each
 * put appends its key to a queue, and once the size reaches the limit the key at the head of the
 * queue is removed first.
 */
package com.banking.bankinglibrary.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class OrderedHashMap<T,Y> extends HashMap<T,Y>{
    private static final long serialVersionUID = -5753569144548778589L;

    /**
     * Keys in the order they were put; remove keeps it in step with the map.
     */
    private final Queue<T> mTaskQueue = new LinkedList<T>();
    private int mLimit;

    public OrderedHashMap(int limit) {
        super(limit);
        this.mLimit = limit;
    }

    public void removeKey(T key){
        remove(key);
    }

    @Override
    public void clear() {
        mTaskQueue.clear();
        super.clear();
    }

    @Override
    public Y put(T key, Y value) {
        // evict the oldest inserted key once the limit is reached
        if(mLimit <= size()){
            removeKey(mTaskQueue.remove());
        }
        mTaskQueue.add(key);
        return super.put(key, value);
    }

    @Override
    public Y remove(Object key) {
        // Drops every queued copy of the key.
        while (mTaskQueue.remove(key));
        return super.remove(key);
    }
}
