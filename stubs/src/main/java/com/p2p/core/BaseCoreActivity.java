// A stand-in for the P2P camera SDK's BaseCoreActivity, written for this project: the base of the SDK's
// video screens, which tells the SDK what kind of screen it is.
package com.p2p.core;

import android.app.Activity;

public abstract class BaseCoreActivity extends Activity {

    /** The kind of screen (0: a video screen). */
    protected abstract int getActivityType();
}
