/*
 * Activity for a universal infrared remote that shows a 25-key grid of learnable buttons, fetches
 * which keys are learned and sends commands for learned keys. requestLearnedList and
 * refreshLearnedButtons send the same query, chosen by controlType. Replies to the first go to
 * resultHandler, which fills the custom-key grid and the on/off highlight. Replies to the second
 * go to controlHandler, which rebuilds the 25-key grid. onCreate has to run initView and initValue
 * before the helpers and requests. A learning session ends in onActivityResult or finishOP, and
 * both reload the learned list.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.util.RemoteButtonBinder;
import com.calletor.smarthomeforlinuxapp.util.RemoteControlHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.CustomRemoteBtn;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 万能遥控器
 */

public class Remote extends BaseEleActivity implements BaseView {

    /**
     * Feeds the GridView from customBtns, which resultHandler fills with the keys whose index is
     * above 1, followed by one placeholder with index -1.
     */
    final class CustomButtonAdapter extends BaseAdapter {
        CustomButtonAdapter() {

        }

        @Override
        public final int getCount() {
            // The count includes the trailing add placeholder, so after any get_result reply it is
            // at least 1.
            return customBtns.size();
        }

        @Override
        public final Object getItem(int position) {
            return customBtns.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * 创建填充控件
         *
         * @param position    控件位置
         * @param convertView 控件缓存视图
         * @param parent      填充容器
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            String label;
            // 获取按键控件对象并载入自定义显示值
            View btnObj = View.inflate(Remote.this, R.layout.item_remote_custombtn, null);
            TextView textView = (TextView) btnObj.findViewById(R.id.btn_custom);
            CustomRemoteBtn resBean = customBtns.get(position);
            // Index -1 marks the placeholder that resultHandler appends; it gets only the add
            // icon, with no text or tag.
            if (resBean.getCusIndex() == -1) {
                // 添加按键
                textView.setBackgroundResource(R.drawable.remote_control_addicon);
            } else {
                label = resBean.getCusBtnValue();
                // Labels are cut to their first four characters; for example "Volume" becomes
                // "Volu".
                if (label.length() > 4) {
                    label = label.substring(0, 4);
                }
                textView.setTag(resBean.getCusIndex());
                textView.setText(label);
                // 按键已设定,改变上面文字颜色
                if (resBean.getChannel() == -1){
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }else {
                    textView.setTextColor(getResources().getColor(R.color.blue));
                }

            }
            return btnObj;
        }
    }

