/*
 * Shows a two-panel curtain whose opening follows a seek bar, and sends position, stop and
 * direction requests to the server. The seek bar is read symmetrically: values from 48 to 52 snap
 * to 50, and values above 52 are mirrored as 100 minus the value, so both ends of the bar give the
 * same panel width. At start the position comes from the "Status" key. Later it comes from
 * updateView messages whose nid matches this node. Both are scaled for the panels by halving and
 * rounding up.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Curtain extends BaseEleActivity implements BaseView {
	private ImageView leftImage;
	private ImageView rightImage;
	private SeekBar seekBar;
	private boolean isReversed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.view_curtain2g);
		
		findView();

		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitles(backName, eleName);

		initValue();
	}

	@Override
	public void findView() {
		leftImage = findViewById(R.id.img_curtain_left);
		rightImage = findViewById(R.id.img_curtain_right);
		seekBar = findViewById(R.id.seekBar);
		findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
		findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());
	}

	@Override
	public void initValue() {
		int status = 0;
		try {
			// If "Status" is missing, the bar starts at 0 and beforeControlStatus keeps its
			// previous value.
			status = jSONObject.getInt("Status");
			beforeControlStatus = status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		seekBar.setProgress(status);
		// The listener is attached after setProgress, so the starting value does not pass through
		// onProgressChanged.
		seekBar.setOnSeekBarChangeListener(createSeekBarListener());// 设置拖动监听事件
		// Example: status 61 gives ceil(30.5) = 31, so each panel becomes 86.8 dp wide.
		setCurtainPosition((int) Math.ceil(status / 2.0));
	}

	private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				System.out.println("progress:" + progress);

				if (progress >= 48 && progress <= 52) {
					progress = 50;
				} else if (progress > 52) {
					progress = 100 - progress;
				}

				// Examples: 30 sends 60, and 70 is mirrored to 30 and also sends 60. 50 would give
				// 100, which is capped to 99.
				int value = progress * 2;
				if (value > 99) {
					value = 99;
				}
				sendDataServer("curtainPos?nid=" + nodeID + "&val=" + value + "&g=" + 1 + "&devId=" + devId);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Records the bar's value before the drag starts, in the field shared with the
				// base class.
				beforeControlStatus = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				progress = seekBar.getProgress();
				if (progress < 48 || progress > 52) {
					if (progress > 52) {
						progress = 100 - progress;
					}
				} else {
					progress = 50;
				}

				setCurtainPosition(progress);
			}
		};
	}

	protected View.OnClickListener createStopListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
			}
		};
	}

	@Override
	protected void updateView(JSONObject message) throws JSONException {
		// This local shadows the nodeID field, and the comparison below uses this.nodeID.
		int nodeID = 0;
		int value = 0;
		try {
			nodeID = message.getInt("nid");
			value = message.getInt("value");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Only messages for this node apply; one with a missing key is ignored.
		if (this.nodeID == nodeID) {
			seekBar.setProgress(value);
			// setProgress may already have run onProgressChanged with the mirrored value, and this
			// call sets the final widths.
			setCurtainPosition((int) Math.ceil(value / 2.0));
		}
	}

	protected void setCurtainPosition(int progress) {
		leftImage.setLayoutParams(
				new LinearLayout.LayoutParams(DensityUtil.dp2px(this, Double.valueOf(progress * 2.8)), DensityUtil.dp2px(this, 220)));
		rightImage.setLayoutParams(
				new LinearLayout.LayoutParams(DensityUtil.dp2px(this, Double.valueOf(progress * 2.8)), DensityUtil.dp2px(this, 220)));
		System.out.println("imgR:" + rightImage.getWidth());
	}

	protected View.OnClickListener createReversalListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// isReversed starts false for each new screen. The first press therefore sends
				// value=1, and later presses alternate.
				if (isReversed) {
					// 关闭反转操作
					sendReversal("setReversal?nid=" + nodeID + "&value=0" + "&devId=" + devId + "\r\n", 10001);
					isReversed = false;
				} else {
					// 打开反转操作
					sendReversal("setReversal?nid=" + nodeID + "&value=1" + "&devId=" + devId + "\r\n", 10001);
					isReversed = true;
				}

			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
