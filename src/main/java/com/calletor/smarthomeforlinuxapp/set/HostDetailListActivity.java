/*
 * Shows a merged group of hosts, passed in under the extra "mMergedGroup", as a list. Tapping a
 * row opens the single-host screen, and a long press asks for a password and sends a delAssHost
 * request. onCreate must run initData before initViews, because initViews reads mergedGroup for
 * the group name and the adapter. The adapter reads mergedGroup directly, so removing an entry and
 * then calling notifyDataSetChanged is what updates the list. The long-pressed index is kept in
 * selectedPosition, and the handler's 678 branch removes that index when the reply reports
 * success.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.landalia.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HostDetailListActivity extends BaseActivity {

    private HostAdapter adapter;
    private TextView groupNameView;
    private ListView listView;
    private ArrayList<GateWayInfo> mergedGroup;
    private int currentGid;
    private String currentDevId;

    /**
     * 长按弹出删除对话框，记录下当前位置
     */
    private int selectedPosition;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity. The
     * 678 branch parses msg.obj as JSON. A missing status counts as 0 and keeps the row; for
     * example {"status":1,"msg":"ok"} removes the row at selectedPosition and shows "ok" as a
     * toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissed before the switch, so the dialog closes for every message, not only for
            // 678.
            dialog.dismissDialog();
            switch (msg.what) {
                case 678:
                    LogUtils.log("HostDetailListActivity", msg.obj.toString());
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int status = object.isNull("status")?0:object.getInt("status");
                        if (status == 1) {
                            mergedGroup.remove(selectedPosition);
                            adapter.notifyDataSetChanged();
                        }
                        // The server's msg text is shown whatever the status, so failures are
                        // reported too.
                        if (!object.isNull("msg")) {
                            String msgStr = object.getString("msg");
                            ToastUtil.show(HostDetailListActivity.this, msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_merge_detail_list);
        initTitleBar();
        initData();
        initViews();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Uses the same key that HostDetailSingleActivity reads back in its initData.
            bundle.putSerializable("singleHostDetail", mergedGroup.get(position));
            HostDetailSingleActivity.start(HostDetailListActivity.this, bundle);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            showDeleteDialog(position);
            // Returning true consumes the long press, so the plain item click does not also fire.
            return true;
        }
    };


    private void initViews() {
        groupNameView = (TextView) findViewById(R.id.tv_host_group_name);
        // Takes the group name from the first entry, so the passed list needs at least one element
        // here.
        groupNameView.setText(mergedGroup.get(0).getGroupName());

        listView = (ListView) findViewById(R.id.listview_host_merge_detail);
        adapter = new HostAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // Reads the last login's gid and devid from AppPrefs.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(this);
        currentGid = floorInfo.getGid();
        currentDevId = floorInfo.getDevid();
        LogUtils.log("HostDetailListActivity", "currentLogonHostGId = " + currentGid);

    }

    private void showDeleteDialog(final int position) {
        PasswordDialog dialog = new PasswordDialog(this);
        dialog.setTitleText(getString(R.string.host_delete_merger))
                .setHintText(getString(R.string.please_enter_password))
                .setPasswordMode(true)
                .setInputCallback(new DeviceCallbacks.InputCallback() {
                    @Override
                    public void onInput(String val) {
                        // Null or empty input sends nothing and leaves selectedPosition unchanged.
                        if (val != null && !val.equals("")) {
                            selectedPosition = position;
                            deleteHost(mergedGroup.get(position).getDevId(), val);
                        }
                    }
                });
        dialog.show();
    }


    private void deleteHost(String devId, String psw) {
        Message msg = handler.obtainMessage();
        msg.what = 678;
        String url = "delAssHost?devId=%s&psw=%s";
        // Only the password is URL-encoded. For example, devId 12 with password a&b gives
        // delAssHost?devId=12&psw=a%26b.
        url = String.format(url, devId, Uri.encode(psw));
        // The handler's 678 case expects msg.obj to hold the reply as JSON text.
        sendDatatoServer(url, msg);

    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb.setTitleText(getString(R.string.host_detail));
        // Sets the save action to empty text with a null listener.
        tb.setSaveAction("", null);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The caller must put an ArrayList of GateWayInfo under "mMergedGroup". Each entry is
            // then logged at verbose level.
            mergedGroup = (ArrayList<GateWayInfo>) bundle.getSerializable("mMergedGroup");
            for (int i = 0; i < mergedGroup.size(); i++) {
                Log.v("HostDetailListActivity", mergedGroup.get(i).toString());
            }

        } else {
            // Without an intent the list starts empty.
            mergedGroup = new ArrayList<GateWayInfo>();
        }
    }

    /**
     * Copies the caller's bundle into the intent, so the bundle has to carry "mMergedGroup".
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HostDetailListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 设备列表适配器，显示设备列表
     */
    class HostAdapter extends BaseAdapter {

        /**
         * Used only to inflate rows and to read the person-count string.
         */
        private Context mContext;

        public HostAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mergedGroup.size();
        }

        @Override
        public Object getItem(int position) {
            return mergedGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostViewHolder holder;
            // Reuses a recycled row and its tagged holder when one is given, so the view lookups
            // happen once per inflated row.
            if (convertView == null) {
                holder = new HostViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_host_merge_detail_list, null);
                holder.hostPic = (ImageView) convertView.findViewById(R.id.iv_host_pic);
                holder.hostName = (TextView) convertView.findViewById(R.id.tv_host_name);
                holder.hostType = (TextView) convertView.findViewById(R.id.tv_host_type);
                holder.hostIp = (TextView) convertView.findViewById(R.id.tv_host_ip);
                holder.hostVersion = (TextView) convertView.findViewById(R.id.tv_host_version);
                holder.onlinePerson = (TextView) convertView.findViewById(R.id.tv_host_online_person);
                convertView.setTag(holder);
            } else {
                holder = (HostViewHolder) convertView.getTag();
            }
            holder.hostPic.setImageResource(R.drawable.icon_host);
            holder.hostName.setText(mergedGroup.get(position).getGatewayName());
            holder.hostType.setText(mergedGroup.get(position).getHostModel());
            holder.hostIp.setText(mergedGroup.get(position).getGatewayIp());
            holder.hostVersion.setText(mergedGroup.get(position).getHostVersion());
            // Appends the person_count string to the online count, for example 3 followed by that
            // suffix.
            holder.onlinePerson.setText(mergedGroup.get(position).getOnLinePerson() + mContext.getString(R.string.person_count));

            return convertView;
        }
    }

    /**
     * 设备列表viewHolder
     */
    class HostViewHolder {

        /**
         * Filled once per inflated row and cached on it through setTag.
         */
        ImageView hostPic;
        TextView hostName;
        TextView hostType;
        TextView hostIp;
        TextView hostVersion;
        TextView onlinePerson;
    }

}
