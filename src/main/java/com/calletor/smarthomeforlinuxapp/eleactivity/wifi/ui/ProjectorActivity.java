/*
 * Projector remote screen. Once a RemoteControl is loaded, onRemoteControlLoaded walks its command
 * map, gives each recognised key's fixed button a style drawable, and collects every other key
 * into a 3-column grid of extra buttons. Taps on the fixed buttons are mapped by view id to key
 * names and sent through sendKeyCommand, which sends only when the map holds that key. Grid taps
 * send the tapped KeyCode's source code directly. keyCodeMap stays null until
 * onRemoteControlLoaded runs, and sendKeyCommand guards against that.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;

public class ProjectorActivity extends UiBaseActivity {


    /**
     * These fields are package-private and non-final so the binding code can assign them. They are
     * null until binding runs.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_up)
    ImageView imgUp;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.img_mute)
    ImageView imgMute;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;
    @BindView(R.id.img_ok)
    ImageView imgOk;
    @BindView(R.id.tv_home_page)
    TextView tvHomePage;
    @BindView(R.id.img_ch_add)
    ImageView imgChAdd;
    @BindView(R.id.img_ch_reduce)
    ImageView imgChReduce;
    @BindView(R.id.img_brightness)
    ImageView imgBrightness;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    @BindView(R.id.layout_frequency)
    LinearLayout layoutFrequency;


    /**
     * The adapter is built on keyCodes, so a grid position and a keyCodes index refer to the same
     * KeyCode.
     */
    private RemoteControlExtraButtonAdapter extraKeyAdapter;
    List<KeyCode> keyCodes;
    /**
     * Null until onRemoteControlLoaded stores the remote's command map; sendKeyCommand checks for
     * this.
     */
    private HashMap<String, KeyCode> keyCodeMap;


    @Override
    final int getLayoutResId() {
        return R.layout.activity_projector;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl remoteControl) {
        // A fresh list for this load. It is filled by the loop below before the adapter is told to
        // refresh.
        keyCodes = new ArrayList<>();
        extraKeyAdapter = new RemoteControlExtraButtonAdapter(keyCodes);
        // Three columns. The decoration is given the same span count of 3 so its spacing matches
        // the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(layoutManager);
        rclExtraKeys.setAdapter(extraKeyAdapter);
        extraKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid taps bypass sendKeyCommand and index keyCodes directly. For example,
                // tapping the fourth cell sends keyCodes.get(3).getSrcCode().
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });
        // HashMap keys come out in no defined order, so the grid's button order does not follow
        // the order in which the remote's commands were defined.
        keyCodeMap = remoteControl.getRcCommand();
        Iterator<String> iterator = keyCodeMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            // Only keys present in the map get their button restyled. A button whose key is absent
            // keeps the drawable from the layout, and tapping it sends nothing.
            switch (key) {
                case "power":
                    tvPower.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_power_style), null, null);
                    break;
                case "signal":
                    tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_input_style), null, null);
                    break;
                case "up":
                    imgUp.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_up_style));
                    break;
                case "down":
                    imgDown.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_down_style));
                    break;
                case "left":
                    imgLeft.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_left_style));
                    break;
                case "right":
                    imgRight.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_right_style));
                    break;
                // Either vol+ or vol- alone is enough to give layoutVolume its background.
                case "vol+":
                    imgVolAdd.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_vol_add_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "vol-":
                    imgVolReduce.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_vol_reduce_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "mute":
                    imgMute.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_mute_style));
                    break;
                case "menu":
                    imgMenu.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_menu_style));
                    break;
                // The focus keys drive imgChAdd and imgChReduce and restyle layoutFrequency. As
                // with volume, either key alone sets that background.
                case "focus+":
                    imgChAdd.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_add_style));
                    layoutFrequency.setBackground(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "focus-":
                    imgChReduce.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_reduce_style));
                    layoutFrequency.setBackground(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "ok":
                    imgOk.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_ok_style));
                    break;
                case "back":
                    imgBack.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_back_style));
                    break;
                // The key name "boot" styles the home-page text view, and onViewClicked sends
                // "boot" for the same view.
                case "boot":
                    tvHomePage.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_home_page_style), null, null);
                    break;
                case "lightness":
                    imgBrightness.setImageDrawable(ContextCompat.getDrawable(ProjectorActivity.this, R.drawable.yk_brightness_style));
                    break;
                default:
                    // keys without a dedicated button go to the extra-key grid
                    KeyCode keyCode = keyCodeMap.get(key);
                    keyCodes.add(keyCode);
                    break;
            }
        }
        // The list goes to the adapter only after the loop, so the grid is filled once from the
        // complete set of extra keys.
        extraKeyAdapter.setNewData(keyCodes);
        extraKeyAdapter.notifyDataSetChanged();
    }

    /**
     * These 16 ids pair one-to-one with the 16 cases in the switch below. An id listed here
     * without a case would do nothing when tapped.
     */
    @OnClick({R.id.tv_power, R.id.tv_signal, R.id.img_vol_add, R.id.img_vol_reduce, R.id.img_mute, R.id.img_menu,
            R.id.tv_home_page, R.id.img_back, R.id.img_up, R.id.img_left, R.id.img_down, R.id.img_right,
            R.id.img_ok, R.id.img_ch_add, R.id.img_ch_reduce, R.id.img_brightness})
    public void onViewClicked(View view) {
        // Maps each view id to the key string used in keyCodeMap. Some names differ from their
        // ids: tv_home_page sends "boot", img_brightness sends "lightness", and img_ch_add and
        // img_ch_reduce send "focus+" and "focus-".
        switch (view.getId()) {
            case R.id.img_back:
                sendKeyCommand("back");
                break;
            case R.id.img_menu:
                sendKeyCommand("menu");
                break;
            case R.id.tv_power:
                sendKeyCommand("power");
                break;
            case R.id.tv_signal:
                sendKeyCommand("signal");
                break;
            case R.id.img_ok:
                sendKeyCommand("ok");
                break;
            case R.id.img_up:
                sendKeyCommand("up");
                break;
            case R.id.img_down:
                sendKeyCommand("down");
                break;
            case R.id.img_left:
                sendKeyCommand("left");
                break;
            case R.id.img_right:
                sendKeyCommand("right");
                break;
            case R.id.tv_home_page:
                sendKeyCommand("boot");
                break;
            case R.id.img_vol_add:
                sendKeyCommand("vol+");
                break;
            case R.id.img_vol_reduce:
                sendKeyCommand("vol-");
                break;
            case R.id.img_brightness:
                sendKeyCommand("lightness");
                break;
            case R.id.img_mute:
                sendKeyCommand("mute");
                break;
            case R.id.img_ch_add:
                sendKeyCommand("focus+");
                break;
            case R.id.img_ch_reduce:
                sendKeyCommand("focus-");
                break;
        }
    }

    /**
     * Does nothing before the map is loaded or when the key is missing. For example, tapping
     * img_mute on a remote with no "mute" entry sends nothing. Otherwise it passes the KeyCode's
     * source code to sendCommand, the same call that grid taps use.
     */
    private void sendKeyCommand(String key) {
        if (keyCodeMap != null && keyCodeMap.containsKey(key)) {
            sendCommand(keyCodeMap.get(key).getSrcCode());
        }
    }

}
