/*
 * Shows and carries out the actions for one scene: a menu of edit, delete, add-to-desktop,
 * authorization and tablet SIP entries, or a confirmation for removing it from the desktop. Each
 * network action takes a Message from resultHandler, stores it in the shared requestParams map and
 * sends a command through the SDK client. The handler parses the JSON reply in msg.obj and toasts
 * its msg text. For add and delete results it also reports success to the optional
 * SceneActionListener. The constructor used decides whether a Scene is held, and devId must be set
 * through setDevId before the field-based commands run.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ChooseOperateDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.AddSceneActivity;
import com.calletor.smarthomeforlinuxapp.security.ObjectAuthorizeActivity;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.norratra.sdk.login.BundleDispatcher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneMenuHelper {

    /**
     * Codes 0 and 1 only hide or show the loading dialog, and showing is skipped once the activity
     * is finishing. For the result codes, status starts at -1, so a missing or unparsable reply
     * counts as a failure. A JSON null msg produces an empty toast.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String message = context.getString(R.string.ERROR);
            JSONObject result;
            int status = -1;
            if (msg.obj != null) {
                try {
                    result = new JSONObject(msg.obj.toString());
                    status = result.getInt("status");
                    if (!result.isNull("msg")) {
                        message = result.getString("msg");
                    } else {
                        message = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case 0:
                    loadingDialog.dismissDialog();
                    break;
                case 1:
                    if (!((Activity) context).isFinishing()) {
                        loadingDialog.showDialog();
                    }
                    break;
                // Only status 1 reports true; any other value, including the default -1, reports
                // false.
                case R.string.ADD:
                    loadingDialog.dismissDialog();
                    ToastUtil.show(context, message);
                    if (actionListener != null) {
                        if (status == 1) {
                            actionListener.onAddResult(true);
                        } else {
                            actionListener.onAddResult(false);
                        }
                    }
                    break;
                // Both a scene deletion and a desktop removal arrive here, so onDeleteResult
                // covers both.
                case R.string.DELETE:
                    loadingDialog.dismissDialog();
                    ToastUtil.show(context, message);
                    if (actionListener != null) {
                        if (status == 1) {
                            actionListener.onDeleteResult(true);
                        } else {
                            actionListener.onDeleteResult(false);
                        }
                    }
                    break;
                // SIP add and remove replies only toast; no listener is told.
                case 102:
                case 103:
                    ToastUtil.show(context, message);
                    break;
                default:
                    break;
            }
        }
    };

    private Context context;
    private SendDataDialog loadingDialog;
    private ChooseOperateDialog actionMenuDialog;
    private ConfirmDialog2 deleteTipDialog;
    private ConfirmDialog sceneDeleteDialog;
    private Scene scene;

    /**
     * Object id sent with the desktop and SIP commands, taken from the constructor argument or
     * from the scene's ID.
     */
    private int id;
    private int type;
    /**
     * Null until setDevId is called; string concatenation then puts the text null into the
     * commands.
     */
    private String devId;
    private View view;
    private BundleDispatcher client;
    /**
     * One map is reused by every request, and each send replaces its msg entry.
     */
    private HashMap<String, Object> requestParams;
    private SysApplication app;

    /**
     * Here scene stays null, so the authorize and delete entries do nothing and edit passes a null
     * scene.
     */
    public SceneMenuHelper(Context context, int type, View view, int id) {
        this.id = id;
        this.context = context;
        this.type = type;
        this.view = view;
        loadingDialog = new SendDataDialog(context);
        // context must be an Activity in both constructors, or this cast throws
        // ClassCastException.
        this.app = (SysApplication) ((Activity) context).getApplication();
        client = SysApplication.getInstance().sdkClient;
        requestParams = new HashMap<>();
    }

    /**
     * Reads the id from scene, so scene must be non-null; view stays null in this form.
     */
    public SceneMenuHelper(Context context, int type, Scene scene) {
        this.context = context;
        this.type = type;
        this.scene = scene;
        this.id = scene.getID();

        loadingDialog = new SendDataDialog(context);
        this.app = (SysApplication) ((Activity) context).getApplication();
        client = app.sdkClient;
        requestParams = new HashMap<>();
    }

    /**
     * A value of 4 builds the action menu, 5 builds a desktop-removal confirmation, and any other
     * value does nothing. The menu's entries depend on SysApplication.serverVersion. At 300 it has
     * three entries, at 400 four with authorization, and at 560 or above six with the SIP pair.
     */
    public void showMenu(int operateType) {
        if (operateType == 4) {
            actionMenuDialog = new ChooseOperateDialog(context);
            actionMenuDialog.addOperate(context.getString(R.string.edit), createEditListener());
            actionMenuDialog.addOperate(context.getString(R.string.delete), createDeleteListener());
            actionMenuDialog.addOperate(context.getString(R.string.btn_normal), createAddListener());
            if (SysApplication.serverVersion > 350) actionMenuDialog.addOperate(context.getString(R.string.safe), authorizeListener);
            if (SysApplication.serverVersion >= 560) {
                actionMenuDialog.addOperate(context.getString(R.string.scene_add_sip), addSipListener);
                actionMenuDialog.addOperate(context.getString(R.string.scene_remove_sip), removeSipListener);
            }

            actionMenuDialog.show();
        } else if (operateType == 5) {
            deleteTipDialog = new ConfirmDialog2(context).builder().setMsg(context.getString(R.string.ele_add_lbl_tip_del))
                    .setPositiveButton(context.getString(R.string.sure), createRemoveListener());
            deleteTipDialog.show();
        }
    }

    protected View.OnClickListener createEditListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddSceneActivity.class);
                intent.putExtra("scene", scene);
                context.startActivity(intent);
                actionMenuDialog.dismiss();
            }
        };
    }

    protected View.OnClickListener createDeleteListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionMenuDialog.dismiss();
                if (scene != null) {
                    showDeleteConfirm(scene);
                }
            }
        };
    }

    /**
     * Uses the given scene's id and devId rather than the helper's fields. The dialog cannot be
     * closed by back or by an outside touch. Its positive button sends delSight, whose reply
     * arrives under R.string.DELETE, and then closes the dialog.
     */
    public void showDeleteConfirm(Scene sight) {
        sceneDeleteDialog = new ConfirmDialog(this.context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSight(sight.getID(), sight.getDevId());
                sceneDeleteDialog.dismiss();
            }
        });
        sceneDeleteDialog.setCancelable(false);
        sceneDeleteDialog.setCanceledOnTouchOutside(false);
        sceneDeleteDialog.setPositiveText(this.context.getString(R.string.sure));
        sceneDeleteDialog.setMessage(this.context.getString(R.string.IS_SURE_DEL) + "\""
                + sight.getName()
                + "\"" + "?");
        sceneDeleteDialog.setContentView(R.layout.dialog_again_connect_network_layout);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Sizes the dialog 180 dp high and the full display width, offset down by half the screen
        // height.
        WindowManager.LayoutParams params = sceneDeleteDialog.getWindow().getAttributes();
        params.height = DensityUtil.dpToPx(context, 180);
        params.width = dm.widthPixels;
        params.y = ScreenUtil.getScreenHeight(context) / 2;
        sceneDeleteDialog.getWindow().setWindowAnimations(R.style.mystyle);
        sceneDeleteDialog.show();
    }

    public void deleteSight(int id, String devId) {
        Message msg = resultHandler.obtainMessage();
        msg.what = R.string.DELETE;
        sendRequest("delSight?id=" + id + "&devId=" + devId, msg);
    }

    /**
     * Servers below 237 get an unsupported notice instead of the request. For example, with id 7,
     * type 2 and devId abc, the command is desktopAdd?id=7&type=2&devId=abc, answered under
     * R.string.ADD.
     */
    private View.OnClickListener createAddListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuDialog.dismiss();
                if (SysApplication.serverVersion < 237) {
                    ToastUtil.show(context, R.string.SERVER_NOT_SUPPORT);
                } else {
                    Message msg = resultHandler.obtainMessage();
                    msg.what = R.string.ADD;
                    sendRequest("desktopAdd?id=" + id + "&type=" + type + "&devId="
                            + devId, msg);
                    if (actionMenuDialog != null) {
                        actionMenuDialog.dismiss();
                    }
                }
            }
        };
    }

    /**
     * The id is sent as sid, and the reply comes back under code 103.
     */
    private View.OnClickListener removeSipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            actionMenuDialog.dismiss();
            Message msg = resultHandler.obtainMessage();
            msg.what = 103;
            sendRequest("delTabletUserSid?sid=" + id + "&devId=" + devId, msg);
        }
    };

    /**
     * The id is sent as sid, and the reply comes back under code 102.
     */
    private View.OnClickListener addSipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            actionMenuDialog.dismiss();
            Message msg = resultHandler.obtainMessage();
            msg.what = 102;
            sendRequest("addTabletUserSid?sid=" + id + "&devId=" + devId, msg);
        }
    };

    /**
     * Acts only when a Scene is held, passing objectType 2 with the scene's authority, id and
     * devId. With no scene the menu stays open.
     */
    private View.OnClickListener authorizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logInfo("scene=", (scene == null) + "");
            if (scene != null) {
                actionMenuDialog.dismiss();
                Intent intent = new Intent(context, ObjectAuthorizeActivity.class);
                intent.putExtra("authority", scene.getAuthority());
                intent.putExtra("objectType", 2);
                intent.putExtra("objectId", scene.getID());
                intent.putExtra("devId", scene.getDevId());
                context.startActivity(intent);
            }
        }
    };

    /**
     * Removal reuses the DELETE result code, so a listener receives it as onDeleteResult. It has
     * the same 237 version check as add.
     */
    private View.OnClickListener createRemoveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SysApplication.serverVersion < 237) {
                    ToastUtil.show(context, R.string.SERVER_NOT_SUPPORT);
                } else {
                    Message msg = resultHandler.obtainMessage();
                    msg.what = R.string.DELETE;
                    sendRequest("desktopRemove?id=" + id + "&type=" + type + "&devId="
                            + devId, msg);
                }
            }
        };
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public SceneMenuHelper setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    /**
     * The Message travels in the params under msg, and its what value picks the handler branch
     * that reads the reply.
     */
    private void sendRequest(String cmd, Message msg) {
        requestParams.put("msg", msg);
        client.send(cmd, requestParams, null);
    }

    /**
     * Optional; when it is null, add and delete results only produce a toast.
     */
    private SceneActionListener actionListener;

    public void setActionListener(SceneActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each method receives true only when the reply's status was 1.
     */
    public interface SceneActionListener {

        void onDeleteResult(boolean isSuccessful);

        void onAddResult(boolean isSuccessful);
    }

}
