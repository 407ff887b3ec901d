/*
 * Shows a group device with one set of buttons for the whole group and a list with one row of
 * buttons per channel. The top buttons build whole-group commands in sendCommand. Each list row,
 * built from clickItem's getMulitList, calls setSwitch with its 1-based bit and a fixed value.
 * Both paths pass a command string and a message from the shared handler to sendDataServer, and
 * the handler shows the reply. onCreate must bind the views before initViews and the adapter use
 * them.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GroupcontrollerWithouttravelActivity extends BaseEleActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv_btn_on)
    TextView tvBtnOn;
    @BindView(R.id.tv_btn_stop)
    TextView tvBtnStop;
    @BindView(R.id.tv_btn_off)
    TextView tvBtnOff;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.lsv_ctrl_single)
    NoScrollerListView lsvCtrlSingle;
    private GroupcontrollerWithouttravelActivity.ElectricItemAdapter adapter;
    /**
     * Assigned in onCreate from clickItem and read directly by the adapter, so it must be set
     * before setAdapter triggers getCount.
     */
    private List<MultiElectric> electricList;
    /**
     * Every reply is handled the same way, whatever msg.what is. The dialog is dismissed first, so
     * the progress dialog closes even when the reply parses to null and no toast is shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();
            Result result = GsonProvider.getGson().fromJson(msg.obj.toString(), new TypeToken<Result>() {
            }.getType());
            if (result != null) {
                ToastUtil.show(context, result.getMsg());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupcontroller_withouttravel);
        ButterKnife.bind(this);
        // backName, eleName and clickItem are inherited state that must already be filled in by
        // the time super.onCreate returns.
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(backName, eleName);
        initViews();
        // The list is taken before the adapter is built because getCount reads electricList.size()
        // as soon as the adapter is attached.
        electricList=clickItem.getMulitList();
        adapter=new ElectricItemAdapter();
        lsvCtrlSingle.setAdapter(adapter);
    }

    /**
     * Only the on and off labels are replaced with the up and down strings; the stop button keeps
     * the text from the layout.
     */
    private void initViews() {
        icon.setImageResource(R.drawable.ic_slwzn);
        name.setText(clickItem.getElectricName());
        tvBtnOn.setText(getString(R.string.ele_up));
        tvBtnOff.setText(getString(R.string.ele_down));
    }

    /**
     * The binding class forwards clicks from all three header buttons to this one method, and the
     * view id picks the command.
     */
    @OnClick({R.id.tv_btn_on, R.id.tv_btn_off, R.id.tv_btn_stop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_on:
                sendCommand("setOn");
                break;
            case R.id.tv_btn_off:
                sendCommand("setOff");
                break;
            case R.id.tv_btn_stop:
                sendCommand("switchAllSet");
                break;
        }
    }

    /**
     * Builds the whole-group command as "name?nid=...&devId=...", for example
     * "setOn?nid=5&devId=d1". Only switchAllSet gets an extra value, which gives
     * "switchAllSet?nid=5&devId=d1&value=255". The stop button is the one that sends switchAllSet.
     */
    private void sendCommand(String command) {
        StringBuilder sb = new StringBuilder(command);
        sb.append("?nid=").append(clickItem.getElectricNodeId());
        sb.append("&devId=").append(clickItem.getEleDevid());
        if ("switchAllSet".equals(command)) {
            sb.append("&value=255");
        }
        // obtainMessage ties the message to this handler, so sendDataServer's reply comes back to
        // handleMessage above.
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDataServer(sb.toString(), msg);
    }


    /**
     * One row per MultiElectric in electricList, and the list position doubles as the item id.
     */
    class  ElectricItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return electricList.size();
        }

        @Override
        public Object getItem(int position) {
            return electricList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupcontrollerWithouttravelActivity.ElectricItemAdapter.ViewHolder viewHolder;

            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder stored as the tag, so a recycled row skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.adapter_roomlist_control_onstopoff, null);
                viewHolder = new GroupcontrollerWithouttravelActivity.ElectricItemAdapter.ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.tvBtnOn = (TextView) convertView.findViewById(R.id.tv_btn_on);
                viewHolder.tvBtnOff = (TextView) convertView.findViewById(R.id.tv_btn_off);
                viewHolder.tvBtnStop = (TextView) convertView.findViewById(R.id.tv_btn_stop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupcontrollerWithouttravelActivity.ElectricItemAdapter.ViewHolder) convertView.getTag();
            }
            // Text, icon and listeners are set again on every call because a recycled row still
            // carries the data and listeners of the row it showed before.
            viewHolder.tvBtnOn.setText(R.string.ele_up);
            viewHolder.tvBtnOff.setText(R.string.ele_down);
            viewHolder.icon.setImageResource(R.drawable.juanlian);
            viewHolder.name.setText(electricList.get(position).getEleName());
            // The device's channel bits are 1-based
            viewHolder.tvBtnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row position 2 gives setSwitch(3, 0) for up; the off button sends 255 and
                    // the stop button sends 16 for the same bit.
                    setSwitch(position+1, 0);
                }
            });
            viewHolder.tvBtnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSwitch(position+1, 255);
                }
            });
           viewHolder.tvBtnStop.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   setSwitch(position+1, 16);

              }
           });
            return convertView;
        }

        /**
         * Holds the child views of one row so they are looked up only when the row is first
         * inflated.
         */
        private class ViewHolder {
            TextView name;
            ImageView icon;
            TextView tvBtnOn;
            TextView tvBtnOff;
           TextView tvBtnStop;
        }
    }

    /**
     * Per-channel command. For example, nid 5, index 3, type 0 and devId "d1" give
     * "setSwitch?nid=5&bit=3&value=0&devId=d1". The %d slots need the node id to be an integral
     * value at runtime.
     */
    private void setSwitch(int index, int type) {
        String command = String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", clickItem.getElectricNodeId(),
                index, type, clickItem.getEleDevid());
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDataServer(command, msg);
    }
}
