/*
 * Drives a rice-cooker screen where mode buttons pick a cooking mode and its starting time, the
 * add and reduce buttons step that time within per-mode limits, and the ensure button sends the
 * chosen mode and time to the server. All buttons share one click listener. It keeps the state in
 * the mode, timeValue and displayTime fields and writes it into the mode and time labels. Nothing
 * is sent until ensure is pressed, except close, which calls baseOff.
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
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class CookerActivity extends BaseEleActivity {
	/**
	 * 0 means no mode has been chosen yet. The buttons set 1 to 7, and ensure sends this number as
	 * level.
	 */
	public int mode=0;//电饭锅模式
	/**
	 * Kept in half steps for modes 3 to 5 and in whole steps for mode 6. Multiples of 0.5 are
	 * exact in float, so the times-ten cast below never loses a unit.
	 */
	public float timeValue=0;//值的大小,其实也就是工作时间的长度
	/**
	 * The number shown and sent as t. Modes 3 to 5 show timeValue times ten, mode 6 shows it as
	 * is, and modes 1, 2 and 7 show 0.
	 */
	public int displayTime=0;
	private TextView modeText;
	private TextView timeText;
	private Button btnZhufan;
	private Button btnKuaizhu;
	private Button btnRezhou;
	private Button btnYingyangzhou;
	private Button btnTang;
	private Button btnZheng;
	private Button btnBaoxian;
	private Button btnAddTime;
	private Button btnReduceTime;
	private Button btnClose;
	private Button btnEnsure;
	
	//创建一个OnClickListener
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_cooker_zhufan:
				modeText.setText(btnZhufan.getText());
				mode = 1;
				// Modes without an adjustable time leave timeValue as it was, and the add and
				// reduce buttons ignore it in these modes.
				displayTime=0;
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_kuaizhu:
				modeText.setText(btnKuaizhu.getText());
				mode = 2;
				displayTime=0;
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_rezhou:
				modeText.setText(btnRezhou.getText());
				mode = 3;
				// Example: a timeValue of 1.5 becomes displayTime 15.
				timeValue=1.5f;
				displayTime=(int) (timeValue*10);
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_yingyangzhou:
				modeText.setText(btnYingyangzhou.getText());
				mode = 4;
				timeValue=1;
				displayTime=(int) (timeValue*10);
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_tang:
				modeText.setText(btnTang.getText());
				mode = 5;
				timeValue=2;
				displayTime=(int) (timeValue*10);
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_zheng:
				modeText.setText(btnZheng.getText());
				mode = 6;
				timeValue=20;
				displayTime=(int) timeValue;
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_baoxian:
				modeText.setText(btnBaoxian.getText());
				mode = 7;
				displayTime=0;
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_addtime:
				// Upper limits per mode are 3 up to 4.0 (shown 40), 4 up to 3.0 (30), 5 up to 4.0
				// (40) and 6 up to 60. Modes 3 to 5 step by 0.5 and mode 6 by 1. Other modes fall
				// to default and change nothing.
				switch (mode) {
				case 3:
					// Example: at 3.5 one press makes 4.0 and shows 40. At 4.0 the toast appears
					// and the value stays.
					if (timeValue<4) {
						timeValue+=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_max_time);
					}
					break;
				case 4:
					if (timeValue<3) {
						timeValue+=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_max_time);
					}
					break;
				case 5:
					if (timeValue<4) {
						timeValue+=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_max_time);
					}
					break;
				case 6:
					if (timeValue<60) {
						timeValue+=1;
						displayTime=(int) timeValue;}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_max_time);
					}
					break;
				default:
					break;
				}
				// Runs for every mode, so in modes without a time it rewrites the current
				// displayTime unchanged.
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_reducetime:
			
				// Each lower limit equals that mode's starting time (1.5, 1, 2 and 20), so right
				// after choosing a mode the time can only rise.
				switch (mode) {
				case 3:
					if (timeValue>1.5) {
						timeValue-=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_min_time);
					}
					break;
				case 4:
					if (timeValue>1) {
						timeValue-=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_min_time);
					}
					break;
				case 5:
					if (timeValue>2) {
						timeValue-=0.5;
						displayTime=(int) (timeValue*10);}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_min_time);
					}
					break;
				case 6:
					if (timeValue>20) {
						timeValue-=1;
						displayTime=(int) timeValue;}
					else {
						ToastUtil.show(CookerActivity.this, R.string.cooker_min_time);
					}
					break;
				default:
					break;
				}
				timeText.setText(""+displayTime);
				break;
			case R.id.btn_cooker_close:
				// Only the label is reset here. Mode and displayTime keep their values, so a later
				// ensure sends them again.
				timeText.setText("0");

				baseOff();
				break;
			case R.id.btn_cooker_ensure:
				// If no mode was picked, this sends level=0 and t=0.
				sendDataServer("cooker?nid="+nodeID+"&level="+mode+"&t="+displayTime + "&devId=" + devId + "\r\n");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.view_ecooker);
		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitles(backName, eleName);
		
		modeText=(TextView)findViewById(R.id.tv_cooker_mode);
		timeText=(TextView)findViewById(R.id.tv_cooker_time);
		btnZhufan=(Button)findViewById(R.id.btn_cooker_zhufan);
		btnKuaizhu=(Button)findViewById(R.id.btn_cooker_kuaizhu);
		btnRezhou=(Button)findViewById(R.id.btn_cooker_rezhou);
		btnYingyangzhou=(Button)findViewById(R.id.btn_cooker_yingyangzhou);
		btnTang=(Button)findViewById(R.id.btn_cooker_tang);
		btnZheng=(Button)findViewById(R.id.btn_cooker_zheng);
		btnBaoxian=(Button)findViewById(R.id.btn_cooker_baoxian);
		btnAddTime=(Button)findViewById(R.id.btn_cooker_addtime);
		btnReduceTime=(Button)findViewById(R.id.btn_cooker_reducetime);
		btnClose=(Button)findViewById(R.id.btn_cooker_close);
		btnEnsure=(Button)findViewById(R.id.btn_cooker_ensure);
		//为所有按钮都设置同一个事件监听器
		btnZhufan.setOnClickListener(clickListener);
		btnKuaizhu.setOnClickListener(clickListener);
		btnRezhou.setOnClickListener(clickListener);
		btnYingyangzhou.setOnClickListener(clickListener);
		btnTang.setOnClickListener(clickListener);
		btnZheng.setOnClickListener(clickListener);
		btnBaoxian.setOnClickListener(clickListener);
		btnAddTime.setOnClickListener(clickListener);
		btnReduceTime.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
		btnEnsure.setOnClickListener(clickListener);
		

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

}
