/*
 * Drives a camera scan screen for adding a device. onCreate sets the layout, and initViews looks
 * up the surface, viewfinder and torch views and builds the capture helper from them. Every
 * lifecycle and touch callback is then forwarded to that helper. When non-empty text is read,
 * onResultCallback passes it to processResult, which decodes it and checks it as JSON. A valid
 * code opens the confirm screen with the raw text, and an invalid one shows an error toast; both
 * paths close this screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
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

public class ScanAddActivity extends BaseActivity implements OnCaptureCallback {

    /**
     * Assigned in initScanner and used by every lifecycle override; it is null until initViews has
     * run.
     */
    private CaptureHelper captureManager;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View torchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId and is set only when shouldSetContentView returns
        // true, which it always does here, so the lookups in initViews find the scan layout's
        // views.
        int layoutId = getLayoutId();
        if (shouldSetContentView(layoutId)) {
            setContentView(layoutId);
        }

        // initViews must run before captureManager.onCreate() below, because initScanner inside it
        // assigns captureManager. In the other order that call would throw NullPointerException.
        initViews();

        captureManager.onCreate();

    }

    public static void start(Context context){
        context.startActivity(new Intent(context,ScanAddActivity.class));
    }

    /**
     * 初始化相关View
     */
    public void initViews(){
        surfaceView = findViewById(getSurfaceId());
        int viewfinderId = getViewfinderId();
        // An id of 0 means the view is absent; viewfinderView or torchView then stays null and is
        // handed to CaptureHelper as null.
        if( viewfinderId!= 0) {
            viewfinderView = findViewById(viewfinderId);
        }
        int torchId = getTorchId();
        if( torchId != 0){
            torchView = findViewById(torchId);
            // The torch control starts hidden; nothing in this class makes it visible again.
            torchView.setVisibility(View.INVISIBLE);
        }

        // Runs only after the three views are looked up, since CaptureHelper is built from them.
        initScanner();


        findViewById(R.id.imvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_guid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ScanAddGuidActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化扫码
     */
    public void initScanner() {
        captureManager = new CaptureHelper(this, surfaceView, viewfinderView, torchView);
        captureManager.setOnCaptureCallback(this);
    }

    public boolean shouldSetContentView(final int layoutId) {
        return true;
    }

    public int getLayoutId() {
        return R.layout.activity_scan_add;
    }

    public int getViewfinderId() {
        return R.id.viewfinderView;
    }

    public int getSurfaceId() {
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
        // The helper sees every touch first; the return value still comes from the base Activity.
        captureManager.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 扫码后，处理扫码结果的地方
     * @param result 扫码结果
     * @return  结果不为空时返回true
     */
    @Override
    public boolean onResultCallback(String result) {
        // Only non-empty text counts as handled, so true is returned even when processResult later
        // rejects the code as invalid.
        boolean hasLigal = false;
        if(!TextUtils.isEmpty(result)){
            hasLigal = true;
            processResult(result);
        }

        return hasLigal;
    }

    private void processResult(String result) {
        if(!isValidQrCode(result)){
            ToastUtil.show(context,"二维码识别失败，请重试");
            finish();
        }else{
            // The undecoded scan text is passed on, and ScanAddConfirmActivity decodes it again
            // with the same key.
            ScanAddConfirmActivity.start(context,result);
            finish();
        }
    }

    private boolean isValidQrCode(String result) {
        // The text is decoded by PathUtil with a fixed key and must parse as a JSON object with
        // non-empty sn, account and password and a non-zero uid; for example
        // {"sn":"A1","account":"u","password":"p","uid":0} is rejected because uid is 0.
        result = PathUtil.getInstance("YOUR_QR_KEY_HERE").decode(result);
        try {
            JSONObject param = new JSONObject(result);
            // getString and getInt throw JSONException for a missing key, so a missing field is
            // rejected the same way as an empty one.
            return !(TextUtils.isEmpty(param.getString("sn")) || TextUtils.isEmpty(param.getString("account")) ||
                    TextUtils.isEmpty(param.getString("password")) || param.getInt("uid") == 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            // 其他异常时视为无法识别的二维码
            e.printStackTrace();
            // Any other failure, including one raised inside decode, also gives false instead of
            // escaping from the scan callback.
            return false;
        }
    }
}
