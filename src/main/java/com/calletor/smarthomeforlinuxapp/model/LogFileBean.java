/*
 * Holds three strings about one log file, each with a plain setter and getter; nothing here
 * derives one value from another or checks them.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A log file of the app.
 */
public class LogFileBean implements Serializable {

    private String fileName;
    private String filePath;
    /**
     * The modification time is kept as text, so comparing two values compares strings, not times.
     */
    private String lastModifiedTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
