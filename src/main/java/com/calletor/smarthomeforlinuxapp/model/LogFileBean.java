package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A log file of the app.
 */
public class LogFileBean implements Serializable {

    private Object fileName;
    private Object filePath;
    private Object lastModifiedTime;

    public Object getFileName() {
        return fileName;
    }

    public void setFileName(Object fileName) {
        this.fileName = fileName;
    }

    public Object getFilePath() {
        return filePath;
    }

    public void setFilePath(Object filePath) {
        this.filePath = filePath;
    }

    public Object getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Object lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
