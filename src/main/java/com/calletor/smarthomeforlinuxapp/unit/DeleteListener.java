package com.calletor.smarthomeforlinuxapp.unit;

/** Told that an item was deleted. */
public interface DeleteListener {
    void onDelete();
}
