/*
 * Holds a device binding record as six values: user name, UUID, tenant code, address and sign key
 * as Strings, plus an integer is_bind. The Serializable bean's setters store their arguments
 * unchanged. DevUserName, UUID and Address keep capitalised field names, so anything that maps by
 * field name sees those spellings rather than the accessor names.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class FreeviewBean implements Serializable{

    private String DevUserName;
    private String UUID;
    private String tenantCode;
    private String Address;
    private String signKey;
    private int is_bind;

    public String getDevUserName() {
        return DevUserName;
    }

    public void setDevUserName(String devUserName) {
        this.DevUserName = devUserName;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuId) {
        this.UUID = uuId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }
}
