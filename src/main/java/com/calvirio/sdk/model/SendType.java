/*
 * Selects how a code is sent, and the constants carry no data beyond their name and ordinal.
 */
package com.calvirio.sdk.model;

/**
 * 发射类型：红外、射频（433/315）、射频 SP、透传
 */
public enum SendType {
    Infrared, RadioFrequency, RadioFrequencySP, Trunk
}
