/*
 * Lists Electric items for the camera currently edited in CameraAssEleActivity and, after a
 * confirm prompt, sends a request linking the tapped item to that camera. The list starts empty
 * and is replaced as a whole whenever a local broadcast with action
 * android.intent.action.CHANGE_ROOM_BROADCAST delivers an eleList extra; the receiver is
 * registered in onCreate and unregistered in onDestroy. The request goes through the inherited
 * sendDatatoServer together with a message aimed at responseHandler, which closes the
 * SendDataDialog made in onCreateView and toasts the server's msg text or a generic error.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricListFragment extends BaseFragement {
    private ListView listView;
    private ArrayList<Electric> electrics;
    private ElectricAdapter adapter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Row layout inflated by ElectricAdapter for each new row; it must contain name, is_ass_cb,
     * icon and add_layout.
     */
    private int itemLayoutId = R.layout.adapter_scene_ass_ele_item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CHANGE_ROOM_BROADCAST");
        // Registered in onCreate rather than in onCreateView, so updates are taken for the whole
        // fragment lifetime; onDestroy holds the matching unregister.
        broadcastManager.registerReceiver(changeRoomReceiver, intentFilter);
        electrics = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_ele_list, null);
        // The dialog field is inherited; responseHandler dismisses it when a reply with what 2
        // arrives.
        dialog = new SendDataDialog(getActivity(), false, "camera");
        initList(v);
        return v;
    }

    private void initList(View v){
        listView = (ListView)v.findViewById(R.id.listView_ele);
        adapter = new ElectricAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Guards a null list (a broadcast without eleList) and positions past its end, for
                // example a tap that arrives after a broadcast shrank the list.
                if(electrics == null || position >= electrics.size()){
                    return;
                }
                showAddElectricDialog(position);
            }
        });
    }

    /**
     * The confirm button uses the electric read when the dialog opens, so a later list change does
     * not affect it.
     */
    private void showAddElectricDialog(int position){
        final Electric electric = electrics.get(position);
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(getActivity());
        // The message is CAMERA_ADD_ASS_ELE_1, the item name in quotes, then CAMERA_ADD_ASS_ELE_2;
        // the cancel button is given no listener.
        confirmDialog2.builder()
                .setMsg(getString(R.string.CAMERA_ADD_ASS_ELE_1)
                        + "\"" + electric.getElectricName() + "\""
                        + getString(R.string.CAMERA_ADD_ASS_ELE_2))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addElectricToScene(electric);
                    }
                });
        confirmDialog2.show();
    }

    private void addElectricToScene(Electric e){
        LogUtil.logInfo("camDevId======", CameraAssEleActivity.devId+"/");
        // Builds a relative query from the static cameraId, cameraName and devId of
        // CameraAssEleActivity plus the item's ids; cid 5, name cam1, eid 12, devId d1 and item
        // devid d2 give cameraEleAssV2?cid=5&username=cam1&eid=12&devId=d1&devId2=d2.
        String url = "cameraEleAssV2?"
                + "cid="
                + CameraAssEleActivity.cameraId
                + "&username="
                + CameraAssEleActivity.cameraName
                + "&eid="
                + e.getElectricId()
                + "&devId="
                + CameraAssEleActivity.devId
                + "&devId2=" + e.getEleDevid();
        // obtainMessage targets responseHandler, and what 2 selects the branch there that closes
        // the dialog and shows the result.
        Message msg = responseHandler.obtainMessage();
        msg.what = 2;
        sendDatatoServer(url, msg);
    }

    /**
     * 处理服务器发送给我们的响应消息
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment has detached are dropped, since the strings
            // and the toast need the activity.
            if(getActivity() == null) {
                return;
            }

            // This default text stays when no reply object came or the reply could not be parsed.
            String notifyStr = getActivity().getString(R.string.ERROR);
            String responseString;
            if(msg.obj != null) { // 首先获取服务器返回的数据
                try {
                    responseString = msg.obj.toString();
                    JSONObject jsonobject = new JSONObject(responseString);
                    @SuppressWarnings("unused")
                    int status = jsonobject.getInt("status");
                    notifyStr = jsonobject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            switch (msg.what) {
                case 2:// 只要得到服务器有消息返回，就把对话框取消点
                    if(dialog != null) {
                        dialog.dismissDialog(); }
                    if(notifyStr !=null) {
                        ToastUtil.showToast(getActivity(), notifyStr); }
                    break;
            }
        };
    };


    BroadcastReceiver changeRoomReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Assigns the extra to the field as it is; the adapter reads the field on every call,
            // and it is created in onCreateView, so this relies on the view having been built.
            electrics = (ArrayList<Electric>) intent.getSerializableExtra("eleList");
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // 注销广播
        broadcastManager.unregisterReceiver(changeRoomReceiver);
        super.onDestroy();
    }

    @Override
    public void clearDataList() {

    }

    class ElectricViewHolder {
        TextView nameView;
        ImageView checkView;
        ImageView iconView;
    }

    /**
     * Every method reads the electrics field directly, so swapping the field and calling
     * notifyDataSetChanged is how the rows update.
     */
    class ElectricAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return electrics.size();
        }

        @Override
        public Object getItem(int position) {
            return electrics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ElectricListFragment.ElectricViewHolder viewHolder;
            // A new row is inflated and its child views cached in a holder on the view's tag;
            // recycled rows reuse that holder and skip the lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(itemLayoutId, null);
                viewHolder = new ElectricListFragment.ElectricViewHolder();
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
                viewHolder.checkView = (ImageView)convertView.findViewById(R.id.is_ass_cb);
                viewHolder.iconView = (ImageView)convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ElectricListFragment.ElectricViewHolder)convertView.getTag();
            }
            Electric electric = electrics.get(position);
            // add_layout is not cached in the holder, so it is looked up on every bind.
            LinearLayout addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
            // Visibility is set in both branches because a recycled row keeps the state of its
            // previous item; type add shows add_layout and hides the icon and check box.
            if(electric.getElectricType().equals("add")) {
                addLayout.setVisibility(View.VISIBLE);
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.checkView.setVisibility(View.GONE);
            } else{
                addLayout.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.checkView.setVisibility(View.VISIBLE);
            }
            viewHolder.nameView.setText(electric.getElectricName());
            // The icon from the image file name is set first and then overridden for four sensor
            // types, so a ZWflameSensor always shows the fire drawable whatever its image name.
            viewHolder.iconView.setImageResource(IconResolver.getIconByFileName(electric.getElectricImg()));
            String eleType = electric.getElectricType();
            if(eleType.equals("ZWsmokeDetectors")){
                viewHolder.iconView.setImageResource(R.drawable.smoke);
            }else if(eleType.equals("ZWflameSensor")){
                viewHolder.iconView.setImageResource(R.drawable.fire);
            }else if(eleType.equals("ZWinfraredSensors")){
                viewHolder.iconView.setImageResource(R.drawable.hongwai);
            }else if(eleType.equals("ZWdoormagnetic")){
                viewHolder.iconView.setImageResource(R.drawable.menci);
            }
            return convertView;
        }
    }
}
