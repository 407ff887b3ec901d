/*
 * Shows gateway statistics, loaded in two rounds of requests. onCreate binds the labels and value
 * views of each panel, then posts message 0 to the handler, which sends summaryCount. Its reply,
 * code 11, fills the room, device, user, camera and scene counts, and then getCPUMemInfo is sent.
 * That reply, code 12, fills the CPU, RAM, gateway RAM and disk figures. The init methods bind the
 * views that the set methods write into, so they run before either request goes out.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

	/**
	 * These value views of the summary and CPU panels, and the room and camera counters, are
	 * filled only from the server replies.
	 */
	TextView sceneTimeValue, sceneExecValue, cpuSystemValue, cpuGatewayValue, homeCountText;

	TextView eleNormalValue, eleFailedValue, userCountValue, userOnlineValue, cameraCountText;

	/** RAM使用情况文本视图 */
	TextView ramMaxValue, ramFreeValue, gatewayRamValue;

	/** ROM使用情况文本视图 */
	TextView romMaxValue, romFreeValue;

	/** 统计项目说明文本视图 */
	TextView eleNormalLabel, eleFailedLabel, userCountLabel, userOnlineLabel, cpuSystemLabel, cpuGatewayLabel;

	/** 统计项目说明文本视图 */
	TextView sceneTimeLabel, sceneExecLabel, ramMaxLabel, ramFreeLabel, gatewayRamLabel;

	/** ROM使用情况文本视图 */
	TextView romMaxLabel, romFreeLabel;

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Posted once from onCreate; it starts the request chain.
					requestSummary();
					break;
				// Cases 11 and 12 read status, responseJson and message rather than msg.obj.
				// After the summary reply, the CPU/memory request is always sent, even on failure,
				// so the second group of panels still loads.
				case 11:
					Log.d("xxxxxxxxxxxxxxx", "ddddddddddddddddddddddddddddddddd");
					dialog.dismissDialog();
					if (status == 1) {
						try {
							// Only the data object is passed on. A missing data key throws here
							// and leaves every summary view showing its initial text.
							applySummary(responseJson.getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.show(InfoActivity.this, message);
					}
					requestCpuMemInfo();
					break;
				case 12:
					Log.d("xxxxxxxxxxxxxxx", "ssssssssssssssssssssssss");
					dialog.dismissDialog();
					if (status == 1) {
						try {
							// As in case 11, a missing data key leaves every CPU, RAM and disk
							// view unchanged.
							applyCpuMemInfo(responseJson.getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.show(InfoActivity.this, message);
					}
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.system_info2));

		initViews();
		// Queues message 0 instead of calling requestSummary directly, so the first request is
		// made from the handler's dispatch.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 描述：初始化ViewS.
	 */
	private void initViews() {
		initHomeCount();
		initEleInfo();
		initUserInfo();
		initSceneInfo();
		initCameraCount();
		initCpuInfo();
		initRamInfo();
		initGatewayRamInfo();
		initRomInfo();
	}

	/**
	 * 描述：初始化家庭房间数量数据视图.
	 */
	private void initHomeCount() {
		homeCountText = (TextView) findViewById(R.id.tvHomeCount);

		// Placeholder text shown until the summary reply calls setHomeCount.
		homeCountText.setText(R.string.room_count);
	}

	/**
	 * 设置房间数量
	 * 
	 * @param count
	 */
	private void setHomeCount(int count) {
		// A count of 3 is shown as 3个.
		homeCountText.setText(count + "个");
	}

	/**
	 * 描述：初始化视频监控数量数据视图.
	 */
	private void initCameraCount() {
		cameraCountText = (TextView) findViewById(R.id.tvCameraCount);
		cameraCountText.setText(R.string.camera_count);
	}

	/**
	 * 设置视频监控数量
	 * 
	 * @param count
	 */
	private void setCameraCount(int count) {
		cameraCountText.setText(count + "个");
	}

	/**
	 * 描述：初始化电器设备统计数据视图.
	 */
	private void initEleInfo() {
		// Every panel reuses the same child ids (title, info1, info2, value1, value2, ivLogo), so
		// each lookup goes through the panel layout to find that panel's copy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ele_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		eleNormalLabel = (TextView) layout.findViewById(R.id.info1);
		eleFailedLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.ele_info);
		eleNormalLabel.setText(R.string.ele_count_normal);
		eleFailedLabel.setText(R.string.ele_count_failed);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.sysinfo_ele);
		eleNormalValue = (TextView) layout.findViewById(R.id.value1);
		eleFailedValue = (TextView) layout.findViewById(R.id.value2);
	}

	/**
	 * 设置电器设备统计数值
	 * 
	 * @param normal
	 * @param failed
	 */
	private void setEleCounts(int normal, int failed) {
		eleNormalValue.setText((normal + ""));
		eleFailedValue.setText((failed + ""));
	}

	/**
	 * 描述：初始化用户统计数据视图.
	 */
	private void initUserInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.user_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		userCountLabel = (TextView) layout.findViewById(R.id.info1);
		userOnlineLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.user_info);
		userCountLabel.setText(R.string.user_count);
		userOnlineLabel.setText(R.string.user_count_inline);
		userCountValue = (TextView) layout.findViewById(R.id.value1);
		userOnlineValue = (TextView) layout.findViewById(R.id.value2);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_user);
	}

	/**
	 * 设置用户数量值
	 * 
	 * @param count
	 * @param online
	 */
	private void setUserCounts(int count, int online) {
		userCountValue.setText((count + ""));
		userOnlineValue.setText((online + ""));
	}

	/**
	 * 描述：初始化场景使用数据视图.
	 */
	private void initSceneInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.scene_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		// info1 holds the executed count and info2 the timed count, matching setSceneCounts(exec,
		// time).
		sceneExecLabel = (TextView) layout.findViewById(R.id.info1);
		sceneTimeLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.scene_info);
		sceneExecLabel.setText(R.string.scene_count_exec);
		sceneTimeLabel.setText(R.string.scene_count_time);
		sceneExecValue = (TextView) layout.findViewById(R.id.value1);
		sceneTimeValue = (TextView) layout.findViewById(R.id.value2);

		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_scen);
	}

	/**
	 * 设置场景执行统计值
	 * 
	 * @param exec
	 * @param time
	 */
	private void setSceneCounts(int exec, int time) {
		sceneExecValue.setText((exec + ""));
		sceneTimeValue.setText((time + ""));
	}

	/**
	 * 描述：初始化CPU使用数据视图.
	 */
	private void initCpuInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.cpu_use_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		cpuSystemLabel = (TextView) layout.findViewById(R.id.info1);
		cpuGatewayLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.cpu_use_info);
		cpuSystemLabel.setText(R.string.system_cpu_use);
		cpuGatewayLabel.setText(R.string.gateway_cpu_use);
		cpuSystemValue = (TextView) layout.findViewById(R.id.value1);
		cpuGatewayValue = (TextView) layout.findViewById(R.id.value2);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_cpu);
	}

	/**
	 * 设置系统及网关CPU使用率
	 * 
	 * @param system
	 * @param gateway
	 */
	private void setCpuUsage(int system, int gateway) {
		// A usage of 12 is shown as 12%.
		cpuSystemValue.setText((system + "%"));
		cpuGatewayValue.setText((gateway + "%"));
	}

	/**
	 * 描述：初始化RAM使用数据视图.
	 */
	private void initRamInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ram_use_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		ramMaxLabel = (TextView) layout.findViewById(R.id.info1);
		ramFreeLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.ram_use_info);
		ramMaxLabel.setText(R.string.ram_use_max);
		ramFreeLabel.setText(R.string.ram_free);
		ramMaxValue = (TextView) layout.findViewById(R.id.value1);
		ramFreeValue = (TextView) layout.findViewById(R.id.value2);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_memory);
	}

	/**
	 * 设置RAM使用情况
	 * 
	 * @param max
	 * @param free
	 */
	private void setRamUsage(int max, int free) {
		// Figures are megabytes with an M suffix, so 256 is shown as 256M.
		ramMaxValue.setText((max + "M"));
		ramFreeValue.setText((free + "M"));
	}

	/**
	 * 描述：初始化网关RAM使用数据视图.
	 */
	private void initGatewayRamInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.gateway_ram_use_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		gatewayRamLabel = (TextView) layout.findViewById(R.id.info1);
		title.setText(R.string.gateway_ram_use_info);
		gatewayRamLabel.setText(R.string.gateway_ram_use_count);
		((TextView) layout.findViewById(R.id.info2)).setVisibility(View.GONE);
		gatewayRamValue = (TextView) layout.findViewById(R.id.value1);
		TextView info2Value = (TextView) layout.findViewById(R.id.value2);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_netgate);
	}

	/**
	 * 设置网关使用的内存容量
	 * 
	 * @param mb
	 */
	private void setGatewayRamUsage(int mb) {
		gatewayRamValue.setText((mb + "M"));
	}

	/**
	 * 描述：初始化ROM使用数据视图.
	 */
	private void initRomInfo() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.system_rom_info_layout);
		TextView title = (TextView) layout.findViewById(R.id.title);
		romMaxLabel = (TextView) layout.findViewById(R.id.info1);
		romFreeLabel = (TextView) layout.findViewById(R.id.info2);
		title.setText(R.string.system_rom_info);
		romMaxLabel.setText(R.string.system_rom_max);
		romFreeLabel.setText(R.string.system_rom_free);
		romMaxValue = (TextView) layout.findViewById(R.id.value1);
		romFreeValue = (TextView) layout.findViewById(R.id.value2);
		((ImageView) layout.findViewById(R.id.ivLogo)).setImageResource(R.drawable.system_disk);
	}

	/**
	 * 设置ROM使用情况
	 * 
	 * @param max
	 * @param free
	 */
	private void setRomUsage(int max, int free) {
		romMaxValue.setText((max + "M"));
		romFreeValue.setText((free + "M"));
	}

	/**
	 * 请求数据
	 */
	private void requestSummary() {
		// The reply returns as code 11.
		Message msg = handler.obtainMessage();
		msg.what = 11;
		sendDatatoServer("summaryCount", msg);
	}

	/**
	 * 请求数据
	 */
	private void requestCpuMemInfo() {
		// Called only from the code 11 branch, so this request goes out after the summary reply
		// has been handled.
		Message msg = handler.obtainMessage();
		msg.what = 12;
		sendDatatoServer("getCPUMemInfo", msg);
	}

	/**
	 * 应用统计数量
	 * 
	 * @param json_summary
	 */
	private void applySummary(JSONObject json_summary) {
		// Expected shape is electric{normal,failed}, rooms{count}, users{count,online},
		// cameras{count}, sights{immediately,timing}. The setters run in that order, so a missing
		// key stops at that point. For example, with no users object the device and room counts
		// are shown, but users, cameras and scenes keep their previous text.
		if (json_summary != null) {
			try {
				setEleCounts(json_summary.getJSONObject("electric").getInt("normal"), json_summary.getJSONObject("electric").getInt("failed"));
				setHomeCount(json_summary.getJSONObject("rooms").getInt("count"));
				setUserCounts(json_summary.getJSONObject("users").getInt("count"), 
						json_summary.getJSONObject("users").getInt("online"));
				setCameraCount(json_summary.getJSONObject("cameras").getInt("count"));
				// immediately feeds the executed count and timing feeds the timed count.
				setSceneCounts(json_summary.getJSONObject("sights").getInt("immediately"), json_summary.getJSONObject("sights").getInt("timing"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用CPU及内存信息
	 * 
	 * @param json_system_info
	 */
	private void applyCpuMemInfo(JSONObject json_system_info) {
		// Reads cpu{os,sm}, disk{total{mb},free{mb}} and mem{os{total{mb},free{mb}},sm{mb}}. Here
		// os is the system figure and sm the gateway figure. getInt drops fractions, so a CPU
		// value of 12.7 is shown as 12%. A missing key skips the remaining setters.
		if (json_system_info != null) {
			try {
				setCpuUsage(json_system_info.getJSONObject("cpu").getInt("os"), json_system_info.getJSONObject("cpu").getInt("sm"));
				// The disk object feeds the ROM panel, total first, then free.
				setRomUsage(json_system_info.getJSONObject("disk").getJSONObject("total").getInt("mb"), 
						json_system_info.getJSONObject("disk").getJSONObject("free").getInt("mb"));
				setRamUsage(json_system_info.getJSONObject("mem").getJSONObject("os").getJSONObject("total").getInt("mb"),
						json_system_info.getJSONObject("mem").getJSONObject("os").getJSONObject("free").getInt("mb"));
				setGatewayRamUsage(json_system_info.getJSONObject("mem").getJSONObject("sm").getInt("mb"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
