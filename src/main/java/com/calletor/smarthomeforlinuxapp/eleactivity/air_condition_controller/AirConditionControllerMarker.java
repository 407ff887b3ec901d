/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller;

public class AirConditionControllerMarker {
}
