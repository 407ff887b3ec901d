/*
 * Shows the backup records fetched from the server and lets the user select several of them for
 * deletion or one of them for restoring, depending on the type extra. Every server call goes
 * through sendDatatoServer with a Handler message. Its what code (102 list, 103 restore, 104
 * delete) routes the reply inside handleMessage. backUpList feeds the adapter, and each DbBackUp's
 * checked flag drives its row marker. createTimes holds the create times of the selected rows,
 * which are sent in the delete or restore request.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.DbBackUp;
import com.calletor.smarthomeforlinuxapp.unit.RefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份列表
 */
public class DbBackUpListActivity extends BaseActivity implements
		View.OnClickListener {

	private RefreshListView listView;
	private TextView editBut, countTxv;
	private ArrayList<DbBackUp> backUpList;
	private DbBackUpAdapter adapter;
	// 是否处于编辑（选择）状态
	private boolean isEditMode;
	// 0是删除，1是还原
	private int type;
	// 针对删除，记录那些记录是被选中的； 针对还原，也是存放要还原记录的时间；
	private ArrayList<String> createTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.activity_dbbackuplist);
		TitleBarHelper tbh = new TitleBarHelper(this, R.id.tv_room_name,
				R.id.tv_ele_name);
		tbh.setTitles(getString(R.string.back),
				getString(R.string.backup_list));
		// Defaults to 0, so a launch without the extra opens in delete mode.
		type = getIntent().getIntExtra("type", 0);

		backUpList = new ArrayList<DbBackUp>();
		createTimes = new ArrayList<String>();
		listView = (RefreshListView) findViewById(R.id.backuplistview);
		editBut = (TextView) findViewById(R.id.tv_edit);
		countTxv = (TextView) findViewById(R.id.two);

		listView.setonRefreshListener(refreshListener);
		adapter = new DbBackUpAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		editBut.setOnClickListener(this);

		// The first load happens here; later loads come from pull-to-refresh and after each delete
		// reply.
		requestBackUpList();
	}

	private void requestBackUpList() {
		Message msg = handler.obtainMessage();
		msg.what = 102;
		sendDatatoServer("getDbBackupList", msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			// The edit button is a two-step toggle. The first tap enters selection mode and
			// relabels the button with the action. The second tap either submits the selection or,
			// when nothing is selected, leaves selection mode.
			if (!isEditMode) {
				createTimes.clear();
				isEditMode = true;
				if (type == 0) {
					// 0是删除，1是还原
					editBut.setText(getString(R.string.delete));
				} else {
					editBut.setText(getString(R.string.recovery));
				}
			} else {
				if (createTimes.size() > 0) {
					// 如果是删除，需要发送删除请求
					if (type == 0) {
						// Joins the selected create times with commas, so t1, t2 and t3 become
						// "t1,t2,t3" with no trailing separator.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < createTimes.size(); i++) {
							sb.append(createTimes.get(i));
							if (i != createTimes.size() - 1) {
								sb.append(",");
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = 104;
						sendDatatoServer("delDbBackup?t=" + sb.toString(), msg);
					} else if (type == 1) {
						Message msg = handler.obtainMessage();
						msg.what = 103;
						// Only the first entry is sent; in restore mode the item click handler
						// keeps at most one selection.
						sendDatatoServer("recoveryDb?t=" + createTimes.get(0),
								msg);
					}
				} else {
					isEditMode = false;
					editBut.setText(getString(R.string.edit));
				}
			}
			// Redraws the rows so check markers appear or disappear with the mode change.
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	class DbBackUpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return backUpList.size();
		}

		@Override
		public Object getItem(int p) {
			return backUpList.get(p);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DbBackUpListActivity.this,
						R.layout.adapter_item_dbbackup, null);
				holder.versionView = (TextView) convertView
						.findViewById(R.id.version);
				holder.createTimeView = (TextView) convertView
						.findViewById(R.id.createTime);
				holder.checkImage = (ImageView) convertView
						.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DbBackUp dbBackUp = backUpList.get(p);
			holder.versionView.setText(dbBackUp.getVersion() + "");
			holder.createTimeView.setText(dbBackUp.getCreateTime() + "");

			// Markers are shown only in selection mode; the filled or outlined image mirrors the
			// record's checked flag.
			if (isEditMode) {
				holder.checkImage.setVisibility(View.VISIBLE);
				if (dbBackUp.isChecked()) {
					holder.checkImage
							.setImageResource(R.drawable.shape_circle_fill_blue);
				} else {
					holder.checkImage
							.setImageResource(R.drawable.shape_circle_stroke_gray);
				}
			} else {
				holder.checkImage.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView versionView;
			TextView createTimeView;
			ImageView checkImage;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View srcView, int p,
				long id) {
			LogUtil.logInfo("clickPos=", p+"");
			if (isEditMode) {
				// 单选
				if (type == 1) {
					createTimes.clear();
					for (int i = 0; i < backUpList.size(); i++) {
						backUpList.get(i).setChecked(false);
					}
				}
				// The click position is shifted down by one before indexing backUpList, so
				// position 1 maps to the first backup.
				DbBackUp dbBackUp = backUpList.get(p - 1);
				// Tapping toggles the selection and keeps createTimes in step with the checked
				// flags; removal drops the first equal create time.
				if (!dbBackUp.isChecked()) {
					dbBackUp.setChecked(true);
					createTimes.add(dbBackUp.getCreateTime());
				} else {
					dbBackUp.setChecked(false);
					createTimes.remove(dbBackUp.getCreateTime());
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	private RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			requestBackUpList();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The inherited dialog is dismissed for every reply before the payload is checked.
			dialog.dismissDialog();
			String resultMsg = "";
			int status = 0;

			JSONObject result = null;

			try {
				if (msg.obj == null) {
					// A reply with no payload is ignored entirely, including the list reset below.
					return;
				} else {
					result = new JSONObject(msg.obj.toString());
					status = result.getInt("status");
					if (!result.isNull("msg")) {
						resultMsg = result.getString("msg");
					}
				}
			} catch (Exception e) {
				// If parsing fails, status stays 0 and result may be null; the 102 branch then
				// takes the failure path and never touches result.
				e.printStackTrace();
			}
			switch (msg.what) {
			case 102:
				// 获取所有的备份记录。
				backUpList.clear();
				createTimes.clear();
				listView.onRefreshComplete();
				if (status == 1) {
					try {
						JSONArray data = result.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							DbBackUp dbBackUp = new DbBackUp();
							dbBackUp.setVersion(jsonObject.getString("version"));
							// The server field is spelled creatime; its value becomes the create
							// time used for selection and requests.
							dbBackUp.setCreateTime(jsonObject
									.getString("creatime"));
							backUpList.add(dbBackUp);
						}
						LogUtil.logInfo("data.size=", backUpList.size()+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(DbBackUpListActivity.this, resultMsg);
				}
				// The counter shows the rows actually parsed; a parse error partway keeps the rows
				// read before it.
				countTxv.setText(backUpList.size() + "");
				adapter.notifyDataSetChanged();
				break;
			
			case 103:
				// 还原请求的返回。
				ToastUtil.show(DbBackUpListActivity.this, resultMsg);
				createTimes.clear();
				break;
			
			case 104:
				// 删除请求的返回，刷新列表。
				ToastUtil.show(DbBackUpListActivity.this, resultMsg);
				createTimes.clear();
				// Reloading after a delete rebuilds the list from the server instead of removing
				// rows locally.
				requestBackUpList();
				break;

			default:
				break;
			}
		}
	};
}
