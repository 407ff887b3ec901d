/*
 * Bottom-anchored dialog with up to four brightness sliders, one for a single dimmer or one per
 * channel of a multi-channel device. onCreate sizes the window and pairs each row in llAllDimmer
 * with its slider. Each slider gets a listener that runs when a drag ends: it picks the port from
 * the row's tag, updates the cached jSONObject status where one exists, and sends a setLightness
 * or setBitLightness request. refreshItems fills names and levels from clickItem at startup, after
 * a failed send and on pushed status. On a control result with flag 1 the updated JSON goes out
 * through EventBus.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.widget.rectprogress.RectProgress;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Dimmer extends BaseEleActivity {

    @BindView(R.id.ll_all_dimmer)
    LinearLayout llAllDimmer;
    /**
     * Parallel arrays: row i holds its slider as child 0 and its name TextView as child 1, and
     * only four slots exist.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[4];
    private RectProgress[] progressBars = new RectProgress[4];

    private boolean pendingRefresh = false;

    private static DeviceCallbacks.ResultCallback2 resultCallback;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dimmer);
        ButterKnife.bind(this);
        setupWindow();

        // Binds one row per child of llAllDimmer, in layout order.
        for (int i = 0; i < llAllDimmer.getChildCount(); i++) {

            itemLayouts[i] = (LinearLayout) llAllDimmer.getChildAt(i);
            progressBars[i] = (RectProgress) itemLayouts[i].getChildAt(0);
            // This is the same object as progressBars[i]; it is kept final so the listener can
            // read its tag.
            final RectProgress progress = (RectProgress) itemLayouts[i].getChildAt(0);

            progress.setChangedListener(new RectProgress.OnProgressChangedListener() {
                @Override public void onValueChanged(int min, int max) {

                }

                @Override public void onValueChangeFinished(int value) {
                    try {
                        // The slider's tag must hold its row index as text; a missing or
                        // non-numeric tag throws and lands in the catch below.
                        String tag = progress.getTag().toString();
                        int tagPos = Integer.parseInt(tag);

                        LogUtil.logInfo("dimmer", "tagPos:" + tag);

                        // A device with no multi list uses bit 1; otherwise the port comes from
                        // the list entry at the row index.
                        int eleBit = 1;
                        if (clickItem.getMulitList() != null && clickItem.getMulitList().size() > 0) {
                            eleBit = clickItem.getMulitList().get(tagPos).getElePort();
                        }

                        // Without cached device JSON, the address comes from clickItem. With it,
                        // nodeID and devId are used and the JSON status is updated before sending.
                        if (jSONObject == null) {
                            //电器对象为空
                            if (clickItem.getElectricType().equals("multidimmer")) {
                                sendDataServer("setLightness?nid=" + clickItem.getElectricNodeId() + "&value=" + value + "&devId=" + clickItem.getEleDevid()+"\r\n");
                            } else {
                                sendDataServer("setBitLightness?nid=" + clickItem.getElectricNodeId() + "&bit=" + eleBit + "&value=" + value + "&devId=" + clickItem.getEleDevid()+"\r\n");
                            }

                        } else {

                            String eleType = jSONObject.getString("ElectricType");
                            if (eleType.contains("multidimmer")) {
                                // The exact type multidimmer sets the whole device. Other types
                                // that contain it address one channel and update that channel's
                                // Status in MultiElectrics.
                                if (eleType.equals("multidimmer")) {
                                    jSONObject.put("Status", value);
                                    sendDataServer("setLightness?nid=" + nodeID + "&value=" + value + "&devId=" + devId+"\r\n");

                                } else {
                                    //多路调光转发
                                    jSONObject.getJSONArray("MultiElectrics").getJSONObject(tagPos).put("Status", value);
                                    sendDataServer("setBitLightness?nid=" + nodeID + "&bit=" + eleBit + "&value=" + value + "&devId=" + devId+"\r\n");
                                }
                            } else if (eleType.contains("SLLTC")) {

                                // For SLLTC, each conjoined panel of the clicked type is scanned.
                                // A panel with MultiElectrics takes the port from the row's list
                                // entry and updates the entry with that ZWavePort. A panel without
                                // it updates itself when its ZWavePort equals clickItem's. The
                                // last port found is sent, and it stays 0 if no panel type
                                // matches.
                                JSONArray array = jSONObject.getJSONArray("ConjoinedPanels");
                                int elePort = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jso = array.getJSONObject(i);
                                    String type = clickItem.getElectricType();
                                    if (jso.getString("ElectricType").equals(type)) {
                                        if (!jso.isNull("MultiElectrics")) {
                                            elePort = clickItem.getMulitList().get(tagPos).getElePort();
                                            for (int j = 0; j < jso.getJSONArray("MultiElectrics").length(); j++) {
                                                JSONObject multi = jso.getJSONArray("MultiElectrics").getJSONObject(j);
                                                if (multi.getInt("ZWavePort") == elePort) {
                                                    multi.put("Status", value);
                                                    // Leaves only the inner loop; later panels of the
                                                    // same type are still scanned.
                                                    break;
                                                }
                                            }
                                        } else {
                                            elePort = jso.getInt("ZWavePort");
                                            if (clickItem.getElectricZwavePort() == elePort) {
                                                jso.put("Status", value);
                                                break;
                                            }
                                        }

                                    }
                                }
                                sendDataServer("setBitLightness?nid=" + nodeID + "&bit=" + elePort + "&value=" + value + "&devId=" + devId+"\r\n");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.operator_error, Toast.LENGTH_SHORT).show();
                        refreshItems();
                    }
                }
            });

        }
        refreshItems();

    }

    /**
     * A null list leaves all rows unchanged. An empty list shows row 0 with clickItem's own name
     * and status; otherwise row i shows entry i. Rows past the list keep the visibility they
     * already had.
     */
    private void refreshItems() {
        ArrayList<MultiElectric> list = clickItem.getMulitList();
        System.out.println("dimmer:"+list);

        if(list != null){

            System.out.println("size:"+list.size());
        }
        if (list != null) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    itemLayouts[i].setVisibility(View.VISIBLE);
                    ((TextView) itemLayouts[i].getChildAt(1)).setText(list.get(i).getEleName());
                    progressBars[i].setProgress(list.get(i).getEleStatus());
                }
            } else {
                itemLayouts[0].setVisibility(View.VISIBLE);
                ((TextView) itemLayouts[0].getChildAt(1)).setText(clickItem.getElectricName());
                progressBars[0].setProgress(clickItem.getElectricStatus());
            }
        }

    }

    @Override public void initValue() {

    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Lifts the dialog 30 dp above the bottom edge and sets its width to 90% of the screen;
        // for example, a 1080 px wide screen gives 972 px.
        params.y = DensityUtil.dip2px(context, 30.0F);
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        window.setAttributes(params);
    }



    /**
     * On flag 1, the updated JSON, if any, is handed on as a string to EventBus.getDefault().post.
     */
    @Override public void onHandleCtrlResult(int flag) {
        super.onHandleCtrlResult(flag);
        if (flag == 1) {
            if (jSONObject != null) {
                EventBus.getDefault().post(jSONObject.toString());
            }
        }
    }

    /**
     * After the base class handles a pushed status, the rows are redrawn from clickItem.
     */
    @Override public void onHandlePushDeviceStatus() {
        super.onHandlePushDeviceStatus();
        refreshItems();
    }

    /**
     * Stored in a static field, so a single callback is shared by every Dimmer instance.
     */
    public static void setResultCallback(DeviceCallbacks.ResultCallback2 callback) {
        resultCallback = callback;
    }

    @Override
	protected void onStop() {
		super.onStop();
	}
}
