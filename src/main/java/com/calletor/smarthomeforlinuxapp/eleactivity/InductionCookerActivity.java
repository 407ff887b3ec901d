/*
 * Controls an induction cooker through eight power levels, 0 to 7, each paired with a wattage
 * label. One listener handles all six buttons. Each button steps the level up or down or jumps to
 * a preset, then updates the label and sends an inductionCooker command carrying the level. The
 * level is kept only on this screen and is never read back from the device.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

public class InductionCookerActivity extends BaseEleActivity {
    private TextView wattText;
    private Button upFireButton;
    private Button downFireButton;
    private Button powerOffButton;
    private Button gruelButton;
    private Button barbecueButton;
    private Button waterButton;
    /**
     * The index into this array is the level sent to the device. For example, level 4 shows
     * "1000w" and level 7 shows "1800w".
     */
    private String[] wattLabels = {"180w", "350w", "500w", "700w", "1000w",
            "1400w", "1600w", "1800w"};
    /**
     * Starts at 0 because Java zero-initialises int fields, so the first "up" press sends level 1.
     */
    protected int fireLevel;

    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_induction_gruel:
                    wattText.setText("1000w");
                    // Level 4 agrees with the hard-coded "1000w" label, which is wattLabels[4].
                    fireLevel = 4;
                    // Each command string ends with "\r\n" after the device id.
                    sendDataServer("inductionCooker?nid=" + nodeID + "&level="
                            + fireLevel + "&devId=" + devId + "\r\n");
                    break;
                case R.id.btn_induction_upfire:
                    // At the top level the label is refreshed but no command is sent. For example,
                    // from 6 an up press sends level=7, and a further press sends nothing.
                    if (fireLevel >= wattLabels.length - 1) {
                        wattText.setText(wattLabels[wattLabels.length - 1]);
                        fireLevel = wattLabels.length - 1;
                    } else {
                        wattText.setText(wattLabels[fireLevel + 1]);
                        fireLevel = fireLevel + 1;
                        sendDataServer("inductionCooker?nid=" + nodeID + "&level="
                                + fireLevel + "&devId=" + devId + "\r\n");
                    }
                    break;
                case R.id.btn_induction_barbecue:
                    wattText.setText("1400w");
                    // The barbecue preset is level 5, which is wattLabels[5], "1400w".
                    fireLevel = 5;
                    sendDataServer("inductionCooker?nid=" + nodeID + "&level="
                            + fireLevel + "&devId=" + devId + "\r\n");
                    break;
                case R.id.btn_induction_downfire:
                    // At level 0 a down press sends nothing, so the level never drops below 0.
                    if (fireLevel == 0) {
                        wattText.setText(wattLabels[fireLevel]);
                        fireLevel = 0;
                    } else {
                        wattText.setText(wattLabels[fireLevel - 1]);
                        fireLevel = fireLevel - 1;
                        sendDataServer("inductionCooker?nid=" + nodeID + "&level="
                                + fireLevel + "&devId=" + devId + "\r\n");
                    }
                    break;
                case R.id.btn_induction_poweroff:
                    // Power off leaves fireLevel unchanged, so from level 5, off followed by up
                    // sends level 6.
                    wattText.setText("--W");
                    baseOff();
                    break;
                case R.id.btn_induction_water:
                    wattText.setText("1800w");
                    // The water preset is level 7, the top entry, "1800w".
                    fireLevel = 7;
                    sendDataServer("inductionCooker?nid=" + nodeID + "&level="
                            + fireLevel + "&devId=" + devId + "\r\n");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_induction_cooker);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(backName, eleName);

        wattText = (TextView) findViewById(R.id.tv_induction_watt);
        upFireButton = (Button) findViewById(R.id.btn_induction_upfire);
        downFireButton = (Button) findViewById(R.id.btn_induction_downfire);
        gruelButton = (Button) findViewById(R.id.btn_induction_gruel);
        barbecueButton = (Button) findViewById(R.id.btn_induction_barbecue);
        waterButton = (Button) findViewById(R.id.btn_induction_water);
        powerOffButton = (Button) findViewById(R.id.btn_induction_poweroff);

        // All six buttons share buttonListener, which tells them apart by view id.
        upFireButton.setOnClickListener(buttonListener);
        downFireButton.setOnClickListener(buttonListener);
        gruelButton.setOnClickListener(buttonListener);
        barbecueButton.setOnClickListener(buttonListener);
        waterButton.setOnClickListener(buttonListener);
        powerOffButton.setOnClickListener(buttonListener);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
