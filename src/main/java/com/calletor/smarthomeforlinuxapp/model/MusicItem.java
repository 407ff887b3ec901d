/*
 * Holds one gateway track's identity and, through two Time values and a few int flags, its
 * playback state, which isPlaying turns into one answer. fileSize, isEnd and playPos have setters
 * but no getters, so they are only written from outside, and isEnd is read only through isPlaying.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A music file on the gateway and, for the one being played, where the player stands.
 */
public class MusicItem implements Serializable {

    private int id;
    private String name;
    private String fileName;
    private String fileSize;
    private String artist;
    private String devId;
    /**
     * totalTime and currentTime start as null, so reading them before they are set gives null.
     */
    private Time totalTime;
    private Time currentTime;
    /**
     * isPause and isEnd act as flags: isPlaying treats only 0 as false, so any nonzero value, not
     * just 1, means paused or ended.
     */
    private int isPause;
    private int isEnd;
    private int playPos;
    private int pos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Time getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Time totalTime) {
        this.totalTime = totalTime;
    }

    public Time getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Time currentTime) {
        this.currentTime = currentTime;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /** Whether the file is playing: neither paused nor at its end. */
    public boolean isPlaying() {
        // Both flags must be 0. For example, isPause 0 with isEnd 1 gives false. A new object has
        // both at their default of 0, so it reports true before any state is set.
        return isPause == 0 && isEnd == 0;
    }
}
