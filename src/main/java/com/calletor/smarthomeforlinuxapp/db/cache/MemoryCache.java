package com.calletor.smarthomeforlinuxapp.db.cache;

import android.util.LruCache;

/**
 * The in-memory part of MemoryDiskCache: the most recently used values, and a listener that is
 * told of every value put (MemoryDiskCache writes them through to disk). The cache counts as
 * enabled while a listener is set.
 */
public class MemoryCache {

    /** The number of values kept. */
    private static final int MAX_ENTRIES = 256;

    private final LruCache<String, String> values = new LruCache<>(MAX_ENTRIES);
    private Listener listener;

    public interface Listener {
        void onPut(String key, String value);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return listener != null;
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        values.put(key, value);
        if (listener != null) {
            listener.onPut(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }
}
