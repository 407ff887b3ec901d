/*
 * Stores string values on disk through DiskLruCache, each under the MD5 hex of its key, in a
 * "pageShot" folder of the app's external or internal cache directory. The cache is opened in the
 * constructor. If opening fails, diskCache stays null: get returns null, put does nothing and
 * remove returns false. I/O errors are printed and swallowed rather than thrown.
 */
package com.calletor.smarthomeforlinuxapp.db.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Wraps DiskLruCache with one value per entry, stored at index 0.
 */
public class DiskCache {

    private DiskLruCache diskCache = null;

    public DiskCache(Context context) {
        open(context);
    }

    public void open(Context context) {
        try {
            File cacheDir = getCacheDir(context, "pageShot");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            LogUtil.logError("disk", "cache file=" + cacheDir.getAbsolutePath());
            // Holds one value per entry with a limit of 3 * 1024 * 1024 = 3145728 bytes, beyond
            // which DiskLruCache evicts least recently used entries. A changed app version code
            // makes DiskLruCache discard existing entries.
            diskCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 3 * 1024 * 1024);//3M
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        String ret = null;
        if (diskCache == null) {
            return ret;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(key));
            if (snapshot != null) {
                ret = snapshot.getString(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void put(String key, String value) {
        if (diskCache == null) {
            return;
        }
        try {
            // edit returns null while another edit of the same entry is open, and then the value
            // is dropped. A failed set aborts the edit before rethrowing. flush writes the journal
            // after every put.
            DiskLruCache.Editor editor = diskCache.edit(hashKey(key));
            if (editor != null) {
                try {
                    editor.set(0, value);
                } catch (IOException e) {
                    editor.abort();
                    throw e;
                }
                editor.commit();
            }
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean remove(String key) {
        if (diskCache == null) {
            return false;
        }
        try {
            return diskCache.remove(hashKey(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * DiskLruCache accepts only short keys made of lowercase letters, digits, '_' and '-', so keys
     * are hashed to 32 lowercase hex characters. If MD5 is unavailable, the decimal
     * String.hashCode is used instead. getBytes uses the platform default charset.
     */
    public String hashKey(String key) {
        String hashKey = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            hashKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            hashKey = String.valueOf(key.hashCode());
        }
        return hashKey;
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits; 0x0A gives "a", padded to "0a", so the
            // result has twice as many characters as there are bytes.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public File getCacheDir(Context context, String uniqueName) {
        // Falls back to the internal cache directory when external storage is unmounted and
        // removable, or when there is no external cache directory; otherwise uses the external
        // one.
        File file = context.getExternalCacheDir();
        final String cachePath;
        if ((!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) || file == null) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getExternalCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * The version code is passed to DiskLruCache.open. When the package cannot be found, 1 is used.
     */
    public int getAppVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

}
