package com.landalia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.global.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头监控界面，下方是与摄像头关联的电器
 */
public class ApMonitorActivity extends BaseActivity {

    private Contact contact;
    private String devId;
    /** 主机记录的摄像头ID（账号为 contactId 的那一个），电器关联以它为准 */
    private int cameraId;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        devId = getIntent().getStringExtra("devId");
        if (contact == null) {
            // 摄像头界面（CameraControlActivity）下方的关联电器（CameraEleActivity）：摄像头由 intent 的 username、cameraId、devId 给出
            contact = new Contact();
            contact.contactName = getIntent().getStringExtra("username");
            cameraId = getIntent().getIntExtra("cameraId", -1);
            // This early return skips the content view and the monitoring mark, so onDestroy only
            // clears a mark set elsewhere.
            return;
        }
        CameraManager.setMonitoringContact(contact.contactId);
        FrameLayout container = new FrameLayout(this);
        // The container needs an ID to be the target of a fragment transaction.
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        // Without a host manager the screen stays empty.
        if (MyApp.hostManager != null) {
            final int containerId = container.getId();
            // contactId is the camera's P2P account: the gateway's camera list gives its ID
            MyApp.hostManager.getCameraList(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Replies that come after the screen closes, or after a fragment already fills
                    // the container, are dropped, so fragments never stack.
                    if (isFinishing() || isDestroyed() || getSupportFragmentManager().findFragmentById(containerId) != null) {
                        return true;
                    }
                    // cameraId becomes 0 when no entry matches or the reply can't be parsed.
                    cameraId = findCameraId(msg.obj);
                    Fragment fragment = MyApp.hostManager.getCameraFragment(contact.contactName, cameraId, devId);
                    // The synchronous commit makes the findFragmentById check above see this
                    // fragment at once. Allowing state loss avoids an exception when the reply
                    // lands after the state was saved.
                    getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
                    return true;
                }
            }));
        }
    }

    /** 主机摄像头列表中账号为 contactId 的摄像头的ID，没有时为 0 */
    private int findCameraId(Object reply) {
        try {
            // The reply is turned into text and parsed as an object with a data array. For
            // example, {"data":[{"Account":"123","ID":5}]} with contactId "123" yields 5.
            JSONArray cameras = new JSONObject(String.valueOf(reply)).getJSONArray("data");
            for (int i = 0; i < cameras.length(); i++) {
                if (cameras.getJSONObject(i).getString("Account").equals(contact.contactId)) {
                    return cameras.getJSONObject(i).getInt("ID");
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a null reply or a missing key, falls through to 0.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraManager.setMonitoringContact(null);
    }

    /** 为摄像头关联电器 */
    public void addElectric() {
        // This uses whatever cameraId is current: -1 from a missing intent extra, 0 before the
        // list reply arrives, otherwise the matched ID.
        startActivity(MyApp.hostManager.getCameraAssociateIntent(this, contact.contactName, cameraId, devId));
    }
}