    /**
     * 已学习的自定义按键队列
     */
    private ArrayList<CustomRemoteBtn> customBtns = new ArrayList<>();
    /**
     * 全局按键队列
     */
    private ArrayList<View> globalButtons = new ArrayList<>();
    /**
     * 已学习的自定义按键中最大按键号
     */
    private int maxBtnIndex = 1;
    /**
     * 已学习按键的UI排布容器
     */
    private LinearLayout buttonContainer;
    /**
     * 预置开关
     */
    private TextView globalOpenText, globalCloseText;
    /**
     * Parent of the preset on/off TextViews; collectGlobalButtons takes its TextView children into
     * globalButtons.
     */
    private RelativeLayout openCloseLayout;
    /**
     * 等待预加载的等待框对象
     */
    private LoadingDialog loadingDialog;
    /**
     * 自定义按键的UI容器
     */
    private GridView gridView;
    /**
     * 自定义按键数据适配器
     */
    private CustomButtonAdapter customAdapter;
    /**
     * 功能弹出菜单
     */
    TitlePopupWindow popupMenu;
    /**
     * Help overlay, shown by the help menu item and hidden by the read-ok button.
     */
    RelativeLayout learnGuideLayout;
    TextView titleText, saveText;
    /**
     * True while learning mode is on; the title-bar action toggles it and passes the new value to
     * keyGrid and modeController.
     */
    boolean studyMode = false;
    /**
     * Built in onCreate from customBtns and gridView; resultHandler later pushes fresh lists to it
     * through updateButtons.
     */
    RemoteButtonBinder keyGrid;
    RemoteControlHelper modeController;
    /**
     * Created anew on each long press of a grid key and dismissed in onActivityResult.
     */
    LoadingDialog3 learnDialog;
    /**
     * 获取按键信息返回消息处理器
     */
    private Handler resultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // If the reply is not valid JSON, these stay at status 0 and a null message, so the
            // get_result case takes its failure branch.
            int status = 0;
            String message = null;
            JSONArray resultArray = null;
            try {
                // msg.obj is expected to hold the server's JSON text with status, msg and an
                // optional data array.
                JSONObject responseLine = new JSONObject(msg.obj.toString());
                status = responseLine.getInt("status");
                message = responseLine.getString("msg");
                // data is read only when status is 1 and the field is not null; otherwise
                // resultArray stays null.
                if (status == 1 && !responseLine.isNull("data")) {
                    // 服务器响应成功
                    resultArray = responseLine.getJSONArray("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case R.string.get_result:// 按键信息获取结果
                    dialog.dismissDialog();
                    // The list is cleared first so that each reply replaces the custom keys
                    // instead of adding to them.
                    customBtns.clear();
                    if (status == 1) {// 服务器响应成功
                        try {
                            // A success reply without data is treated as an empty list, which
                            // still ends with the add placeholder.
                            if (resultArray == null) {
                                resultArray = new JSONArray();
                            }
                            // replace keeps a running maximum that starts at the current
                            // maxBtnIndex, so maxBtnIndex never decreases here; for example, with
                            // 1 and indexes 3, 7, 5 it ends at 7.
                            int replace = maxBtnIndex;
                            ArrayList<Integer> valueArray = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject valueObject = resultArray.getJSONObject(i);
                                CustomRemoteBtn valueBean = new CustomRemoteBtn();
                                int cusIndex = valueObject.getInt("BtnIndex");
                                int channel = valueObject.getInt("Channel");
                                valueBean.setCusIndex(cusIndex);
                                valueBean.setCusBtnValue(valueObject.getString("BtnValue"));
                                valueBean.setChannel(channel);
                                // Indexes 0 and 1 are the preset on/off keys; each is recorded
                                // once, and only when its channel is not -1, so that
                                // highlightSelected turns it blue.
                                if ((cusIndex == 0 || cusIndex == 1) && !valueArray.contains(cusIndex) && channel != -1) {
                                    valueArray.add(cusIndex);
                                }
                                if (cusIndex > replace) {
                                    replace = cusIndex;
                                }
                                maxBtnIndex = replace;
                                // Only indexes above 1 become custom grid entries; duplicates are
                                // skipped through contains, which relies on CustomRemoteBtn
                                // equality.
                                if (cusIndex > 1) {
                                    if (!customBtns.contains(valueBean)) {
                                        customBtns.add(valueBean);
                                    }
                                }
                            }
                            highlightSelected(valueArray);
                            // The placeholder with index -1 is always appended last, so
                            // CustomButtonAdapter draws the add icon after all learned keys.
                            CustomRemoteBtn cusBean = new CustomRemoteBtn();
                            cusBean.setCusIndex(-1);
                            cusBean.setCusBtnValue("添加");
                            customBtns.add(cusBean);
                            keyGrid.updateButtons(customBtns, maxBtnIndex);

                            // The adapter is created on the first reply and only notified on later
                            // replies.
                            if (customAdapter == null) {
                                // 判断数据适配器是否为空
                                customAdapter = new CustomButtonAdapter();
                                gridView.setAdapter(customAdapter);
                            } else {
                                customAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the message is shown and an empty array is processed, so the
                        // loop does nothing: both preset keys turn gray and the grid holds only
                        // the add placeholder.
                        ToastUtil.show(Remote.this, message);
                        resultArray = new JSONArray();
                        try {
                            int replace = maxBtnIndex;
                            ArrayList<Integer> valueArray = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject valueObject = resultArray.getJSONObject(i);
                                CustomRemoteBtn valueBean = new CustomRemoteBtn();
                                int cusIndex = valueObject.getInt("BtnIndex");
                                int channel = valueObject.getInt("Channel");
                                valueBean.setCusIndex(cusIndex);
                                valueBean.setCusBtnValue(valueObject.getString("BtnValue"));
                                valueBean.setChannel(channel);
                                if ((cusIndex == 0 || cusIndex == 1) && !valueArray.contains(cusIndex) && channel != -1) {
                                    valueArray.add(cusIndex);
                                }
                                if (cusIndex > replace) {
                                    replace = cusIndex;
                                }
                                maxBtnIndex = replace;
                                if (cusIndex > 1) {
                                    if (!customBtns.contains(valueBean)) {
                                        customBtns.add(valueBean);
                                    }
                                }
                            }
                            highlightSelected(valueArray);
                            CustomRemoteBtn cusBean = new CustomRemoteBtn();
                            cusBean.setCusIndex(-1);
                            cusBean.setCusBtnValue("添加");
                            customBtns.add(cusBean);
                            keyGrid.updateButtons(customBtns, maxBtnIndex);

                            if (customAdapter == null) {
                                // 判断数据适配器是否为空
                                customAdapter = new CustomButtonAdapter();
                                gridView.setAdapter(customAdapter);
                            } else {
                                customAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // For this code only the dialog is dismissed, and the server message is shown when
                // status is not 1.
                case 1883:
                    dialog.dismissDialog();
                    if (status != 1) {
                        ToastUtil.show(Remote.this, message);
                    }
                    break;
            }

        }
    };
    /**
     * 按键控制消息处理器
     */
    Handler controlHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            int status = 0;
            JSONObject responseLine = null;
            // The generic error string is the default, so it is the text shown when parsing fails
            // before msg is read.
            String message = Remote.this.getString(R.string.ERROR);
            try {
                responseLine = new JSONObject(msg.obj.toString());
                status = responseLine.getInt("status");
                message = responseLine.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case R.string.get_result:
                    // 初始化按键布局
                    if (responseLine != null && status == 1) {
                        try {
                            // 获取服务器响应的按键信息队列
                            JSONArray resultArray = responseLine.getJSONArray("data");
                            // buildButtonGrid rebuilds all 25 keys, coloring the ones found in the
                            // returned data.
                            buildButtonGrid(resultArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(Remote.this, message);
                    }
                    // The dialog is dismissed on both the success and the failure path.
                    loadingDialog.dismiss();
                    break;
                // Reply to a command sent by tapping a learned key; only failures are reported.
                case R.string.control_back_result:
                    if (status != 1) {
                        ToastUtil.show(Remote.this, message);
                    }
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remote_wanneng);
        // initValue assigns buttonContainer and draws an all-gray grid; the later controlHandler
        // reply replaces that grid.
        initView();
        initValue();

        // maxBtnIndex is passed at its value of 1 here; later maxima reach keyGrid only through
        // updateButtons.
        keyGrid = new RemoteButtonBinder(this, gridView, eleID,
                channel, eleType, customBtns, maxBtnIndex, controlType, devId);
        modeController = new RemoteControlHelper(
                this, eleID, devId, controlType, channel, eleType, globalButtons);

        saveText = (TextView) findViewById(R.id.btn_save);
        titleText = (TextView) findViewById(R.id.top_name);
        learnGuideLayout = (RelativeLayout) findViewById(R.id.rl_learnguid);
        findViewById(R.id.imbtn_readok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learnGuideLayout.setVisibility(View.GONE);
            }
        });

        // 设置标题
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(eleName);
        titleBar.setCancelText(backName);
        titleBar.setSaveAction(getString(R.string.function),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside study mode the action opens a menu to enter study mode or show
                        // help; inside study mode the same action leaves it and restores the title
                        // and the button text.
                        if (!studyMode) {
                            // Items are cleared first because they are added again each time the
                            // menu opens.
                            popupMenu.clearItems();
                            popupMenu.addItem(new ActionItem(Remote.this, getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener() {
                                @Override
                                public void onItemSelected(ActionItem item, int position) {
                                    saveText.setText(getString(R.string.FINISH));
                                    titleText.setText(eleName + "(" + getString(R.string.remoter_study_model) + ")");
                                    studyMode = true;
                                    keyGrid.setEditMode(studyMode);
                                    modeController.setLearnMode(studyMode);
                                }
                            }));
                            popupMenu.addItem(new ActionItem(Remote.this, getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener() {
                                @Override
                                public void onItemSelected(ActionItem item, int position) {
                                    learnGuideLayout.setVisibility(View.VISIBLE);
                                }
                            }));
                            popupMenu.showAtAnchor(v);
                        } else {
                            saveText.setText(getString(R.string.function));
                            titleText.setText(eleName);
                            studyMode = false;
                            keyGrid.setEditMode(studyMode);
                            modeController.setLearnMode(studyMode);
                        }
                    }
                });

        // Created after the listener is registered; that is enough because the listener reads
        // popupMenu only when it is clicked.
        popupMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getWindow());

