/*
 * Lets the user choose who may use one object: everyone, only themself, or selected users. The
 * current choice arrives as the authority extra and is marked by a check image. Tapping everyone
 * or self asks for a password and sends applyAuthority. Tapping selected users opens a drop-down
 * of users fetched with getForUserByAuthority, and its button opens AuthorizeDialog on that same
 * list. Replies come back through the shared handler, keyed 101 for apply and 102 for the list,
 * and apply success or the finish broadcast ends the activity with the chosen authority as its
 * result.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.AuthorizeDialog;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SafeUserModel;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectAuthorizeActivity extends BaseActivity {
    /**
     * Mode code: 0 everyone, 1 self, 2 selected users. It is read from the intent and overwritten
     * on each tap, and it is the value returnResult reports.
     */
    private int authority;
    private int objectType;
    private int objectId;
    /**
     * Appended unencoded to every request built here; getStringExtra gives null when the extra is
     * absent, and string concatenation then writes it as null.
     */
    private String devId;

    private RelativeLayout everyoneLayout;
    private RelativeLayout selfLayout;
    private RelativeLayout someoneLayout;
    private PopupWindow popupWindow;
    private ListView userListView;
    private View popupView;
    private AuthorizedUserAdapter userAdapter;
    /**
     * Shared between the popup adapter, which reads it directly by position, and AuthorizeDialog.
     * Any change to its contents needs notifyDataSetChanged on userAdapter.
     */
    private ArrayList<SafeUserModel> sharedUsers;
    private AuthorizeFinishReceiver finishReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_authorize);
        Intent intent = getIntent();
        authority = intent.getIntExtra("authority", 0);
        objectType = intent.getIntExtra("objectType", 0);
        objectId = intent.getIntExtra("objectId", 0);
        devId=intent.getStringExtra("devId");
        sharedUsers = new ArrayList<>();
        account = AppPrefs.getLastLoginInfo(this).getAccount();
        IntentFilter finishAuthorized = new IntentFilter("com.sola.finishAuthorized");
        finishReceiver = new AuthorizeFinishReceiver();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        this.registerReceiver(finishReceiver, finishAuthorized);
        initTitleBar();
        initViews();
        LogUtil.logInfo("authority=", "" + authority);
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitleText(getString(R.string.select_authorization_mode));
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setSaveAction("", null);
    }

    private void initViews() {
        initPopupWindow();
        someoneLayout = (RelativeLayout) findViewById(R.id.rl_someone);
        selfLayout = (RelativeLayout) findViewById(R.id.rl_self);
        everyoneLayout = (RelativeLayout) findViewById(R.id.rl_everyone);

        // Each row's tag must hold its mode code as text, because modeClickListener parses it with
        // Integer.parseInt.
        everyoneLayout.setOnClickListener(modeClickListener);
        selfLayout.setOnClickListener(modeClickListener);
        someoneLayout.setOnClickListener(modeClickListener);
        final ImageView selfImg = (ImageView) findViewById(R.id.img_self);
        final ImageView allUserImg = (ImageView) findViewById(R.id.img_everyone);
        final ImageView someUserImg = (ImageView) findViewById(R.id.img_someone);
        // All checks are hidden first so that only the one matching authority shows; a value
        // outside 0 to 2 leaves all three hidden.
        selfImg.setVisibility(View.GONE);
        someUserImg.setVisibility(View.GONE);
        allUserImg.setVisibility(View.GONE);
        // 0: everyone, 1: self, 2: selected users
        switch (authority) {
            case 0:
                allUserImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                selfImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                someUserImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int who = Integer.parseInt(v.getTag().toString());
            // Assigned before any server reply, so a later returnResult reports the mode that was
            // tapped.
            authority = who;
            switch (who) {
                case 0:
                    applyAuthority(who);
                    break;
                case 1:
                    applyAuthority(who);
                    break;
                case 2:
                    // The popup opens at once with whatever users were loaded last, which is none
                    // on the first tap; the 102 reply refreshes it.
                    showPopupWindow(v);
                    requestAuthorizedUsers();
                    break;
            }
        }
    };

    private void requestAuthorizedUsers() {
        Message msg = handler.obtainMessage();
        // what 102 makes the handler parse the reply as the user list.
        msg.what = 102;
        sendDatatoServer("getForUserByAuthority?type=" + objectType + "&id=" + objectId+"&devId="+devId, msg);
    }

    private void applyAuthority(final int authority) {
        new PasswordDialog(this).setInputCallback(new DeviceCallbacks.InputCallback() {
            @Override
            public void onInput(String text) {
                Message msg = handler.obtainMessage();
                msg.what = 101;
                // The password is trimmed and URI-encoded so characters such as & or spaces cannot
                // split the query. With type 3, id 7 and mode 1, the string reads
                // applyAuthority?type=3&id=7&psw=<encoded>&safe=1&devId=<devId>.
                sendDatatoServer(String.format("applyAuthority?type=%d&id=%d&psw=%s&safe=%d&devId=%s"
                        , objectType, objectId, Uri.encode(text.trim()), authority,devId), msg);
            }
        }).show();
    }


    private View.OnClickListener appointClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.logInfo("已授权用户数量=", "" + sharedUsers.size());
            // The popup is dismissed before the dialog opens so the two windows do not stack. The
            // dialog receives the sharedUsers list filled by the 102 reply.
            popupWindow.dismiss();
            AuthorizeDialog dialog = new AuthorizeDialog(ObjectAuthorizeActivity.this, objectType, objectId, sharedUsers,devId);
            dialog.show();
        }
    };

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.dialog_authorized_userlist, null);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable and focusable lets a tap outside the popup,
        // or the back key, close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.authority_popwindow_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.authorityListDilogStyle);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        userListView = (ListView) popupView.findViewById(R.id.authorized_users);
        popupView.findViewById(R.id.appoint_users).setOnClickListener(appointClickListener);
        userAdapter = new AuthorizedUserAdapter();
        userListView.setAdapter(userAdapter);
    }

    private void showPopupWindow(View anchor) {
        // Keeps a second tap from showing the popup again while it is already open.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Rows mirror sharedUsers by position, and the item id is simply the position.
     */
    class AuthorizedUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sharedUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return sharedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, and only the user's name
            // is shown.
            convertView = View.inflate(ObjectAuthorizeActivity.this, R.layout.common_oneitem_listview, null);
            TextView userName = (TextView) convertView.findViewById(R.id.User);
            userName.setText(sharedUsers.get(position).getName());
            return convertView;
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The inherited dialog is dismissed before parsing, for success and failure alike.
            dialog.dismissDialog();
            // If msg.obj is not valid JSON or lacks status, status stays 0 and actualMsg stays
            // null, so both cases below take their failure path. In case 102 jsonObject may then
            // be null, but status 0 keeps it from being read.
            int status = 0;
            String actualMsg= null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                status = jsonObject.getInt("status");
                if (!jsonObject.isNull("msg")) actualMsg= jsonObject.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // applyAuthority result
                case 101:
                    ToastUtil.show(ObjectAuthorizeActivity.this, actualMsg);
                    // Only status 1 closes the activity; the server message is toasted either way.
                    if (status == 1) returnResult();
                    break;
                // authorized user list
                case 102:{
                    try {
                        if (status==1) {
                            // A status other than 1 toasts the server message and leaves the list
                            // unchanged.
                            loadSharedUsers(jsonObject.getJSONArray("data"));
                        }else {
                            ToastUtil.show(ObjectAuthorizeActivity.this, actualMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

    };

    /**
     * Replaces sharedUsers with the users in data and refreshes the popup. A null or empty array
     * keeps the previous users. ID, Name and Device are required: if one is missing, getInt or
     * getString throws, the list is left cleared and partly filled without a refresh, and the
     * caller logs the exception. Uid is set only when present and not null.
     */
    private void loadSharedUsers(JSONArray data) throws JSONException {
        if (data != null && data.length() > 0) {
            sharedUsers.clear();
            boolean admin = AppPrefs.getLastLoginInfo(this).isLoginModel();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                SafeUserModel safeUserModel = new SafeUserModel();
                safeUserModel.setID(object.getInt("ID"));
                safeUserModel.setName(object.getString("Name"));
                safeUserModel.setDevice(object.getString("Device"));
                if(!object.isNull("Uid")) {
                    safeUserModel.setUid(object.getInt("Uid"));
                }
                // When isLoginModel is false for the last login, a user whose Name is exactly
                // admin is skipped after being built.
                if (!admin && safeUserModel.getName().equals("admin")) continue;
                sharedUsers.add(safeUserModel);
            }
            userAdapter.notifyDataSetChanged();
        }
    }

    private String account;

    class AuthorizeFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action closes the activity, reporting whatever authority the
            // last tap set.
            returnResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Returns RESULT_OK with the authority extra and finishes. It is called on apply success and
     * on the finish broadcast.
     */
    protected void returnResult() {
        Intent data = new Intent();
        data.putExtra("authority", authority);
        setResult(RESULT_OK, data);
        finish();
    }
}
