package com.calletor.smarthomeforlinuxapp.model.tuya;

/**
 * One key that a matched infrared remote supports, as the brand's test remote lists it:
 * code, desc, key and key_name of the cloud's key list.
 */
public class BaseSupportKeyBean {
    private String code;
    private String desc;
    private String key;
    private String keyName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
