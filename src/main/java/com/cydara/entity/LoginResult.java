/*
 * Login reply that extends HttpResult with read-only string fields for verification codes, user
 * identity, two session ids and a country code. Nothing in this class sets them, and the field
 * names keep their leading capitals.
 */
package com.cydara.entity;

/**
 * 登录应答
 */
public class LoginResult extends HttpResult {
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;
    private String UserID;
    private String Email;
    private String SessionID;
    private String SessionID2;
    private String CountryCode;

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public String getUserID() {
        return UserID;
    }

    public String getEmail() {
        return Email;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getSessionID2() {
        return SessionID2;
    }

    public String getCountryCode() {
        return CountryCode;
    }
}
