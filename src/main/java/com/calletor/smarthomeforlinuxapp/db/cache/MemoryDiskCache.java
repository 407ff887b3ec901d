/*
 * A process-wide string cache that combines a MemoryCache and a DiskCache according to a
 * CacheMode. Every key and stored value passes through PathUtil's encode before storage, and
 * values read back are decoded. All reads, writes and removals run on one single-thread executor,
 * so they take effect in submission order. put and remove return at once, while get waits for its
 * task, so a get sees every earlier put and remove.
 */
package com.calletor.smarthomeforlinuxapp.db.cache;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.unit.PathUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * MemoryDiskCache
 * 内存作为缓存，加速访问
 */

public class MemoryDiskCache {

    /**
     * 缓存模式
     */
    enum CacheMode {
        MEMORY_ONLY(0),
        MEMORY_FIRST(1),
        DISK_ONLY(3);
        int value;

        CacheMode(int m) {
            value = m;
        }
    }

    private static MemoryDiskCache instance = null;
    /**
     * Each queued task reads the mode when it runs, not when it was submitted, so a setMode in
     * between changes where that task goes.
     */
    private CacheMode mode = CacheMode.MEMORY_FIRST;
    private MemoryCache memoryCache;
    private DiskCache diskCache;
    private PathUtil keyCodec;
    private ExecutorService executor = null;

    /**
     * Every call through this overload sets an existing instance back to MEMORY_FIRST.
     */
    public static MemoryDiskCache getInstance(Context context) {
        return getInstance(context, CacheMode.MEMORY_FIRST);
    }

    /**
     * The first call keeps the application context and only stores the mode. setMode, with its
     * listener wiring, runs only on later calls.
     */
    public static MemoryDiskCache getInstance(Context context, CacheMode mode) {

        if (instance == null) {
            synchronized (MemoryDiskCache.class) {
                if (instance == null) {
                    instance = new MemoryDiskCache(context.getApplicationContext(), mode);
                }
            }
        } else {
            instance.setMode(mode);
        }
        return instance;
    }

    /**
     * MEMORY_FIRST installs a listener that writes each memory put to disk when memoryCache
     * reports not enabled. MEMORY_ONLY clears the listener when it reports enabled. DISK_ONLY
     * leaves the listener as it is.
     */
    public void setMode(CacheMode mode) {
        this.mode = mode;
        switch (mode) {
            case MEMORY_FIRST:
                if (!memoryCache.isEnabled()) {
                    memoryCache.setListener(new MemoryCache.Listener() {
                        @Override
                        public void onPut(String key, String value) {
                            diskCache.put(key, value);
                        }
                    });
                }
                break;
            case MEMORY_ONLY:
                if (memoryCache.isEnabled()) {
                    memoryCache.setListener(null);
                }
                break;
            case DISK_ONLY:
                break;
        }
    }

    private MemoryDiskCache(Context context, CacheMode mode) {
        this.mode = mode;
        init(context);
    }

    private void init(Context context) {
        // A single worker thread runs queued tasks one at a time, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();
        diskCache = new DiskCache(context);
        memoryCache = new MemoryCache();
        keyCodec = PathUtil.getInstance();
    }

    /**
     * Blocks the caller until the queued read finishes. In MEMORY_FIRST a memory miss falls back
     * to disk, without copying the disk value into memory, and the result passes through
     * keyCodec.decode. Interruption or a failed task is printed, and null is returned.
     */
    public synchronized String get(String key) {
        final String encodedKey = keyCodec.encode(key);
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String ret = null;
                switch (mode) {
                    case MEMORY_FIRST:
                        ret = memoryCache.get(encodedKey);
                        if (ret == null) {
                            ret = diskCache.get(encodedKey);
                        }
                        break;
                    case MEMORY_ONLY:
                        ret = memoryCache.get(encodedKey);
                        break;
                    case DISK_ONLY:
                        ret = diskCache.get(encodedKey);
                        break;
                }
                ret = keyCodec.decode(ret);
                return ret;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes both key and value, then queues the write without waiting. In MEMORY_FIRST the value
     * is written to memory and to disk directly.
     */
    public synchronized void put(String key, String value) {
        final String encodedKey = keyCodec.encode(key);
        final String encodedValue = keyCodec.encode(value);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case MEMORY_FIRST:
                        memoryCache.put(encodedKey, encodedValue);
                        diskCache.put(encodedKey, encodedValue);
                        break;
                    case MEMORY_ONLY:
                        memoryCache.put(encodedKey, encodedValue);
                        break;
                    case DISK_ONLY:
                        diskCache.put(encodedKey, encodedValue);
                        break;
                }
            }
        });
    }

    /**
     * Not synchronized, unlike get and put, but it uses the same executor, so it still runs after
     * every task submitted before it.
     */
    public void remove(String key) {
        final String encodedKey = keyCodec.encode(key);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case MEMORY_FIRST: {
                        memoryCache.remove(encodedKey);
                        diskCache.remove(encodedKey);
                        break;
                    }
                    case MEMORY_ONLY: {
                        memoryCache.remove(encodedKey);
                        break;
                    }
                    case DISK_ONLY: {
                        diskCache.remove(encodedKey);
                        break;
                    }
                }
            }
        });
    }
}
