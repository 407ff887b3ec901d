/*
 * Initializes the app's global services at startup and acts as the host that the camera module
 * calls back into through MyApp.AppCallback. attachBaseContext installs MultiDex first. onCreate
 * then sets the static instance, the database, the crash handlers, preferences, the image loader,
 * the HTTP client, the cache and logging. Camera requests take one of two paths. Some become
 * command strings for sdkClient.send, with the caller's handler Message stored in the shared
 * callbackParams map. Others run CloudSoapApi calls on an RxJava IO thread, using the last login
 * read from AppPrefs. Static fields hold session and server state shared across the app, and
 * serverVersion decides whether the V2 camera commands are used.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.calletor.smarthomeforlinuxapp.activity.CameraAssEleActivity;
import com.calletor.smarthomeforlinuxapp.activity.CameraEleFragment;
import com.calletor.smarthomeforlinuxapp.alterwindow.AlterWindowService;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.db.cache.MemoryDiskCache;
import com.calletor.smarthomeforlinuxapp.dialog.CameraSelectDialog;
import com.calletor.smarthomeforlinuxapp.dialog.PromptDialog;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.SystemInfo;
import com.landalia.global.MyApp;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norratra.sdk.login.BundleDispatcher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import xcrash.XCrash;

public class SysApplication extends Application implements MyApp.AppCallback {

    /**
     * Assigned in onCreate and returned by getInstance(), so it is null until the application has
     * been created.
     */
    private static SysApplication instance;

    public BundleDispatcher sdkClient;

    /**
     * Holds the activities registered through addActivity and not yet removed; exitApp finishes
     * each non-null entry.
     */
    private List<Activity> activities = new LinkedList<>();
    /**
     * Set to the same object as instance in onCreate; the background tasks below read the last
     * login info through it.
     */
    public static SysApplication application;
    private boolean exiting = false;

    private WindowManager windowManager = null;

    public int retryCount = 1;

    public boolean needRefresh = false;

    public static FloorInfo floorInfo;

    public int requestCount = 0;

    public static int retryState;

    public static int errorCode;

    public static String sessionId;
    public static String authToken;
    public static String userPrefix;

    public static String cachedAccount = null;
    public static String cachedDevid = null;
    private String language = "";

    /**
     * Written only through setLogEnabled, which stores the inverse of the flag it receives.
     */
    public static boolean loggingDisabled = false;

    public static boolean debugLogging = false;

    public boolean autoLogin = false;

    public static String serverHost;
    public static String serverPath;
    /**
     * A value above 311 makes isNewVersion return true and makes getCameraList send
     * getCameraListV2 instead of getCameraList.
     */
    public static int serverVersion;
    public static String deviceToken;

    public static boolean themeChanged;

    /**
     * Any non-zero value makes hasPendingRequests true, and getCameraList then skips its cache
     * check and goes straight to the sdk command.
     */
    public static int pendingRequests = 0;

    /** 0 before the start screen has logged in, 1 after. */
    public static int loginState;
    /** The tab selected on the home screen. */
    public static int selectedIndex;
    /** The page key of the sign-in in use (account and gateway). */
    public static String pageUrl;
    /** The PHP session of the SMS verification service (its cookie). */
    public static String smsSessionId;
    /** How the gateway is reached (1: through a merged group). */
    public static int connectMode;
    /** The remote model of the gateway in use. */
    public int remoteModel;
    /** The kind of terminal logged in. */
    public int terminalType;
    /** Whether the gateway is reached remotely. */
    public boolean remoteMode;

    public static String supportEmail = "user@mail.example";
    public static String supportPassword = "YOUR_PASSWORD";

    public boolean offlineMode = false;
    public static boolean created = false;
    /**
     * handleMessage does nothing, so a Message obtained from this handler (as sendLanguageToServer
     * does) leads to no action when it is delivered. The Handler is bound to the main looper
     * because field initializers run while the Application is constructed on the main thread.
     */
    public Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public String getLanguage() {
        return language;
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean loggedIn;

    private int mode;

    /**
     * One map shared by every sdkClient command in this class. Each call puts its own Message
     * under "msg", replacing whatever the previous call left there, so the map only ever holds the
     * most recent caller's Message. It is created in onCreate and is null before that.
     */
    private HashMap<String, Object> callbackParams;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isExiting() {
        return exiting;
    }

    private void initCrashHandler() {
        // Installs CrashHandler as the default uncaught-exception handler first, then initializes
        // xCrash with its logs kept in the "xcrash" folder under the app's external files
        // directory.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        XCrash.init(this, new XCrash.InitParameters().setLogDir(getExternalFilesDir("xcrash").toString()));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Shuts the app down in order: it stops the floating-window service, sends "exit" through the
     * sdk client, then finishes the registered activities. The finally block still runs the
     * package restart and the memory cleanup if finishing an activity throws.
     */
    public void exitApp() {

        LogUtil.logInfo("sysApp退出:", "exit");

        stopService(new Intent(this, AlterWindowService.class));

        sdkClient.send("exit", callbackParams, null);
        try {
            Iterator<Activity> it = activities.iterator();
            Activity activity;
            while (it.hasNext()) {
                activity = it.next();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.restartPackage(getPackageName());
            // Called directly so that the same log line and System.gc() run as on a real
            // low-memory callback.
            this.onLowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.logError("onLowMemory", "onLowMemory");
        System.gc();
    }

    /**
     * Returns true only when a running process has exactly this package's name and foreground
     * importance; a null process list, or no such process, gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                if (appProcessInfo.processName.equals(packageName) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    @Override
    public void onCreate() {
        // The order matters: instance and application are set before the helpers below run, so
        // anything they reach through getInstance() or application sees a live object. sdkClient
        // and callbackParams exist before any camera callback can send a command.
        super.onCreate();
        System.out.println("app启动");
        // LitePal is initialized before anything else so that database access during the rest of
        // startup finds it ready.
        LitePal.initialize(this);
        instance = this;
        application = this;
        created = true;
        floorInfo = new FloorInfo();
        sdkClient = BundleDispatcher.getInstance(this);
        callbackParams = new HashMap<>();
        initCrashHandler();
        // AppPrefs receives the context before the image loader, network and cache setup, and
        // before the camera module is created.
        AppPrefs.setContext(this);
        initImageLoader(this);
        initNetwork();
        CacheHelper.init(this);
        // The camera part (com.landalia) reaches the app through MyApp.app and its host callbacks.
        new MyApp(this, this);

        // 设置空的VmPolicy，关闭文件Uri暴露检查
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //判断当前系统版本
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
        initLog();
        // 解除Android P的反射和调用隐藏API限制
        bypassHiddenApiWarning();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before onCreate, so that classes in the secondary dex
        // files can be loaded during startup.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initLog() {
        // Writes xLog output to the "acmeLog" folder under the external cache directory, with one
        // file per date and no size-based backup. The clean strategy deletes files last modified
        // more than 432,000,000 ms ago, which is 432000000 / 86400000 = 5 days.
        XLog.init(new FilePrinter.Builder(new File(getExternalCacheDir().getAbsolutePath(), "acmeLog").getPath())
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new NeverBackupStrategy())
                .cleanStrategy(new FileLastModifiedCleanStrategy(432000000L))
                .build());
    }

    private void bypassHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
        try {
            ////需要设置反射，不然无权访问
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object object = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(object, true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void initNetwork() {
        // Builds the single OkHttpClient that OkHttpUtils uses. Cookies are stored persistently on
        // the device, connect and read time out after 10 s each, and every request is logged under
        // the tag "acme".
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("acme"))
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    public static void initImageLoader(Context context) {
        // Configures the global ImageLoader with three worker threads and an in-memory bitmap size
        // of up to 300×300. The memory cache holds 2 MB, evicting the least-used entries, and only
        // one size per image is kept in memory. Disk cache files under "imageloader/Cache" are
        // named by MD5. Newest tasks run first (LIFO), and downloads time out after 5 s to connect
        // and 30 s to read.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(300, 300)
                        .threadPoolSize(3)
                        .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                        .diskCacheSize(50 * 1024 * 1024)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                        .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public boolean isNewVersion() {
        return serverVersion > 311;
    }

    @Override
    public int getServerVersion() {
        return serverVersion;
    }

    @Override
    public void saveCameraList(JSONArray cameras) {
        // The key is userPrefix plus "CamerList"; if userPrefix is still null, Java string
        // concatenation makes the key "nullCamerList".
        MemoryDiskCache.getInstance(this).put(userPrefix + "CamerList", cameras.toString());
    }

    /**
     * 获取服务器摄像头列表
     */
    @Override
    public void getCameraList(Handler handler) {
        // Builds the reply Message and stores it in callbackParams before choosing a path. The
        // cache is read only when nothing is pending and AppPrefs reports the app as cached. A
        // non-empty cache is sent straight back as {"status":1,"data":[...]} with what 1001, and
        // no sdk command follows. An empty cache starts loadCameraList and then still falls
        // through to the sdk command below, so the handler can receive two 1001 replies.
        try {
            Message msg = handler.obtainMessage();
            msg.what = 1001;
            callbackParams.put("msg", msg);

            if (!hasPendingRequests()) {
                boolean isAppCached = AppPrefs.isAppCached(this);
                if (isAppCached) {
                    String cameraCache = CacheHelper.getCamerList();
                    LogUtil.logInfo("cameraCache--", cameraCache + "");
                    if (!TextUtils.isEmpty(cameraCache)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 1);
                        jsonObject.put("data", new JSONArray(cameraCache));
                        msg.obj = jsonObject;
                        msg.sendToTarget();
                        return;
                    } else {
                        loadCameraList(handler);
                    }
                }
            }

            // Reached when requests are pending, when the app is not cached, or after an empty
            // cache has started the cloud load.
            if (serverVersion > 311) {
                sdkClient.send("getCameraListV2", callbackParams, null);
            } else {
                sdkClient.send("getCameraList", callbackParams, null);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void loadCameraList(final Handler handler) {
        // Runs the cloud query on an IO thread and handles the result on the main thread. It emits
        // only when the response is non-null with status 1; any other response emits nothing, so
        // the handler gets no message from this path.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(application);
                JSONObject jsonObject = CloudSoapApi.getCameraList(floorInfo.getUid());
                if (jsonObject != null && jsonObject.optInt("status") == 1) {
                    emitter.onNext(jsonObject);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // Maps each cloud camera onto the keys the camera module reads, filling
                        // the remaining keys with empty or zero values. For example,
                        // {"name":"Door","cameraType":"P1","cameraId":"123","password":"x","devid":"d9"}
                        // becomes
                        // {"Name":"Door","Pid":"P1","Account":"123","Password":"x","devId":"d9","Pos":"","ID":0,"HomeAddress":"","PublicAddress":"","authority":0}.
                        JSONArray cameras = jsonObject.optJSONArray("data");
                        JSONArray localArr = new JSONArray();
                        for (int i = 0; i < cameras.length(); i++) {
                            JSONObject camera = cameras.optJSONObject(i);
                            JSONObject localCamera = new JSONObject();
                            localCamera.put("Name", camera.optString("name"));
                            localCamera.put("Pid", camera.optString("cameraType"));
                            localCamera.put("Account", camera.optString("cameraId"));
                            localCamera.put("Password", camera.optString("password"));
                            localCamera.put("devId", camera.optString("devid"));
                            localCamera.put("Pos", "");
                            localCamera.put("ID", 0);
                            localCamera.put("HomeAddress", "");
                            localCamera.put("PublicAddress", "");
                            localCamera.put("authority", 0);

                            localArr.put(localCamera);
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        JSONObject params = new JSONObject();
                        params.put("status", 1);
                        params.put("data", localArr);
                        msg.obj = params;
                        msg.sendToTarget();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 设备更新同步
     */
    @Override
    public void syncCameraList(JSONArray cameras) {
        // Sends the camera list to the cloud using the uid from the last login, the current time
        // in milliseconds and the system language.
        try {
            FloorInfo floorInfo = AppPrefs.getLastLoginInfo(application);
            final JSONObject params = new JSONObject();
            params.put("uid", floorInfo.getUid());
            params.put("timeStamp", System.currentTimeMillis());
            params.put("language", getSystemLanguage());
            // A null or empty list sends cate 0 with the login's devid and an empty array.
            // Otherwise it sends cate 1 with an empty devid, and each camera's keys are mapped
            // back to the cloud names: Account becomes cameraId, Name becomes name, Password
            // becomes password, Pid becomes cameraType and devId becomes devid.
            if (cameras == null || cameras.length() == 0) {
                params.put("cate", 0);
                params.put("devid", floorInfo.getDevid());
                params.put("cameras", new JSONArray());
            } else {
                params.put("cate", 1);
                params.put("devid", "");
                JSONArray arr = new JSONArray();
                for (int i = 0; i < cameras.length(); i++) {
                    JSONObject params1 = new JSONObject();
                    JSONObject camera = cameras.optJSONObject(i);
                    params1.put("cameraId", camera.optString("Account"));
                    params1.put("name", camera.optString("Name"));
                    params1.put("password", camera.optString("Password"));
                    params1.put("cameraType", camera.optString("Pid"));
                    params1.put("devid", camera.optString("devId"));
                    arr.put(params1);
                }
                // In this branch "cameras" holds the array serialized as a string, while the empty
                // branch stores a JSONArray object.
                params.put("cameras", arr.toString());
            }
            // The source calls syncCameras and never emits, so the empty consumer is not invoked.
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    CloudSoapApi.syncCameras(params.toString());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject jsonObject) throws Exception {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSystemLanguage() {
        return LanguageUtil.getLanguageSetting(this);
    }

    /**
     * 获取局域网ip
     */
    @Override
    public String getLocalIp() {
        // Gives an empty string instead of null when there is no stored login.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(this);
        return floorInfo != null ? floorInfo.getIp() : "";
    }

    @Override
    public boolean isUserLoggedIn() {
        return getInstance().isLoggedIn();
    }

    @Override
    public boolean isVersionNewer() {
        return VersionUtils.compareVersions(application.getLanguage(), "2.3.6") > 0;
    }

    @Override
    public void applyCameraControl(Handler handler, int cid) {
        Message msg1 = handler.obtainMessage();
        msg1.what = 1002;
        callbackParams.put("msg", msg1);
        // The camera id is appended as plain text; for example, cid 7 sends
        // "cameraCtlApply?cid=7", and the reply goes to the handler with what 1002.
        sdkClient.send("cameraCtlApply?cid=" + cid, callbackParams, null);
    }

    @Override
    public Intent getCameraAssociateIntent(Context ctx, String name, int camId, String devId) {
        // The "strName" extra carries the account from the last login, alongside the devId and
        // cameraId passed in.
        Intent intent = new Intent(ctx, CameraAssEleActivity.class);
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(application);
        intent.putExtra("strName", floorInfo.getAccount());
        intent.putExtra("devId", devId);
        intent.putExtra("cameraId", camId);
        return intent;
    }

    @Override
    public Fragment getCameraFragment(String name, int cameraId, String devId) {
        CameraEleFragment fragment = new CameraEleFragment();
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(application);
        // The fragment gets the logged-in account from the last login info rather than the name
        // argument.
        fragment.setCameraInfo(floorInfo.getAccount(), cameraId, devId);
        return fragment;
    }

    @Override
    public Dialog createCameraSelectDialog(JSONArray cameras, int camerasSelectCount, Activity activity, MyApp.DialogCallback callback) {
        // The title bar has to be removed before the dialog is shown, since requestWindowFeature
        // has to be called before the window content is set.
        CameraSelectDialog dialog = new CameraSelectDialog(activity, camerasSelectCount, cameras);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCallback(callback);
        return dialog;
    }

    @Override
    public boolean hasPendingRequests() {
        // Negative counts also count as pending, because only zero returns false.
        return pendingRequests != 0;
    }

    /**
     * 摄像头添加，删除，反馈
     */
    @Override
    public void reportCameraOperation(final int operation, final String operationResult) {
        // Joins the device fields with underscores; brand "B", model "M", device "D" and OS
        // version "10" give "B_M_D_Android:10".
        final String sysInfo = SystemInfo.getBrand() + "_" + SystemInfo.getModel() + "_" + SystemInfo.getDevice() + "_Android:" + SystemInfo.getOsVersion();

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(SysApplication.application);
                // The log is sent together with the current supportEmail, which setSupportAccount
                // can change at runtime.
                CloudSoapApi.addCameraLog(floorInfo.getUid(), sysInfo, floorInfo.getDevid(), operationResult, operation, SysApplication.supportEmail);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void deleteCamera(String pid, String account, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        callbackParams.put("msg", msg);
        // The account argument is sent as devId, and the command ends with CRLF; for example, pid
        // "5" and account "ab" give "delCamera?id=5&devId=ab\r\n".
        sdkClient.send("delCamera?id=" + pid + "&devId=" + account + "\r\n", callbackParams, null);
    }

    @Override
    public void deleteCameraV2(String name, String pid, String account, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        callbackParams.put("msg", msg);
        // The values are concatenated without encoding, so an '&' or '=' inside name, pid or
        // account changes how the command's fields split.
        sdkClient.send("delCameraV2?account=" + name + "&pid=" + pid + "&devId=" + account + "\r\n", callbackParams, null);
    }

    /**
     * 更新摄像头状态
     */
    @Override
    public void updateCameraStatus(final String cameraId) {
        // Fire-and-forget: the source never emits, and an error is only printed.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(SysApplication.application);
                CloudSoapApi.updateCameraStatus(floorInfo.getUid(), cameraId, floorInfo.getDevid());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 摄像头注册
     */
    @Override
    public void addCamera(Handler handler, String name, int account, String password, final String pid) {
        Message msg = handler.obtainMessage();
        msg.what = 1000;
        // account is formatted with %d in the default locale. Some locales render digits other
        // than ASCII 0-9. The password is sent as typed.
        String command = String.format("addCameraV2?name=%s&account=%d&psw=%s&pid=%s", name, account, password, pid);
        callbackParams.put("msg", msg);

        sdkClient.send(command, callbackParams, null);
    }

    @Override
    public void registerCamera(final String name, final String pid, final String account, final String password) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(SysApplication.application);
                // Registers the camera in the cloud under the last login's uid and devid; the
                // result is not reported back to the caller.
                CloudSoapApi.addCamera(floorInfo.getUid(), account, name, password, pid, floorInfo.getDevid());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void addToDesktop(Handler handler, int transactionId, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = 1012;
        // The type is fixed at 3; transactionId 5 and devId "ab" produce
        // "desktopAdd?id=5&type=3&devId=ab", with the reply sent to what 1012.
        String command = String.format("desktopAdd?id=%d&type=%d&devId=%s", transactionId, 3, devId);
        callbackParams.put("msg", msg);
        sdkClient.send(command, callbackParams, null);
    }

    @Override
    public Dialog createPromptDialog(Activity activity, int iconId, String titleStr, String contentStr, String cancelStr, String okStr, MyApp.DialogCallback callback) {
        // Each text and the icon are set on the dialog before it is returned; the caller is
        // responsible for showing it.
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitleText(titleStr);
        dialog.setContentText(contentStr);
        dialog.setIconRes(iconId);
        dialog.setCancelText(cancelStr);
        dialog.setCallback(callback);
        dialog.setOkText(okStr);
        return dialog;
    }

    public void bindFreeView(final String password, final String account, final String isNewAccount) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(SysApplication.application);
                // Sends the given credentials and account flag to the cloud together with the last
                // login's uid and devid, and ignores the result.
                CloudSoapApi.bindFreeView(floorInfo.getUid(), password, account, isNewAccount, floorInfo.getDevid());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void addP2PAccount(Handler handler, String account, String psw) {
        Message msg = handler.obtainMessage();
        msg.what = 999;

        callbackParams.put("msg", msg);
        // Account and password are inserted with %s, unencoded; for example, "u1" and "pw" give
        // "addP2PAccount?account=u1&psw=pw", with the reply sent to what 999.
        sdkClient.send(String.format("addP2PAccount?account=%s&psw=%s", account, psw), callbackParams, null);
    }

    @Override
    public String[] getSupportAccount() {
        // Returns a two-element array with the email at index 0 and the password at index 1.
        return new String[]{supportEmail, supportPassword};
    }

    /**
     * 更新supportEmail/supportPassword
     */
    @Override
    public void setSupportAccount(String email, String password) {
        // Changes static fields, so every later reportCameraOperation call and getSupportAccount
        // result uses the new values.
        SysApplication.supportEmail = email;
        SysApplication.supportPassword = password;
    }

    /**
     * 是否开启日志
     */
    @Override
    public void setLogEnabled(boolean enabled) {
        loggingDisabled = !enabled;
    }

    public void requestLastUpdateNo(Handler handler) {
        // Replaces the Message in callbackParams with one that targets the given handler with what
        // 1120.
        Message lastLanguageNoMsg = handler.obtainMessage();
        lastLanguageNoMsg.what = 1120;
        callbackParams.put("msg", lastLanguageNoMsg);
        sdkClient.send("getLastUpdateNo", callbackParams, null);
    }

    /**
     * 检测服务器最新版本号
     */
    public void checkUpgrade(Handler handler) {
        // Same pattern with what 1123: the newest Message in callbackParams receives the reply to
        // checkUpgradeInfo.
        Message msg = handler.obtainMessage();
        msg.what = 1123;
        callbackParams.put("msg", msg);
        sdkClient.send("checkUpgradeInfo", callbackParams, null);
    }

    public void sendLanguageToServer(String lang) {
        // The Message comes from emptyHandler, so callbackParams still holds a Message, but
        // whatever is delivered to it is ignored. The language is appended unencoded.
        Message lastLanguageNoMsg = this.emptyHandler.obtainMessage();
        callbackParams.put("msg", lastLanguageNoMsg);
        sdkClient.send("setLang?lang=" + lang, callbackParams, null);
    }

    @Override
    public String getAppLanguage() {
        // Answers the camera module with the same language setting that syncCameraList sends.
        return getSystemLanguage();
    }
}
