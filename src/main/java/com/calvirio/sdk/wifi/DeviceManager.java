/*
 * Wraps the GizWifiSDK singleton for account login, device binding, subscription and listing, and
 * keeps one shared instance per process. The uid and token are read from the "set"
 * SharedPreferences at construction; saveUserToken writes them, and exitLogin clears them. Most
 * device operations refuse to run until both are non-empty. Results come back asynchronously
 * through the two listener fields, which forward each event to the single GizWifiCallBack.
 * setGizWifiCallBack must be called first, because it is the only place the SDK listener is
 * registered, and only then does a successful login save its token.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.calvirio.sdk.api.YkanSDKManager;
import com.calvirio.sdk.giz.GosDeploy;
import com.calvirio.sdk.model.YKUserAccountType;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    protected final static String TAG = DeviceManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in instanceDeviceManager never hands out a partly
     * built instance.
     */
    private static volatile DeviceManager wifiConfigManager;
    private Context ctx;
    private String uid;
    private String token;
    private long intervalTime;
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, seven days; it still fits in an int before it is widened
     * to long.
     */
    private static final long SCHEDULER_DURING = 1000 * 60 * 60 * 24 * 7;//间隔登录时间
    private SharedPreferences spf;
    public static final int LoginAnonymous = 1;
    public static final int LoginNormal = 2;
    private String appId;
    private GizWifiCallBack callback;

    private List<GizWifiDevice> listGizWifiDevice = new ArrayList<GizWifiDevice>();
    private List<String> ProductKeyList;
    private List<String> ProductSecretList;
    private String loginName = "";
    private String loginPWD = "";
    /**
     * Decides what the no-argument userLogin does: a normal re-login with the stored name and
     * password, or an anonymous login.
     */
    private int LoginType = LoginNormal;

    /**
     * Missing keys default to "" and 0, so on a fresh install isneedLogin reports true and the
     * token-gated operations return early.
     */
    private DeviceManager(Context context) {
        ctx = context;
        spf = ctx.getSharedPreferences("set", Context.MODE_PRIVATE);
        appId = YkanSDKManager.getYKAppID(ctx);
        GosDeploy gosDeploy = new GosDeploy(this.ctx);
        ProductKeyList = gosDeploy.getProductKeyList();
        ProductSecretList = gosDeploy.getPrductSecret();
        uid = spf.getString("Uid", "");
        token = spf.getString("Token", "");
        intervalTime = spf.getLong("intervalTime", 0);
    }


    public void setLoginType(int type) {
        this.LoginType = type;
    }

    public void setProductKeyList(List<String> ProductKeyList, List<String> ProductSecretList) {
        this.ProductKeyList = ProductKeyList;
        this.ProductSecretList = ProductSecretList;
    }

    /**
     * The context from the first call is kept for the life of the process, and contexts passed in
     * later calls are ignored.
     */
    public static DeviceManager instanceDeviceManager(Context context) {
        Logger.d(TAG, "instanceDeviceManager wifiConfigManager " + wifiConfigManager);
        if (wifiConfigManager == null) {
            synchronized (DeviceManager.class) {
                if (wifiConfigManager == null) {
                    wifiConfigManager = new DeviceManager(context);
                }
            }
        }
        return wifiConfigManager;
    }

    //判断是否在线
    public boolean isOnline(GizWifiDeviceNetStatus mEnumDeviceit) {
        // Only the online and controlled states count as reachable; any other status, including
        // null, gives false.
        if (GizWifiDeviceNetStatus.GizDeviceOnline == mEnumDeviceit
                || GizWifiDeviceNetStatus.GizDeviceControlled == mEnumDeviceit) {
            return true;
        } else {
            return false;
        }
    }

    public GizWifiDeviceNetStatus getGizWifiDevice(GizWifiDevice device) {
        return device.getNetStatus();
    }

    /**
     * 获取设备列表
     */
    public synchronized List<GizWifiDevice> getCanUseGizWifiDevice() {
        Logger.d(TAG, "getCanUseGizWifiDevice: uid:" + uid + "Key List:" + this.ProductKeyList);
        // getBoundDevices returns nothing, so the list read next is what the SDK holds at that
        // moment, not the refreshed binding list.
        if (!uid.isEmpty() && !token.isEmpty()) {
            GizWifiSDK.sharedInstance().getBoundDevices(uid, token);
            GizWifiSDK.sharedInstance();
            listGizWifiDevice = GizWifiSDK.sharedInstance().getDeviceList();
        } else {
            GizWifiSDK.sharedInstance();
            listGizWifiDevice = GizWifiSDK.sharedInstance().getDeviceList();
        }
        return listGizWifiDevice;
    }


    /**
     * 判断是否需要重新登录
     *
     * @return true:需要重新登录
     */
    public boolean isneedLogin() {
        // currTime is the time elapsed since the last token save. If intervalTime is still 0, the
        // elapsed time is the whole epoch time and a login is needed; a save made eight days ago
        // also exceeds 604,800,000 ms.
        long currTime = System.currentTimeMillis() - intervalTime;
        if (uid.isEmpty() || token.isEmpty() || currTime >= SCHEDULER_DURING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 匿名用户转成注册用户
     *
     * @param userId
     * @param pwd
     */
    public void transAnonymousUser(String userId, String pwd) {

        // Uses the current anonymous token and prefixes the appId to the new user name, matching
        // how userLogin names normal users.
        GizWifiSDK.sharedInstance().transAnonymousUser(this.token, appId + userId, pwd, GizUserAccountType.GizUserNormal);
    }

    /**
     * 解除设备绑定关系
     *
     * @param did 绑定后生成的did
     */
    public void unbindDevice(String did) {
        // All three values must be non-empty; the SDK reports the outcome later through
        // didUnbindDevice.
        if (uid.isEmpty() || token.isEmpty() | did.isEmpty()) {
            Logger.d(TAG, "uid或token为空或,无法解除绑定");
            return;
        }
        if (!did.isEmpty()) {
            GizWifiSDK.sharedInstance().unbindDevice(uid, token, did);
        } else {
            Logger.d(TAG, "did不能为空");
        }
    }

    /**
     * 绑定设备
     */
    public void bindRemoteDevice(GizWifiDevice device) {
        // Binding needs a logged-in uid and token plus both product lists, because the product
        // secret is taken from the list at the same position as the key.
        if (uid.isEmpty() || token.isEmpty() || ProductKeyList == null || ProductKeyList.isEmpty() || ProductSecretList == null || ProductSecretList.isEmpty()) {
            Logger.d(TAG, "uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }
        String mac = device.getMacAddress();//mac
        String productKey = device.getProductKey();
        // Finds the position of the device's product key to pick its secret. If the key is absent,
        // index ends equal to the list size and nothing is sent.
        int index = 0;
        for (String bindKey : ProductKeyList) {
            if (bindKey.equals(productKey)) {
                break;
            }
            index++;
        }
        // With keys [k1, k2] and secrets [s1, s2], a device whose key is k3 leaves index 2 and
        // returns here. The same check stops the lookup when the secret list is shorter than the
        // key list.
        if (index >= ProductSecretList.size()) {
            Logger.d(TAG, "productKey not configured: " + productKey);
            return;
        }
        String productSecret = ProductSecretList.get(index);
        // The result arrives through didBindDevice.
        if (!mac.isEmpty()) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, mac, productKey, productSecret);
        } else {
            Logger.d(TAG, "mac不能为空");
        }
    }


    //订阅设备
    public void setSubscribed(GizWifiDevice mGizWifiDevice) {
        // Only attaches the listener and subscribes when the device is non-empty and not yet subscribed.
        if (!Utility.isEmpty(mGizWifiDevice) && !mGizWifiDevice.isSubscribed()) {
            // The device listener is attached before subscribing, so the didSetSubscribe result
            // reaches the callback.
            mGizWifiDevice.setListener(gizWifiDeviceListener);
            mGizWifiDevice.setSubscribe(true);
        }
    }

    /**
     * 一般订阅
     *
     * @param gizWifiDevice
     * @param subscribed
     */
    public void setSubscribe(GizWifiDevice gizWifiDevice, boolean subscribed) {
        // Same guard as bindRemoteDevice, so a subscription needs a logged-in user.
        if (uid.isEmpty() || token.isEmpty() || ProductKeyList == null || ProductKeyList.isEmpty() || ProductSecretList == null || ProductSecretList.isEmpty()) {
            Logger.d(TAG, "uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }

        String mac = gizWifiDevice.getMacAddress();//mac
        String productKey = gizWifiDevice.getProductKey();
        // index ends at the key's position in ProductKeyList, or at the list size when the key is
        // absent.
        int index = 0;
        for (String bindKey : ProductKeyList) {
            if (bindKey.equals(productKey)) {
                break;
            }
            index++;
        }
        if (index >= ProductSecretList.size()) {
            Logger.d(TAG, "productKey not configured: " + productKey);
            return;
        }
        String productSecret = ProductSecretList.get(index);

        if (!mac.isEmpty()) {
            // Subscribes with the product secret matched to the device's product key;
            // subscribed=false unsubscribes.
            gizWifiDevice.setSubscribe(productSecret, subscribed);
            gizWifiDevice.setListener(gizWifiDeviceListener);
        } else {
            Logger.d(TAG, "mac不能为空");
        }
    }

    /**
     * 测试订阅
     *
     * @param gizWifiDevice
     * @param subscribed
     */
    public void setTestSubscribe(GizWifiDevice gizWifiDevice, boolean subscribed) {
        // Unlike setSubscribe, this skips the uid and token check, so it runs before any login.
        if (ProductKeyList == null || ProductKeyList.isEmpty() || ProductSecretList == null || ProductSecretList.isEmpty()) {
            Logger.d(TAG, "uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }

        String mac = gizWifiDevice.getMacAddress();//mac
        String productKey = gizWifiDevice.getProductKey();
        int index = 0;
        for (String bindKey : ProductKeyList) {
            if (bindKey.equals(productKey)) {
                break;
            }
            index++;
        }
        if (index >= ProductSecretList.size()) {
            Logger.d(TAG, "productKey not configured: " + productKey);
            return;
        }
        String productSecret = ProductSecretList.get(index);

        if (!mac.isEmpty()) {
            gizWifiDevice.setSubscribe(productSecret, subscribed);
            gizWifiDevice.setListener(gizWifiDeviceListener);
        } else {
            Logger.d(TAG, "mac不能为空");
        }
    }


    /**
     * 用户登录
     */
    public void userLogin() {
        //如果是普通登录
        if (this.LoginType == LoginNormal) {
            // The stored name already carries the appId prefix where one was added, so it is sent
            // as is; if no credentials are stored, nothing is sent.
            if (!TextUtils.isEmpty(this.loginName) && !TextUtils.isEmpty(this.loginPWD)) {
                GizWifiSDK.sharedInstance().userLogin(this.loginName, this.loginPWD);
            }
        } else {
            userLoginAnonymous();
        }
    }

    //普通登录模式
    public void userLogin(String loginName, String loginPWD, YKUserAccountType type) {
        // Only normal accounts get the appId prefix, so appId "A1" and name "bob" log in as
        // "A1bob"; phone and email names are sent unchanged.
        if (type == YKUserAccountType.YKUserNormal) {
            loginName = appId + loginName;
        }
        this.loginName = loginName;
        this.loginPWD = loginPWD;
        setLoginType(DeviceManager.LoginNormal);
        GizWifiSDK.sharedInstance().userLogin(loginName, loginPWD);
        Logger.d(TAG, "loginName: loginName:");
    }

    /**
     * 用户登录
     *
     * @param userName
     * @param password
     */
    @Deprecated
    public void userLogin(String userName, String password) {
        //给用户名加上appid前缀
        userName = appId + userName;
        // Stores the prefixed name, so a later re-login through userLogin() uses the same account.
        this.loginName = userName;
        this.loginPWD = password;
        setLoginType(DeviceManager.LoginNormal);
        GizWifiSDK.sharedInstance().userLogin(userName, password);
        Logger.d(TAG, "loginName: loginName:");
    }

    /**
     * 以匿名登录方式登录用户
     */
    public void userLoginAnonymous() {
        //匿名登录
        setLoginType(DeviceManager.LoginAnonymous);
        // Switching LoginType here means later automatic re-logins after token expiry also go
        // anonymous.
        GizWifiSDK.sharedInstance().userLoginAnonymous();
    }

    /**
     * 注册用户
     *
     * @param userName
     * @param password
     * @param verifyCode
     * @param accountType
     */
    @Deprecated
    public void registerUser(String userName, String password, String verifyCode, GizUserAccountType accountType) {
        // Credentials are stored before the request so userLogin() can reuse them once
        // registration succeeds.
        userName = appId + userName;
        this.loginName = userName;
        this.loginPWD = password;
        GizWifiSDK.sharedInstance().registerUser(userName, password, verifyCode, accountType);

    }

    /**
     * 给用户发送短信验证码
     *
     * @param context
     * @param phoneNumber
     */
    public void sendPhoneSmsCode(Context context, String phoneNumber) {
        // Builds a new GosDeploy from the given context on each call to read the app secret the
        // SMS request needs.
        GosDeploy gosDeploy = new GosDeploy(context);
        GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(gosDeploy.getGIZAppSecret(), phoneNumber);
    }

    public void register(String loginName, String loginPWD, String accountCode, YKUserAccountType type) {
        if (type == YKUserAccountType.YKUserNormal) {
            loginName = appId + loginName;
        }
        this.loginName = loginName;
        this.loginPWD = loginPWD;

        // Phone is the default type; a normal account maps to GizUserNormal and an email account
        // maps to GizUserEmail.
        GizUserAccountType accountType = GizUserAccountType.GizUserPhone;
        if (type == YKUserAccountType.YKUserNormal) {
            accountType = GizUserAccountType.GizUserNormal;
        } else if (type == YKUserAccountType.YKUserEmail) {
            accountType = GizUserAccountType.GizUserEmail;
        }
        GizWifiSDK.sharedInstance().registerUser(loginName, loginPWD, accountCode, accountType);
    }

    /**
     * 修改密码
     *
     * @param account
     * @param pwd
     * @param accountCode
     */
    public void resetPassword(String account, String pwd, String accountCode, YKUserAccountType type) {
        // No appId prefix is added here, and the reset credentials become the ones a later
        // userLogin() sends.
        this.loginName = account;
        this.loginPWD = pwd;
        GizUserAccountType accountType = GizUserAccountType.GizUserPhone;
        if (type == YKUserAccountType.YKUserEmail) {
            accountType = GizUserAccountType.GizUserEmail;
        }
        GizWifiSDK.sharedInstance().resetPassword(account, accountCode, pwd, accountType);
    }

    public void saveUserToken(String uid, String token) {
        // Each value is committed on its own before the fields change, and the new save time
        // restarts the seven-day window in isneedLogin.
        spf.edit().putString("Uid", uid).commit();
        spf.edit().putString("Token", token).commit();
        long currTime = System.currentTimeMillis();
        spf.edit().putLong("intervalTime", currTime).commit();
        this.uid = uid;
        this.token = token;
        this.intervalTime = currTime;
        Logger.d(TAG, "saveUserToken: uid:" + this.uid);
    }

    /**
     * Clears the stored values and the in-memory uid, token and login credentials.
     */
    public void exitLogin() {
        // intervalTime and LoginType stay as they were; isneedLogin still returns true because uid
        // and token are now empty.
        spf.edit().putString("Uid", "").commit();
        spf.edit().putString("Token", "").commit();
        this.uid = "";
        this.token = "";
        this.loginName = "";
        this.loginPWD = "";
    }


    public void setGizWifiCallBack(GizWifiCallBack callback) {
        this.callback = callback;
        // Registering the SDK listener here means no SDK result, including the login that saves
        // the token, is handled until a callback is set.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    //SDK事件回调监听
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            // The callback is notified before the result is logged, for both success and failure.
            if (callback != null) {
                callback.didUnbindDeviceCd(result, did);
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger.d(TAG, "解除绑定成功");
            } else {
                Logger.d(TAG, "解除绑定失败");
            }
        }

        @Override
        public void didTransAnonymousUser(GizWifiErrorCode result) {
            super.didTransAnonymousUser(result);
            if (callback != null) {
                callback.didTransAnonymousUser(result);
            }
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            super.didSetDeviceOnboarding(result, device);
            if (callback != null) {
                // Missing or empty device fields reach the callback as "", so the string variant
                // never gets null for mac, did or productKey.
                String mac = "";
                String did = "";
                String productKey = "";
                if (device != null) {
                    if (!TextUtils.isEmpty(device.getMacAddress())) {
                        mac = device.getMacAddress();
                    }
                    if (!TextUtils.isEmpty(device.getDid())) {
                        did = device.getDid();
                    }
                    if (!TextUtils.isEmpty(device.getProductKey())) {
                        productKey = device.getProductKey();
                    }
                }
                callback.setDeviceOnboardingCb(result, mac, did, productKey);
            }
            // The same result is also passed with the raw device object, which may be null.
            if (callback != null) {
                callback.setDeviceOnboardingCbX(result, device);
            }
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            Logger.d(TAG, "didDiscovered -> deviceList size:" + deviceList.size());
            // An expired or invalid token triggers a re-login by LoginType, and the callback still
            // gets this discovery result afterwards.
            switch (result) {
                case GIZ_OPENAPI_TOKEN_EXPIRED: /**< OpenAPI 令牌过期 */
                case GIZ_OPENAPI_TOKEN_INVALID: /**< OpenAPI 令牌无效 */
                    DeviceManager.this.userLogin();
                    break;
            }
            if (!Utility.isEmpty(callback)) {
                callback.discoveredrCb(result, deviceList);
            }
        }

        /**
         * 绑定设备回调
         *
         * @param result
         * @param did
         */
        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            Logger.d(TAG, "didBindDevice result:" + result + " did:" + did);
            if (!Utility.isEmpty(callback)) {
                callback.didBindDeviceCd(result, did);
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger.d(TAG, "绑定成功");
            } else {
                Logger.d(TAG, "绑定失败");
            }
        }

        /**
         * 注册用户回调
         *
         * @param result
         * @param uid
         * @param token
         */
        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            Logger.d(TAG, "didRegisterUser result:" + result + " uid:" + uid);
            if (!Utility.isEmpty(callback)) {
                callback.registerUserCb(result, uid, token);
            }
        }

        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // On success the token is saved before the callback runs, so the callback sees the new
            // uid and token already stored.
            Logger.d(TAG, "didUserLogin -> deviceList uid:" + uid);
            //保存授权数据
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS)
                DeviceManager.this.saveUserToken(uid, token);
            //登录返回
            if (!Utility.isEmpty(callback)) {
                callback.userLoginCb(result, uid, token);
            }

        }

        /**
         * 获取验证码回调
         *
         * @param result
         * @param message
         */
        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String message) {
            if (callback != null) {
                callback.didRequestSendPhoneSMSCodeCb(result);
            }
        }

        /**
         * 重置用户密码
         *
         * @param result
         */
        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            if (callback != null) {
                callback.didChangeUserPasswordCd(result);
            }
        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            // An SDK event whose message is "GIZ_SDK_START_SUCCESS" reports initialization
            // finished with code 1; any token event is passed to onTokenInvalid.
            if (eventType == GizEventType.GizEventSDK) {
                if ("GIZ_SDK_START_SUCCESS".equals(eventMessage)) {
                    YkanSDKManager.getInstance().getInitYkanListener().onInitFinish(1, "");
                }
                Log.e("GizWifiSDK123", "SDK event happened: " + eventID + ", " + eventMessage);
            } else if (eventType == GizEventType.GizEventToken) {
                if (DeviceManager.this.callback != null) {
                    DeviceManager.this.callback.onTokenInvalid();
                }
            }
        }

    };

    //设备监听器
    private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice mDevice, boolean isSubscribed) {
            // The callback receives every subscription result, and the outcome is then logged.
            Logger.d(TAG, "didSetSubscribe result:" + result.getResult());
            if (!Utility.isEmpty(callback)) {
                callback.didSetSubscribeCd(result, mDevice, isSubscribed);
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger.d(TAG, "订阅成功");
            } else {
                Logger.d(TAG, "订阅失败");
            }
        }
    };
}
