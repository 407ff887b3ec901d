/*
 * Drives an air-purifier remote screen. When the remote control is loaded, each of six known key
 * names in its command map highlights its fixed button, and every other key is added to a
 * three-column grid of extra buttons. Fixed buttons send their key by name through sendKey, and
 * grid items send the KeyCode at the tapped position; both paths pass the key's source code to
 * sendCommand. The rcCommand map and the extraKeys list are filled in onRemoteControlLoaded and
 * read by the click paths.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RemoteControlExtraButtonAdapter;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 空气净化器
 */

public class AirPurifierActivity extends UiBaseActivity {

    @BindView(R.id.img_power)
    ImageView imgPower;
    @BindView(R.id.img_wind_speed)
    ImageView imgWindSpeed;
    @BindView(R.id.img_sleep)
    ImageView imgSleep;
    @BindView(R.id.img_sterilize)
    ImageView imgSterilize;
    @BindView(R.id.img_negative_ion)
    ImageView imgNegativeIon;
    @BindView(R.id.img_timing)
    ImageView imgTiming;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;

    private RemoteControlExtraButtonAdapter adapter;
    /**
     * Backing list of the grid adapter; the positions given to the item click listener index into
     * it.
     */
    List<KeyCode> extraKeys;
    /**
     * Null until the remote control is loaded, which sendKey treats as nothing to send.
     */
    private HashMap<String, KeyCode> rcCommand;

    @Override
    final int getLayoutResId() {
        return R.layout.activity_air_purifier;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl remoteControl) {
        extraKeys = new ArrayList<>();
        adapter = new RemoteControlExtraButtonAdapter(extraKeys);
        // Three-column grid; GridSpacingItemDecoration is given the same column count.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(manager);
        rclExtraKeys.setAdapter(adapter);
        // The listener reads extraKeys at click time, so it sees the keys added by the loop below.
        adapter.setOnItemClickListener((adapter, view, position) ->
                sendCommand(extraKeys.get(position).getSrcCode()));

        rcCommand = remoteControl.getRcCommand();
        Set<String> keys = rcCommand.keySet();
        // A known name only changes its fixed button's drawable. Buttons whose key is absent keep
        // their layout look, and clicking them sends nothing. Extra keys appear in the map's
        // iteration order, which HashMap does not fix.
        for (String key : keys) {
            switch (key) {
                case "power":
                    //开关
                    imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_power_switch_style));
                    continue;
                case "fanspeed":
                    //风速
                    imgWindSpeed.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    continue;
                case "sleep":
                    //睡眠
                    imgSleep.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    continue;
                case "sterilize":
                    //杀菌
                    imgSterilize.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    continue;
                case "anion":
                    //负离子
                    imgNegativeIon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    continue;
                case "timer":
                    //定时
                    imgTiming.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_timer_style));
                    continue;
                default:
                    KeyCode keyCode = rcCommand.get(key);
                    extraKeys.add(keyCode);
            }

        }
        // This is the same list the adapter was built with; the refresh makes the grid draw the
        // keys collected above.
        adapter.setNewData(extraKeys);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_power, R.id.img_wind_speed, R.id.img_sleep, R.id.img_sterilize, R.id.img_negative_ion, R.id.img_timing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_power:
                //开关
                sendKey("power");
                break;
            case R.id.img_wind_speed:
                //风速
                sendKey("fanspeed");
                break;
            case R.id.img_sleep:
                //睡眠
                sendKey("sleep");
                break;
            case R.id.img_sterilize:
                //杀菌
                sendKey("sterilize");
                break;
            case R.id.img_negative_ion:
                //负离子
                sendKey("anion");
                break;
            case R.id.img_timing:
                //定时
                sendKey("timer");
                break;
            default:
        }
    }

    /**
     * Sends the key only when the map is loaded and contains the name. For example, pressing sleep
     * on a remote without a "sleep" key does nothing.
     */
    private void sendKey(String key) {
        if (rcCommand == null || !rcCommand.containsKey(key)) {
            return;
        }
        sendCommand(rcCommand.get(key).getSrcCode());
    }
}
