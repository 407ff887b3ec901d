/*
 * Holds the logged-in account's IDs, session values and verify codes; AccountManager stores and
 * reloads it field by field.
 */
package com.landalia.entity;

/**
 * 已登录的P2P账户
 */
public class AccountInfo {
    public String userId;
    public String email;
    public String sessionId;
    public String sessionId2;
    public String p2pVerifyCode1;
    public String p2pVerifyCode2;
    public String countryCode;

    @Override
    public String toString() {
        // Leaves out the session IDs and verify codes.
        return "AccountInfo{userId=" + userId + ", email=" + email + ", countryCode=" + countryCode + "}";
    }
}
