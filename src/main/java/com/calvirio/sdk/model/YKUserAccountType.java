/*
 * Distinguishes plain, phone-number and email accounts, and the constants carry no extra data.
 */
package com.calvirio.sdk.model;

/**
 * 账号类型
 */
public enum YKUserAccountType {
    YKUserNormal, YKUserPhone, YKUserEmail
}
