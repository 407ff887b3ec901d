/*
 * Shows a form for teaching infrared air-conditioner buttons and sends "learn", "delete learned"
 * and "exit learn" requests for the device named by the eid and devId extras. Mode, wind and time
 * choices come back as broadcasts from ActionSheetDialog and are caught by SelectionReceiver,
 * which updates the index fields. Temperature is changed by the plus and minus buttons. The learn
 * buttons turn those selections, or a fixed value for on, off and aeration, into a button index
 * for the request. The handler reads each JSON reply. A successful learn reply opens a guide
 * dialog with a 30 second CountDownTimer, which ends with either an exit request or a delete
 * request for the last learned index.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoteGenAircondLearnActivity extends BaseActivity{
    private TextView tvTempReduce,tvTemp,tvTempPlus;
    private Button learnButton;
    private ImageView imvDelete;
    private Button learnConfirmButton;
    private TextView tvTimeCountdown;
    private TextView tvModeSelected,tvWindSelected,tvTimeSelected;
    private ArrayList<String> modeNames = new ArrayList<>();
    private ArrayList<String> windNames = new ArrayList<>();
    private ArrayList<String> temperatureValues = new ArrayList<>();
    private ArrayList<String> timeNames = new ArrayList<>();
    /**
     * Indexes into modeNames, windNames, temperatureValues and timeNames. They start at 0 except
     * windIndex, which starts at 1, so the first learn without a wind choice takes the non-zero
     * wind branch of resolveButtonIndex.
     */
    private int modeIndex=0, windIndex=1, tempIndex=0, timeIndex=0;
    private AlertDialog learnGuideDialog;
    /**
     * Device identity and controller kind from the launching Intent. Every request string embeds
     * eid and devId, and controlType decides which learn command is sent.
     */
    private int eid;
    private String devId;
    private int controlType;
    /**
     * Every learn button sets this, including the on, off and aeration buttons, so a later delete
     * targets the last index learned here, or 0 if none was.
     */
    private int buttonIndex;			//用于删除学习动作的标识索引

    /**
     * Set only when the user confirms exit in the guide dialog, and cleared by a successful exit
     * reply.
     */
    private boolean exitRequested;
    /**
     * Holds the most recent timer only, so both dialog buttons cancel whichever countdown was
     * started last.
     */
    private LearnCountdownTimer countdownTimer;
    private SelectionReceiver selectionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.layout_genaircond_learn);
        // Missing extras give eid 0, a null devId (formatted as "null" by %s) and controlType -1,
        // which sendLearnCommand rejects with a toast.
        eid=getIntent().getIntExtra("eid", 0);
        devId=getIntent().getStringExtra("devId");
        controlType=getIntent().getIntExtra("controlType",-1);//设备类型
        initTopBar();
        initViews();
    }

    public void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getResources().getString(R.string.remoter_study_model));
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setSaveAction("",null);
    }


    /**
     * 用于学习时,显示的弹出框相关参数
     */
    private void initOptions() {
        // The position of each entry is what the selection dialogs report back as "index", so the
        // order here fixes the meaning of modeIndex, windIndex and timeIndex. Calling this twice
        // would append duplicates.
        Resources resources = getResources();
        modeNames.add(resources.getString(R.string.air_model_cold));
        modeNames.add(resources.getString(R.string.air_model_hot));
        windNames.add(resources.getString(R.string.air_wind_on1));
        windNames.add(resources.getString(R.string.air_wind_off1));
        timeNames.add(resources.getString(R.string.air_time_forever));
        timeNames.add(resources.getString(R.string.air_time_2_hour));
        timeNames.add(resources.getString(R.string.air_time_5_hour));
        // Fifteen strings "16" to "30", matching the range that encodeTemperature encodes and that
        // the plus and minus buttons clamp to.
        for (int i = 16; i <= 30; i++) {
            temperatureValues.add(String.valueOf(i));
        }
    }

    private void initViews() {
        // Must run before the setText calls below, which read entry 0 or 1 of these lists and
        // would throw on empty lists.
        initOptions();

        selectionReceiver = new SelectionReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.boke.selectmode");
        intentFilter.addAction("com.boke.selectwid");
        intentFilter.addAction("com.boke.selecttemperature");
        intentFilter.addAction("com.boke.selecttime");
        // One receiver covers all four selection actions. It is unregistered in onDestroy.
        registerReceiver(selectionReceiver, intentFilter);
        tvTempReduce = (TextView) findViewById(R.id.tv_temp_reduce);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvTempPlus = (TextView) findViewById(R.id.tv_temp_plus);
        learnButton = (Button) findViewById(R.id.tv_aircond_learn);
        tvModeSelected = (TextView) findViewById(R.id.tv_mode_selected);
        tvWindSelected = (TextView) findViewById(R.id.tv_wind_selected);
        tvTimeSelected = (TextView) findViewById(R.id.tv_time_selected);
        RelativeLayout mode = (RelativeLayout) findViewById(R.id.rl_selectmode);
        RelativeLayout wind = (RelativeLayout) findViewById(R.id.rl_selectwind);
        RelativeLayout time = (RelativeLayout) findViewById(R.id.rl_selecttime);

        // 显示默认模式及转速
        tvModeSelected.setText(modeNames.get(modeIndex));
        // windIndex starts at 1, so the second wind name is shown at first.
        tvWindSelected.setText(windNames.get(windIndex));
        tvTemp.setText(temperatureValues.get(tempIndex));
        tvTimeSelected.setText(timeNames.get(timeIndex));

        // --------------------设置监听器----------------------
        tvTempReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is the source of truth for temperature. It is parsed, lowered by
                // one and written back only above 16, so the display stays within 16–30 and
                // tempIndex is not touched.
                String temptext = tvTemp.getText().toString();
                int tempval=Integer.parseInt(temptext);
                if (tempval>16) {
                    tempval--;
                    tvTemp.setText(""+tempval);
                }
            }
        });
        tvTempPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temptext = tvTemp.getText().toString();
                int tempval=Integer.parseInt(temptext);
                // Same as the minus button, but increments and stops at 30.
                if (tempval<30) {
                    tempval++;
                    tvTemp.setText(""+tempval);
                }
            }
        });
        learnButton.setOnClickListener(learnClickListener);
        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string given to the sheet is the same one SelectionReceiver registers
                // for, which is how the chosen row's index gets back into this activity.
                showSelectDialog(modeNames, "com.boke.selectmode");
            }
        });
        wind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(windNames, "com.boke.selectwid");
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(timeNames, "com.boke.selecttime");
            }
        });
        findViewById(R.id.btn_off_learning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed buttons skip resolveButtonIndex and use indexes 1 (off), 0 (on) and 3
                // (aeration). These can share a value with a temperature code only if one ever
                // reached 0 to 3, and the lowest temperature code is 10.
                buttonIndex = 1;
                sendLearnCommand(controlType,1);	//01:关
            }
        });
        findViewById(R.id.btn_on_learning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonIndex = 0;
                sendLearnCommand(controlType,0);	//00:开
            }
        });
        findViewById(R.id.btn_aeration_learning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonIndex = 3;
                sendLearnCommand(controlType,3);
            }
        });
    }

    /**
     * “学习”按钮的点击事件,用于学习命令
     */
    private android.view.View.OnClickListener learnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the temperature from the label, not from tempIndex, so the plus and minus
            // clicks are what count.
            String temperature = tvTemp.getText().toString();
            int temp = Integer.parseInt(temperature);
            int btnIndex = resolveButtonIndex(temp, modeIndex, timeIndex, windIndex);
            buttonIndex = btnIndex;
            Log.i("获取当前学习", "btnIndex="+btnIndex);
            sendLearnCommand(controlType,btnIndex);
        }
    };

    /**
     * Picks a block number from 0 to 11 out of mode, wind and time, then lets encodeTemperature
     * add the temperature. Cooling uses blocks 0–5 and heating 6–11. Wind index 0 selects the
     * upper three blocks of each half, and the time index picks the block inside those three.
     * Example: heating, wind 1, time 2 gives block 8, and 22°C gives 16+8×20=176. A timeIndex
     * outside 0–2 would leave 0, but the receiver's range check keeps it inside.
     */
    private int resolveButtonIndex(int temp, int modeIndex, int timeIndex, int windIndex ) {
        int btnIndex = 0;

        if (modeIndex == 0) {	//制冷
            if (windIndex == 0) {	//默认风
                if (timeIndex == 0 ) {	//时间，无限制
                    btnIndex = encodeTemperature(temp, 3);
                } else if (timeIndex == 1) {
                    btnIndex = encodeTemperature(temp, 4);
                } else if (timeIndex == 2) {
                    btnIndex = encodeTemperature(temp, 5);
                }
            } else {	//明显风
                if (timeIndex == 0 ) {	//时间，无限制
                    btnIndex = encodeTemperature(temp, 0);
                } else if (timeIndex == 1) {
                    btnIndex = encodeTemperature(temp, 1);
                } else if (timeIndex == 2) {
                    btnIndex = encodeTemperature(temp, 2);
                }
            }
        } else {	//制热
            if (windIndex == 0) {	//默认风
                if (timeIndex == 0 ) {	//时间，无限制
                    btnIndex = encodeTemperature(temp, 9);
                } else if (timeIndex == 1) {
                    btnIndex = encodeTemperature(temp, 10);
                } else if (timeIndex == 2) {
                    btnIndex = encodeTemperature(temp, 11);
                }
            } else {	//明显风
                if (timeIndex == 0 ) {	//时间，无限制
                    btnIndex = encodeTemperature(temp, 6);
                } else if (timeIndex == 1) {
                    btnIndex = encodeTemperature(temp, 7);
                } else if (timeIndex == 2) {
                    btnIndex = encodeTemperature(temp, 8);
                }
            }
        }
        return btnIndex;
    }

    /**
     * 空调温度按键值数据编码
     */
    public int encodeTemperature(int temp, int index) {
        // Maps 16–30 to 10–24 (temperature minus 6) and adds 20 per block, so each block owns 20
        // values of which 15 are used. Example: 25°C in block 1 gives 19+20=39, and 30°C in block
        // 11 gives 244. Any other temperature returns 0 whatever the block.
        int btnval = 0;	//默认
        switch( temp ) {
            case 16:
                btnval = 10+index * 20;
                break;
            case 17:
                btnval = 11+index * 20;
                break;
            case 18:
                btnval = 12+index * 20;
                break;
            case 19:
                btnval = 13+index * 20;
                break;
            case 20:
                btnval = 14+index * 20;
                break;
            case 21:
                btnval = 15+index * 20;
                break;
            case 22:
                btnval = 16+index * 20;
                break;
            case 23:
                btnval = 17+index * 20;
                break;
            case 24:
                btnval = 18+index * 20;
                break;
            case 25:
                btnval = 19+index * 20;
                break;
            case 26:
                btnval = 20+index * 20;
                break;
            case 27:
                btnval = 21+index * 20;
                break;
            case 28:
                btnval = 22+index * 20;
                break;
            case 29:
                btnval = 23+index * 20;
                break;
            case 30:
                btnval = 24+index * 20;
                break;
            default:
                break;
        }
        return btnval;
    }
    /**
     * Message.what 1024 tags the reply so the handler opens the guide dialog on success.
     */
    private void sendLearnCommand(int controlType, int btnIndex) {
        String resultstring;
        Message message = handler.obtainMessage();
        message.what = 1024;
        switch (controlType) {
            case 1:
            case 2:
                // Controller types 1 and 2 share the learnCmd request, and type 3 uses learnIR2.
                // Both carry the same eid, btnIndex and devId parameters.
                resultstring = String.format("learnCmd?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId);
                break;
            case 3:
                resultstring = String.format("learnIR2?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId);
                break;
            // Unknown types, including the default -1, only get a toast and no request is sent.
            default:
                ToastUtil.show(RemoteGenAircondLearnActivity.this, getString(R.string.ele_btn_learn_no_support_controller));
                return ;
        }
        sendDatatoServer(resultstring, message);
    }

    /** 发送删除学习退出后的指令 */
    private void sendDeleteLearn() {
        // Sends the delete request whatever controlType is, using the buttonIndex field, so the
        // button removed is the one last sent for learning. Its reply is tagged 1204, which the
        // handler's switch sends to default, so no toast follows.
        Message message = handler.obtainMessage();
        message.what = 1204;
        String resultstring = String.format("delIR2btnLearn?eid=%d&btnIndex=%d&devId=%s", eid, buttonIndex, devId);
        sendDatatoServer(resultstring, message);
    }

    /**
     * 发送退出命令,用于退出红外线学习功能
     */
    private void sendExitLearn(int eid) {
        Message message = handler.obtainMessage();
        message.what = 1025;
        // Exit takes the eid parameter (the same field at both call sites) but not a button index.
        // It is tagged 1025 for the handler.
        String resultstring = String.format("exitLearn?eid=%d&devId=%s", eid, devId);
        sendDatatoServer(resultstring, message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is expected as JSON with integer "status" and string "msg". Any parse
            // failure, including a null obj, is caught and leaves result 0 and resultMessage null,
            // which both cases below treat as failure.
            String resultMessage=null;
            int result=0;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                result = jsonObject.getInt("status");
                resultMessage = jsonObject.getString("msg");
            }catch(Exception e){
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1024:
                    // The progress dialog from the base activity is dismissed whether or not
                    // learning started. The reply text is toasted in both outcomes.
                    dialog.dismissDialog();
                    if( result == 1 ) {
                        showLearnGuideDialog();
                        // 30000 ms with 1000 ms ticks gives the user thirty seconds to press the
                        // remote before onFinish deletes the learned slot.
                        startCountdown(30000);
                    }
                    ToastUtil.show(RemoteGenAircondLearnActivity.this, resultMessage);
                    break;
                case 1025:
                    dialog.dismissDialog();
                    // Success only clears the exit flag silently. The server message is toasted
                    // only on failure.
                    if( result == 1 ) {
                        if (exitRequested) {
                            exitRequested = false;
                        }
                    } else {
                        ToastUtil.show(RemoteGenAircondLearnActivity.this, resultMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 学习引导弹出框,带倒计时,可删除学习或确认退出学习
     */
    private void showLearnGuideDialog() {
        // A new dialog is built for each successful learn reply, and the field is overwritten, so
        // only the latest one can be dismissed from here.
        learnGuideDialog = new AlertDialog.Builder(this, R.style.myNewsDialogStyle).create();
        // 当用户点击对话框以外的地方时不能取消
        learnGuideDialog.setCanceledOnTouchOutside(false);
        //拦截返回键使它不能取消显示
        learnGuideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes Back, and touches outside are blocked above, so the
                // dialog closes only through its own two buttons or the timer.
                if (keyCode ==KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        learnGuideDialog.show();

        // The custom layout is set after show(), and its views are looked up only after that, so
        // the three view fields refer to the latest dialog's content.
        learnGuideDialog.setContentView(R.layout.layout_guid_aircond_learn);
        imvDelete = (ImageView) learnGuideDialog.findViewById(R.id.imv_delete);
        learnConfirmButton = (Button) learnGuideDialog.findViewById(R.id.btn_aircond_learn);
        tvTimeCountdown = (TextView) learnGuideDialog.findViewById(R.id.tv_time_countdown);
        imvDelete.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete path: close the dialog, stop the timer so onFinish cannot send a second
                // delete, restore the learn button's label and size, then ask the server to remove
                // buttonIndex.
                if (learnGuideDialog != null) {
                    learnGuideDialog.dismiss();
                }
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }

                learnButton.setText(getString(R.string.ele_op_learn));
                learnButton.setTextSize(14);
                sendDeleteLearn();
            }
        });
        learnConfirmButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm path: flag the exit, stop the timer so no delete follows, then send
                // exitLearn. The result is handled under 1025.
                learnGuideDialog.dismiss();
                exitRequested = true;
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                sendExitLearn(eid);
            }
        });
    }

    /**
     * 类型选择弹出框
     * @param list 传递过来的内容
     * @param receiverName 过滤的广播名字
     */
    private void showSelectDialog(ArrayList<String> list, final String receiverName) {
        // The sheet cannot be cancelled by the back button or by outside touches, so the user must
        // pick an item.
        new ActionSheetDialog(RemoteGenAircondLearnActivity.this, receiverName).builder().setTitle(getString(R.string.select_operation))
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setItems(list).show();
    }

    /**
     * 自定义广播接收器:
     */
    class SelectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing "index" extra counts as 0, and a null action is ignored before any list is
            // touched.
            int index = intent.getIntExtra("index", 0);
            if (action == null) {
                return;
            }
            if (action.equals("com.boke.selectmode")) {
                Log.i("onRece:", "modeIndex="+index);
                // Out-of-range indexes are dropped without changing state, so each index field
                // always stays a valid position in its list.
                if (!isInRange(modeNames, index)) {
                    return;
                }
                modeIndex = index;
                tvModeSelected.setText(modeNames.get(index));
                onModeSelected(index);
            } else if (action.equals("com.boke.selectwid")) {
                Log.i("onRece:", "windIndex="+index);
                if (!isInRange(windNames, index)) {
                    return;
                }
                windIndex = index;
                tvWindSelected.setText(windNames.get(windIndex));
            } else if (action.equals("com.boke.selecttemperature")) {
                Log.i("onRece:", "tempIndex="+index);
                if (!isInRange(temperatureValues, index)) {
                    return;
                }
                // Only the index is stored. The temperature label and the learn click ignore this
                // value.
                tempIndex = index;
            } else if (action.equals("com.boke.selecttime")) {
                Log.i("onRece:", "timeIndex="+index);
                if (!isInRange(timeNames, index)) {
                    return;
                }
                timeIndex = index;
                tvTimeSelected.setText(timeNames.get(index));
            }
        }
    }

    private static boolean isInRange(ArrayList<String> list, int index) {
        // True for 0 ≤ index < size. An empty list rejects every index.
        return index >= 0 && index < list.size();
    }

    private void onModeSelected(int modeindex) {
    }

    /**
     * Each call makes and starts a fresh timer and replaces the reference. The handler calls this
     * right after the guide dialog is shown, so tvTimeCountdown is set before the first tick.
     */
    private void startCountdown(int countdownTime) {
        countdownTimer = new LearnCountdownTimer(countdownTime, 1000);
        countdownTimer.start();
    }

    /**
     * 学习倒计时类
     */
    class LearnCountdownTimer extends CountDownTimer {

        public LearnCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Timeout acts like the delete icon, dismissing and sending delete, but it leaves the
            // learn button's text unchanged.
            if (learnGuideDialog != null) {
                learnGuideDialog.dismiss();
            }
            sendDeleteLearn();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer seconds left, truncated: 29999 ms shows 29.
            tvTimeCountdown.setText("" + millisUntilFinished/1000);
        }

    }



    @Override
    protected void onDestroy() {
        // Dismisses a guide dialog that is still showing before the window goes. The receiver
        // registered in initViews is then unregistered.
        if (learnGuideDialog != null && learnGuideDialog.isShowing()) {
            learnGuideDialog.dismiss();
        }
        super.onDestroy();
        if (selectionReceiver!=null) {
            unregisterReceiver(selectionReceiver);
        }
    }
}
