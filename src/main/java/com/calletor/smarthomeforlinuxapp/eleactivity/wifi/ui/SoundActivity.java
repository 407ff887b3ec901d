/*
 * Shows a sound-device remote whose fixed buttons and extra-key grid are filled from a
 * RemoteControl's command map, and sends each press as that key's source code through the
 * inherited sendCommand. onRemoteControlLoaded builds the three-column extra grid and stores the
 * map in rcCommands. It gives each recognised key's button its styled drawable and adds every
 * other KeyCode to extraKeys. A fixed-button click reaches onViewClicked, which turns the view id
 * back into the same key string, and sendKey then looks that string up in rcCommands. A grid tap
 * indexes extraKeys directly, so the adapter and its listener must share that one list.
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
import java.util.List;

/**
 * Sound remote control
 */
public class SoundActivity extends UiBaseActivity {

    /**
     * Butter Knife fills these fields from the layout; each id must exist there, and each
     * clickable one is also wired to onViewClicked.
     */
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.img_home_page)
    ImageView imgHomePage;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    @BindView(R.id.img_mute)
    ImageView imgMute;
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
    @BindView(R.id.img_previous)
    ImageView imgPrevious;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;

    /**
     * Command map keyed by strings such as "power" or "vol+". It stays null until
     * onRemoteControlLoaded runs, and sendKey checks for that before any lookup.
     */
    private HashMap<String, KeyCode> rcCommands;
    private RemoteControlExtraButtonAdapter extraButtonAdapter;
    /**
     * KeyCodes that have no dedicated button, in map iteration order. The grid adapter and its
     * click listener both read this same list, so a tapped position maps straight to its KeyCode.
     */
    List<KeyCode> extraKeys;

    @Override
    final int getLayoutResId() {
        return R.layout.activity_sound;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl rc) {

        // The list is created empty before the adapter, so both refer to the one instance that the
        // loop below fills.
        extraKeys = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(extraKeys);
        // Three-column grid; the decoration's first argument matches that span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds this same list, so position indexes extraKeys and the tapped
                // cell's KeyCode supplies the code to send.
                sendCommand(extraKeys.get(position).getSrcCode());
            }
        });

        rcCommands = rc.getRcCommand();
        // Keys with a dedicated button light it up; all others go to the extra key grid
        for (String key : rcCommands.keySet()) {
            // HashMap iteration order is unspecified, so the extra keys appear in the grid in no
            // fixed order.
            switch (key) {
                case "power":
                    // Power, signal and stop are text buttons, so the drawable is set as their top
                    // compound drawable rather than as an image.
                    tvPower.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_power_style), null, null);
                    break;
                case "signal":
                    tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_input_style), null, null);
                    break;
                case "stop":
                    tvStop.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_stop_style), null, null);
                    break;
                case "mute":
                    imgMute.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_mute_style));
                    break;
                case "boot":
                    // The "boot" command is shown on the home-page button, and onViewClicked sends
                    // "boot" for that same button.
                    imgHomePage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_home_page_style));
                    break;
                case "vol+":
                    imgVolAdd.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_vol_add_style));
                    // Either volume key gives the shared volume frame its normal background. A
                    // remote with only "vol-" still gets it, and one with both keys just sets it
                    // twice.
                    layoutVolume.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "vol-":
                    imgVolReduce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_vol_reduce_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "menu":
                    imgMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_menu_style));
                    break;
                case "back":
                    imgBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_back_style));
                    break;
                case "ok":
                    imgOk.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_ok_style));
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
                case "previous":
                    imgPrevious.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_previous_style));
                    break;
                case "play":
                    imgPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_play_style));
                    break;
                case "next":
                    imgNext.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_next_style));
                    break;
                default:
                    // Any key not matched above, including names this screen does not know,
                    // becomes a cell in the extra grid.
                    KeyCode keyCode = rcCommands.get(key);
                    extraKeys.add(keyCode);
                    break;
            }
        }
        // Hands the now-filled list to the adapter and redraws the grid so the new cells show.
        extraButtonAdapter.setNewData(extraKeys);
        extraButtonAdapter.notifyDataSetChanged();
    }


    /**
     * All seventeen fixed buttons share this handler. Each id is turned into the key string that
     * onRemoteControlLoaded matched for that button, so the two switches must use the same
     * strings.
     */
    @OnClick({R.id.tv_power, R.id.tv_signal, R.id.tv_stop, R.id.img_home_page, R.id.img_vol_add,
            R.id.img_vol_reduce, R.id.img_mute, R.id.img_menu, R.id.img_ok, R.id.img_up, R.id.img_down,
            R.id.img_left, R.id.img_right, R.id.img_back, R.id.img_previous, R.id.img_play, R.id.img_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_power:
                sendKey("power");
                break;
            case R.id.tv_signal:
                sendKey("signal");
                break;
            case R.id.tv_stop:
                sendKey("stop");
                break;
            case R.id.img_home_page:
                sendKey("boot");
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
            case R.id.img_menu:
                sendKey("menu");
                break;
            case R.id.img_ok:
                sendKey("ok");
                break;
            case R.id.img_up:
                sendKey("up");
                break;
            case R.id.img_down:
                sendKey("down");
                break;
            case R.id.img_left:
                sendKey("left");
                break;
            case R.id.img_right:
                sendKey("right");
                break;
            case R.id.img_back:
                sendKey("back");
                break;
            case R.id.img_previous:
                sendKey("previous");
                break;
            case R.id.img_play:
                sendKey("play");
                break;
            case R.id.img_next:
                sendKey("next");
                break;

        }
    }

    /**
     * Sends the code for a fixed button only when the remote has loaded and defines that key. A
     * click before loading, or on a button whose key is absent, does nothing.
     */
    private void sendKey(String key) {
        if (rcCommands != null && rcCommands.containsKey(key)) {
            sendCommand(rcCommands.get(key).getSrcCode());
        }
    }
}
