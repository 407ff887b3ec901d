/*
 * Screen where the user picks a Wi-Fi network and enters its password before going on to the QR
 * code step. Once the coarse location permission is granted, loadWifiList copies the scan results
 * into ssids and fills the name field with the connected network. Tapping the name opens a popup
 * listing ssids, and choosing an entry writes it back to the field. The next button passes the
 * trimmed name and password to XiaoBaiQrcodeCreateActivity as the ssid and psw extras.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/***
 * 小白连接选择wifi
 * 
 *
 */
public class XiaoBaiConnActivity extends BaseActivity implements View.OnClickListener {

	private TextView wifiNameView; // wifi名称
	private ListView wifiListView; // wifi列表
	private EditText pswView; // wifi密码
	private WifiManager wifiManager;
	/**
	 * Null until loadWifiList runs, so without the permission the popup has nothing to list.
	 * Indexes follow the order of the scan results, which the popup click and the adapter both
	 * rely on.
	 */
	private String ssids[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaobai_conn);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setBackAndTitle(getString(R.string.back), getString(R.string.xiaobai_conn));
		wifiNameView = (TextView) findViewById(R.id.tv_wifiname);
		pswView = (EditText) findViewById(R.id.tv_wifipsw);
		findViewById(R.id.conn_next).setOnClickListener(this);
		wifiNameView.setOnClickListener(this);

		// 扫描wifi所需的定位权限
		new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
					public void handlePermission(Boolean b) throws Exception {
						if (b)
							loadWifiList();
					}

					@Override
					public void accept(Object t) throws Exception {
						handlePermission((Boolean) t);
					}
				});

	}

	// 加载wifi列表
	private void loadWifiList() {
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// Reads the results of the latest scan the system holds, and no new scan is started here.
		// A null list gives an empty ssids array.
		List<ScanResult> list = wifiManager.getScanResults();
		ssids = new String[list != null ? list.size() : 0];
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				ScanResult s = list.get(i);
				ssids[i] = s.SSID;
			}
		if (wifiManager.getConnectionInfo() != null) {
			String mWifiSSID = wifiManager.getConnectionInfo().getSSID();
			// The connected SSID is shown only when wrapped in double quotes: "HomeNet" with its
			// quotes has length 9, passes the > 2 check, and the substring gives HomeNet. An
			// unquoted value leaves the field as it was.
			if (mWifiSSID != null && !"".equals(mWifiSSID) && mWifiSSID.length() > 2
					&& mWifiSSID.startsWith("\"") && mWifiSSID.endsWith("\"")) {
				// 去掉SSID两端的引号
				mWifiSSID = mWifiSSID.substring(1, mWifiSSID.length() - 1);
				wifiNameView.setText(mWifiSSID);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wifiname: // wifi名称列表
			showWifiPopup(v);
			break;
		case R.id.conn_next:
			String name = wifiNameView.getText().toString();
			String psw = pswView.getText().toString();
			// Both fields must be non-empty; either one missing shows the same empty-password
			// message.
			if (name == null || "".equals(name) || psw == null || "".equals(psw)) {
				// wifi密码为空
				ToastUtil.showRes(this, R.string.wifi_psw_empty);
			} else {
				// 下一步
				Intent intent = new Intent(this, XiaoBaiQrcodeCreateActivity.class);
				intent.putExtra("ssid", name.trim());
				intent.putExtra("psw", psw.trim());
				startActivity(intent);
			}
			break;
		}
	}

	// 显示wifi列表窗口
	private void showWifiPopup(View v) {
		// 添加布局
		View view = LayoutInflater.from(this).inflate(R.layout.layout_account_popwindow, null);
		// 设置adaper
		wifiListView = (ListView) view.findViewById(R.id.lsv_account);
		wifiListView.setAdapter(new WifiListAdapter());
		// 设置宽高（宽为输入框宽度，高为固定值）
		final PopupWindow popup = new PopupWindow(wifiNameView.getWidth(), DensityUtil.dp2px(this, 200.0F));
		popup.setContentView(view);
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_roundrect_stroke_gray));
		popup.setOutsideTouchable(true);
		popup.setClippingEnabled(true);
		popup.setAnimationStyle(R.style.popwindow_anim_scale);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				wifiNameView.setText(ssids[position]);
				popup.dismiss();
			}
		});
		// 显示
		popup.showAsDropDown(v, DensityUtil.dp2px(this, 2.0F), DensityUtil.dp2px(this, 5.0F));
	}

	/***
	 * wifi列表适配器
	 */
	class WifiListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ssids == null ? 0 : ssids.length;
		}

		@Override
		public Object getItem(int position) {
			return ssids[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh; convertView is not reused.
			View v = View.inflate(XiaoBaiConnActivity.this, R.layout.adapter__xiaobai_wifilist, null);
			TextView name = v.findViewById(R.id.wifiname);
			name.setText(ssids[position]);
			return v;
		}

	}
}
