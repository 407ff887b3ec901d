/*
 * Shows the ports of a linkage panel as a single-choice list and sends a bind or unbind request to
 * the server for the chosen port. The panel, the device and the current binding arrive as intent
 * extras in onCreate, which builds the list. Row taps update the linkStatus flags that the adapter
 * draws and the save handler reads. The server reply comes back through messageHandler, which
 * returns the chosen port to the caller. selectedPort is written when save is pressed and read
 * when a successful reply arrives.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 子设备绑定到双控面板Activity
 */
public class DoubleContrlActivity extends BaseActivity {

    private ListView listView;
    private LinkPanelAdapter adapter;
    /**
     * The panel being bound to, read from the "doubleControl" extra; its children supply the
     * selectable ports.
     */
    private SceneAssEleItem doublePanel;
    /**
     * Backing list for the adapter; the linkStatus flag on each entry is the only record of which
     * port is selected.
     */
    private ArrayList<SceneAssMulitEleItem> panelItems;
    private Electric electric;
    /**
     * position indexes the device's getMulitList() to pick the device port being bound; bit2 is
     * the panel port it is already bound to (1-based, 0 for none, -1 for a one-port DoublePanel).
     */
    private int position, bit2;

    /**
     * Kept in a field because it is set when save is pressed but read later, when the server reply
     * reaches messageHandler.
     */
    private int selectedPort;//选中绑定的面板路数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this , R.layout.activity_double_contrl);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getResources().getString(R.string.bind_linkage_panel));

        TextView btnSave = (TextView) findViewById(R.id.btn_save);//保存按钮
        btnSave.setText(getResources().getString(R.string.save));
        btnSave.setOnClickListener(saveClickListener);

        doublePanel = (SceneAssEleItem) getIntent().getSerializableExtra("doubleControl");//双控面板的SceneEleAssItem
        electric = (Electric) getIntent().getSerializableExtra("eleObj");
        // Defaults to 1 when the extra is absent; it is used as a list index into
        // electric.getMulitList() on save.
        position = getIntent().getIntExtra("position", 1);
        bit2 = getIntent().getIntExtra("bit2", 0);//已经绑定到某一路
        Log.i("DoubleControl:position:", position + "/bit2:" + bit2);

