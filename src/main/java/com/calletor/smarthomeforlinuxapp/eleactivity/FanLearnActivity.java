/*
 * Runs the learning side of the fan remote. Tapping a button sends a learn command for that
 * button's tag index, and a successful reply opens a modal learning dialog for the same index. It
 * uses the control screen's layout and the same two-level scan of buttons and labels, and reads
 * eid, devId and controlType from the launching Intent. All replies go through one Handler keyed
 * by message.what: 1056 for the learn command, 1204 for a learning result (which triggers a fresh
 * query), and 204 for the learned-button list that recolours the views. The list is also fetched
 * on each onResume.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.AircondLearnDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FanLearnActivity extends BaseActivity {

    private RelativeLayout contentLayout;    //电扇界面布局
    private IrCommandBuilder commandBuilder; //指令生成器
    private AircondLearnDialog learnDialog;
    /**
     * Taken from the eid extra, or 0 if it is absent.
     */
    private int eid;      //电器ID
    private String devId; //网关设备id
    /**
     * Index of the last tapped button. It is recorded before the learn command goes out, so the
     * 1056 reply can hand it to the dialog.
     */
    private int btnIndex; //按键序号
    /**
     * Taken from the controlType extra, or -1 if it is absent.
     */
    private int controlType;
    private ArrayList<ImageButton> buttons = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<Integer> learnedIndexes = new ArrayList<>();
    /**
     * Same press and release handling as the control screen, except the release stores the index
     * in btnIndex and sends a learn command.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (v instanceof ImageButton) {
                        ImageButton imageButton = (ImageButton) v;
                        imageButton.setColorFilter(0x99100000);
                    }
                    break;
                }
                // There is no break here, so after sending, execution falls into the cancel case
                // and the colour filter is cleared.
                case MotionEvent.ACTION_UP: {
                    LogUtil.logInfo("touch=", "up/tag=" + v.getTag().toString());
                    if (v.getTag() != null) {
                        int index = Integer.parseInt(v.getTag().toString());
                        btnIndex = index;
                        sendLearnCommand(index);
                    }
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (v instanceof ImageView) {
                        ImageView imageButton = (ImageView) v;
                        imageButton.setColorFilter(null);
                    }
                    break;
                }
            }
            return true;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());
            btnIndex = index;
            sendLearnCommand(index);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = 0;
            String message = null;
            try {
                JSONObject o = new JSONObject(msg.obj.toString());
                status = o.getInt("status");
                message = o.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismissDialog();
            switch (msg.what) {
                case 1056: {    //发送校准命令，进入遥控学习状态
                    // The learning dialog is created only on status 1. It cannot be closed by
                    // touching outside it or by Back.
                    if (status == 1) {
                        learnDialog = new AircondLearnDialog(FanLearnActivity.this);
                        learnDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
                        learnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 监听返回键处理
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Returning true for Back consumes the key; other keys pass on to
                                // the dialog.
                                return (keyCode == KeyEvent.KEYCODE_BACK) ? true : false;
                            }
                        });
                        // The dialog gets this handler plus the eid, devId and btnIndex it needs;
                        // case 1204 below handles the learning outcome.
                        learnDialog.setHandler(handler);
                        learnDialog.setEid(eid);
                        learnDialog.setDevId(devId);
                        learnDialog.setBtnIndex(btnIndex);
                        learnDialog.show();
                    } else {
                        ToastUtil.showToast(FanLearnActivity.this, message);
                    }
                    break;
                }
                case 1204: {    //处理学习回调
                    if (status != 1) {
                        ToastUtil.showToast(FanLearnActivity.this, message);
                        return;
                    }
                    // Re-querying after success is what turns the newly learned button white with
                    // its normal image.
                    requestLearnedButtons(eid);  //请求获取该按键数组
                    break;
                }
                case 204: {    //获取设备学习按键信息
                    try {
                        if (status != 1) {
                            ToastUtil.showToast(FanLearnActivity.this, message);
                            // An empty array greys every button and label.
                            refreshButtonStates(new JSONArray());
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // getJSONArray throws when data is missing; the catch then leaves the
                        // views as they were.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        refreshButtonStates(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remote_control_fengshan);
        initTitleBar();
        // Extras are read before the command builder is created, because the builder needs them.
        eid = getIntent().getIntExtra("eid", 0);
        devId = getIntent().getStringExtra("devId");
        controlType = getIntent().getIntExtra("controlType", -1);
        // No channel is passed to this builder, unlike the one built on the control screen.
        commandBuilder = new IrCommandBuilder(controlType, eid, devId, this);
        initButtons();
        // Must run after initButtons has filled the list.
        bindTouchListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the learned states each time the screen is shown.
        requestLearnedButtons(eid);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.ele_op_learn));
        titleBar.setCancelText(getString(R.string.back));
        // Given no listener, so the right-hand title action does nothing on this screen.
        titleBar.setSaveAction("", null);
    }

    /**
     * 初始化控制按钮
     */
    private void initButtons() {
        buttons.clear();
        // Only direct RelativeLayout children, and their own ImageButton and TextView children,
        // are collected.
        contentLayout = (RelativeLayout) this.findViewById(R.id.rl_fengshan_content);  //风扇界面布局
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View v = contentLayout.getChildAt(i);
            if (v instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) v;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View view = layout.getChildAt(j);
                    if (view instanceof ImageButton) {  //添加控制按钮
                        ImageButton button = (ImageButton) view;
                        buttons.add(button);
                    } else if (view instanceof TextView) {  //添加按钮对应的TextView
                        TextView textView = (TextView) view;
                        textViews.add(textView);
                    }
                }
            }
        }
    }

    /**
     * 添加遥控器按钮的触摸事件监听
     */
    private void bindTouchListeners() {
        for (int i = 0; i < buttons.size(); i++) {
            ImageButton imageButton = buttons.get(i);
            imageButton.setOnTouchListener(touchListener);
        }
    }


    /**
     * 发送遥控校准命令
     */
    private void sendLearnCommand(int index) {
        Message msg = handler.obtainMessage();
        msg.what = 1056;
        // what 1056 routes the reply to the case that opens the learning dialog.
        sendDatatoServer(commandBuilder.learnCommandUrl(index), msg);
    }

    /**
     * 请求获取已学习的遥控器按键
     */
    private void requestLearnedButtons(int eid) {
        Message msg = handler.obtainMessage();
        msg.what = 204;
        // The reply arrives as what 204 and feeds refreshButtonStates.
        sendDatatoServer("getLearnedBtn?eid=" + eid + "&devId=" + devId, msg);
    }

    /**
     * 刷新所有按钮的外观以及按钮字体颜色，未学习则颜色为灰色
     */
    private void refreshButtonStates(JSONArray array) {
        // Cleared so that indexes from an earlier reply don't survive this one.
        learnedIndexes.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Example: an entry {Channel:-1,BtnIndex:2} leaves index 2 out, so its label turns
                // gray and its button gets re_tv_yuyue_gray.
                if (object.getInt("Channel") != -1) {  //该按钮已被学习
                    learnedIndexes.add(object.getInt("BtnIndex"));
                }
            }
            //设置未学习按钮对应的文本字体颜色为灰色
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                int btnindex = Integer.parseInt(textView.getTag().toString());
                if (learnedIndexes.contains(btnindex)) {  //该按钮已被学习
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }
            }
            //根据按钮的Index更换按钮的背景图
            for (int i = 0; i < buttons.size(); i++) {
                ImageButton button = buttons.get(i);
                int btnindex = Integer.parseInt(button.getTag().toString());
                if (learnedIndexes.contains(btnindex)) {  //该按钮已被学习
                    button.setImageResource(getButtonDrawable(true, btnindex));
                } else {
                    button.setImageResource(getButtonDrawable(false, btnindex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据按钮编号获取背景图Drawable
     */
    private int getButtonDrawable(boolean isLearned, int index) {
        // Index 0 when learned, and any unknown index when unlearned, fall back to this image.
        int id = R.drawable.remcon_tv_powernormal;
        if (isLearned) {    //已学习
            switch (index) {
                case 1:
                    id = R.drawable.re_tv_winnor;           //风速
                    break;
                case 2:
                    id = R.drawable.re_tv_yuyue_nor;        //预约
                    break;
                case 3:
                    id = R.drawable.re_tv_light_nor;        //照明
                    break;
                case 4:
                    id = R.drawable.re_tv_yaotou_nor;       //摇头
                    break;
                case 5:
                    id = R.drawable.re_tv_dingshi_nor;       //定时
                    break;
            }
        } else {    //未学习
            switch (index) {
                case 0:
                    id = R.drawable.remcon_tv_power_gray;   //电源
                    break;
                case 1:
                    id = R.drawable.re_tv_win_gray;           //风速
                    break;
                case 2:
                    id = R.drawable.re_tv_yuyue_gray;        //预约
                    break;
                case 3:
                    id = R.drawable.re_tv_light_gray;        //照明
                    break;
                case 4:
                    id = R.drawable.re_tv_yaotou_gray;        //摇头
                    break;
                case 5:
                    id = R.drawable.re_tv_dingshi_gray;        //定时
                    break;
            }
        }
        return id;
    }
}
