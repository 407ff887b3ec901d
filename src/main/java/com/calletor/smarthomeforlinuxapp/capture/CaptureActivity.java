package com.calletor.smarthomeforlinuxapp.capture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calletor.smarthomeforlinuxapp.activity.ScanActivity;

/**
 * Scans a device's QR code for the add-device screen and hands the text back under "result"
 * with RESULT_OK. Leaving without a scan (back key or back button) returns 10667, which aborts
 * the add.
 */
public class CaptureActivity extends ScanActivity {

    public static final int RESULT_ABORT = 10667;

    private boolean scanned = false;

    @Override
    public boolean onResultCallback(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        scanned = true;
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(Activity.RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public void finish() {
        if (!scanned) {
            setResult(RESULT_ABORT);
        }
        super.finish();
    }
}
