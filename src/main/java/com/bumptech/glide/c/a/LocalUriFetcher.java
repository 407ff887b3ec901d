package com.bumptech.glide.c.a;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stores the value from b(Uri, ContentResolver), passes it to the callback, and later hands it to
 * a(T) in cleanup().
 */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private final ContentResolver contentResolver;
    private T data;
    private final Uri uri;

    protected abstract void a(T data) throws IOException;

    protected abstract T b(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super T> dataCallback) {
        try {
            // Only FileNotFoundException is caught here. Runtime exceptions from b(Uri,
            // ContentResolver) reach the caller, and the callback is not notified.
            this.data = b(this.uri, this.contentResolver);
        } catch (FileNotFoundException e) {
            // The check skips logging when debug output for this tag is off.
            if (Log.isLoggable("LocalUriFetcher", Log.DEBUG)) {
                Log.d("LocalUriFetcher", "Failed to open Uri", e);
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
}
