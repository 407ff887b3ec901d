/*
 * Shows and hides a single no-network banner at the top of certain screens, and classifies the
 * current connection into a small numeric code. A shared instance from getInstance keeps the one
 * dialog reference, so showNoNetworkDialog replaces any banner it showed before and
 * dismissNoNetworkDialog hides it. getNetworkType is static and does not touch that state; it
 * checks Wi-Fi before mobile data and maps the mobile subtype to a generation.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

public class NetworkHelper {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static NetworkHelper instance;
    /**
     * The last banner created, kept so it can be dismissed before a new one is shown or by
     * dismissNoNetworkDialog.
     */
    private Dialog dialog;
    private boolean networkAlertShown = false;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public void showNoNetworkDialog(Context context) {
        // Nothing is shown while the app is in the background, and in that case any existing
        // banner stays as it is.
        if (!SysApplication.getInstance().isAppInForeground()) {
            return;
        }

        try {
            // The old banner is dismissed first, so repeated calls leave at most one on screen;
            // exceptions from dismissing are only printed.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only MainActivity, ElectricActivity, or MainCommunityActivity while its community flag
        // is set get a banner; any other context just loses the previous one.
        if (context != null && (context instanceof MainActivity ||
                context instanceof ElectricActivity ||
                (context instanceof MainCommunityActivity && MainCommunityActivity.isCommunitySelected))) {
            dialog = new Dialog(context, R.style.dialog2);
            dialog.setContentView(R.layout.dialog_connect_state_top);
            final TextView msgTxt = (TextView) dialog.findViewById(R.id.msgTxt);
            msgTxt.setText(context.getString(R.string.NOT_NETWORK));

            //屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // The banner is sized to the full screen width and 50 dp tall, placed 45 dp below the
            // top edge, and does not dim the screen behind it.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = DensityUtil.dpToPx(context, 50);
            params.width = screenWidth;
            params.y =  DensityUtil.dpToPx(context, 45);
            dialog.getWindow().setGravity(Gravity.TOP);
            params.dimAmount = 0.0f;
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissNoNetworkDialog() {
        try {
            // Does nothing when no banner was created or when it is already hidden.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测网络类型
     * @param context 应用程序上下文
     * @return 返回0没有网络 返回1是WIFI网络 返回2是2G网络 返回3是3G网络 返回4是4G网络 返回5未知联网配置
     */
    public static int getNetworkType(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or an unavailable active network all
        // give 0.
        if(cm==null){
            return 0;
        }else {
            NetworkInfo info=cm.getActiveNetworkInfo();
            if (info!=null && info.isAvailable()) {
                // WIFI connectivity
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data up reports
                // 1; CONNECTING counts the same as CONNECTED.
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state != null)
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            // return WIFI
                            return 1;
                        }
                }

                // Mobile data connectivity
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null) {
                    NetworkInfo.State state = mobileInfo.getState();
                    String netType = mobileInfo.getSubtypeName();
                    if (state != null)
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            // The generation comes from the active network's subtype, while the
                            // fallback below uses the mobile network's subtype name; for example,
                            // LTE gives 4 and HSPAP gives 3.
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:    //gprs
                                case TelephonyManager.NETWORK_TYPE_EDGE:    //edge
                                case TelephonyManager.NETWORK_TYPE_CDMA:    //cdma
                                case TelephonyManager.NETWORK_TYPE_1xRTT:    //1xrtt
                                case TelephonyManager.NETWORK_TYPE_IDEN:    //2g
                                    return 2;   //2g
                                case TelephonyManager.NETWORK_TYPE_UMTS:    //umts
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:       //evdo_0
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:    //evdo_a
                                case TelephonyManager.NETWORK_TYPE_HSDPA:    //hsdpa
                                case TelephonyManager.NETWORK_TYPE_HSUPA:    //hsupa
                                case TelephonyManager.NETWORK_TYPE_HSPA:    //hspa
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:    //evdo_b
                                case TelephonyManager.NETWORK_TYPE_EHRPD:    //ehrpd
                                case TelephonyManager.NETWORK_TYPE_HSPAP:    //hspap
                                    return 3;   //3G
                                case TelephonyManager.NETWORK_TYPE_LTE:    //lte
                                    return 4;   //4g
                                // Subtypes not listed fall back to the name check, so a TD-SCDMA
                                // name still yields 3 and anything else yields 5.
                                default:
                                    //中国移动 联通 电信 三种3G制式
                                    if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000"))
                                        return 3;   //3g
                                    else
                                        return 5;   //未知联网配置
                            }

                        }
                }
            }
        }
        // Reached when the active network is available but neither Wi-Fi nor mobile data is
        // connected or connecting, for example an Ethernet link, so it reports 0 just as with no
        // network.
        return 0;
    }


}
