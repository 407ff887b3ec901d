/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.calletor.smarthomeforlinuxapp.unit;

public interface DeviceCallback {
}
