/*
 * Runs a full-screen QR scanner on CaptureHelper: onCreate sets the layout from overridable id
 * getters, wires the views into the helper and forwards every lifecycle and touch event to it. A
 * scan whose PathUtil-decoded text is JSON naming all five gateway fields is passed on raw to
 * ScanLoginActivity; anything else shows a toast. Either way this screen finishes after one
 * result.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:扫描二维码
 */
public class ScanActivity extends BaseActivity implements OnCaptureCallback {

    private CaptureHelper captureManager;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View torchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (shouldSetContentView(layoutId)) {
            setContentView(layoutId);
        }
        initViews();
        // initViews must run first because it creates captureManager.
        captureManager.onCreate();
    }

    public void initViews() {
        surfaceView = findViewById(getSurfaceViewId());
        int viewfinderViewId = getViewfinderId();
        // An id of 0 leaves the view null, and the helper then receives null.
        if (viewfinderViewId != 0) {
            viewfinderView = findViewById(viewfinderViewId);
        }

        int torchId = getTorchId();
        if (torchId != 0) {
            torchView = findViewById(torchId);
            // The torch control starts hidden.
            torchView.setVisibility(View.INVISIBLE);
        }
        initCapture();
        findViewById(R.id.imvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initCapture() {
        captureManager = new CaptureHelper(this, surfaceView, viewfinderView, torchView);
        captureManager.setOnCaptureCallback(this);
    }

    /**
     * 可重写以设置其它ContentView
     *
     * @param layoutId
     * @return true 继续执行setContentView()
     */
    public boolean shouldSetContentView(int layoutId) {
        return true;
    }

    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    public int getViewfinderId() {
        return R.id.viewfinderView;
    }

    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    public int getTorchId() {
        return R.id.ivTorch;
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        captureManager.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String text) {
        boolean valid = false;
        if (!TextUtils.isEmpty(text)) {
            valid = true;
            handleResult(text);
        }

        return valid;
    }

    private void handleResult(String result) {
        if (!isValidQrCode(result)) {
            ToastUtil.show(context, "二维码识别失败，请重试");
            finish();
        } else {
            Intent intent = new Intent(context, ScanLoginActivity.class);
            // Passes the raw scanned text, not the decoded form.
            intent.putExtra("data", result);
            startActivity(intent);
            finish();
        }

    }

    private boolean isValidQrCode(String text) {
        boolean isValid = true;

        if (TextUtils.isEmpty(text)) {
            isValid = false;
        }
        // The scan is decoded by PathUtil before parsing, and text that is not valid JSON marks
        // the code invalid.
        String dbBean = PathUtil.getInstance().decode(text);

        try {
            JSONObject jsonObject = new JSONObject(dbBean);
            String result = jsonObject.toString();
            // Searches the re-serialized JSON text for each of the five names, so a name counts
            // wherever it appears, and all five must be present.
            if (!result.contains("devId") || !result.contains("gatewayIp")
                    || !result.contains("gatewayPort") || !result.contains("homeId")
                    || !result.contains("gatewayName")) {
                isValid = false;
            }
        } catch (JSONException e) {
            isValid = false;
            e.printStackTrace();
        }
        return isValid;
    }
}
