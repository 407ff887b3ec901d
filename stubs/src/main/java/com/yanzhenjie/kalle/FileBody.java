/* Replacement for the Kalle HTTP client (see Kalle.java): a file sent as the whole request body. */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements RequestBody {

    private final File file;
    private OnProgress<FileBody> onProgress;

    public FileBody(File file) {
        this.file = file;
    }

    public FileBody onProgress(OnProgress<FileBody> onProgress) {
        this.onProgress = onProgress;
        return this;
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public String contentType() {
        return "application/octet-stream";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Handler main = new Handler(Looper.getMainLooper());
        long total = Math.max(1, file.length());
        long written = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                final int percent = (int) (written * 100 / total);
                if (percent != last && onProgress != null) {
                    last = percent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress.progress(FileBody.this, percent);
                        }
                    });
                }
            }
        }
    }
}
