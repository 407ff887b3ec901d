package com.calletor.smarthomeforlinuxapp.unit.wheelview;

public class ArrayWheelAdapter {
}
