// A replacement for zxing-lite's OnCaptureCallback, written for this project: gets the text of each
// code read; true means the app has handled it, false lets the helper return it as the screen's
// result and close the screen.
package com.king.zxing;

public interface OnCaptureCallback {

    boolean onResultCallback(String result);
}
