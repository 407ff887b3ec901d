/*
 * Builds the settings screen, where fixed rows and an eight-item tool grid each open another
 * screen, show a dialog or start an action. A header at the top is refreshed on every resume from
 * the last stored login record, showing either a local-login exit link or the WeChat nickname and
 * avatar. Appliance self-check is driven through one Handler. It receives JSON replies whose
 * status picks between a result screen, a stop prompt or a toast, and it manages a non-dismissable
 * progress dialog that createStopCheckListener replaces when a stop is requested. Version checks
 * run on a worker thread once storage permission is granted, and they report back to the same
 * handler.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.smartvoice.SmartDeviceActivity;
import com.calletor.smarthomeforlinuxapp.adapter.MainToolAdapter;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker2;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.set.AboutUsActivity;
import com.calletor.smarthomeforlinuxapp.set.FAQActivity;
import com.calletor.smarthomeforlinuxapp.set.LogTypeActivity;
import com.calletor.smarthomeforlinuxapp.set.SelfCheckActivity;
import com.calletor.smarthomeforlinuxapp.set.SelfCheckingActivity;
import com.calletor.smarthomeforlinuxapp.set.SetHostSetActivity;
import com.calletor.smarthomeforlinuxapp.set.SetOtherHelp;
import com.calletor.smarthomeforlinuxapp.set.UserManagerActivity;
import com.calletor.smarthomeforlinuxapp.set.account.AccountSecurityActivity;
import com.calletor.smarthomeforlinuxapp.set.music.MusicFunctionActivity;
import com.calletor.smarthomeforlinuxapp.set.sync.DataTypeActivity;
import com.calletor.smarthomeforlinuxapp.unit.CircleImageView;
import com.calletor.smarthomeforlinuxapp.unit.MyGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.user.PersonalInformationActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.AboutHostDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.wxapi.WXUtils;
import com.bumptech.glide.Glide;
import com.norratra.sdk.login.LoginSession;
import com.norratra.sdk.callback.Callbacks;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

public class SettingFragment extends BaseFragement implements View.OnClickListener {
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept apart from the activity field, which is only assigned in onCreateView;
        // updateLoginState and two toasts read this one.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The handler, dialogs and self-check helpers all use this field, so it must be set before
        // any grid item or row can be clicked.
        activity = getActivity();
        IntentFilter ifi = new IntentFilter();
        ifi.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        View view = inflater.inflate(R.layout.pager_settingv2, container, false);
        view.findViewById(R.id.set_introduce).setOnClickListener(this);
        view.findViewById(R.id.set_faq).setOnClickListener(this);
        view.findViewById(R.id.set_advance).setOnClickListener(this);
        view.findViewById(R.id.set_about).setOnClickListener(this);
        view.findViewById(R.id.set_about_us).setOnClickListener(this);
        view.findViewById(R.id.set_share).setOnClickListener(this);
        accountSecurityLayout =  (RelativeLayout)view.findViewById(R.id.set_account_security);
        accountSecurityLayout.setOnClickListener(this);
        view.findViewById(R.id.set_sync).setOnClickListener(this);
        view.findViewById(R.id.setting_version_check).setOnClickListener(this);
        versionText = (TextView) view.findViewById(R.id.tv_setting_version);
        versionText.setText(VersionUtil.getVersionName(getActivity()));
        // Filled by updateLoginState through Glide, and only for a non-local login that has a head
        // image URL.
        userAvatar = (CircleImageView)view.findViewById(R.id.imv_user);
        /** 工具功能初始化 **/
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.manager_music));
        data.add(getString(R.string.user_set));
        data.add(getString(R.string.ele_add_jiankang));
        data.add(getString(R.string.setting_assist_host_systemselfcheck));
        data.add(getString(R.string.host_set));
        data.add(getString(R.string.help_function));
        data.add(getString(R.string.smart_voice));
        data.add(getString(R.string.host_record));
        MyGridView gvFunc = (MyGridView) view.findViewById(R.id.gvFunc);
        funcAdapter = new MainToolAdapter(getActivity(), data);
        gvFunc.setAdapter(funcAdapter);
        gvFunc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://音乐功能
                        // The music screen needs at least version 3.3.0 from VersionChecker2; any
                        // lower version only shows a toast.
                        if (VersionChecker2.isVersionAtLeast("3.3.0"))
                            getActivity().startActivity(new Intent(getActivity(), MusicFunctionActivity.class));
                        else
                            ToastUtil.show(getActivity(), R.string.CANNOT_USE_MUSIC2);
                        break;
                    case 1://用户管理
                        getActivity().startActivity(new Intent(getActivity(), UserManagerActivity.class));
                        break;
                    case 2://健康快报
                        getActivity().startActivity(new Intent(getActivity(), HealthAct.class));
                        break;
                    case 3://电器自检
                        // This does not start a check directly; it may first offer the last stored
                        // result.
                        showSelfCheckOptions();
                        break;
                    case 4://主机设置
                        Intent hostSetintent = new Intent(getActivity(), SetHostSetActivity.class);
                        // The two host and help screens get a "from" extra of "host" or "help",
                        // which the started activity can read to tell the callers apart.
                        hostSetintent.putExtra("from", "host");
                        getActivity().startActivity(hostSetintent);
                        break;
                    case 5://帮助功能
                        Intent helpintent = new Intent(getActivity(), SetOtherHelp.class);
                        helpintent.putExtra("from", "help");
                        getActivity().startActivity(helpintent);
                        break;
                    case 6://智能语音
                        getActivity().startActivity(new Intent(getActivity(), SmartDeviceActivity.class));
                        break;
                    case 7://主机日志
                        getActivity().startActivity(new Intent(getActivity(), LogTypeActivity.class));
                        break;
                }
            }
        });
        /** 用户信息配置 **/
        RelativeLayout userLayout = (RelativeLayout) view.findViewById(R.id.rl_myFragment_info);
        usernameText = (TextView)view.findViewById(R.id.tv_username);
        topRightText = (TextView)view.findViewById(R.id.arrow_top_right);
        // Clicks on the header open the personal information screen unless the guard below returns
        // first.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With login type 1 the header click does nothing. This reads
                // SysApplication.errorCode, while updateLoginState reads the type stored in
                // FloorInfo.
                if (SysApplication.errorCode == 1)
                    return;
                Intent i = new Intent(getActivity(), PersonalInformationActivity.class);
                startActivity(i);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView means a return from another screen, such as
        // a logout or profile edit, updates the header and the grid.
        updateLoginState();
        if(funcAdapter != null)
            funcAdapter.notifyDataSetChanged();
    }

    private RelativeLayout accountSecurityLayout;
    CircleImageView userAvatar;
    private TextView usernameText, topRightText;

    /**
     * Reads the last login record and switches the header between two layouts; login type 1 hides
     * account security and offers exit, and every other type shows the WeChat profile.
     */
    private void updateLoginState() {
        FloorInfo u = AppPrefs.getLastLoginInfo(context);
        if (u.getLoginType() == 1) {//是本地登录
            accountSecurityLayout.setVisibility(View.GONE);
            usernameText.setText(R.string.local_login);
            topRightText.setText(R.string.exit);
            topRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit order is to reset the login state, disconnect the session, open the
                    // login screen, finish the host activity and then clear the activity stack, so
                    // no settings screen is left open behind the login screen.
                    SysApplication.loginState = 0;
                    LoginSession.disconnect();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                    ActivityStack.clear();
                }
            });
        } else {
            accountSecurityLayout.setVisibility(View.VISIBLE);
            // Clears the exit label a local login may have set earlier in the same view.
            topRightText.setText("");
            usernameText.setText(u.getWxInfo().getNickname());
            // Any exception while reading the profile or loading the image is printed and
            // swallowed, so a bad record only leaves the default avatar and does not stop
            // onResume.
            try {
                String headImgUrl = u.getWxInfo().getHeadimgurl();
                LogUtil.logDebug("WXInfo", u.getWxInfo().toString());
                if (headImgUrl != null) {
                    Glide.with(this).load(u.getWxInfo().getHeadimgurl())
                            .into(userAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TextView versionText;

    /**
     * Every reply and timer in this screen is routed through this handler by msg.what, and the
     * codes are a mix of a string resource id and plain numbers.
     */
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only status 117 has an effect here: it closes a showing progress dialog, cancels
                // the pending timeout and toasts the reply's msg. Any other status, or a body that
                // is not valid JSON, is only logged.
                case R.string.UPDATE_STATUS:
                    try {
                        JSONObject t_res = new JSONObject(msg.obj + "");
                        if (t_res.getInt("status") == 117) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                // The timeout is cancelled only when a progress dialog was
                                // actually showing.
                                handler.removeCallbacks(timeoutTask);
                            }
                            ToastUtil.show(activity, t_res.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Log.e(SetOtherHelp.class.getName(), e.getMessage(), e);
                    }
                    break;
                case 2:
                    if (getActivity() == null)
                        return;
                    break;
                // A self-check result reply; it first clears both the progress dialog and the
                // handler's dialog so that whatever follows is shown alone.
                case 120:
                    Log.i("电器自检结果返回:", String.valueOf(msg.obj));
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    if (msg.obj != null) {
                        JSONObject obj = null;
                        String msgg = "";
                        // If parsing fails, code stays 0 and msgg stays empty, so only an empty
                        // toast follows and the branches that use obj, which would still be null,
                        // are skipped.
                        int code = 0;
                        try {
                            obj = new JSONObject(msg.obj.toString());
                            code = obj.getInt("status");
                            msgg = obj.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.removeCallbacks(timeoutTask);
                        // Example: {"status":112,"msg":"done"} opens the result screen with that
                        // JSON, saves it for showSelfCheckOptions and returns without a toast.
                        // Status 113 does the same save and open, but only after toasting msg.
                        if (code == 112) {
                            openSelfCheckResult(obj);
                            AppPrefs.saveSelfCheckData(activity, obj.toString());
                            return;
                        }
                        ToastUtil.show(activity, msgg);
                        // On this status the YES choice gets the stop listener and NO does
                        // nothing; the prompt is skipped when the activity is already finishing.
                        if (code == 111) {//电器自检还在进行当中，是否停止自检
                            AlertDialog.Builder related_dialog = new AlertDialog.Builder(activity).setMessage(getString(R.string.is_stop_checking));
                            related_dialog.setNeutralButton(getString(R.string.NO), null);
                            related_dialog.setNegativeButton(getString(R.string.YES), createStopCheckListener());
                            if (!activity.isFinishing())
                                related_dialog.show();
                        } else if(code == 113){
                            openSelfCheckResult(obj);
                            AppPrefs.saveSelfCheckData(activity, obj.toString());
                        }
                    }
                    break;
                // The reply to a start request. A resultCode of 1 shows a modal progress dialog
                // whose only exit is the stop button; any other value toasts resultMessage.
                case 301:
                    // Unlike case 120, this case reads dialog without a null check, so it relies
                    // on dialog having been set before this message arrives.
                    if (dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                    Log.i("开始自检返回:", msg.obj.toString());
                    if (resultCode == 1) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle(R.string.please_wait_a_moment);
                        progressDialog.setMessage(getString(R.string.is_system_checking));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setButton(getString(R.string.stop_check), createStopCheckListener());
                        // With keyListener attached, Back and every other key are consumed, so the
                        // dialog can only close through its stop button or a later reply.
                        progressDialog.setOnKeyListener(keyListener);
                        progressDialog.show();
                    } else
                        ToastUtil.show(context, resultMessage);
                    break;
                // The code that createStopCheckListener puts on the message it hands to
                // sendDatatoServer. After a half-second pause the progress dialog is closed,
                // whatever status the reply carries.
                case 1001:
                    try {
                        // The sleep runs on the thread that owns this handler's looper, so it
                        // holds up that thread's other messages for 500 ms.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (msg.obj != null) {
                        int status = 0;
                        try {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            status = obj.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    break;
                case 102:
                    ToastUtil.show(activity, resultMessage);
                    break;
                case 1:
                    // Expects msg.obj to be a boxed int string resource id. GO_VERSION starts the
                    // update and NO_VERSION shows a toast; any other id is ignored, and a
                    // non-Integer obj would throw here.
                    int text = (int) msg.obj;
                    if (text == R.string.GO_VERSION) {
                        VersionChecker.startUpdate(getActivity());
                    } else if (text == R.string.NO_VERSION) {
                        ToastUtil.show(getActivity(), getString(R.string.NO_VERSION));
                    }
                    break;
            }
        }
    };

    private MainToolAdapter funcAdapter;

    private ProgressDialog progressDialog;

    private Activity activity;
    /**
     * 向 handler 发送超时消息
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 300;
            handler.sendMessage(msg);
        }
    };

    /**
     * 进度提示框的按键被拦截
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        // Returning true for every key marks each key event as handled, which is what keeps Back
        // from closing the progress dialogs it is attached to.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
            }
            return true;
        }
    };
    //显示跟上次自检结果，是否还需要自检
    private void showSelfCheckOptions() {
        // A missing or empty stored result goes straight to a new check. A stored string that is
        // not valid JSON is printed and also falls through to a new check, because the return is
        // only reached after the dialog is shown.
        String selfCheckResult = AppPrefs.getSelfCheckData(activity);
        if(selfCheckResult != null && selfCheckResult.length() > 0){
            try {
                final JSONObject result = new JSONObject(selfCheckResult);
                // This local dialog is separate from the dialog field that the handler dismisses.
                ConfirmDialog2 dialog = new ConfirmDialog2(getActivity()).builder().setMsg(getString(R.string.is_look_up_last_selfcheck_result));
                dialog.setPositiveButton(getString(R.string.look_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSelfCheckResult(result);
                    }
                }).setNegativeButton(getString(R.string.again_selfcheck), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSelfChecking();
                    }
                }).show();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startSelfChecking();
    }
    private void startSelfChecking(){
        // Hands the check to SelfCheckingActivity with an empty string argument; replies handled
        // by this fragment's handler are separate from that screen.
        SelfCheckingActivity.start(getActivity(), "");
    }
    private void openSelfCheckResult(JSONObject results){
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelfCheckActivity.class);
        // The JSON goes across as a string extra named "selfcheck", so SelfCheckActivity has to
        // parse it again.
        intent.putExtra("selfcheck", results.toString());
        startActivity(intent);
    }

    /**
     * Each call builds a new listener. It is attached to the status-111 stop prompt and to the
     * progress dialog from case 301, so a stop can come from either place.
     */
    private DialogInterface.OnClickListener createStopCheckListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The running-check dialog is closed before being replaced, so at most one
                    // progress dialog is referenced at a time.
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(R.string.please_wait_a_moment);
                progressDialog.setMessage(getString(R.string.is_stop_system_checking));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(keyListener);
                // The stop command is sent off the UI thread, and the message passed along carries
                // code 1001, which case 1001 of the handler handles.
                new Thread() {
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        sendDatatoServer("stopSelfChecking\r\n", msg);
                    }
                }.start();
                // The new dialog is shown only while the activity is alive, so a stop requested
                // during teardown sends the command without a dialog.
                if (!activity.isFinishing())
                    progressDialog.show();
            }
        };
    }

    private void shareToWeChat() {
        // Builds a WeChat webpage share request and sends it through the SDK's IWXAPI.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = "http://203.0.113.10/apphome/Index/phonedownload";
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = "星河智能家居物联";
        wxMediaMessage.description = "让您的生活更简单！";
        // 这里替换一张自己工程里的图片资源
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The launcher icon is scaled to a 150 by 150 thumbnail and turned into PNG bytes for
        // thumbData; the full-size bitmap is recycled right after scaling, since only the
        // thumbnail is used afterwards.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        wxMediaMessage.thumbData = WXUtils.toPngBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXUtils.appendTimestamp builds the transaction tag from "webpage", giving each share
        // request its own tag.
        req.transaction = WXUtils.appendTimestamp("webpage");
        req.message = wxMediaMessage;
        // WXSceneSession sends the page to a chat rather than to the moments timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 获取存储权限
     * */
    private void requestStoragePermission(final Callbacks.CodeCallback callback){
        // Both storage permissions are requested together, and RxPermissions.request emits a
        // single Boolean that is true only when every one was granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Maps the grant to code 1 and a denial to code 0, with null message and data; a
                // null callback simply drops the result.
                if(callback != null)
                    callback.onResult(aBoolean ? 1 : 0, null, null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_account_security:
                startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
                break;
            case R.id.set_share:
                shareToWeChat();
                break;
            case R.id.set_about_us:
                getActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.set_about:
                new AboutHostDialog(getActivity()).show();
                break;
            case R.id.set_advance:
                getActivity().startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
                break;
            case R.id.set_faq:
                getActivity().startActivity(new Intent(getActivity(), FAQActivity.class));
                break;
            case R.id.set_introduce:
                getActivity().startActivity(new Intent(getActivity(), FunctionIntroduceActivity.class));
                break;
            case R.id.setting_version_check:
                // The update check starts only after storage access is granted. A denial does
                // nothing, with no toast.
                requestStoragePermission(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        if(code == 1){ //已授权，执行相关动作
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // checkUpdate runs on a new thread, and its results come back
                                    // to handler; case 1 reads them as a string resource id.
                                    VersionChecker.getInstance(getActivity(), handler).checkUpdate(true);
                                }
                            }.start();
                        }
                    }
                });

                break;
            case R.id.set_sync:
                // 主机版本过低时不支持
                if (SysApplication.serverVersion < 640) {
                    ToastUtil.show(context, R.string.host_version_is_too_low);
                    break;
                }
                getActivity().startActivity(new Intent(getActivity(), DataTypeActivity.class));
                break;
        }
    }

    @Override
    public void clearDataList() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
