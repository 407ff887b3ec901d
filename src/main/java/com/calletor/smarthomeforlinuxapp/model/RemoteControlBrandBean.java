package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A remote control brand and the initial it is sorted under.
 */
public class RemoteControlBrandBean implements Serializable {

    private String name;
    private int bid;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
