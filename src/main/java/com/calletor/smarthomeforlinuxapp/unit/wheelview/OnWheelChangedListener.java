package com.calletor.smarthomeforlinuxapp.unit.wheelview;

/** Told when the current item of a WheelView changes. */
public interface OnWheelChangedListener extends WheelView.OnWheelChangedListener {
}
