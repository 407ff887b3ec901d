/*
 * Shows one row per port or sub-device of the Electric passed as "eleObject", and beside each row
 * the panel or dimmer it is bound to. Each onResume asks the server for bindings, using
 * getDCPByNid or, for DoubleControlDimmer1, getDCDByNid, and applyBindingData maps the reply onto
 * the rows by ZWavePort. Tapping a row's text opens ChooseLinkagePanelActivity to set up a
 * binding. In edit mode, tapping the icon sends an unbind request and, on success, fetches the
 * bindings again. On servers of version 563 and up, a link type row lets the user pick type 1 or
 * 2, but only when no existing link has the other type.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.ChooseLinkagePanelActivity;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.LinkPanelBean;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkagePanelActivity extends BaseActivity {
    private ListView linkageListView;
    private PanelAdapter adapter;
    /**
     * One bean per displayed row, filled once by loadPanels. Rows are looked up by position from
     * view tags and by port from server replies.
     */
    private List<LinkPanelBean> linkPanelBeans = new ArrayList<LinkPanelBean>();
    private TextView chooseAllButton;
    /**
     * 0 means no type is chosen. 1 or 2 is set from the dialog or from the first linked row in a
     * binding reply.
     */
    private int linkType;
    private Electric electric;
    private TextView linkTypeText;

    /**
     * Written only by linkClickListener, just before it is passed on to
     * ChooseLinkagePanelActivity.
     */
    private Electric selectedLinkPanel;
    /**
     * Ports that had at least one BindDCP entry in the last binding reply. Rows whose port is
     * missing here lose their link.
     */
    private ArrayList<Integer> boundPorts = new ArrayList<Integer>();
    /**
     * Toggled by the edit button. It decides whether the text opens the chooser and whether the
     * icon unbinds, and it changes the icon drawn by getView.
     */
    private boolean editMode = false;

    /**
     * Both branches redraw the list so that every linked row swaps between the delete icon and the
     * linked icon.
     */
    private OnClickListener editModeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!editMode) {
                editMode = true;
                chooseAllButton.setText(R.string.FINISH);
                adapter.notifyDataSetChanged();
            } else {
                editMode = false;
                chooseAllButton.setText(R.string.edit);
                adapter.notifyDataSetChanged();
            }
        }
    };


    private OnClickListener linkClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (editMode) {
                return;
            }
            // The tag is the row position set in getView.
            int position = (Integer) v.getTag();
            LinkPanelBean btf = linkPanelBeans.get(position);
            Intent intent = new Intent(LinkagePanelActivity.this, ChooseLinkagePanelActivity.class);
            intent.putExtra("eleObj", electric);
            // DoublePanel and DoubleControlDimmer1 send the chooser position -1; other types send
            // the row's port, so a row on port 2 sends position 2.
            if (electric.getElectricType().equals("DoublePanel") || electric.getElectricType().equals("DoubleControlDimmer1")) {
                intent.putExtra("position", -1);
            } else {
                intent.putExtra("position", btf.getElePort());
            }
            intent.putExtra("linkType", linkType);

            // An existing link is passed on with the row's own type, which replaces the
            // screen-wide linkType put above.
            if (btf.getLinkPanel() != null) {
                selectedLinkPanel = btf.getLinkPanel();
                intent.putExtra("assElepanel", selectedLinkPanel);
                intent.putExtra("linkType", btf.getLinkType());
            } else {
                //主机版本 563；
                if (SysApplication.serverVersion >= 563) {
                    // With no link yet on a server of version 563 or later, a type must be picked
                    // first. Older servers open the chooser without one.
                    if (linkType == 0) {
                        ToastUtil.show(context, getString(R.string.interconnection_type_choose));
                        return;
                    }
                }
            }
            startActivity(intent);
        }
    };

    /**
     * Acts only in edit mode and only on a linked row; outside edit mode the icon does nothing.
     */
    private OnClickListener unlinkClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (editMode) {
                int position = (Integer) v.getTag();
                LinkPanelBean btf = linkPanelBeans.get(position);

                if (btf.getLinkPanel() != null) {
                    LogUtil.logInfo("解除连体，", btf.toString());
                    // A DoublePanel unbinds by its own node id with bit -1. Other types unbind by
                    // the linked panel's node, port and devId.
                    if (electric.getElectricType().equals("DoublePanel")) {
                        requestUnbind(electric.getElectricNodeId(), -1, electric.getEleDevid());
                    } else {
                        requestUnbind(btf.getLinkPanel().getElectricNodeId(), btf.getLinkPanel().getElectricZwavePort(), btf.getLinkPanel().getEleDevid());
                    }

                }
            }
        }
    };


    /**
     * what 1 carries a binding reply and what 2 an unbind reply.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismissDialog();
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String msgStr = jsonObject.getString("msg");
                        int statusCode = jsonObject.getInt("status");
                        if (statusCode == 1) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            LogUtil.logInfo("array.size..", array.length() + "");
                            applyBindingData(array);
                        } else {
                            // A failed binding reply clears every row's link before the toast, as
                            // if nothing were bound.
                            boundPorts.clear();
                            for (LinkPanelBean linkPanelBean : linkPanelBeans) {
                                linkPanelBean.setLinkPanel(null);
                            }
                            ToastUtil.show(LinkagePanelActivity.this, msgStr);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    LogUtil.logInfo("取消绑定", msg.obj.toString());
                    dialog.dismissDialog();
                    try {
                        JSONObject returnObj = new JSONObject(msg.obj.toString());
                        int status = returnObj.getInt("status");
                        // A successful unbind triggers a fresh binding request, so the list is
                        // rebuilt from the server instead of being edited locally.
                        if (status == 1) {
                            requestBindingInfo(electric.getElectricNodeId(), electric.getEleDevid());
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
        ActivityLayoutHelper.setLayout(this, R.layout.activity_linkage_panel);
        linkageListView = (ListView) findViewById(R.id.linkage_panel);
        chooseAllButton = (TextView) findViewById(R.id.choose_all_cb);
        chooseAllButton.setOnClickListener(editModeListener);
        setupTitleBar();
        RelativeLayout rl_linktype = (RelativeLayout) findViewById(R.id.rlLinkType);
        linkTypeText = (TextView) findViewById(R.id.tvLinkType);
        System.out.println("主机版本：" + SysApplication.serverVersion);
        // Servers below version 563 have no link type, so the selector row is hidden and never
        // gets a click listener.
        if (SysApplication.serverVersion < 563) {
            rl_linktype.setVisibility(View.GONE);
        } else {
            rl_linktype.setVisibility(View.VISIBLE);
            linkTypeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLinkTypeDialog();
                }
            });
        }
        // Runs after the views are found. onResume, which follows onCreate, needs the electric
        // field that loadPanels sets.
        loadPanels();
    }

    /**
     * Rows without a link are ignored, so an empty or fully unlinked list gives true. Example:
     * with one linked row of type 2, allLinksOfType(1) is false and allLinksOfType(2) is true.
     */
    private boolean allLinksOfType(int targetType) {
        // 检查所有已绑定项的 linkType 是否都等于 targetType
        for (LinkPanelBean linkPanelBean : linkPanelBeans) {
            int currentType = linkPanelBean.getLinkType();
            System.out.println("linkType:" + currentType);
            if (linkPanelBean.getLinkPanel() != null) {
                if (currentType != targetType) return false;
            }
        }
        return true;
    }

    /**
     * Each choice is accepted only if no current link has the other type. Otherwise the tip toast
     * shows and linkType and its label stay as they were.
     */
    private void showLinkTypeDialog() {
        new ActionSheetDialog(this).builder().addSheetItem(getString(R.string.interconnection_by_host),
                ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!allLinksOfType(1)) {
                            ToastUtil.show(context,getString(R.string.interconnection_clear_tip));
                        }else {
                            linkType = 1;
                            linkTypeText.setText(R.string.interconnection_by_host);
                        }
                    }
                }).addSheetItem(getString(R.string.interconnection_by_ele), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
            @Override
            public void onClick(int which) {
                if (!allLinksOfType(2)) {
                    ToastUtil.show(context,getString(R.string.interconnection_clear_tip));
                }else {
                    linkType = 2;
                    linkTypeText.setText(R.string.interconnection_by_ele);
                }
            }
        }).show();
    }

    private void loadPanels() {
        // Rows are built from the intent's Electric. An SLLTC device adds rows for each device in
        // its SLLTC list; any other device adds only its own.
        electric = (Electric) getIntent().getSerializableExtra("eleObject");

        if (electric.getElectricType().contains("SLLTC")) {
            List<Electric> testElec = electric.getSlltcList();
            for (Electric e : testElec) {
                // True only for a non-null, non-empty multi list. Such a device gets one row per
                // MultiElectric, using that entry's port; otherwise it gets one row using its own
                // ZWavePort.
                if (e.getMulitList() != null && (e.getMulitList() == null || e.getMulitList().size() != 0)) {
                    List<MultiElectric> mList = e.getMulitList();
                    for (MultiElectric multiElectric : mList) {
                        LinkPanelBean linkPanelBean = new LinkPanelBean();
                        linkPanelBean.setEleName(multiElectric.getEleName());
                        linkPanelBean.setElePort(multiElectric.getElePort());
                        linkPanelBean.setEleStatus(multiElectric.getEleStatus());
                        linkPanelBeans.add(linkPanelBean);
                    }
                } else {
                    LinkPanelBean linkPanelBean = new LinkPanelBean();
                    linkPanelBean.setEleName(e.getElectricName());
                    linkPanelBean.setElePort(e.getElectricZwavePort());
                    linkPanelBean.setEleStatus(e.getElectricStatus());
                    linkPanelBeans.add(linkPanelBean);
                }
            }
        } else {
            // Same rule for a device that is not SLLTC: a device with three multi entries gives
            // three rows, and one with an empty list gives a single row.
            if (electric.getMulitList() != null && electric.getMulitList().size() > 0) {
                List<MultiElectric> mList = electric.getMulitList();
                for (MultiElectric multiElectric : mList) {
                    LinkPanelBean linkPanelBean = new LinkPanelBean();
                    linkPanelBean.setEleName(multiElectric.getEleName());
                    linkPanelBean.setElePort(multiElectric.getElePort());
                    linkPanelBean.setEleStatus(multiElectric.getEleStatus());
                    linkPanelBeans.add(linkPanelBean);
                }
            } else {
                LinkPanelBean linkPanelBean = new LinkPanelBean();
                linkPanelBean.setEleName(electric.getElectricName());
                linkPanelBean.setElePort(electric.getElectricZwavePort());
                linkPanelBean.setEleStatus(electric.getElectricStatus());
                linkPanelBeans.add(linkPanelBean);
            }

        }
        // All rows start unlinked. Their links come from the binding reply requested in onResume.
        adapter = new PanelAdapter();
        linkageListView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from
        // ChooseLinkagePanelActivity, so new bindings show up.
        requestBindingInfo(electric.getElectricNodeId(), electric.getEleDevid());
    }

    public void setupTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setTitleText(getResources().getString(R.string.ele_linkage_panel));
    }

    /**
     * Adapter over linkPanelBeans, where each item id equals its list index.
     */
    class PanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return linkPanelBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return linkPanelBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so tags and
            // listeners are set fresh each time.
            View view = View.inflate(LinkagePanelActivity.this, R.layout.adapter_linkage_panel, null);

            TextView panelName = (TextView) view.findViewById(R.id.tv_linkage_panelname);
            ImageView panelImg = (ImageView) view.findViewById(R.id.img_linkagepanel);
            TextView hasLinkpanel = (TextView) view.findViewById(R.id.tv_linked_object);
            ImageView hasLinkpanelImg = (ImageView) view.findViewById(R.id.tv_link_icon);
            LinkPanelBean btf = linkPanelBeans.get(position);

            // This local electric is the linked panel and hides the screen's field of the same
            // name, which is reached below as LinkagePanelActivity.this.electric.
            Electric electric = btf.getLinkPanel();

            hasLinkpanel.setTag(position);
            hasLinkpanelImg.setTag(position);
            view.setTag(position);
            hasLinkpanel.setOnClickListener(linkClickListener);
            hasLinkpanelImg.setOnClickListener(unlinkClickListener);

            panelName.setText(btf.getEleName());
            System.out.println("electric:" + electric);
            if (electric != null) {
                int authority = electric.getAuthority();
                // Authority 0 greys out the linked name; any other value shows it in black.
                if (authority == 0) {
                    hasLinkpanel.setTextColor(getResources().getColor(R.color.gray_light));
                } else {
                    hasLinkpanel.setTextColor(getResources().getColor(R.color.black));
                }
                hasLinkpanel.setText(electric.getElectricName() + "-" + electric.getElectricZwavePort());
                if (editMode) {
                    hasLinkpanelImg.setImageResource(R.drawable.delete);
                } else {
                    hasLinkpanelImg.setImageResource(R.drawable.icon_linkage_true);
                }
                // The parent device's type decides the final label, replacing the text set above.
                // DoubleControlDimmer1 shows only the linked name with the dimmer image. Other
                // types show name-port, for example "Hall-2", with the bulb image.
                if (LinkagePanelActivity.this.electric.getElectricType().equals("DoubleControlDimmer1")) {
                    hasLinkpanel.setText(electric.getElectricName());
                    panelImg.setImageResource(R.drawable.dimmer);
                } else {
                    hasLinkpanel.setText(electric.getElectricName() + "-" + electric.getElectricZwavePort());
                    panelImg.setImageResource(R.drawable.bulb_on);
                }
            } else {
                // Unlinked rows show the placeholder text and link icon whether or not edit mode
                // is on.
                hasLinkpanel.setText(R.string.ele_op_title);
                hasLinkpanelImg.setImageResource(R.drawable.linkage_inter_relasion);
            }

            return view;
        }

    }

    /**
     * Uses getDCPByNid by default and getDCDByNid for DoubleControlDimmer1. The reply arrives as
     * what 1.
     */
    private void requestBindingInfo(int nid, String devId) {
        String url = "getDCPByNid";
        switch (electric.getElectricType()) {
            case "DoubleControlDimmer1":
                url = "getDCDByNid";
                break;
        }
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        sendDatatoServer(url + "?nid=" + nid + "&devId=" + devId, msg);
    }

    /**
     * The DCP form sends nid, bit and devId, while DoubleControlDimmer1 uses delDCDRel without
     * bit. The reply arrives as what 2.
     */
    private void requestUnbind(int nid, int bit, String devId) {
        String url = "delDCPRel?nid=" + nid + "&bit=" + bit + "&devId=" + devId;
        switch (electric.getElectricType()) {
            case "DoubleControlDimmer1":
                url = "delDCDRel?nid=" + nid + "&devId=" + devId;
                break;
        }
        Message msg = messageHandler.obtainMessage();
        msg.what = 2;
        sendDatatoServer(url, msg);
    }

    /**
     * Rebuilds links in three passes. First it attaches each reply entry to the row with the same
     * port, then it drops links from rows whose port had no binding, and last it takes the link
     * type from the first linked row.
     */
    private void applyBindingData(JSONArray array) {
        boundPorts.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                int port = obj.getInt("ZWavePort");
                JSONArray mArray = obj.getJSONArray("BindDCP");

                // Each ZWavePort in the reply is matched to a row's port. An unmatched port is
                // skipped.
                LinkPanelBean btf = null;
                for (LinkPanelBean btf1 : linkPanelBeans) {
                    if (port == btf1.getElePort()) {
                        btf = btf1;
                        break;
                    }
                }

                if (btf == null) {
                    continue;
                }

                if(!obj.isNull("type")){
                    // The type is updated only when present; otherwise the row keeps the type from
                    // an earlier reply.
                    btf.setLinkType(obj.getInt("type"));
                }

                // Each entry overwrites the row's link, so with two BindDCP entries the row keeps
                // the second.
                for (int j = 0; j < mArray.length(); j++) {
                    // obj now holds the inner entry. The outer object is not needed again once its
                    // port and type have been read.
                    obj = mArray.getJSONObject(j);
                    Electric electric = new Electric();
                    electric.setElectricStatus(obj.getInt("Status"));
                    electric.setElectricType(obj.getString("ElectricType"));
                    electric.setElectricNodeId(obj.getInt("NodeId"));
                    electric.setElectricName(obj.getString("ElectricName"));
                    electric.setElectricZwavePort(obj.getInt("ZWavePort"));
                    electric.setElectricId(obj.getInt("ElectricID"));
                    electric.setElectricImg(obj.getString("ElectricIcon"));
                    electric.setRoomId(obj.getInt("Rid"));
                    if (!obj.isNull("authorized")) {
                        electric.setAuthority(obj.getInt("authorized"));
                    }
                    if (!obj.isNull("devId")) {
                        electric.setEleDevid(obj.getString("devId"));
                    }
                    btf.setLinkPanel(electric);
                }
                // The port counts as bound only when BindDCP has an entry; otherwise the row loses
                // its link below.
                if (mArray.length() > 0) {
                    boundPorts.add(port);
                }
            }

            // Example: rows on ports 1 and 2 with a reply that binds only port 1. Port 2's link
            // from an earlier reply is cleared here.
            for (LinkPanelBean btf : linkPanelBeans) {
                if (!boundPorts.contains(btf.getElePort())) {
                    btf.setLinkPanel(null);
                }
            }
            // Redraws before the type label is set. If no row is linked, linkType and its label
            // keep their previous values.
            adapter.notifyDataSetChanged();

            // the first linked entry decides the shown link type
            for (LinkPanelBean btf : linkPanelBeans) {
                if (btf.getLinkPanel() != null) {
                    // A type other than 1 or 2 is still stored in linkType but leaves the label
                    // unchanged.
                    int type = btf.getLinkType();
                    linkType = type;
                    if(type == 1){
                        linkTypeText.setText(R.string.interconnection_by_host);
                    }else if (type == 2 ){
                        linkTypeText.setText(R.string.interconnection_by_ele);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // A JSON error part-way leaves rows that were already changed as they are, possibly
            // without the redraw above.
            e.printStackTrace();
        }

    }

}
