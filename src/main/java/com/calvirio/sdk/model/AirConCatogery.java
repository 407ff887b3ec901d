/*
 * AirV3Command.step picks which state segment to change by these values.
 */
package com.calvirio.sdk.model;

/**
 * 空调按键类别
 */
public enum AirConCatogery {
    Power, Mode, Temp, Speed, WindUp, WindLeft
}
