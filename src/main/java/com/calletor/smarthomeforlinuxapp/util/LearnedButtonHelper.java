/*
 * Turns layout-declared remote buttons into learned-command controls for one remote. The
 * constructor gathers Button and ImageButton views from the given layouts into buttonViews, then
 * asks for the learned buttons of eid. That reply reaches handler under get_result, where
 * applyLearnedButtons records the enabled indexes, relabels and colours the buttons and attaches
 * click listeners; long-click listeners are bound after that. A click sends a learned or IR
 * command for the button's tag, and its reply comes back under control_back_result, while a long
 * press fills learnDialog for relearning. Every collected view needs an integer string tag, which
 * serves as its button index.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnedButtonHelper extends BaseHelper {

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the helper.
     * Both branches first parse msg.obj as JSON. If parsing fails, status stays 0, and if it fails
     * before msg is read, msgContent keeps the generic error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String msgContent = activity.getString(R.string.ERROR);
            JSONObject json = null;
            int status = 0;
            try {
                json = new JSONObject(msg.obj.toString());
                status = json.getInt("status");
                msgContent = json.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                // Command reply: only failures are toasted, and the loading dialog is dismissed
                // either way.
                case R.string.control_back_result:
                    if (status != 1) {
                        ToastUtil.show(activity, msgContent);
                    }
                    loadingDialog.dismissDialog();
                    break;

                // With status 1 the data array drives applyLearnedButtons. Any other outcome only
                // shows the message, so the buttons never get the click listeners that method
                // attaches.
                case R.string.get_result:
                    if (json != null && status == 1) {
                        try {
                            JSONArray btnArray = json.getJSONArray("data");
                            applyLearnedButtons(btnArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(activity, msgContent);
                    }
                    loadingDialog.dismissDialog();
                    // Long presses are bound here, after the list reply whatever its status, so
                    // relearning stays possible even when the fetch failed.
                    bindLongClickListeners();
                    break;

                default:
                    break;
            }
        }
    };

    private Activity activity;
    private SendDataDialog loadingDialog;

    private List<View> buttonViews;
    /**
     * Indexes reported as learned. Only initDialogAndLists creates the list, so a second
     * requestLearnedButtons adds to the earlier entries.
     */
    private ArrayList<Integer> enabledButtonIds;

    private String remoteName;
    /**
     * Copied from the constructor's login argument and read only by the click listener.
     */
    private int mode;
    private int eid;
    private String devId;
    private int channel;
    /**
     * A value of 3 makes clicks send sendIR2cmd instead of sendLearnedCmd; it is also handed to
     * learnDialog.
     */
    private int deviceType;
    private String notBindMessage = "";
    private LoadingDialog3 learnDialog;

    public LearnedButtonHelper(Activity activity, int[] buttonsLayoutIds,
                               String deviceName, int login, int eid, String devId,
                               int channel, int deviceType, LoadingDialog3 learnDialog) {
        this.activity = activity;
        this.notBindMessage = activity.getString(R.string.NOT_BIND_ZXT300);
        this.remoteName = deviceName;
        this.mode = login;
        this.eid = eid;
        this.devId = devId;
        this.channel = channel;
        this.deviceType = deviceType;
        this.learnDialog = learnDialog;
        // The dialog and lists must exist before collectButtons appends to buttonViews and before
        // any reply arrives.
        initDialogAndLists();
        for (int buttons : buttonsLayoutIds) {
            collectButtons(buttons);
        }
        // The request goes out only after every layout is collected, because the reply walks
        // buttonViews.
        requestLearnedButtons(this.eid);
    }

    protected void initDialogAndLists() {
        loadingDialog = new SendDataDialog(activity);
        buttonViews = new ArrayList<>();
        enabledButtonIds = new ArrayList<>();
    }

    /**
     * The button index is read from the tag when the press happens. For example, an index present
     * in enabledButtonIds opens learnDialog with enabled true. Only Button views pass their text;
     * ImageButtons pass none.
     */
    private void bindLongClickListeners() {

        for (int i = 0; i < buttonViews.size(); i++) {

            buttonViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Throws NumberFormatException if the tag is not an integer string; these tags
                    // are matched against the server's BtnIndex values.
                    int btnIndex = Integer.valueOf(v.getTag().toString());
                    learnDialog.setEid(eid);
                    learnDialog.setBtnIndex(btnIndex);
                    if (v instanceof Button) {
                        learnDialog
                                .setButtonText(((Button) v).getText().toString());
                    }
                    learnDialog.setView(v);
                    learnDialog.setEnabled(enabledButtonIds.contains(btnIndex));
                    learnDialog.setDeviceType(deviceType);
                    learnDialog.setRemoteName(remoteName);
                    learnDialog.show();
                    // Returning true consumes the long press, so the view's click listener does
                    // not also run and send the command.
                    return true;
                }
            });
        }
    }

    // Collects the buttons of the layout and of its nested layouts one level deep
    protected void collectButtons(int layout) {
        Button mButton;
        ImageButton btnImage;
        // A layout id that does not resolve to a LinearLayout adds nothing.
        View rootView = activity.findViewById(layout);
        LinearLayout childL;
        if (rootView instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) rootView;

            for (int m = 0; m < linearLayout.getChildCount(); m++) {

                View childView = linearLayout.getChildAt(m);
                if (childView instanceof Button) {
                    System.out.println("l Button");
                    mButton = (Button) childView;
                    buttonViews.add(mButton);

                } else if (childView instanceof ImageButton) {
                    System.out.println("l ImageButton");
                    btnImage = (ImageButton) childView;
                    buttonViews.add(btnImage);
                } else if (childView instanceof LinearLayout) {
                    childL = (LinearLayout) childView;

                    for (int j = 0; j < childL.getChildCount(); j++) {
                        System.out.println("v childL" + childL.getChildCount());
                        View viewj = childL.getChildAt(j);

                        if (viewj instanceof Button) {
                            // getTag() must be non-null here, or this log line throws before the
                            // button is added.
                            System.out.println("v Button" + viewj.getTag().toString());
                            mButton = (Button) viewj;
                            buttonViews.add(mButton);
                        } else if (viewj instanceof ImageButton) {
                            System.out.println("v ImageButton");
                            btnImage = (ImageButton) viewj;
                            buttonViews.add(btnImage);
                        } else if (viewj instanceof LinearLayout) {
                            System.out.println("v LinearLayout");
                        }
                    }

                }

            }

        }
        // buttonViews accumulates across calls, so this logs the running total over all layouts
        // collected so far.
        Log.v("btnList.size", "" + buttonViews.size());
        for (int n = 0; n < buttonViews.size(); n++) {
            System.out.println(" btnList" + buttonViews.get(n));
        }
    }

    /**
     * Each entry carries BtnIndex and BtnValue. For example, {"BtnIndex":5,"BtnValue":"Power"}
     * adds 5 to enabledButtonIds and sets the label of the Button tagged 5 to Power. An empty
     * BtnValue still marks the index learned but keeps the label. An entry missing either key is
     * skipped through the JSONException catch.
     */
    protected void applyLearnedButtons(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {

            JSONObject jobj = (JSONObject) array.opt(i);
            // A missing or non-object entry ends the whole method, so the background and
            // click-listener pass below does not run either.
            if (jobj == null) {
                return;
            }
            try {
                int btnIndex = jobj.getInt("BtnIndex");
                String btnValue = jobj.getString("BtnValue");
                enabledButtonIds.add(btnIndex);
                if (btnValue != null
                        && btnValue.length() > 0) {

                    if (buttonViews != null) {
                        for (int j = 0; j < buttonViews.size(); j++) {
                            View view = buttonViews.get(j);
                            int tag = Integer.parseInt(view.getTag().toString());
                            // Every view with the matching tag is checked, but only Button views
                            // get the new text.
                            if (tag == btnIndex) {

                                if (view instanceof Button) {
                                    ((Button) view).setText(btnValue);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Learned buttons get the active background, the rest stay gray
        if (buttonViews != null) {
            for (int j = 0; j < buttonViews.size(); j++) {
                View view = buttonViews.get(j);
                int tag = Integer.parseInt(view.getTag().toString());
                System.out.println("tag:" + tag);
                if (enabledButtonIds.contains(tag)) {
                    view.setBackgroundResource(R.drawable.button_stylesquare);
                } else {
                    view.setBackgroundResource(R.drawable.button_gray_bg);
                }
                // Click listeners are attached only here, so only after a successful list reply,
                // with a separate listener instance per view.
                view.setOnClickListener(createButtonClickListener());
            }
        }
    }

    /**
     * A tag that fails to parse leaves btnid at -1, and nothing is sent. With deviceType 3, eid
     * 12, channel 2, tag 5 and devId abc, the command is
     * sendIR2cmd?eid=12&channel=2&btnIndex=5&devId=abc. Other types send sendLearnedCmd with the
     * same parameters.
     */
    private View.OnClickListener createButtonClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int btnid = -1;
                try {
                    btnid = Integer.parseInt(v.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unbound mode of -1 only shows the notice and sends nothing.
                if (mode == -1) {
                    ToastUtil.show(activity, notBindMessage);
                    return;
                }
                if (btnid != -1) {
                    // Tagged control_back_result so the handler toasts a failed status and
                    // dismisses the loading dialog.
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = R.string.control_back_result;
                    String cmd = "";
                    if (deviceType == 3) {
                        cmd = "sendIR2cmd?eid=" + eid + "&channel=" + channel
                                + "&btnIndex=" + btnid + "&devId=" + devId;
                    } else {
                        cmd = "sendLearnedCmd?eid=" + eid + "&channel=" + channel
                                + "&btnIndex=" + btnid + "&devId=" + devId;
                    }
                    request(activity, cmd, msg);
                }

            }

        };
    }

    /**
     * The eid argument goes into the query while devId comes from the field; the reply is routed
     * by get_result.
     */
    public void requestLearnedButtons(int eid) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        request(activity, "getLearnedBtn?eid=" + eid + "&devId=" + devId, msg);
    }

}