        panelItems = doublePanel.getSceneAssMultiChilds();
        // bit2 is 1-based, so bit2 = 2 marks the entry at index 1; 0 and -1 are excluded because
        // neither maps to a child port.
        if (bit2 != 0 && bit2 != -1){//已绑定到某一路
            panelItems.get(bit2-1).setLinkStatus(true);
        }
        Log.i("DoubleControl绑定:", doublePanel.getElectricName() + "/" +
                "port:" + doublePanel.getElectricZwavePort() + "/" +
                "type:" + doublePanel.getElectricType());
        // A "DoublePanel" is shown as one row built from the panel's own name, status and Z-Wave
        // port, replacing all child entries.
        if (doublePanel.getElectricType().equals("DoublePanel")) {//双控面板
            SceneAssMulitEleItem doublePanel1 = new SceneAssMulitEleItem();
            doublePanel1.setEleStatus(doublePanel.getElectricStatus());
            doublePanel1.setEleName(doublePanel.getElectricName());
            doublePanel1.setElePort(doublePanel.getElectricZwavePort());
            // -1 is the marker for "already bound to this one-port panel", since there is no child
            // index to flag.
            if (bit2 == -1) {//已绑定到双控面板
                Log.i("Double...onCreate:", "已绑定一位双控");
                doublePanel1.setLinkStatus(true);
            }
            // Clearing after building doublePanel1 leaves exactly one row; any flag set earlier
            // from bit2 is discarded along with the children.
            panelItems.clear();
            panelItems.add(doublePanel1);
        }
        listView = (ListView) findViewById(R.id.listview);
        adapter = new LinkPanelAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Toggles a row in single-select mode: tapping the selected row clears it, and tapping any
     * other row clears every row first and then selects that one, so at most one row is ever
     * selected.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            SceneAssMulitEleItem item = panelItems.get(i);
            // 单选切换
            boolean status = item.isLinkStatus();
            if (status) {
                // 已经选中，点击后取消选择
                item.setLinkStatus(false);
            }else{
                // 单选逻辑，先将其它项置为未选中
                for (int j = 0; j < panelItems.size(); j++) {
                    panelItems.get(j).setLinkStatus(false);
                }
                // 然后将当前项设为选中
                item.setLinkStatus(true);
            }
            // Redraws the rows so the selected and unselected icons follow the new flags.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Finds the selected row and sends either an unbind or a bind request, depending on whether
     * ChooseLinkagePanelActivity.assElectric is non-null; with nothing selected it only shows a
     * toast.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("DoubleControl:", "绑定联动面板");
            SceneAssMulitEleItem selectedLinkPanel = null;  // 用于保存选中的联动面板
            // The loop keeps the last flagged row; the click logic allows at most one, so this is
            // the selected port.
            for (int i = 0; i < panelItems.size(); i++) {
                if (panelItems.get(i).isLinkStatus()) {
                    selectedLinkPanel = panelItems.get(i);
                }
            }
            // 获取选中的路数
            if (selectedLinkPanel != null) {
                // Stored before the request is sent, so that messageHandler can return it as the
                // "port" result.
                selectedPort = selectedLinkPanel.getElePort();
                // 调用网络请求绑定逻辑
                if (ChooseLinkagePanelActivity.assElectric != null) {
                    // 解除绑定
                    unbindPanel(electric.getElectricNodeId(),
                            electric.getMulitList().get(position).getElePort(), doublePanel.getElectricNodeId(),
                            selectedLinkPanel.getElePort(), electric.getEleDevid(), doublePanel.getEleDevid());
                } else {
                    // 绑定
                    bindPanel(electric.getElectricNodeId(),
                            electric.getMulitList().get(position).getElePort(), doublePanel.getElectricNodeId(),
                            selectedLinkPanel.getElePort(), electric.getEleDevid(), doublePanel.getEleDevid());
                }
            } else {
                // 没有选中路
                ToastUtil.showToast(DoubleContrlActivity.this, "未选中双控面板");
            }
        }
    };
    //绑定双控面板bindDCP?nid=xxx&bit=xxx&nid2=xxx&bit2=xxx&devId=xxx&devId2=xxx
    private void bindPanel(int nid, int bit, int nid2, int bit2, String devId, String devId2) {
        // Both requests use what = 1, so the single case in messageHandler handles the reply to
        // either one.
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        sendDatatoServer("bindDCP?nid=" + nid + "&bit=" + bit +
                "&nid2=" + nid2 + "&bit2=" + bit2 + "&devId=" + devId + "&devId2=" + devId2, msg);
    }
    //解除绑定RevDCPRel?nid=xxx&bit=xxx&nid2=xxx&bit2=xxx&devId=xxx&devId2=xxx
    private void unbindPanel(int nid, int bit, int nid2, int bit2, String devId, String devId2) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        sendDatatoServer("RevDCPRel?nid=" + nid + "&bit=" + bit +
                "&nid2=" + nid2 + "&bit2=" + bit2 + "&devId=" + devId + "&devId2=" + devId2, msg);
    }

    /**
     * Parses msg.obj as JSON and shows its "msg" text when present. On status 1 it returns status
     * 1 and the selected port with result code 2 and closes; any other status leaves the screen
     * open. Parse errors are printed and ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int status = object.getInt("status");
                        String strMsg;
                        if (!object.isNull("msg")){
                            strMsg = object.getString("msg");
                            ToastUtil.showToast(DoubleContrlActivity.this, strMsg);
                        }
                        if (status == 1) {//绑定成功
                            Intent intent = new Intent();
                            intent.putExtra("status", 1);
                            intent.putExtra("port", selectedPort);
                            Log.i("setResult绑定路数:", "" + selectedPort);
                            // Result code 2 together with the "status" and "port" extras is what
                            // the calling screen receives.
                            setResult(2, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Draws panelItems directly, so changes to linkStatus only appear after notifyDataSetChanged.
     */
    class LinkPanelAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return panelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return panelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 加载布局文件
            View view = View.inflate(DoubleContrlActivity.this, R.layout.adapter_linkage_panel_item, null);
            // A new row view is inflated for every call and convertView is not reused; the icon
            // shows selected or unselected from the item's linkStatus.
            TextView item_tv = (TextView) view.findViewById(R.id.tv_linkage_item_name);
            ImageView img = (ImageView) view.findViewById(R.id.img_scene_bufang);
            SceneAssMulitEleItem item = panelItems.get(position);
            boolean status = item.isLinkStatus();
            // 根据逻辑状态设置图标
            if (status){
                img.setImageResource(R.drawable.selected);
            }else{
                img.setImageResource(R.drawable.unselected);
            }
            item_tv.setText(item.getEleName());
            return view;
        }
    }
}
