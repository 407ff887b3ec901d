package com.bumptech.glide.c.a;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

/**
 * Stores the value from a(AssetManager, String), passes it to the callback, and later hands it to
 * a(T) in cleanup().
 */
public abstract class AssetPathFetcher<T> implements DataFetcher<T> {
    private final AssetManager assetManager;
    private T data;
    private final String assetPath;

    public AssetPathFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super T> dataCallback) {
        try {
            // On IOException, data keeps its previous value, null before the first successful
            // load.
            this.data = a(this.assetManager, this.assetPath);
        } catch (IOException e) {
            // The check skips logging when debug output for this tag is off.
            if (Log.isLoggable("AssetPathFetcher", Log.DEBUG)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
            }
            dataCallback.onLoadFailed(e);
            return;
        }
        dataCallback.onDataReady(this.data);
    }

    // Releases the loaded data, if any.
    @Override
    public void cleanup() {
        T t = this.data;
        if (t == null) {
            return;
        }
        try {
            // An IOException from a(T) is swallowed, so cleanup() never throws it.
            a(t);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void cancel() {
        // Nothing to do.
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    protected abstract T a(AssetManager assetManager, String path) throws IOException;

    protected abstract void a(T data) throws IOException;
}
