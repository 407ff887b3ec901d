/*
 * A range hood control screen built on BaseEleActivity, which supplies nodeID, devId, backName,
 * eleName, sendDataServer and baseOff. onCreate sets the layout and title and attaches one shared
 * listener to all five buttons. Each press first copies the pressed button's label into stateText.
 * It then either builds a text command through sendHoodCommand or, for the close button, calls
 * baseOff.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

/**
 * Range hood: low and high fan speed, lamp on and off, and power off. Speeds 1 and 2 are the fan,
 * speed 3 is the lamp with status 100 for on and 0 for off, as in the range hood's scene settings.
 */
public class RangeHoodActivity extends BaseEleActivity {
    /**
     * Shows the label of the last button pressed, not a state reported back by the device.
     */
    private TextView stateText;
    private Button lowButton;
    private Button highButton;
    private Button lampOnButton;
    private Button lampOffButton;
    private Button closeButton;

    /**
     * One listener serves all five buttons and dispatches on view id; an id not listed in the
     * switch does nothing.
     */
    View.OnClickListener hoodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_rangehood_low:
                    stateText.setText(lowButton.getText());
                    sendHoodCommand(1, 100);
                    break;

                case R.id.btn_rangehood_high:
                    stateText.setText(highButton.getText());
                    sendHoodCommand(2, 100);
                    break;

                case R.id.btn_rangehood_lamp_on:
                    stateText.setText(lampOnButton.getText());
                    sendHoodCommand(3, 100);
                    break;

                case R.id.btn_rangehood_lamp_off:
                    stateText.setText(lampOffButton.getText());
                    sendHoodCommand(3, 0);
                    break;

                case R.id.btn_rangehood_close:
                    stateText.setText(closeButton.getText());
                    // Power off goes through the base class rather than through a speed and status
                    // command.
                    baseOff();
                    break;
            }
        }
    };

    /**
     * Example: with nodeID 5 and devId "abc", sendHoodCommand(3, 0) sends
     * "rangeHood?nid=5&speed=3&status=0&devId=abc\r\n".
     */
    private void sendHoodCommand(int speed, int status) {
        sendDataServer("rangeHood?nid=" + nodeID + "&speed=" + speed + "&status=" + status
                + "&devId=" + devId + "\r\n");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        ActivityLayoutHelper.setLayout(this, R.layout.view_rangehood);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitle(backName, eleName);
        stateText = findViewById(R.id.tv_rangehood_state);
        lowButton = findViewById(R.id.btn_rangehood_low);
        highButton = findViewById(R.id.btn_rangehood_high);
        lampOnButton = findViewById(R.id.btn_rangehood_lamp_on);
        lampOffButton = findViewById(R.id.btn_rangehood_lamp_off);
        closeButton = findViewById(R.id.btn_rangehood_close);
        // Listeners are attached only after every field is assigned, because the listener reads
        // those button fields.
        lowButton.setOnClickListener(hoodClickListener);
        highButton.setOnClickListener(hoodClickListener);
        lampOnButton.setOnClickListener(hoodClickListener);
        lampOffButton.setOnClickListener(hoodClickListener);
        closeButton.setOnClickListener(hoodClickListener);
    }
}
