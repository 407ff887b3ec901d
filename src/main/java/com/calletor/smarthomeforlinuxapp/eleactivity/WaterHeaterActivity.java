/*
 * Sets a water heater to one of seven levels, or turns it off, from a row of buttons. One shared
 * listener tells the buttons apart by view id, copies the pressed button's label into the level
 * text and sends a waterHeater request for that level. The close button shows 0 and calls baseOff
 * from the base class instead of sending a level. The text changes as soon as a button is pressed,
 * before any reply, and no reply is read here.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class WaterHeaterActivity extends BaseEleActivity {
    private TextView gearText;
    private Button gears1Button;
    private Button gears2Button;
    private Button gears3Button;
    private Button gears4Button;
    private Button gears5Button;
    private Button gears6Button;
    private Button gears7Button;
    private Button closeButton;

    /**
     * Shared by all eight buttons registered in onCreate; a view id with no case leaves both the
     * text and the device unchanged.
     */
    View.OnClickListener gearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                /*热水器模块*/
                case R.id.btn_waterheater_Gears1:
                    gearText.setText((gears1Button.getText()));
                    // Each level request ends with a CR LF pair added after the query parameters;
                    // the seven cases differ only in the button and the level number.
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "1" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears2:
                    gearText.setText((gears2Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "2" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears3:
                    gearText.setText((gears3Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "3" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears4:
                    gearText.setText((gears4Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "4" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears5:
                    gearText.setText((gears5Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "5" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears6:
                    gearText.setText((gears6Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "6" + "\r\n");
                    break;

                case R.id.btn_waterheater_Gears7:
                    gearText.setText((gears7Button.getText()));
                    WaterHeaterActivity.this.sendDataServer("waterHeater?" + "nid="
                            + nodeID + "&devId=" + devId + "&level=" + "7" + "\r\n");
                    break;

                case R.id.btn_waterheater_close:
                    // Shows 0 rather than a button label, because turning off goes through baseOff
                    // and not through a level request.
                    gearText.setText("0");
                    WaterHeaterActivity.this.baseOff();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the findViewById calls below, or they would return
        // null.
        ActivityLayoutHelper.setLayout(this, R.layout.view_waterheater);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitle(backName, eleName);
        //热水器模块
        gearText = findViewById(R.id.tv_waterheater_gears);
        gears1Button = findViewById(R.id.btn_waterheater_Gears1);
        gears2Button = findViewById(R.id.btn_waterheater_Gears2);
        gears3Button = findViewById(R.id.btn_waterheater_Gears3);
        gears4Button = findViewById(R.id.btn_waterheater_Gears4);
        gears5Button = findViewById(R.id.btn_waterheater_Gears5);
        gears6Button = findViewById(R.id.btn_waterheater_Gears6);
        gears7Button = findViewById(R.id.btn_waterheater_Gears7);
        closeButton= findViewById(R.id.btn_waterheater_close);
        //热水器档位
        gears1Button.setOnClickListener(gearClickListener);
        gears2Button.setOnClickListener(gearClickListener);
        gears3Button.setOnClickListener(gearClickListener);
        gears4Button.setOnClickListener(gearClickListener);
        gears5Button.setOnClickListener(gearClickListener);
        gears6Button.setOnClickListener(gearClickListener);
        gears7Button.setOnClickListener(gearClickListener);
        closeButton.setOnClickListener(gearClickListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only passes through to the default behaviour; no menu items are added.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onResume() {
        // Only passes through to the default; no state is reloaded on resume.
        super.onResume();
    }
}
