/*
 * Lists door devices returned by WebKeyCaseApi for the tenant code, UUID and user name stored in
 * AppPrefs. Tapping an entry places an outgoing SIP call to that device. onKeyCaseFinish replaces
 * the keys list, and onPostKeyCase refreshes the adapter only on a 200 status, so entries appear
 * after both callbacks have run.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.sipphone.sdk.SipCoreManager;
import com.sipphone.sdk.access.KeyInfo;
import com.sipphone.sdk.access.WebKeyCaseApi;
import com.sipphone.sdk.access.WebReponse;

import java.util.ArrayList;
import java.util.List;

/**
 *Activity : LockWatchActivity
 *Description :  Video monitoring
 */

public class LockWatchActivity extends BaseActivity {

	private ListView videoListView;
	private WebKeyCaseApi keyCaseApi;
	/**
	 * Starts empty and is replaced as a whole by the query result. The adapter reads this field
	 * directly.
	 */
	List<KeyInfo> keys = new ArrayList<KeyInfo>();
	private KeyInfoAdapter keyAdapter;
	private String username;
	private String uuid;
	private String tenantCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_watch);
		TitleBarHelper titleBar = new TitleBarHelper(LockWatchActivity.this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBar.setTitles(getString(R.string.back), getString(R.string.acs_monitor));
		videoListView = (ListView)findViewById(R.id.lsv_video_monitor);
		keyAdapter = new KeyInfoAdapter();
		videoListView.setAdapter(keyAdapter);

		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The call address is "D" followed by the key's local directory, and the device
				// name goes along with it. Any failure is printed and shown as a toast with the
				// exception's message.
				KeyInfo keyInfo = keys.get(position);
				try {
					LogUtil.logDebug("视频监控","lc:"+SipCoreManager.getLcIfManagerNotDestroyedOrNull());
					SipCoreManager.getInstance().newOutgoingCall("D"+keyInfo.getLocalDirectory(),keyInfo.getDeviceName());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context,e.getMessage());
				}
			}
		});

		keyCaseApi = new WebKeyCaseApi(this);
		keyCaseApi.setOnKeyCaseListener(new WebKeyCaseApi.onKeyCaseListener() {
			@Override
			public void onPreUnlock() {

			}

			@Override
			public void onPostUnlock(WebReponse reponse) {

			}

			@Override
			public void onPreKeyCase() {

			}

			@Override
			public void onKeyCaseFinish(List<KeyInfo> keyInfos) {
				// A null result keeps the previous list.
				if (keyInfos != null) {
					keys = keyInfos;
				}
			}

			@Override
			public void onPostKeyCase(WebReponse reponse) {
				// The list is refreshed only when the response has status code 200, and a null
				// response is ignored.
				if(reponse!=null&&reponse.getStatusCode() == 200){
					keyAdapter.notifyDataSetChanged();
				}
			}
		});

		username = AppPrefs.getString2("DevUserName", "");
		uuid = AppPrefs.getString2("UUID", "");
		tenantCode = AppPrefs.getString2("TenantCode", "");

		LogUtil.logError("key_case", "mUsername = " + username + " mUUID = " + uuid + " TenantCode = " + tenantCode);
		// The request is sent after the listener is set, so its callbacks can be received.
		keyCaseApi.getKeyCase(tenantCode, uuid, username);

	}

	class KeyInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return keys.size();
		}

		@Override
		public Object getItem(int position) {
			return keys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses rows through ViewHolder. The call-time view in the shared row layout is
			// hidden because only the device name is shown.
			if(convertView == null){
				convertView = View.inflate(LockWatchActivity.this,R.layout.item_sip_call_histroy,null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.deviceView = (TextView) convertView.findViewById(R.id.device);
				holder.callTimeView = (TextView) convertView.findViewById(R.id.call_time);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deviceView.setText(keys.get(position).getDeviceName());
			holder.callTimeView.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder{
			TextView deviceView;
			TextView callTimeView;
		}
	}
}
