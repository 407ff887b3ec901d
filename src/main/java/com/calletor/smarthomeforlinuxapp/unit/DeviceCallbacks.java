package com.calletor.smarthomeforlinuxapp.unit;

/**
 * The callbacks that the device screens, dialogs and lists hand to one another.
 */
public class DeviceCallbacks {

    /** Receives the text the user typed. */
    public interface InputCallback {
        void onInput(String input);
    }

    /** Receives the name the user typed. */
    public interface NameInputCallback {
        void onNameInput(String name);
    }

    /** Told that a list should load again. */
    public interface RefreshListener {
        void onRefresh();
    }

    /** Told that the delete mode of a list was switched. */
    public interface DeleteListener {
        void onDeleteToggle();
    }

    /** Handed to a device screen by the list that opened it, which keeps it until the screen
     * closes. */
    public interface ResultCallback2 {
    }

    /** The ResultCallback2 a dimmer screen is opened with. */
    public interface DimmerCallback extends ResultCallback2 {
    }
}
