/*
 * Lets the user pick one of six fire levels and a cook time from 0 to 95, each shown in its own
 * label, and starts the oven when the door button goes from open to closed. One click listener
 * handles every button by view id and keeps the chosen level and time in instance fields. Closing
 * the door sends a microWaveOven command with nid, fire, time and devId. Opening it only calls the
 * inherited baseOff.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

/**
 * 微波炉
 */

public class MicrowaveOvenActivity extends BaseEleActivity {

    /**
     * These belong to each instance, so door state and cook time reset with the screen. fireLevel
     * likewise resets to 1 each time the screen is created.
     */
    private boolean doorOpen = false;//默认关闭
    /**
     * Kept within 0..95 by the two time buttons, which wrap back to 0 rather than pass 95.
     */
    private int cookTime = 0;//默认为0

    private LinearLayout stateLayout;
    private TextView modeText;
    private TextView timeText;
    private Button defaultButton;
    private Button lowerFireButton;
    private Button mediumLowerButton;
    private Button middleFireButton;
    private Button mediumHighButton;
    private Button highFireButton;
    private Button add10Button;
    private Button add1Button;
    private Button openCloseButton;
    /**
     * Step sizes for the +10 and +1 buttons; the 95 limit in the listener is fixed whatever these
     * hold.
     */
    private int tenStep = 10;//时间步长
    private int oneStep = 1;//时间步长
    private int fireLevel = 1;//默认档火力为1档

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_microwaveoven);

        // Fills the two title-bar labels with backName and eleName.
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);

        stateLayout = (LinearLayout) findViewById(R.id.line_microwave_state);
        modeText = (TextView) findViewById(R.id.tv_microwave_mode);
        timeText = (TextView) findViewById(R.id.tv_microwave_time);
        defaultButton = (Button) findViewById(R.id.btn_microwave_default);
        lowerFireButton = (Button) findViewById(R.id.btn_microwave_lowerfire);
        mediumLowerButton = (Button) findViewById(R.id.btn_microwave_mlowerfire);
        middleFireButton = (Button) findViewById(R.id.btn_microwave_middlefire);
        mediumHighButton = (Button) findViewById(R.id.btn_microwave_mhighfire);
        highFireButton = (Button) findViewById(R.id.btn_microwave_highfire);
        add10Button = (Button) findViewById(R.id.btn_microwave_10ftime);
        add1Button = (Button) findViewById(R.id.btn_microwave_1ftime);
        openCloseButton = (Button) findViewById(R.id.btn_microwave_open_close);
        //注册监听
        defaultButton.setOnClickListener(clickListener);
        lowerFireButton.setOnClickListener(clickListener);
        mediumLowerButton.setOnClickListener(clickListener);
        middleFireButton.setOnClickListener(clickListener);
        mediumHighButton.setOnClickListener(clickListener);
        highFireButton.setOnClickListener(clickListener);
        add10Button.setOnClickListener(clickListener);
        add1Button.setOnClickListener(clickListener);
        openCloseButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate registers it on all nine
     * buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each fire button copies its own label into modeText and sets fireLevel, from 1 for
            // default to 6 for high fire. The level is only stored here and reaches the server
            // when the door is closed.
            switch (view.getId()) {//处理点击事件
                case R.id.btn_microwave_default:
                    modeText.setText(defaultButton.getText());
                    fireLevel = 1;
                    break;
                case R.id.btn_microwave_lowerfire:
                    modeText.setText(lowerFireButton.getText());
                    fireLevel = 2;
                    break;
                case R.id.btn_microwave_mlowerfire:
                    modeText.setText(mediumLowerButton.getText());
                    fireLevel = 3;
                    break;
                case R.id.btn_microwave_middlefire:
                    modeText.setText(middleFireButton.getText());
                    fireLevel = 4;
                    break;
                case R.id.btn_microwave_mhighfire:
                    modeText.setText(mediumHighButton.getText());
                    fireLevel = 5;
                    break;
                case R.id.btn_microwave_highfire:
                    modeText.setText(highFireButton.getText());
                    fireLevel = 6;
                    break;
                case R.id.btn_microwave_10ftime:
                    // +10 wraps to 0 only when the time is exactly 95. Otherwise it adds 10 and
                    // caps at 95, so 80 becomes 90 and 88 becomes 95, and one more press gives 0.
                    if (cookTime == 95) {
                        timeText.setText("0");
                        cookTime = 0;
                    } else {
                        if (cookTime + tenStep <= 95) {
                            cookTime += tenStep;
                            timeText.setText(cookTime + "");
                        } else {
                            cookTime = 95;
                            timeText.setText(cookTime + "");
                        }
                    }
                    break;
                case R.id.btn_microwave_1ftime:
                    // +1 counts up to 95 and then wraps, so 94 goes to 95 and then to 0; the
                    // wrapped value is shown with a trailing space.
                    if (cookTime < 95) {
                        cookTime += oneStep;
                        timeText.setText(cookTime + "");
                    } else {
                        cookTime = 0;
                        timeText.setText(cookTime + " ");
                    }
                    break;
                case R.id.btn_microwave_open_close:
                    // doorOpen starts false, so the first press takes the else branch: it marks
                    // the door open, shows the normal state image and calls baseOff.
                    if (doorOpen) {
                        // Closing shows the closed label and the on-state image, then sends the
                        // level and time chosen so far. If no time button was pressed, the time
                        // sent is 0.
                        openCloseButton.setText(getResources().getText(R.string.mirc_fire_close));
                        stateLayout.setBackgroundResource(R.drawable.microwaven_ele_on);
                        doorOpen = false;
                        //向服务端发送启动指令
                        sendDataServer("microWaveOven?nid=" + nodeID + "&fire=" + fireLevel + "&time=" + cookTime + "&devId=" + devId + "\r\n");
                    } else {
                        openCloseButton.setText(getResources().getText(R.string.mirc_fire_open));
                        stateLayout.setBackgroundResource(R.drawable.microwaven_ele_normal);
                        doorOpen = true;

                        // This path sends no microWaveOven command; it only turns the device off
                        // through the base class.
                        baseOff();


                    }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }


}
