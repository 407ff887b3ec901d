// A stand-in for linphone's CallDirection, written for this project: whether a call came in or went
// out.
package org.linphone.core;

public enum CallDirection {
    Incoming,
    Outgoing
}
