/*
 * Screen for a cabinet with an upper and a lower compartment. The mode buttons step an upper and a
 * lower index through fixed label lists and show the chosen label. The finish button sends both
 * indices to the server, and the open and close buttons call the base on and off commands.
 * onCreate runs loadStrings to fill the mode and time arrays before any listener is attached. The
 * click listener then reads and changes the shared upIndex and downIndex fields, and these reach
 * the server only when finish is pressed.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class DcabinetActivity extends BaseEleActivity {

	/**
	 * Indicator image: shown after open or finish, hidden on close.
	 */
	private ImageView lightImage;
	private TextView upModeText, downModeText, timeText;
	private Button upButton,downButton, settingFinishButton,closeButton,openButton;
	private String minuteText = "";
	private String upDisinfectLabel = "";
	private String upFreshKeepingLabel = "";
	/**
	 * upModes and upTimes are parallel arrays: entry i of each describes the same upper mode, so
	 * both must keep the same length and order, and entry 0 is the off state.
	 */
	private String[] upModes;
	private String[] upTimes;
	private String[] downModes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dcabinet);
		// Must run before any click can arrive, because onClick indexes the arrays this fills.
		loadStrings();
		TitleBarHelper barHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		barHelper.setup(backName, eleName);

		lightImage = (ImageView) findViewById(R.id.image_dcabinet_lightup);
		upModeText = (TextView) findViewById(R.id.tv_dcabinet_modeup);
		downModeText = (TextView) findViewById(R.id.tv_dcabinet_modedown);
		timeText = (TextView) findViewById(R.id.tv_dcabinet_time);
		upButton = (Button) findViewById(R.id.btn_dcabinet_settingup);
		downButton = (Button)findViewById(R.id.btn_dcabinet_settingdown);
		settingFinishButton = (Button) findViewById(R.id.btn_dcabinet_settingfinish);
		closeButton = (Button) findViewById(R.id.btn_dcabinet_close);
		openButton = (Button) findViewById(R.id.btn_dcabinet_open);
		upButton.setOnClickListener(clickListener);
		downButton.setOnClickListener(clickListener);
		settingFinishButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		openButton.setOnClickListener(clickListener);
	}
	private void loadStrings() {
		Resources resources = getResources();
		minuteText = resources.getString(R.string.dcabinet_minute);
		upDisinfectLabel = resources.getString(R.string.dcabinet_up_disinfect);
		upFreshKeepingLabel = resources.getString(R.string.dcabinet_up_fresh_keeping);
		upModes = new String[] {
				resources.getString(R.string.dcabinet_off_up),
				upDisinfectLabel + " " + "60" + " " + minuteText,
				upDisinfectLabel + " " + "90"+ " "+ minuteText,
				upDisinfectLabel + " " + "120"+ " "+ minuteText,
				upFreshKeepingLabel + " " + "30"+ " "+ minuteText,
				upFreshKeepingLabel + " " + "60"+ " "+ minuteText,
				upFreshKeepingLabel + " " + "90"+ " "+ minuteText };
		// Each time matches the upModes entry at the same index; for example, index 4 is
		// fresh-keeping with 30 minutes in both arrays.
		upTimes = new String[] {"00 (m)","60 "+ minuteText,
								"90 "+ minuteText,"120 "+ minuteText,
								"30 "+minuteText,"60 "+minuteText,"90 "+minuteText};
		downModes = new String[] { resources.getString(R.string.dcabinet_off_down),
				resources.getString(R.string.dcabinet_down_drying),
				resources.getString(R.string.dcabinet_down_disinfect) };
	}
	OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_dcabinet_settingup:
					// Cycles through the seven upper modes: from 0 a press shows index 1, the
					// 60-minute disinfect entry, and from 6 it wraps back to 0.
					if(upIndex<upModes.length-1)	upIndex++;
					else 	upIndex=0;
					upModeText.setText(upModes[upIndex]);
					// The time line always matches the mode just shown, so index 3 gives the time
					// label followed by 120 and the minute word.
					timeText.setText(getString(R.string.dcabinet_time)+" ："+" "+upTimes[upIndex]);
					break;
				case R.id.btn_dcabinet_settingdown:
					// There are three lower modes, so the index runs 0, 1, 2, then back to 0.
					if(downIndex<downModes.length-1)	downIndex++;
					else 	downIndex=0;
					downModeText.setText(downModes[downIndex]);
					break;
				case R.id.btn_dcabinet_settingfinish:
					lightImage.setVisibility(View.VISIBLE);
					// Sends array positions, not labels, so reordering the arrays changes what the
					// server receives; for example, up 2 and down 1 give up=2&down=1, followed by
					// CR LF.
					sendDataServer("dcabinet?nid=" + nodeID + "&up=" + upIndex+"&down="+downIndex+"&devId=" + devId+"\r\n");
					break;
				case R.id.btn_dcabinet_open:
					lightImage.setVisibility(View.VISIBLE);
					baseOn();
					break;
				case R.id.btn_dcabinet_close:
					lightImage.setVisibility(View.GONE);
					// Only the labels go back to entry 0; upIndex and downIndex keep their values,
					// so the next press continues from where they were.
					upModeText.setText(upModes[0]);
					downModeText.setText(downModes[0]);
					baseOff();
					break;
			}
		}
    };
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);


	}


	/**
	 * These belong to each instance, so a new screen starts from index 0, as its text views do.
	 */
	private int upIndex = 0;
	private int downIndex = 0;
	@Override
	protected void onResume() {
		super.onResume();

	}

}
