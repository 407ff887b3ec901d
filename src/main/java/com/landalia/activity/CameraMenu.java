/*
 * Long-press menu for one camera. The caller sets the fields first and calls setMenuType last,
 * because that is where the items are built and the contact is checked. Settings opens
 * MainControlActivity for P2P cameras, "link devices" opens the host manager's association screen
 * for cid, and delete asks the host manager to remove the camera. The host's reply to a delete
 * then notifies the menu listener.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.zben.ieye.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头的操作菜单：设置（P2P摄像头）、关联电器、删除
 */
public class CameraMenu extends BaseMenu {
    /** 主机下的旧版摄像头 */
    public static final int MENU_TYPE_HOST_CAMERA = 1;
    /** P2P摄像头 */
    public static final int MENU_TYPE_P2P_CAMERA = 2;

    /**
     * Account sent with a delete, as text, when no list entry matches cid.
     */
    private int cameraId;
    /**
     * The gateway's ID for the camera, used for the association screen and to find its entry in
     * cameraArray.
     */
    private int cid;
    private int authority;
    private int menuType;
    private String cameraName;
    /**
     * Copied into the contact just before settings opens.
     */
    private String password;
    private String devId;
    private Contact contact;
    /**
     * The gateway camera list, searched by its ID field to get Pid and Account for a delete.
     */
    private JSONArray cameraArray;

    /**
     * Any reply message to the delete request notifies the listener, whatever its content. The
     * Handler runs on the looper of the thread that built the menu.
     */
    private final Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (menuActionListener != null) {
                menuActionListener.onMenuAction();
            }
            return true;
        }
    });

    public CameraMenu(Context context) {
        super(context);
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setCameraArray(JSONArray cameraArray) {
        this.cameraArray = cameraArray;
    }

    /** 设置菜单类型后生成菜单项 */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Settings appears only for P2P cameras whose contact was set before this call; a later
        // setContact does not add it.
        if (menuType == MENU_TYPE_P2P_CAMERA && contact != null) {
            root.addView(item(R.string.camera_settings, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(context, MainControlActivity.class);
                    // Overwrites the password on the shared Contact object itself, not on a copy,
                    // before it is sent to the settings screen.
                    contact.contactPassword = password;
                    intent.putExtra("contact", contact);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            }));
        }
        // The link and delete items are added for both menu types.
        root.addView(item(R.string.camera_link_devices, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(MyApp.hostManager.getCameraAssociateIntent(context, cameraName, cid, devId));
            }
        }));
        root.addView(item(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                deleteCamera();
            }
        }));
        setContentView(root);
    }

    private TextView item(int textRes, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setPadding(32, 24, 32, 24);
        item.setOnClickListener(listener);
        return item;
    }

    /** 在主机上删除摄像头，主机应答后通知菜单的监听者 */
    private void deleteCamera() {
        // Fallbacks for when no list entry matches: an empty Pid and cameraId as the account. For
        // example, cameraId 7 with no match deletes account "7" with Pid "".
        String pid = "";
        String account = String.valueOf(cameraId);
        JSONObject camera = findCamera();
        if (camera != null) {
            // optString keeps each fallback when that key is absent from the matched entry.
            pid = camera.optString("Pid", pid);
            account = camera.optString("Account", account);
        }
        MyApp.hostManager.deleteCameraV2(cameraName, pid, account, deleteHandler);
    }

    private JSONObject findCamera() {
        // With no list set, delete goes ahead with the fallbacks.
        if (cameraArray == null) {
            return null;
        }
        for (int i = 0; i < cameraArray.length(); i++) {
            JSONObject camera = cameraArray.optJSONObject(i);
            // The first entry whose ID equals cid wins. optInt gives 0 for a missing ID, so with
            // cid 0 an entry without an ID also matches.
            if (camera != null && camera.optInt("ID") == cid) {
                return camera;
            }
        }
        return null;
    }
}
