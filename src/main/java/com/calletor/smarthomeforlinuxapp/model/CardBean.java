package com.calletor.smarthomeforlinuxapp.model;

/**
 * A delay step of a scene: the scene waits delayTime seconds before its next device.
 */
public class CardBean extends SceneAssEleItem {

    /** The delay in seconds, as text. */
    public String delayTime;

    public CardBean(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getDelayTime() {
        return delayTime;
    }
}
