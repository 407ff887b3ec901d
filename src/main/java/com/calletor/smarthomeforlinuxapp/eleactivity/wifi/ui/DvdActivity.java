/*
 * Shows a remote control for a DVD player and sends its infrared commands. When
 * onRemoteControlLoaded receives a RemoteControl, it reads the command map. Each fixed button
 * whose key is in the map gets a styled drawable, and every other key becomes a button in a
 * three-column grid of extra keys. Taps on fixed buttons go through onViewClicked to sendKey,
 * which looks the key up in keyCodeMap and passes its source code to the inherited sendCommand.
 * Taps in the grid send the code of the KeyCode at that position directly. Until the remote has
 * loaded, keyCodeMap is null and fixed-button taps do nothing.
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

public class DvdActivity extends UiBaseActivity {

    @BindView(R.id.img_one)
    ImageView imgOne;
    @BindView(R.id.img_two)
    ImageView imgTwo;
    @BindView(R.id.img_three)
    ImageView imgThree;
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
    @BindView(R.id.tv_tv_power)
    TextView tvTvPower;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.img_dvd_switch_warehouse)
    ImageView imgDvdSwitchWarehouse;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.img_mute)
    ImageView imgMute;
    @BindView(R.id.img_dvd_stop)
    ImageView imgDvdStop;
    @BindView(R.id.img_dvd_play)
    ImageView imgDvdPlay;
    @BindView(R.id.img_dvd_pause)
    ImageView imgDvdPause;
    @BindView(R.id.img_rewind)
    ImageView imgRewind;
    @BindView(R.id.img_previous)
    ImageView imgPrevious;
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.img_fast_forward)
    ImageView imgFastForward;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.img_ok)
    ImageView imgOk;
    @BindView(R.id.img_home_page)
    ImageView imgHomePage;
    @BindView(R.id.img_four)
    ImageView imgFour;
    @BindView(R.id.img_five)
    ImageView imgFive;
    @BindView(R.id.img_six)
    ImageView imgSix;
    @BindView(R.id.img_seven)
    ImageView imgSeven;
    @BindView(R.id.img_eight)
    ImageView imgEight;
    @BindView(R.id.img_nine)
    ImageView imgNine;
    @BindView(R.id.img_zero)
    ImageView imgZero;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    /**
     * Maps command names such as "power" or "vol+" to their KeyCode; null before
     * onRemoteControlLoaded, which is why sendKey checks it.
     */
    private HashMap<String, KeyCode> keyCodeMap;

    /**
     * Holds only keys with no dedicated button, in HashMap iteration order, so their order in the
     * grid is not guaranteed to stay the same.
     */
    List<KeyCode> keyCodes;
    private RemoteControlExtraButtonAdapter extraButtonAdapter;


    @Override
    final int getLayoutResId() {
        return R.layout.activity_dvd;
    }


    /**
     * Builds the extra-key grid before reading the map, so the default branch below can add to
     * keyCodes and the adapter shows them after the final refresh. A getRcCommand that returns
     * null would throw at keySet().
     */
    @Override
    final void onRemoteControlLoaded(RemoteControl remoteControl) {
        keyCodes = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(keyCodes);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        // The adapter is given this same keyCodes list at construction and in setNewData below, so
        // a clicked position indexes the KeyCode drawn at that cell.
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });

        keyCodeMap = remoteControl.getRcCommand();
        // Only keys present in the map restyle their button; buttons for absent keys keep the
        // layout's look. For example, keys "power", "1" and "eject" style tvPower and imgOne, and
        // "eject" goes into the extra grid.
        for (String key : keyCodeMap.keySet()) {
            // The case strings here must match the strings onViewClicked sends. Otherwise a button
            // is styled but sends nothing, or sends a key that was put in the grid instead.
            switch (key) {
                case "0":
                    imgZero.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_zero_style));
                    break;
                case "1":
                    imgOne.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_one_style));
                    break;
                case "2":
                    imgTwo.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_two_style));
                    break;
                case "3":
                    imgThree.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_three_style));
                    break;
                case "4":
                    imgFour.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_four_style));
                    break;
                case "5":
                    imgFive.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_five_style));
                    break;
                case "6":
                    imgSix.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_six_style));
                    break;
                case "7":
                    imgSeven.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_seven_style));
                    break;
                case "8":
                    imgEight.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_eight_style));
                    break;
                case "9":
                    imgNine.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_nine_style));
                    break;
                case "back"://返回
                    imgBack.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_back_style));
                    break;
                case "up":
                    imgUp.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_up_style));
                    break;
                case "down":
                    imgDown.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_down_style));
                    break;
                case "left":
                    imgLeft.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_left_style));
                    break;
                case "right":
                    imgRight.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_right_style));
                    break;
                case "power":
                    // The power control is a TextView, so the icon is placed above its text as a
                    // top compound drawable instead of replacing an image.
                    Drawable drawablePower = ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_power_style);
                    tvPower.setCompoundDrawablesWithIntrinsicBounds(null, drawablePower, null, null);
                    break;
                case "tvpower":
                    // The TV power button reuses the same power drawable as the player's power
                    // button.
                    Drawable drawablePower2 = ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_power_style);
                    tvTvPower.setCompoundDrawablesWithIntrinsicBounds(null, drawablePower2, null, null);
                    break;
                case "signal"://信号源
                    Drawable drawableSignal = ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_input_style);
                    tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, drawableSignal, null, null);
                    break;
                case "switch"://切换仓位
                    imgDvdSwitchWarehouse.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_dvd_switch_warehouse_style));
                    break;
                // Either volume key alone gives the shared volume container its normal background;
                // if both exist it is simply set twice.
                case "vol+":
                    imgVolAdd.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_vol_add_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "vol-":
                    imgVolReduce.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_vol_reduce_style));
                    layoutVolume.setBackground(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_rectangle_nor));
                    break;
                case "mute":
                    imgMute.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_mute_style));
                    break;
                case "stop":
                    imgDvdStop.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_stop_style));
                    break;
                case "play":
                    imgDvdPlay.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_play_style));
                    break;
                case "pause":
                    imgDvdPause.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_dvd_pause_style));
                    break;
                case "rew":
                    imgRewind.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_rew_style));
                    break;
                case "previous":
                    imgPrevious.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_previous_style));
                    break;
                case "next":
                    imgNext.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_next_style));
                    break;
                case "ff":
                    imgFastForward.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_ff_style));
                    break;
                case "menu":
                    imgMenu.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_menu_style));
                    break;
                case "ok":
                    imgOk.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_ok_style));
                    break;
                // The home page button is keyed "boot" both here and in onViewClicked.
                case "boot":
                    imgHomePage.setImageDrawable(ContextCompat.getDrawable(DvdActivity.this, R.drawable.yk_home_page_style));
                    break;
                // Any key not matched above, including unfamiliar names, is shown as a generic
                // button in the grid rather than dropped.
                default:
                    KeyCode keyCode = keyCodeMap.get(key);
                    keyCodes.add(keyCode);
                    break;
            }
        }

        // Refreshes the grid once after the loop, so all collected extra keys appear together.
        extraButtonAdapter.setNewData(keyCodes);
        extraButtonAdapter.notifyDataSetChanged();
    }

    /**
     * Every fixed button must be listed both in this annotation and in the switch below to send
     * anything. A view left out of either one ignores taps.
     */
    @OnClick({R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_back, R.id.img_up, R.id.img_left,
            R.id.img_down, R.id.img_right, R.id.tv_power, R.id.tv_tv_power, R.id.tv_signal,
            R.id.img_dvd_switch_warehouse, R.id.img_vol_add, R.id.img_vol_reduce, R.id.img_mute,
            R.id.img_dvd_stop, R.id.img_dvd_play, R.id.img_dvd_pause, R.id.img_rewind,
            R.id.img_previous, R.id.img_next, R.id.img_fast_forward, R.id.img_menu, R.id.img_ok, R.id.img_home_page,
            R.id.img_four, R.id.img_five, R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine, R.id.img_zero})
    public void onViewClicked(View mView) {
        switch (mView.getId()) {
            case R.id.img_one://数字1
                sendKey("1");
                break;
            case R.id.img_two://数字2
                sendKey("2");
                break;
            case R.id.img_three://数字3
                sendKey("3");
                break;
            case R.id.img_back:
                sendKey("back");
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
            case R.id.tv_power://电源
                sendKey("power");
                break;
            case R.id.tv_tv_power://tv电源
                sendKey("tvpower");
                break;
            case R.id.tv_signal://信号源
                sendKey("signal");
                break;
            case R.id.img_dvd_switch_warehouse://切换仓位
                sendKey("switch");
                break;
            case R.id.img_vol_add://+
                sendKey("vol+");
                break;
            case R.id.img_vol_reduce://-
                sendKey("vol-");
                break;
            case R.id.img_mute://静音
                sendKey("mute");
                break;
            case R.id.img_dvd_stop://stop
                sendKey("stop");
                break;
            case R.id.img_dvd_play://播放
                sendKey("play");
                break;
            case R.id.img_dvd_pause://暂停
                sendKey("pause");
                break;
            case R.id.img_rewind://快退
                sendKey("rew");
                break;
            case R.id.img_previous://上一首
                sendKey("previous");
                break;
            case R.id.img_next://下一首
                sendKey("next");
                break;
            case R.id.img_fast_forward:
                sendKey("ff");
                break;
            case R.id.img_menu:
                sendKey("menu");
                break;
            case R.id.img_ok:
                sendKey("ok");
                break;
            case R.id.img_home_page://主页
                sendKey("boot");
                break;
            case R.id.img_four://数字4
                sendKey("4");
                break;
            case R.id.img_five://数字5
                sendKey("5");
                break;
            case R.id.img_six://数字6
                sendKey("6");
                break;
            case R.id.img_seven://数字7
                sendKey("7");
                break;
            case R.id.img_eight://数字8
                sendKey("8");
                break;
            case R.id.img_nine://数字9
                sendKey("9");
                break;
            case R.id.img_zero://数字0
                sendKey("0");
                break;
        }
    }

    /**
     * Silently does nothing when the remote has not loaded or lacks the command. For example,
     * tapping mute when the map has no "mute" key sends nothing.
     */
    private void sendKey(String command) {
        if (keyCodeMap != null && keyCodeMap.containsKey(command)) {
            KeyCode keyCode = keyCodeMap.get(command);
            // Sends the stored source code as-is; the grid's item click handler uses the same
            // path, so both kinds of button transmit alike.
            sendCommand(keyCode.getSrcCode());
        }
    }

}
