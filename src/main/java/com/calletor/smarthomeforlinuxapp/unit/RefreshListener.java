package com.calletor.smarthomeforlinuxapp.unit;

/** Told that a list should load again. */
public interface RefreshListener {
    void onRefresh();
}
