/*
 * Lets the user pick one object of a chosen category, such as room, device, scene, camera or
 * security mode, and request access to it with a password. The moduleType extra selects the title
 * text, the server query in requestObjectList and the JSON keys read in parseObjectList. Replies
 * arrive at one Handler, as message 12 for the object list and 13 for the access request. A
 * successful list is parsed into modelList, which ObjectAdapter displays, and a successful request
 * closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseModel;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyObjectAuthority extends BaseActivity {
    private ListView listView;
    private TextView explainView;
    private FrameLayout noDataLayout;
    /**
     * Category code from the intent, default 0; the same value is sent as type in the access
     * request.
     */
    private int moduleType;
    /**
     * Room id, used in the query only for category 1.
     */
    private int resId;
    private String devId;
    private Context context;

    private ArrayList<BaseModel> modelList;
    private ObjectAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_authority);

        // The extras are read before initTitleBar and requestObjectList because both branch on
        // moduleType.
        moduleType = getIntent().getIntExtra("moduleType", 0);
        resId = getIntent().getIntExtra("rid", 0);
        devId = getIntent().getStringExtra("devId");
        context = this;
        initTitleBar();
        listView = (ListView)findViewById(R.id.listview);
        explainView = (TextView)findViewById(R.id.tv_explain);
        noDataLayout = (FrameLayout)findViewById(R.id.authority_apply_nodata);
        modelList = new ArrayList<>();
        adapter = new ObjectAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        requestObjectList();

    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setSaveAction("", null);

        String mType = "";
        // A code outside 0–4 leaves mType empty, so the title is only the prefix and the \r
        // separator.
        switch (moduleType){
            case 0:
                mType = getString(R.string.main_room);
                break;
            case 1:
                mType = getString(R.string.electric);
                break;
            case 2:
                mType = getString(R.string.main_scene);
                break;
            case 3:
                mType = getString(R.string.main_camera);
                break;
            case 4:
                mType = getString(R.string.category_security);
                break;
        }

        titleBar.setTitleText(getString(R.string.object_limited_str)+"\r"+mType);
    }

    /**
     *   0:房间列表
     *   1:电器 rid电器所在房间id
     *   2:场景
     *   3:摄像头
     *   4:安防
     */
    private void requestObjectList() {
        String str = "";
        // Every query carries Pd=1, and category 1 also passes room and device id, e.g. rid 5
        // gives getElectric?rid=5&Pd=1&devId= followed by the device id. An unknown category sends
        // an empty string.
        switch (moduleType){
            case 0:
                str = "getRoom?Pd=1";
                break;
            case 1:
                str = "getElectric?rid="+resId+"&Pd=1"+"&devId="+devId;
                break;
            case 2:
                str = "getSightListV3?Pd=1";
                break;
            case 3:
                str = "getCameraListV2?Pd=1";
                break;
            case 4:
                str = "getSecurityModel?Pd=1";
                break;
        }

        Message msg = handler.obtainMessage();
        // 12 tells handleMessage that the reply is the object list.
        msg.what = 12;
        sendDatatoServer(str,msg);
    }

    /**
     * Rebuilds modelList from the data array. Rooms use RoomID/RoomName, devices use
     * ElectricID/ElectricName, and scenes, cameras and security modes use ID/Name. A missing key
     * or null element throws inside the loop and ends parsing early; items added before that stay,
     * and the adapter is refreshed either way.
     */
    private void parseObjectList(JSONObject obj){
        try{
            modelList.clear();
            JSONArray array = obj.getJSONArray("data");
            LogUtil.logInfo("受限范围=",""+array.length());
            for(int i=0;i<array.length();i++){
                JSONObject object = array.optJSONObject(i);
                BaseModel model = new BaseModel();
                // devId is optional per item and is left unset when absent or null.
                if(!object.isNull("devId")){
                    model.setDevId(object.getString("devId"));
                }
                switch (moduleType){
                    case 0:
                        model.setID(object.getInt("RoomID"));
                        model.setName(object.getString("RoomName"));
                        break;
                    case 1:
                        model.setID(object.getInt("ElectricID"));
                        model.setName(object.getString("ElectricName"));
                        break;
                    case 2:
                    case 4:
                    case 3:
                        model.setID(object.getInt("ID"));
                        model.setName(object.getString("Name"));
                        break;
                }
                modelList.add(model);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The selected object's id becomes the id parameter, and its devId is read when the
            // password is entered.
            final int alertAccess = modelList.get(position).getID();
            new PasswordDialog(ApplyObjectAuthority.this)
                    .setInputCallback(new DeviceCallbacks.InputCallback() {
                        @Override
                        public void onInput(String psw) {
                            Message msg = handler.obtainMessage();
                            msg.what = 13;
                            // The password is URL-encoded so characters such as & or = cannot
                            // split the query, e.g. a&b is sent as a%26b. safe is always 3 here.
                            sendDatatoServer(String.format("applyAuthority?type=%d&id=%d&psw=%s&safe=%s&devId=%s",
                                    moduleType,alertAccess,Uri.encode(psw),3,modelList.get(position).getDevId()),msg);
                        }
                    }).show();
        }
    };

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, for both message kinds.
            dialog.dismissDialog();
            JSONObject resultObj = null;
            JSONArray array = null;
            String str = null;
            int status = 0;
            // If the reply is not valid JSON or lacks status, status stays 0 and str and array
            // stay null, and the switch below still runs on those values.
            try {
                resultObj = new JSONObject(msg.obj.toString());
                status = resultObj.getInt("status");
                if (!resultObj.isNull("msg")) {
                    str = resultObj.getString("msg");
                }
                if (!resultObj.isNull("data")) {
                    array = resultObj.getJSONArray("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 12:
                    // What counts as nothing to show differs by category. Rooms check for an empty
                    // data array, devices, scenes and security modes check status 2, and cameras
                    // check status 0. Each case hides the list and explanation and shows the
                    // no-data layout.
                    switch (moduleType){
                        case 0:
                            if(array!=null&&array.length()==0){
                                listView.setVisibility(View.GONE);
                                explainView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                        case 2:
                        case 4:
                            if(status==2){
                                explainView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            // Because a failed parse leaves status 0, an unreadable reply also
                            // shows the no-data layout for cameras.
                            if(status==0){
                                explainView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Only status 1 fills the list; any other status shows the server message as a
                    // toast, even after the no-data layout was shown.
                    if (status == 1) {
                        parseObjectList(resultObj);
                    } else {
                        ToastUtil.show(ApplyObjectAuthority.this, str);
                    }
                    break;

                case 13:
                    ToastUtil.show(ApplyObjectAuthority.this, str);
                    // The server message is shown for every status, and the screen closes only on
                    // status 1.
                    if (status == 1) {
                        finish();
                    }
                    break;
            }
        }

    };

    class ObjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the row position, not the object's server id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle, and the holder travels with
            // the view as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ApplyObjectAuthority.this, R.layout.adapter_item_base_listview, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView = (TextView) convertView.findViewById(R.id.baseTv);
            holder.nameView.setText(modelList.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
