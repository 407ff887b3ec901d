/*
 * Holds four public fields about one track, readable directly or through getters; with no setters
 * here, code that fills it writes the fields directly.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A music file on the phone.
 */
public class Music implements Serializable {

    public String song;
    public String singer;
    public String path;
    /**
     * duration is a long with no unit stated in this class.
     */
    public long duration;

    public String getSong() {
        return song;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
