package com.calletor.smarthomeforlinuxapp.model.tuya;

/**
 * One key of a bound infrared remote: key, key_id, key_name and standard_key of the cloud's
 * key_list. A key is sent by its key_id.
 */
public class RemoteControlSupportKeyBean {
    private String key;
    private int keyId;
    private String keyName;
    private boolean standardKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public boolean isStandardKey() {
        return standardKey;
    }

    public void setStandardKey(boolean standardKey) {
        this.standardKey = standardKey;
    }
}
