package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.norratra.sdk.login.BundleDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the keys of a Wi-Fi infrared remote screen to the gateway. Every button of the screen
 * whose id is named "btn_KEY" (but the match button) sends "CTL?eid=ID&key=KEY&devId=DEV" with
 * the command name given (such as "wifiTVCtl"). release() unbinds the buttons.
 */
public class ControlClient {

    private final int eleId;
    private final String devId;
    private final String command;
    private final List<View> buttons = new ArrayList<>();
    private final HashMap<String, Object> params = new HashMap<>();
    private final BundleDispatcher dispatcher;

    public ControlClient(Activity activity, int eleId, String devId, String command) {
        this.eleId = eleId;
        this.devId = devId;
        this.command = command;
        this.dispatcher = BundleDispatcher.getInstance(activity.getApplicationContext());
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            bind(content, activity.getResources());
        }
    }

    private void bind(View view, Resources resources) {
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = resources.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                name = null;
            }
            if (name != null && name.startsWith("btn_") && !"btn_match".equals(name)) {
                final String key = name.substring(4);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendKey(key);
                    }
                });
                buttons.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), resources);
            }
        }
    }

    private void sendKey(String key) {
        dispatcher.send(command + "?eid=" + eleId + "&key=" + key + "&devId=" + devId, params, null);
    }

    /** Unbinds the buttons; the screen makes a new client to bind them again. */
    public void release() {
        for (View button : buttons) {
            button.setOnClickListener(null);
        }
        buttons.clear();
    }
}
