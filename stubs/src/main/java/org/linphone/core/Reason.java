// A stand-in for linphone's Reason, written for this project: why a call ended or failed.
package org.linphone.core;

public enum Reason {
    None,
    NoResponse,
    Declined,
    NotFound,
    NotAnswered,
    Busy,
    Media,
    IOError
}
