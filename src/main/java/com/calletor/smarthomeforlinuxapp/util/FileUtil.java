/*
 * Lists the plain files of one directory as LogFileBean entries, each with its name, absolute path
 * and last-modified time formatted by formatLastModified. Also computes a file's MD5 digest as a
 * lowercase hex string.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.util.Log;

import com.calletor.smarthomeforlinuxapp.model.LogFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileUtil {

    /**
     * Date-only pattern. The date-and-time pattern below, with minute precision, is the one
     * listLogFiles uses for modification times.
     */
    public static String dateFormat = "yyyy-MM-dd";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm";

    /**
     * 列出指定目录下的所有文件（不递归子目录）
     *
     * @param dirPath 目录路径
     * @param ext     未使用
     * @return 文件列表，目录不存在或无权限时返回 null
     */
    public static ArrayList<LogFileBean> listLogFiles(String dirPath, String ext) {
        // Left null when the directory does not exist or cannot be listed. An existing but empty
        // directory gives an empty list, so callers must tell these apart.
        ArrayList<LogFileBean> list = null;

        File file = new File(dirPath);
        if (file.exists()) {
            // listFiles returns null when the path cannot be read as a directory, and it does not
            // guarantee any order for the entries.
            File[] files = file.listFiles();
            if (files == null) {
                Log.e("FileUtil", "getAllFiles: 没有权限");
            } else {
                list = new ArrayList<LogFileBean>();
                for (File f : files) {
                    // Subdirectories are skipped and not descended into.
                    if (f.isFile()) {
                        String filePath = f.getAbsolutePath();
                        LogFileBean logFileBean = new LogFileBean();

                        String fileName = f.getName();
                        String lastModifiedTime = FileUtil
                                .formatLastModified(f, FileUtil.dateTimeFormat);

                        LogUtil.logDebug("FileUtil", fileName);

                        logFileBean.setFileName(fileName);
                        logFileBean.setFilePath(filePath);
                        logFileBean.setLastModifiedTime(lastModifiedTime);
                        list.add(logFileBean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 计算文件的 MD5 校验码
     *
     * @param f 要计算的 File 对象
     * @return MD5 十六进制字符串，读取失败返回空字符串
     */
    public static String computeMd5(File f) {
        String str = "";
        int n = 0;

        try {
            byte[] temp = new byte[8192];
            // Feeds the file to the digest in 8192-byte chunks, so memory use does not grow with
            // file size.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (FileInputStream fis = new FileInputStream(f)) {
                while ((n = fis.read(temp)) != -1) {
                    digest.update(temp, 0, n);
                }
            }
            byte[] result = digest.digest();
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                // Integer.toHexString drops a leading zero, so bytes below 0x10 get one added. For
                // example, 0x0A becomes "0a", which keeps every digest at 32 characters.
                if ((b & 0xFF) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown as unchecked, while a read failure below only
            // prints and falls through to return "".
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String formatLastModified(File f, String format) {
        Long f2 = null;
        // File.lastModified returns 0 for a missing file, so such a file formats as the epoch in
        // the default time zone. A new SimpleDateFormat is built on each call, so no formatter is
        // shared between threads.
        f2 = f.lastModified();
        Date d = new Date(f2);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(format);
        return dateFormat2.format(d);
    }
}
