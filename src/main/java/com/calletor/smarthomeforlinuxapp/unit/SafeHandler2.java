package com.calletor.smarthomeforlinuxapp.unit;

import android.os.Handler;

public abstract class SafeHandler2 extends Handler {
}
