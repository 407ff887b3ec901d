/*
 * Holds the static entry points the camera code reaches. Constructing MyApp stores the application
 * context, publishes the instance in app and publishes the host's AppCallback in hostManager, so
 * it must run before any code reads MyApp.app or hostManager. A later construction replaces both.
 * The host answers camera requests through AppCallback, and its default setExternalNetwork writes
 * the static externalNetwork flag, which starts as true. getUserId keeps no state of its own and
 * reads GlobalConfig.userId on each call.
 */
package com.landalia.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import org.json.JSONArray;

/**
 * 摄像头模块的应用入口：宿主应用（主机一侧）通过 AppCallback 为摄像头界面提供服务。
 */
public class MyApp {

    /** 摄像头模块的上下文 */
    public static MyApp app;

    /** 宿主应用 */
    public static AppCallback hostManager;

    /** 主机能否连接外网（P2P摄像头需要外网） */
    public static boolean externalNetwork = true;

    /** 热点模式刚添加了摄像头 */
    public static boolean deviceAdded = false;

    private final Context context;

    public MyApp(Context context, AppCallback host) {
        // Keeps the application context rather than the one passed in, because it is held for as
        // long as this object stays published in a static field, and an Activity context held
        // there would stay alive with it.
        this.context = context.getApplicationContext();
        app = this;
        hostManager = host;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        // Returns null until GlobalConfig.userId has been set.
        return GlobalConfig.userId;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public void startService(Intent intent) {
        context.startService(intent);
    }

    /**
     * 宿主应用提供给摄像头模块的服务
     */
    public interface AppCallback {
        boolean isNewVersion();

        int getServerVersion();

        void saveCameraList(JSONArray cameras);

        void getCameraList(Handler handler);

        void syncCameraList(JSONArray cameras);

        String getLocalIp();

        boolean isUserLoggedIn();

        boolean isVersionNewer();

        void applyCameraControl(Handler handler, int cid);

        Intent getCameraAssociateIntent(Context ctx, String name, int camId, String devId);

        Fragment getCameraFragment(String name, int cameraId, String devId);

        Dialog createCameraSelectDialog(JSONArray cameras, int camerasSelectCount, Activity activity, DialogCallback callback);

        boolean hasPendingRequests();

        void reportCameraOperation(int operation, String operationResult);

        void deleteCamera(String pid, String account, Handler handler);

        void deleteCameraV2(String name, String pid, String account, Handler handler);

        void updateCameraStatus(String cameraId);

        void addCamera(Handler handler, String name, int account, String password, String pid);

        void registerCamera(String name, String pid, String account, String password);

        void addToDesktop(Handler handler, int transactionId, String devId);

        Dialog createPromptDialog(Activity activity, int iconId, String titleStr, String contentStr, String cancelStr, String okStr, DialogCallback callback);

        void bindFreeView(String password, String account, String isNewAccount);

        void addP2PAccount(Handler handler, String account, String psw);

        String[] getSupportAccount();

        void setSupportAccount(String email, String password);

        void setLogEnabled(boolean enabled);

        String getAppLanguage();

        /** 记录主机能否连接外网 */
        default void setExternalNetwork(boolean enabled) {
            // Writes MyApp's static field, so a host that overrides this method without calling it
            // leaves externalNetwork unchanged.
            externalNetwork = enabled;
        }
    }

    /**
     * 对话框的确认与取消
     */
    public interface DialogCallback {
        void onCancel();

        void onConfirm(JSONArray selected);
    }
}
