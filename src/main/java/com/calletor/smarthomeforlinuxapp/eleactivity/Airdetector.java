/*
 * Screen that shows one air detector's temperature, humidity and PM readings. onCreate binds the
 * views, shows a settings button, posts message 1 to resultHandler so that requestData sends the
 * pm25Get request, and sets the readings to zero through initValue. The reply arrives as the
 * message whose what is R.string.get_result. That case queues message 110 to dismiss the dialog
 * and, on code 212, writes each entry of the data array into its TextView through showValue. The
 * settings button opens AirdetectorSet for a result, passing the same nodeID and devId.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.airdetector.AirdetectorSet;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class Airdetector extends BaseEleActivity implements BaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_airdetector);
		findView();
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);

		// Message 1 makes the handler call requestData, so the first request is issued from the
		// handler rather than directly from onCreate.
		resultHandler.sendEmptyMessage(1);
		
		initValue();
	}


	
	/**
	 * 可通过id找到各个控件
	 */
	@Override
	public void findView() {
		super.findView();
		Button btn1 = (Button) findViewById(R.id.btn_function);
		btn1.setText(getResources().getString(R.string.airdetector_set));
		btn1.setVisibility(View.VISIBLE);

		// 设置点击监听
		btn1.setOnClickListener(createSetListener());

	}

	/**
	 * 设置监听器
	 */
	private View.OnClickListener createSetListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 打开空气检测设置
				Intent intent = new Intent();
				intent.setClass(Airdetector.this, AirdetectorSet.class);
				intent.putExtra("nodeID", nodeID);
				intent.putExtra("devId", devId);
				// Request code 1 identifies the settings screen's result.
				startActivityForResult(intent, 1);
			}

		};
	}
	
	/**
     * Handler:跟新UI
     */
    private  Handler resultHandler = new SafeHandler2() {
    	@Override
        public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 1:
    			requestData();
    			break;
    		case 110:
    			if(dialog != null){
    				dialog.dismissDialog();
    			}
    			break;
    		// The what value is the string resource id set in requestData. resultCode, response and resultMessage
    		// come from the base class.
    		case R.string.get_result:
    	      // Dismissing the dialog is queued as message 110, so it runs after this case has
    	      // finished.
    	      resultHandler.sendEmptyMessage(110);
				 // Only code 212 parses the readings. Any other code shows resultMessage as a toast.
				 if( resultCode == 212){
                     try {
                         JSONArray array = response.getJSONArray("data");
                         // Each entry holds a type and a value; for example, type 2 with value
                         // "45" displays "45 %RH".
                         for(int i=0;i<array.length();i++){
                             int type = array.getJSONObject(i).getInt("type");
                             String value = array.getJSONObject(i).getString("value");
                             showValue(type,value);
                         }

                     } catch (JSONException e) {
                         // A malformed entry stops the loop there, and readings already shown by
                         // earlier entries stay on screen.
                         e.printStackTrace();
                     }
                 }else {
                     ToastUtil.show(Airdetector.this, resultMessage);
                 }
            break;
    		default:
    			break;
    		}
    	};
     };

	/*
	 * 初始化控件状态
	 */
	@Override
	public void initValue() {
		super.initValue();
		((TextView) findViewById(R.id.airdetor_temperature)).setText("0");
		((TextView) findViewById(R.id.airdetor_hum)).setText("0 %RH");
		((TextView) findViewById(R.id.airdetor_pm)).setText("0 ug/m3");
	}

	/*
	 * 显示各个数值
	 */
	private void showValue(int type,String value){
		// Type 1 is shown as received, types 2 and 3 get their unit appended, and any other type
		// is ignored.
		switch (type) {
			case 1:
				((TextView) findViewById(R.id.airdetor_temperature)).setText(value);
				break;
			case 2:
				((TextView) findViewById(R.id.airdetor_hum)).setText(value + " %RH");
				break;
			case 3:
				((TextView) findViewById(R.id.airdetor_pm)).setText(value + " ug/m3");
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void requestData(){
		Message msg = resultHandler.obtainMessage();
		// Using the string resource id as what is how the handler recognises this reply in its
		// get_result case.
		msg.what = R.string.get_result;
		sendDatatoServer("pm25Get?nid=" + nodeID + "&devId=" + devId, msg);
	}

}
