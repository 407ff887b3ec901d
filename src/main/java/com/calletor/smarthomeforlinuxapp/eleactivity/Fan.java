/*
 * Drives a fan through an infrared remote. Each control button's tag is its button index, and a
 * tap sends that index as a command. Buttons and their labels are recoloured according to which
 * indexes the server reports as learned. onCreate must collect the buttons and labels from the
 * layout before the touch listeners are bound, and the command builder is made from the inherited
 * device fields. Every server reply comes back through one Handler keyed by message.what: 1200 for
 * a command result and 204 for the learned-button list. onResume requests that list each time the
 * screen returns, for example after the learning screen opened from the title-bar menu.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;
import com.calletor.smarthomeforlinuxapp.util.LearnedButtonHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseEleActivity for eleID, devId, channel, controlType, eleName, backName, the loading
 * dialogs, the handler-based send methods and finishOP.
 */
public class Fan extends BaseEleActivity {

    private RelativeLayout learnGuideLayout;  //学习引导布局
    private TitlePopupWindow popupMenu;
    private RelativeLayout contentLayout;    //电扇界面布局
    private IrCommandBuilder commandBuilder;  //红外控制数据生成工具类
    /**
     * Filled by initButtons in layout order; each view's tag must parse as an int button index, or
     * refreshButtonStates stops at that view.
     */
    private ArrayList<ImageButton> buttons = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Rebuilt on every 204 reply; holds the BtnIndex values whose Channel is not -1.
     */
    private ArrayList<Integer> learnedIndexes = new ArrayList<>();
    /**
     * A press darkens the button with a translucent colour filter, and the release sends the
     * command for the button's tag index; returning true consumes every event, so the view never
     * gets a click of its own.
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
                // There is no break here: after sending, execution falls into the cancel case, so
                // the filter is removed on release as well as on cancel.
                case MotionEvent.ACTION_UP: {
                    LogUtil.logInfo("touch=", "up/tag=" + v.getTag().toString());
                    if (v.getTag() != null) {
                        // The tag is the button index, e.g. tag "3" sends command index 3 through
                        // sendRemoteCommand.
                        int index = Integer.parseInt(v.getTag().toString());
                        LogUtil.logInfo("操作风扇==", "index=" + index);
                        sendRemoteCommand(index);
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
            LogUtil.logInfo("操作风扇==", "index=" + index);
            sendRemoteCommand(index);
        }
    };
    /**
     * Status and msg are parsed from the reply text before the switch; if msg.obj isn't valid
     * JSON, status stays 0 and message stays null, so the reply counts as a failure. The loading
     * dialog is dismissed for every message, whatever its what.
     */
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
                case 1200: {  //红外控制
                    LogUtil.logInfo("遥控控制返回==", msg.obj.toString());
                    // Only failures are reported; a status of 1 is silent.
                    if (status != 1) {
                        ToastUtil.showToast(Fan.this, message);
                    }
                    break;
                }
                case 204: {    //获取设备学习按键信息
                    try {
                        if (status != 1) {
                            ToastUtil.showToast(Fan.this, message);
                            // An empty array marks every button unlearned, so a failed lookup
                            // greys the whole remote.
                            refreshButtonStates(new JSONArray());
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // optJSONArray yields null when data is missing or not an array, and that
                        // case is treated as an empty list.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        refreshButtonStates(jsonArray != null ? jsonArray : new JSONArray());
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
        initViews();
        initButtons();
        // Built from the inherited device fields; sendRemoteCommand uses it to turn a button index
        // into a request URL.
        commandBuilder = new IrCommandBuilder(controlType, eleID, devId, channel, this);
        // Must follow initButtons, which fills the list this loop walks; with an empty list no
        // button would respond.
        bindTouchListeners();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        learnGuideLayout = (RelativeLayout) this.findViewById(R.id.rl_learnguid);

        // Hides the guide again; the Help menu item is what shows it.
        findViewById(R.id.imbtn_readok).setOnClickListener(new View.OnClickListener() {  //关闭引导按钮
            public void onClick(View v) {
                learnGuideLayout.setVisibility(View.GONE);
            }
        });

        //自定义标题栏
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(eleName);
        titleBar.setCancelText(backName);
        // The title bar's right-hand action opens the function menu anchored at the tapped view.
        titleBar.setSaveAction(getString(R.string.function), new View.OnClickListener() {
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        //标题栏菜单
        popupMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getWindow());

    }

    /**
     * 显示窗口菜单
     */
    private void showPopupMenu(View v) {
        // The menu is rebuilt on every show, so it is cleared first; otherwise each tap would add
        // another pair of items.
        popupMenu.clearItems();
        popupMenu.addItem(new ActionItem(this, getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener() {
            @Override
            public void onItemSelected(ActionItem item, int position) {
                //遥控学习界面
                Intent intent = new Intent(Fan.this, com.calletor.smarthomeforlinuxapp.eleactivity.FanLearnActivity.class);
                // The learning screen reads eid, devId and controlType from these extras.
                // startActivity returns no result, so the new learned state is picked up by
                // onResume instead.
                intent.putExtra("eid", eleID);
                intent.putExtra("devId", devId);
                intent.putExtra("controlType", controlType);
                startActivity(intent);
            }
        }));
        popupMenu.addItem(new ActionItem(this, getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener() {
            @Override
            public void onItemSelected(ActionItem item, int position) {
                //引导界面
                learnGuideLayout.setVisibility(View.VISIBLE);
            }
        }));
        popupMenu.showAtAnchor(v);
    }

    /**
     * 初始化控制按钮
     */
    private void initButtons() {
        buttons.clear();
        // Only two levels are scanned: direct RelativeLayout children of the content layout, then
        // their own children. Views nested deeper or under other layout types are skipped.
        contentLayout = (RelativeLayout) this.findViewById(R.id.rl_fengshan_content);  //风扇界面布局
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View v = contentLayout.getChildAt(i);
            if (v instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) v;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View view = layout.getChildAt(j);
                    // ImageButton is tested first; any other TextView subclass, such as a Button,
                    // would land in textViews.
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
        LogUtil.logInfo("风扇", "操作按钮数量=" + buttons.size() + "/TextViews=" + textViews.size());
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
     * 请求获取已学习的遥控器按键
     */
    private void requestLearnedButtons(int eid) {
        // The reply returns to the handler as what 204 and drives refreshButtonStates.
        Message msg = handler.obtainMessage();
        msg.what = 204;
        sendDataServer("getLearnedBtn?eid=" + eid + "&devId=" + devId, msg);
    }

    /**
     * 发送遥控控制信号
     */
    private void sendRemoteCommand(int index) {
        // what 1200 marks the reply as a command result; the index comes from a button tag.
        Message msg = handler.obtainMessage();
        msg.what = 1200;
        sendDatatoServer(commandBuilder.sendCommandUrl(index), msg);
    }

    /**
     * 刷新所有按钮的外观以及按钮字体颜色，未学习则颜色为灰色
     */
    private void refreshButtonStates(JSONArray array) {
        // Cleared so that indexes from an earlier reply don't keep buttons shown as learned.
        learnedIndexes.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Example: [{Channel:2,BtnIndex:1},{Channel:-1,BtnIndex:3}] gives learnedIndexes
                // [1], so tag 1 gets white text and re_tv_winnor, while tag 3 gets gray text and
                // re_tv_light_gray.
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
        // This default covers any index without a case: a learned index 0 and an unlearned index
        // outside 0 to 5 both get this image.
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


    /*--------------------------------处理设备控制操作------------------------------------*/
    public static LearnedButtonHelper controller;

    /**
     * Creates the inherited opDialog and the static controller together; the controller receives
     * that dialog, the R.id.layout container and the device fields. It is called from finishOP, so
     * each finished operation replaces both.
     */
    private void initOperationController() {
        opDialog = LoadingDialog3.create(this);
        controller = new LearnedButtonHelper(this,
                new int[]{R.id.layout}, eleType, nodeID,
                eleID, devId, channel, controlType, opDialog);
    }

    @Override
    protected void onDestroy() {
        // The field is static, so it is cleared here; otherwise it would keep this activity's
        // helper after the activity is destroyed.
        controller = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the button states reflect learning done on
        // the other screen.
        requestLearnedButtons(eleID);
    }

    @Override
    public void finishOP() {
        initOperationController();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requestCode：" + requestCode);
        System.out.println("resultCode：" + resultCode);

        // Request code 2 dismisses opDialog if it is still showing, then finishOP replaces it with
        // a fresh one.
        if (requestCode == 2) {
            if (opDialog.isShowing()) {
                opDialog.dismiss();
            }
            finishOP();
        }
    }
}
