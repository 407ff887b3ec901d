/*
 * Fan remote-control screen. Once the remote control is loaded, each of five fixed buttons (power,
 * oscillation, mode, timer, fan speed) is restyled if the remote's command map holds its key, and
 * every other command is listed as an extra key in a three-column grid. Fixed buttons send their
 * command through pressKey, which looks the key up in the stored map. Grid items send the code of
 * the KeyCode at the tapped position. Taps on fixed buttons before onRemoteControlLoaded runs do
 * nothing, because the map is still null.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 风扇
 *
 */

public class FanActivity extends UiBaseActivity {
    @BindView(R.id.img_power)
    ImageView imgPower;
    @BindView(R.id.img_oscillation)
    ImageView imgOscillation;
    @BindView(R.id.img_mode)
    ImageView imgMode;
    @BindView(R.id.img_timer)
    ImageView imgTimer;
    @BindView(R.id.img_fan_speed)
    ImageView imgFanSpeed;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;

    private RemoteControlExtraButtonAdapter extraButtonAdapter;
    /**
     * Backs the adapter. Clicks index into this list by adapter position, so both must hold the
     * same entries in the same order.
     */
    List<KeyCode> keyCodes;
    private HashMap<String, KeyCode> rcCommandMap;

    @Override
    final int getLayoutResId() {
        return R.layout.activity_fan;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl rc) {
        keyCodes = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(keyCodes);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click reads keyCodes directly, so the position indexes into the list filled
                // below.
                sendCommand((keyCodes.get(position).getSrcCode()));
            }
        });


        rcCommandMap = rc.getRcCommand();
        // The loop follows HashMap order, which is unspecified, so the grid need not match the
        // remote's own key order. For example, keys power, play and stop restyle imgPower and add
        // the play and stop KeyCodes in hash order.
        for (String code : rcCommandMap.keySet()) {
            switch (code) {
                //开关
                case "power":
                    // Only keys the remote has are restyled. A fixed button whose key is absent
                    // keeps its previous image, and pressKey ignores taps on it.
                    imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_power_switch_style));
                    break;
                case "oscillation":
                    imgOscillation.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    break;
                case "mode":
                    imgMode.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    break;
                case "timer":
                    imgTimer.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_style));
                    break;
                case "fanspeed":
                    imgFanSpeed.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fan_speed_style));
                    break;
                default:
                    // Any key other than the five fixed names becomes an extra grid key.
                    KeyCode keyCode = rcCommandMap.get(code);
                    keyCodes.add(keyCode);
            }
        }
        extraButtonAdapter.setNewData(keyCodes);
        extraButtonAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_power, R.id.img_oscillation, R.id.img_mode, R.id.img_timer, R.id.img_fan_speed})
    public void onViewClicked(View view) {
        // Each id maps to the same key string that onRemoteControlLoaded checks. If the two lists
        // drift apart, a styled button would send nothing.
        switch (view.getId()) {
            case R.id.img_power:
                pressKey("power");
                break;
            case R.id.img_oscillation:
                pressKey("oscillation");
                break;
            case R.id.img_mode:
                pressKey("mode");
                break;
            case R.id.img_timer:
                pressKey("timer");
                break;
            case R.id.img_fan_speed:
                pressKey("fanspeed");
                break;
            default:
                break;
        }
    }
    private void pressKey(String keyType) {
        // Does nothing when the map has not been loaded yet or the remote lacks the key. For
        // example, pressKey("timer") sends nothing on a remote without "timer".
        if ((rcCommandMap != null) && (rcCommandMap.containsKey(keyType))) {
            KeyCode keyCode = rcCommandMap.get(keyType);
            sendCommand(keyCode.getSrcCode());
        }
    }
}
