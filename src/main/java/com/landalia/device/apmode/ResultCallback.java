/*
 * Callbacks for APManager.send: onStart runs on the caller's thread, and the other methods are
 * posted to the main thread.
 */
package com.landalia.device.apmode;

/**
 * 热点模式配网的结果
 */
public interface ResultCallback {
    void onStart();

    /** 摄像头已收到Wi-Fi信息和设备密码 */
    void onConfigPwdSuccess(String result, int state);

    void onStateChange(String result, int state);

    void onError(Throwable e);
}
