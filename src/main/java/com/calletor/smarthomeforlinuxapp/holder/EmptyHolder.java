/*
 * A holder with no views or behaviour of its own beyond DesktopElectricHolder.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.view.View;

public class EmptyHolder extends DesktopElectricHolder {
    public EmptyHolder(View mView) {
        super(mView);
    }
}