        // Both calls request the same list: one reply fills the custom keys and the on/off
        // highlight, the other rebuilds the 25-key grid.
        requestLearnedList(eleID, devId);
        refreshLearnedButtons(eleID, devId);

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView1);
        globalOpenText = (TextView) findViewById(R.id.tv_global_open);
        globalCloseText = (TextView) findViewById(R.id.tv_global_close);
        openCloseLayout = (RelativeLayout) findViewById(R.id.rl_openAndclose);

        // Runs after openCloseLayout is found, because it reads that layout's children.
        collectGlobalButtons();
    }

    /**
     * 获取顶级布局中的按键控件
     */
    private void collectGlobalButtons() {
        // Cleared so that repeated calls do not add the same views twice.
        globalButtons.clear();
        for (int i = 0; i < openCloseLayout.getChildCount(); i++) {
            View childObj = openCloseLayout.getChildAt(i);
            // Only TextView children are taken; other children of the layout are ignored.
            if (childObj instanceof TextView) {
                // 只获取按键控件
                TextView textView = (TextView) childObj;
                globalButtons.add(textView);
            }
        }
    }

    private void requestLearnedList(int eleId, String devId) {
        String uriStr = "";
        Message message = resultHandler.obtainMessage();
        message.what = R.string.get_result;
        // Types 1 and 2 share getLearnedBtn and type 3 uses getIR2LearnedInfo; for any other type
        // nothing is sent, so no get_result reply arrives.
        switch (controlType) {
            case 1:
            case 2:
                uriStr = "getLearnedBtn?eid=" + eleId
                        + "&devId=" + devId;
                sendDatatoServer(uriStr, message);
                break;
            case 3:
                // 获取万能遥控器已学习按键列表
                uriStr = "getIR2LearnedInfo?eid=" + eleId
                        + "&devId=" + devId;
                sendDatatoServer(uriStr, message);
                break;
        }
    }

    /**
     * 刷新已学习的按键
     *
     * @param eid 万能遥控器ID
     */
    public final void refreshLearnedButtons(int eid,String devId) {
        String uriStr = "";
        // Same query as requestLearnedList, but the reply goes to controlHandler, which rebuilds
        // the fixed key grid.
        Message message = controlHandler.obtainMessage();
        message.what = R.string.get_result;
        switch (controlType) {
            case 1:
            case 2:
                uriStr = "getLearnedBtn?eid=" + eid
                        + "&devId=" + devId;
                sendDatatoServer(uriStr, message);
                break;
            case 3:
                // 获取万能遥控器已学习按键列表
                uriStr = "getIR2LearnedInfo?eid=" + eid
                        + "&devId=" + devId;
                sendDatatoServer(uriStr, message);
                break;
        }
    }

    /**
     * 构建按键UI视图对象
     *
     * @param learnedArray 已学的按键信息队列
     * @throws JSONException
     */
    private void buildButtonGrid(JSONArray learnedArray) throws JSONException {
        // 清空原控件组
        buttonContainer.removeAllViews();

        // 生成预加载按键(构建灰色按键排列)
        JSONArray profileArray = new JSONArray();
        // Creates default entries for indexes 0 to 24, each labelled with its own index and given
        // channel -1 for not learned.
        for (int i = 0; i < 25; i++) {
            JSONObject buttonObj = new JSONObject();
            buttonObj.put("ElectricID", eleID);
            buttonObj.put("BtnIndex", i);
            buttonObj.put("BtnValue", i);
            buttonObj.put("Channel", -1);// 设置探测值为未学习
            profileArray.put(buttonObj);
        }

        // valueIndex counts positions in the current row: a new row starts at 1, and the counter
        // resets after reaching 5, so each row holds 4 buttons; 25 keys give six full rows and a
        // seventh row with one button.
        int valueIndex = 1;
        for (int i = 0; i < profileArray.length(); i++) {
            JSONObject resBean = profileArray.getJSONObject(i);// 默认值表中当前位置按键的信息对象

            // 添加横向容器
            if (valueIndex == 1) {
                LinearLayout verticalContainer = new LinearLayout(this);
                verticalContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                verticalContainer.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams ctnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ctnLP.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, DensityUtil.dip2px(this, 10.0F));
                verticalContainer.setLayoutParams(ctnLP);
                verticalContainer.setPadding(DensityUtil.dip2px(this, 10.0F), 0, 0, 0);
                buttonContainer.addView(verticalContainer);
            }
            valueIndex += 1;

            int channel = resBean.getInt("Channel");
            int index = resBean.getInt("BtnIndex");
            String value = resBean.getString("BtnValue");

            // A learned entry whose BtnIndex matches marks the key as learned with channel 1 and
            // takes its label; the first match wins.
            if (learnedArray != null) {
                // 遍历已学习的按键信息队列,根据已学习的按键信息将灰色的按键更新为彩色
                for (int l = 0; l < learnedArray.length(); l++) {
                    JSONObject learnedObj = learnedArray.getJSONObject(l);
                    if (index == learnedObj.getInt("BtnIndex")) {// 当前按键在已学习的按键列表中
                        channel = 1;// 学习完成
                        value = learnedObj.getString("BtnValue");// 设置对应按键的显示值
                        break;
                    }
                }
            }

            // An empty learned label falls back to the default label, which is the index number.
            if (value.equals("")) {
                value = resBean.getString("BtnValue");
            }

            // The button goes into the last row added above.
            LinearLayout ctnObj = (LinearLayout) buttonContainer.getChildAt(buttonContainer.getChildCount() - 1);
            Button button = new Button(this);
            LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 65.0F), DensityUtil.dip2px(this, 45.0F));
            btnLP.setMargins(0, 0, DensityUtil.dip2px(this, 10.0F), 0);
            button.setLayoutParams(btnLP);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(Color.rgb(255, 255, 255));

            int keyCode;
            // The second tag value is -1 for unlearned keys and 0 for learned ones; unlearned keys
            // get no click listener and can only be long-pressed to learn.
            if (channel < 0) {// 未学习
                button.setBackgroundResource(R.drawable.button_gray_bg);
                keyCode = -1;
            } else {// 已学习
                keyCode = 0;
                button.setBackgroundResource(R.drawable.button_stylesquare);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        int[] resBean = (int[]) v.getTag();// 当前控件对象的信息
                        int index = resBean[0];
                        if (nodeID == -1) {
                            // 目标设备和中继设备连接未建立
                            ToastUtil.show(Remote.this, getString(R.string.NOT_BIND_ZXT300));
                            return;
                        }
                        // The index comes from BtnIndex, which runs from 0 to 24 here.
                        if (index != -1) {// 点击后将控制指令发送给服务器
                            String uriStr = "";
                            switch (controlType) {
                                case 1:
                                case 2:
                                    // Channel is always 0 in the command; type 3 uses sendIR2cmd
                                    // and types 1 and 2 use sendLearnedCmd.
                                    uriStr = String.format("sendLearnedCmd?eid=%d&channel=0&btnIndex=%d&devId=%s",
                                            eleID, index,devId);
                                    break;
                                case 3:
                                    uriStr = String.format("sendIR2cmd?eid=%d&channel=0&btnIndex=%d&devId=%s",
                                            eleID, index,devId);
                                    break;
                            }
                            Message message = controlHandler.obtainMessage();
                            message.what = R.string.control_back_result;
                            sendDatatoServer(uriStr, message);// 发送控制指令
                        }

                    }
                });
            }
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    int[] resBean = (int[]) v.getTag();// 获取当前按键的资源对象(资源对象的第一条记录值为按键index,第二条值为按键是否已学习标志)
                    learnDialog = LoadingDialog3.create(Remote.this);
                    learnDialog.setEid(eleID);
                    learnDialog.setDevId(devId);
                    learnDialog.setBtnIndex(resBean[0]);
                    learnDialog.setButtonText(((Button) v).getText().toString());
                    // Passes true only when the tag marks the key as learned.
                    learnDialog.setEnabled(resBean[1] >= 0);
                    learnDialog.setDeviceType(controlType);
                    learnDialog.setView(v);
                    learnDialog.setRemoteName(eleType);
                    learnDialog.show();
                    // 返回true可以使长点击事件只被触发并执行，而短点击事件不进行触发和执行
                    return true;
                }
            });

            ctnObj.addView(button);
            // The tag is set before the button can receive any click, so both listeners can read
            // it.
            button.setTag(new int[]{index, keyCode});
            // Keys 0 and 1 show the localized on/off text while their label still equals the
            // default index; a learned label replaces that text.
            if (i == 0) {// 控制按键名转义
                if (value.equals("0")) {
                    button.setText(R.string.remoter_on);
                } else {
                    button.setText(value);
                }
            } else if (i == 1) {
                if (value.equals("1")) {
                    button.setText(R.string.remoter_off);
                } else {
                    button.setText(value);
                }
            } else {
                button.setText(value);
            }

            // Resets the counter so that the next key opens a new row.
            if (valueIndex > 4) {
                valueIndex = 1;
            }

        }
    }

    /**
     * 高亮显示顶级视图中的已学习的按键
     *
     * @param globalArray 已学习的按键值队列
     */
    private void highlightSelected(ArrayList<Integer> globalArray) {
        // globalButtons is collected here if it is still empty.
        if (globalButtons.size() == 0) {
            collectGlobalButtons();
        }
        for (int i = 0; i < globalButtons.size(); i++) {
            View button = globalButtons.get(i);
            // Each preset TextView's tag must parse as an integer key index, such as "0" for on;
            // the view turns blue if that index is in the list, otherwise gray.
            int btnIndex = Integer.parseInt(button.getTag().toString());// 获取对应控件的按键值
            TextView btnObj = (TextView) button;
            if (globalArray.contains(btnIndex)) {
                btnObj.setTextColor(getResources().getColor(R.color.blue));
            } else {
                btnObj.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void initValue() {
        // buttonContainer is assigned before buildButtonGrid, which clears and fills it.
        buttonContainer = (LinearLayout) findViewById(R.id.container);
        loadingDialog = new LoadingDialog(this, R.style.dialog);
        try {
            // 生成默认按键
            buildButtonGrid((JSONArray) null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only through resultHandler, so the custom keys and the on/off highlight refresh but
     * the 25-key grid does not.
     */
    @Override
    public void finishOP() {
        // 重新加载已学习自定义按键队列
        requestLearnedList(eleID, devId);
    }

    /**
     * 处理页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode：" + requestCode);
        System.out.println("resultCode：" + resultCode);
        // Request code 2 ends a learning session: the learn dialog is dismissed if it is still
        // showing, then the learned list is reloaded. Other codes are only logged.
        if (requestCode == 2) {
            if (learnDialog.isShowing()) {
                learnDialog.dismiss();
            }
            finishOP();
        }
    }

}
