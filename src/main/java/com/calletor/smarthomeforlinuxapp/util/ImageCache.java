/*
 * Finds and removes images cached by the Universal Image Loader singleton, on disk by exact file
 * name and in memory by a numeric index taken from each key. Disk lookups scan only the top level
 * of the loader's cache directory, skip subdirectories, and return quietly when the directory
 * cannot be listed. The class keeps no state beyond its lazily created singleton.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Collection;

public class ImageCache {

    private static volatile ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            // Double-checked creation locks on ImageLoader.class, and the volatile field makes the
            // published instance visible to other threads.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    public void deleteCacheFile(String targetFileName) {
        File sdCache = ImageLoader.getInstance().getDiskCache().getDirectory();
        File[] files = sdCache.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();

                if (fileName.equals(targetFileName)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 清除指定下标相同设备的内存缓存
     *
     * @param imgIndex
     */
    public void removeMemoryCacheByIndex(int imgIndex) {
        Collection<String> cacheList = ImageLoader.getInstance().getMemoryCache().keys();

        for (String key : cacheList) {
            LogUtil.logError("内存缓存==", "key=" + key);
            // The index is the text between the last '-' and the last '.'. A key like "cam-3.jpg"
            // yields "3" and matches imgIndex 3, so keys must contain both characters in that
            // order.
            String index = key.substring(key.lastIndexOf("-") + 1, key.lastIndexOf("."));
            LogUtil.logError("原始key对应缓存图片==", "" + ImageLoader.getInstance().getMemoryCache().get(key));

            if (index != null) {
                if (index.equals(String.valueOf(imgIndex))) {
                    ImageLoader.getInstance().getMemoryCache().remove(key);
                }
            }
        }
    }

    /**
     * 根据文件名，加载SD卡缓存图片
     *
     * @param targetFileName
     * @return
     */
    public Bitmap loadSdCacheBitmap(String targetFileName) {
        File sdCache = ImageLoader.getInstance().getDiskCache().getDirectory();
        File[] files = sdCache.listFiles();
        File targetFile = null;
        Bitmap bitmap = null;
        if (files == null) {
            return null;
        }

        for (File file : files) {
            LogUtil.logError("SD卡缓存==", "" + file);
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();
                // Names in one directory are unique, so at most one file matches. Null comes back
                // when no file matches or when BitmapFactory cannot decode the match.
                if (fileName.equals(targetFileName)) {
                    targetFile = file;
                    Log.e("目标文件==", "targetFile=" + targetFile.getName() + "/" + targetFile.getAbsolutePath());
                    bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
                }
            }
        }

        return bitmap;
    }
}
