/*
 * Shows a TV box remote-control screen whose buttons are styled according to the key codes of a
 * loaded remote control. When onRemoteControlLoaded runs, each known key name found in the
 * remote's command map restyles its fixed button, and every other key is collected into a
 * three-column grid of extra buttons. Taps on fixed buttons go through onViewClicked, which maps
 * the view id back to the same key name and sends it through sendKey. Taps on grid items send the
 * key's source code directly. keyCodeMap is shared by these paths and stays null until the remote
 * is loaded; until then, taps on fixed buttons do nothing.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.graphics.drawable.Drawable;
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
import java.util.List;
import java.util.Set;

/**
 * Overrides getLayoutResId and onRemoteControlLoaded from UiBaseActivity, and sends keys through
 * the inherited sendCommand.
 */
public class TvBoxActivity extends UiBaseActivity {

    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_tv_power)
    TextView tvTvPower;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.img_home_page)
    ImageView imgHomePage;
    @BindView(R.id.img_mute)
    ImageView imgMute;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.img_ok)
    ImageView imgOk;
    @BindView(R.id.img_up)
    ImageView imgUp;
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;

    /**
     * Extra keys in grid order. The adapter displays this same list and the item click handler
     * indexes into it by position, so the two must stay the same list.
     */
    List<KeyCode> keyCodes;
    private RemoteControlExtraButtonAdapter extraButtonAdapter;
    /**
     * Maps key name to key code for the loaded remote; it is null until onRemoteControlLoaded has
     * run.
     */
    private HashMap<String, KeyCode> keyCodeMap;

    @Override
    final int getLayoutResId() {
        return R.layout.activity_tv_box;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl remoteControl) {
        // Each call builds a fresh list and adapter, so the grid shows only the keys of the latest
        // remote passed in.
        keyCodes = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(keyCodes);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // The 3 here matches the GridLayoutManager's span count, so the spacing is computed for
        // the same three-column layout.
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes keyCodes, which is the adapter's data, so the tapped item's
                // source code is sent without a lookup by name.
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });
        keyCodeMap = remoteControl.getRcCommand();
        // The iteration order of a HashMap key set is unspecified, so the extra buttons appear in
        // no fixed order.
        Set<String> keys = keyCodeMap.keySet();
        // Known keys light up their fixed buttons; all others go to the extra key grid
        for (String key : keys) {
            // Example: a map with keys power, vol+ and input3 sets the power icon on tvPower, sets
            // the volume-up icon and the normal background of layoutVolume, and adds the input3
            // key code as the grid's only item, at position 0.
            switch (key) {
                case "power":
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.yk_power_style);
                    // The drawable goes in the top slot, above the text, sized to its intrinsic
                    // bounds. Buttons whose keys are absent keep the look set by the layout.
                    tvPower.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case "tvpower":
                    Drawable drawablePower = ContextCompat.getDrawable(this, R.drawable.yk_power_style);
                    tvTvPower.setCompoundDrawablesWithIntrinsicBounds(null, drawablePower, null, null);
                    break;
                case "signal":
                    Drawable drawableSignal = ContextCompat.getDrawable(this, R.drawable.yk_input_style);
                    tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, drawableSignal, null, null);
                    break;
                case "mute":
                    imgMute.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_mute_style));
                    break;
                case "boot":
                    imgHomePage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_home_page_style));
                    break;
                case "vol+":
                    imgVolAdd.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_vol_add_style));
                    // Either vol+ or vol- alone is enough to switch the whole volume container to
                    // its normal background.
                    layoutVolume.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "vol-":
                    imgVolReduce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_vol_reduce_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "menu":
                    imgMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_menu_style));
                    break;
                case "up":
                    imgUp.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_up_style));
                    break;
                case "down":
                    imgDown.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_down_style));
                    break;
                case "left":
                    imgLeft.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_left_style));
                    break;
                case "right":
                    imgRight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_right_style));
                    break;
                case "ok":
                    imgOk.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_ok_style));
                    break;
                case "back":
                    imgBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_back_style));
                    break;
                default:
                    // Keys without a fixed button are read by name from the same map, so their
                    // order in keyCodes follows the key set iteration.
                    KeyCode keyCode = keyCodeMap.get(key);
                    keyCodes.add(keyCode);
                    break;
            }
        }
        // keyCodes was already given to the adapter's constructor; setting it again and notifying
        // makes the grid redraw with the items added in the loop.
        extraButtonAdapter.setNewData(keyCodes);
        extraButtonAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_up, R.id.img_left, R.id.img_down, R.id.img_right, R.id.tv_power, R.id.tv_tv_power,
            R.id.tv_signal, R.id.img_vol_add, R.id.img_vol_reduce, R.id.img_mute,
            R.id.img_back, R.id.img_menu, R.id.img_ok, R.id.img_home_page})
    public void onViewClicked(View view) {
        // Each id maps to the key name that the load loop checks for. The home page button sends
        // boot, matching the case that styles imgHomePage.
        switch (view.getId()) {
            case R.id.tv_power:
                sendKey("power");
                break;
            case R.id.tv_tv_power:
                sendKey("tvpower");
                break;
            case R.id.tv_signal:
                sendKey("signal");
                break;
            case R.id.img_vol_add:
                sendKey("vol+");
                break;
            case R.id.img_vol_reduce:
                sendKey("vol-");
                break;
            case R.id.img_mute:
                sendKey("mute");
                break;
            case R.id.img_back:
                sendKey("back");
                break;
            case R.id.img_menu:
                sendKey("menu");
                break;
            case R.id.img_ok:
                sendKey("ok");
                break;
            case R.id.img_home_page:
                sendKey("boot");
                break;
            case R.id.img_up:
                sendKey("up");
                break;
            case R.id.img_left:
                sendKey("left");
                break;
            case R.id.img_down:
                sendKey("down");
                break;
            case R.id.img_right:
                sendKey("right");
                break;
        }
    }

    /**
     * Sends nothing when the remote is not loaded yet or lacks the key, so buttons for unsupported
     * keys stay silent.
     */
    private void sendKey(String key) {
        if (keyCodeMap != null && keyCodeMap.containsKey(key)) {
            sendCommand(keyCodeMap.get(key).getSrcCode());
        }
    }

}
