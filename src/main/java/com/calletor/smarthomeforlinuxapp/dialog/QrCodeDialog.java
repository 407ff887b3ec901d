/*
 * Builds a QR code for logging another device in to a gateway and shows it. The gateway passed in
 * is kept in a static field. If it has child hosts, GatewayProbeRunnable asks them one at a time
 * through checkGateway until one replies with status 1, copies the parent's group fields onto that
 * child and serializes it. Without child hosts, the gateway itself is serialized. The JSON reaches
 * onCreate's callback, which either draws the code or, when the content is null, shows a toast and
 * dismisses.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.calletor.smarthomeforlinuxapp.util.CloudLink;
import com.google.gson.Gson;
import com.norratra.sdk.callback.StringCallback;

import java.util.List;

/**
 * @Description: 二维码对话框
 */
public class QrCodeDialog extends Dialog {
    private ImageView qrImageView;

    /**
     * Static and replaced by every constructor call, so the static probe runnable reads the group
     * fields of the dialog created most recently.
     */
    public static GateWayInfo gateWayInfo;
    //创建一个主线程的Handler对象
    private static Handler handler = new Handler(Looper.getMainLooper());

    public QrCodeDialog(Context context, GateWayInfo info) {
        super(context, R.style.dialog2);
        gateWayInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode);
        qrImageView = findViewById(R.id.imv_qrcode);
        generateQrContent(new StringCallback() {
            @Override
            public void onResult(final String qrContent) {
                // Every view and toast change is posted to the main looper, whichever thread
                // delivered the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (qrContent == null) {
                            ToastUtil.showToast(
                                    getContext(),
                                    "合并组离线，无法扫码登录");
                            dismiss();
                        } else {
                            // The JSON goes through PathUtil's convert and is then encoded as a
                            // 600-pixel QR bitmap.
                            Bitmap bitmap = com.king.zxing.util.CodeUtils.createQRCode(PathUtil.getInstance().convert(qrContent), 600);
                            qrImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });

        findViewById(R.id.positiveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void generateQrContent(final StringCallback callback) {
        // 将 QR_Code 设置为实体类对象转换为 json 格式的 string 字符串
        LogUtil.logDebug("json", gateWayInfo.toString());

        // An empty child list is handled like no list, which also keeps the probe from calling
        // get(0) on an empty list.
        if (gateWayInfo.getChildHosts() != null && !gateWayInfo.getChildHosts().isEmpty()) {
            probeChildHosts(gateWayInfo.getChildHosts(), callback);
        } else {
            String json = new Gson().toJson(gateWayInfo);
            if (callback != null) {
                callback.onResult(json);
            }
        }
    }

    private void probeChildHosts(List<GateWayInfo> eChildHosts, final StringCallback callback) {
        handler.post(new GatewayProbeRunnable(eChildHosts, new GatewayProbeRunnable.ProbeCallback() {
            @Override
            public void onResult(GateWayInfo gateway) {
                if (gateway == null) {
                    // Null means no child replied with status 1; it becomes the null content that
                    // makes onCreate show the offline toast.
                    callback.onResult(null);
                } else {
                    String json = GsonProvider.getGson().toJson(gateway);
                    callback.onResult(json);
                }
            }
        }));
    }

    static class GatewayProbeRunnable implements Runnable {
        private List<GateWayInfo> gateways;
        private int index;
        private ProbeCallback callback;
        /**
         * Set only on a successful reply, so when the last child also fails it is still null and
         * null is reported.
         */
        private GateWayInfo currentGateway;

        /**
         * Callback.
         */
        interface ProbeCallback {
            void onResult(GateWayInfo gateway);
        }

        public GatewayProbeRunnable(List<GateWayInfo> gateways, final ProbeCallback callback) {
            this.gateways = gateways;
            this.callback = callback;
        }

        @Override
        public void run() {
            checkGateway(gateways.get(index), new StringCallback() {
                @Override
                public void onResult(String res) {
                    LogUtil.logDebug("QRCodeDialog", res);
                    WebResponse result = GsonProvider.getGson().fromJson(res, WebResponse.class);
                    // With three children, replies of 0, 0, 1 lead to two reposts and then success
                    // on the third; replies of 0, 0, 0 stop at index 2 with a null result.
                    if (result.getStatus() == 1) {
                        currentGateway = gateways.get(index);
                        // The parent's group ID, group device ID, home ID and gateway name are
                        // carried into the child's QR payload.
                        currentGateway.setGroupID(gateWayInfo.getGroupID());
                        currentGateway.setGroupDevId(gateWayInfo.getGroupDevId());
                        currentGateway.setGroupHomeId(gateWayInfo.getHomeId());
                        currentGateway.setGroupName(gateWayInfo.getGatewayName());

                        if (callback != null) {
                            callback.onResult(currentGateway);
                        }
                    } else {
                        if (index < gateways.size() - 1) {
                            // Reposting the same runnable probes the next child only after this
                            // reply has arrived, so the requests run one after another.
                            index++;

                            // try with next.
                            handler.post(GatewayProbeRunnable.this);
                        } else if (index == gateways.size() - 1) {
                            if (callback != null) {
                                callback.onResult(currentGateway);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a CloudLink to the gateway's IP, port and device ID and forwards the raw reply, which
     * the probe parses as a WebResponse.
     */
    private static void checkGateway(GateWayInfo gateway, final StringCallback callback) {
        new CloudLink.Builder().setIp(gateway.getGatewayIp())
                .setPort(gateway.getGatewayPort())
                .setLinkId(gateway.getDevId())
                .setCallback(new StringCallback() {
                    @Override
                    public void onResult(String res) {
                        if (callback != null) {
                            callback.onResult(res);
                        }
                    }
                }).build().start3();
    }
}
