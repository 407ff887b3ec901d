/*
 * Shows a full-screen dialog, anchored to the bottom, for choosing which user accounts hold
 * authority over the target given by type, id and devId. onCreate copies the starting authorized
 * users into a working list and sends a "getUserList" command with what 101. When the reply
 * arrives, setData marks each listed user as master if its name is in the working list. Tapping a
 * row flips that flag and adds or removes the user in the working list. Submit sends
 * "applyAuthority" with what 103, first asking for a password when any starting user was dropped;
 * the handler parses both replies and branches on message.what.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.UserAuthorizeAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.SafeUserModel;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeDialog extends BaseDialog {

    /**
     * allUsers backs the adapter rows, authorizedUsers is the editable selection, and
     * originalUsers is the starting set that submit compares against.
     */
    private ArrayList<SafeUserModel> allUsers, authorizedUsers, originalUsers;
    private String account;
    private UserAuthorizeAdapter userAdapter;
    private Context context;
    private ListView userList;
    private int type, id;
    private Button submitButton;
    private String devId;
    /**
     * Submit does nothing unless isChanged reports a difference between the working and starting
     * selections.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.logInfo("selectedUser", "" + authorizedUsers.size());
            if (isChanged()) {
                if (hasUnauthorized()) {    //授权过程中有用户的授权被取消，需要验证密码
                    // The password typed into PasswordDialog goes straight into applyAuthority;
                    // when nothing was removed, an empty string is sent instead.
                    new PasswordDialog(context).setInputCallback(new DeviceCallbacks.InputCallback() {
                        @Override
                        public void onInput(String psw) {
                            applyAuthority(psw);
                        }
                    }).show();
                } else
                    applyAuthority("");
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Row positions index allUsers directly, which is the same list the adapter was built
            // on.
            SafeUserModel user = allUsers.get(pos);
            if (user.isMaster) {
                // A user named "admin" can be added but never removed here; the toast is shown and
                // the selection is left unchanged.
                if ("admin".equals(user.getName())) {
                    ToastUtil.show(context, context.getString(R.string.cannot_cancel_authorityofadmin));
                    return;
                } else {
                    user.setMaster(false);
                    removeAuthorized(user);
                }
            } else {
                user.setMaster(true);
                authorizedUsers.add(user);
            }
            LogUtil.logInfo("itemClick=", "pos=" + pos + "/user-" + user.getName() + "isMaster:" + user.isMaster + "/authorizedUsers.size=" + authorizedUsers.size());
            // The first toggle enables submit; isChanged still decides whether a request is sent.
            submitButton.setClickable(true);
            userAdapter.notifyDataSetChanged();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If msg.obj is not valid JSON, the catch leaves status 0 and message null, so each
            // case takes its non-success branch.
            JSONObject jsonObject = null;
            int status = 0;
            String message = null;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                status = jsonObject.getInt("status");
                message = jsonObject.isNull("msg") ? null : jsonObject.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // The user-list reply fills the list only when status is 1; any other status shows
                // the server's msg.
                case 101:
                    if (status == 1)
                        try {
                            setData(jsonObject.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    else ToastUtil.show(context, message);
                    break;
                // A reply with what 102 is silent on success and only shows its message on
                // failure.
                case 102:
                    if (status != 1) {
                        try {
                            ToastUtil.show(context, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The apply reply always shows msg; on status 1 the dialog closes and the
                // "com.sola.finishAuthorized" broadcast is sent.
                case 103:
                    ToastUtil.show(context, message);
                    if (status == 1) {
                        dismiss();
                        context.sendBroadcast(new Intent("com.sola.finishAuthorized"));
                    }
                    break;
            }
        }
    };


    public AuthorizeDialog(Context context, int type, int id, ArrayList<SafeUserModel> originalUserBox, String devId) {
        super(context, R.style.Theme_Light_Dialog);
        this.context = context;
        this.type = type;
        this.id = id;
        this.devId = devId;

        // Outside login mode only entries whose device is "WebService" count as starting
        // authorizations; in login mode the passed list is used whole.
        if (!AppPrefs.getLastLoginInfo(context).isLoginModel()) {//非登录模式
            originalUsers = new ArrayList<SafeUserModel>();
            for (int i = 0; i < originalUserBox.size(); i++) {
                if (originalUserBox.get(i).getDevice().equals("WebService")) {//区分下WebService权限和APP权限
                    originalUsers.add(originalUserBox.get(i));
                }
            }
        } else
            originalUsers = originalUserBox;

        // Bottom gravity, zero decor padding and MATCH_PARENT in both dimensions make the dialog
        // cover the screen from the bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        LogUtil.logInfo("originalAuthorizedUsers:", "" + originalUserBox.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chooseuser_authorize);

        findViewById(R.id.relayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // account is only used in the log line below.
        account = AppPrefs.getLastLoginInfo(context).getAccount();

        allUsers = new ArrayList<>();
        // A separate list, so adding and removing users leaves originalUsers' membership intact.
        // It must be filled before the user list arrives, because setData's isMaster reads it.
        authorizedUsers = new ArrayList<>();
        authorizedUsers.addAll(originalUsers);
        LogUtil.logInfo("originalAuthorizedUser", account + "/" + originalUsers.size() + "/" + authorizedUsers.size());

        submitButton = findViewById(R.id.submit);
        userList = findViewById(R.id.userList);
        userAdapter = new UserAuthorizeAdapter(context, allUsers);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(itemClickListener);
        submitButton.setOnClickListener(submitClickListener);
        // Submit stays disabled until a row is toggled.
        submitButton.setClickable(false);

        Message message = handler.obtainMessage();
        message.what = 101;
        sendCommand("getUserList", message);
    }

    private void applyAuthority(String psw) {
        LogUtil.logInfo("userSize=", "" + authorizedUsers.size());
        // The safe flag decides whether the request carries the full account list.
        int safeFlag = checkSafeFlag();

        // Each selected user becomes {"uid":..., "name":...}; the array is only sent when safeFlag
        // is 2.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < authorizedUsers.size(); i++) {
                JSONObject o = new JSONObject();
                o.put("uid", authorizedUsers.get(i).getUid());
                o.put("name", authorizedUsers.get(i).getName());
                array.put(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = handler.obtainMessage();
        message.what = 103;
        // Flags 0 and 1 send type, id, psw, safe and devId; flag 2 adds accounts, the URL-encoded
        // JSON array.
        if (safeFlag != 2)
            sendCommand(String.format("applyAuthority?type=%d&id=%d&psw=%s&safe=%s&devId=%s", type, id, encodeParam(psw), safeFlag, encodeParam(devId)), message);
        else
            sendCommand(String.format("applyAuthority?type=%d&id=%d&psw=%s&safe=%s&accounts=%s&devId=%s", type, id, encodeParam(psw), safeFlag, encodeParam(array.toString()), encodeParam(devId)), message);
    }

    /**
     * Returns null for null input, which String.format then writes as the text "null". UTF-8 is
     * always supported, so the catch branch returning the raw value is only a fallback.
     */
    private static String encodeParam(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Removes only the first match. Servers below version 500 match by ID; newer servers need both
     * uid and name to match.
     */
    private void removeAuthorized(UserModel userModel) {
        for (int i = 0; i < authorizedUsers.size(); i++) {
            UserModel authorizeUserModel = authorizedUsers.get(i);
            if (SysApplication.serverVersion < 500) {
                if (authorizeUserModel.getID() == userModel.getID()) {
                    authorizedUsers.remove(authorizeUserModel);
                    break;
                }
            } else {
                LogUtil.logInfo("选择匹配=", authorizeUserModel.getName() + "/uid=" + authorizeUserModel.getUid() + "---" + userModel.getName() + "/uid=" + userModel.getUid() + "----equals:" + authorizeUserModel.getName().equals(userModel.getName()) + "");
                if (authorizeUserModel.getUid() == userModel.getUid() && authorizeUserModel.getName().equals(userModel.getName())) {
                    LogUtil.logInfo("取消权限==", authorizeUserModel.toString() + "/user=" + userModel.getName());
                    authorizedUsers.remove(authorizeUserModel);
                    break;
                }
            }
        }
    }

    /**
     * 判断用户是否是已被授权用户，调用此方法前请确保uid已赋值正确
     */
    private boolean isAuthorized(SafeUserModel userModel) {
        // Uses the same version-dependent match rule as removeAuthorized, so removal and lookup
        // agree on what counts as the same user.
        boolean result = false;
        for (int i = 0; i < authorizedUsers.size(); i++) {
            SafeUserModel oldModel = authorizedUsers.get(i);
            if (SysApplication.serverVersion < 500) {
                if (oldModel.getID() == userModel.getID()) {
                    result = true;
                    break;
                }
            } else {
                if (oldModel.getUid() == userModel.getUid() && oldModel.getName().equals(userModel.getName())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isUserAuthorized(SafeUserModel model) {
        // Same test as isAuthorized with the operands swapped, plus a log of each result.
        boolean result = false;
        for (int i = 0; i < authorizedUsers.size(); i++) {
            SafeUserModel oldModel = authorizedUsers.get(i);
            if (SysApplication.serverVersion < 500) {
                if (model.getID() == oldModel.getID()) {
                    result = true;
                    break;
                }
            } else {
                if (model.getUid() == oldModel.getUid() && model.getName().equals(oldModel.getName())) {
                    result = true;
                    break;
                }
            }
        }
        LogUtil.logInfo("isListUserAuthorized", model.getName() + ":" + result);
        return result;
    }

    /**
     * 当前列表授权用户与原始授权用户不一样，说明有用户策略已变动
     */
    private boolean isChanged() {
        // Example: starting {A,B} and working {A,C} have equal sizes, but B is not found, so the
        // result is true. Starting {A,B} and working {B,A} give false. Any size difference is true
        // without a loop.
        boolean result = false;
        LogUtil.logInfo("isChanged--", originalUsers.size() + "/" + authorizedUsers.size());
        if (authorizedUsers.size() == originalUsers.size()) {//一样时才比较有效
            for (int i = 0; i < originalUsers.size(); i++) {
                SafeUserModel oldModel = originalUsers.get(i);
                boolean isAuthorized = isAuthorized(oldModel);
                if (!isAuthorized) {
                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 是否有用户缺席授权
     */
    private boolean hasUnauthorized() {
        // True only when some starting user is missing from the working list; adding users alone
        // gives false, so the password is asked for only on removals.
        boolean result = false;
        for (int i = 0; i < originalUsers.size(); i++) {
            SafeUserModel oldModel = originalUsers.get(i);
            boolean isAuthorized = isAuthorized(oldModel);
            if (!isAuthorized) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 检查安全参数
     */
    private int checkSafeFlag() {
        // Result 0 means every listed user is selected. Otherwise the result is 1 when exactly one
        // user is selected and either the current account is "admin" or that user's name equals
        // the current account; every other case is 2. Example: 4 listed users with only the
        // logged-in account selected gives 1.
        FloorInfo info = AppPrefs.getLastLoginInfo(context);
        int safeFlag = 0;
        for (int i = 0; i < allUsers.size(); i++) {
            SafeUserModel model = allUsers.get(i);
            if (!isUserAuthorized(model))
                safeFlag = 2;
        }
        if (safeFlag != 0) {
            if (info.getAccount().equals("admin") && authorizedUsers.size() == 1 || (authorizedUsers.size() == 1 && authorizedUsers.get(0).getName().equals(info.getAccount()))) {
                safeFlag = 1;
            } else {
                safeFlag = 2;
            }
        }
        LogUtil.logInfo("checkAuthoritySafe:", "allUser:" + allUsers.size() + "/authorized:" + authorizedUsers.size() + "/flag=" + safeFlag + "/curAccount=" + info.getAccount());
        return safeFlag;
    }

    //设置全部用户列表
    private void setData(JSONArray data) throws JSONException {
        // A null or empty array leaves the previous rows untouched.
        if (data != null && data.length() > 0) {
            allUsers.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                SafeUserModel model = new SafeUserModel();
                model.setName(o.getString("Name"));
                model.setAuth(o.getString("Authority"));
                model.setIp(o.getString("IP"));
                model.setDevice(o.getString("Device"));
                model.setLastLoginIP(o.getString("LastLoginIP"));
                model.setLastLoginDevice(o.getString("LastLoginDevice"));
                model.setLock(o.getInt("Lock"));
                model.setID(o.getInt("ID"));
                // Master state is decided by name alone, whatever the server version.
                if (isMaster(model)) model.setMaster(true);
                else model.setMaster(false);
                // Uid is optional in the reply; when it is absent the model keeps its default uid.
                if (!o.isNull("Uid"))
                    model.setUid(o.getInt("Uid"));
                allUsers.add(model);
            }
            LogUtil.logInfo("setData=", allUsers.size() + "");
            userAdapter.notifyDataSetChanged();
        }
    }

    private boolean isMaster(SafeUserModel userModel) {
        // Scans the whole list without stopping early; any name match makes the result true.
        boolean b = false;
        for (int i = 0; i < authorizedUsers.size(); i++) {
            if (authorizedUsers.get(i).getName().equals(userModel.getName()))
                b = true;
        }
        return b;
    }

}
