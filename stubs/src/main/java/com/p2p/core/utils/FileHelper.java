// A stand-in for the P2P camera SDK's FileHelper, written for this project: writes bytes to a file,
// making its folder first.
package com.p2p.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileHelper {

    private FileHelper() {
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
