/*
 * Drives a set-top-box remote-control screen. When the base activity hands over a loaded
 * RemoteControl, onRemoteControlLoaded reads its map from key name to KeyCode. Each fixed button
 * whose name is present is switched to its active drawable, and every other key is collected into
 * a three-column grid of extra buttons. A click on a fixed button goes through onViewClicked,
 * which turns the view id into a key name, and then sendKey, which looks that name up in the same
 * map; a click on a grid item indexes the extra-key list by position. Both paths pass the key's
 * source code to sendCommand. Until a remote has loaded, the map is null, so fixed buttons send
 * nothing.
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

public class SetTopBoxActivity extends UiBaseActivity {

    /**
     * Filled by ButterKnife from activity_set_top_box. Binding fails if the layout lacks any of
     * these ids, because none of them is marked optional.
     */
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.img_ch_add)
    ImageView imgChAdd;
    @BindView(R.id.layout_frequency)
    LinearLayout layoutFrequency;
    @BindView(R.id.img_ch_reduce)
    ImageView imgChReduce;
    @BindView(R.id.img_mute)
    ImageView imgMute;
    @BindView(R.id.img_home_page)
    ImageView imgHomePage;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.img_previous)
    ImageView imgPrevious;
    @BindView(R.id.img_next)
    ImageView imgNext;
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
    @BindView(R.id.img_exit)
    ImageView imgExit;
    @BindView(R.id.img_set)
    ImageView imgSet;
    @BindView(R.id.img_one)
    ImageView imgOne;
    @BindView(R.id.img_two)
    ImageView imgTwo;
    @BindView(R.id.img_three)
    ImageView imgThree;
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
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.img_pause)
    ImageView imgPause;
    @BindView(R.id.tv_tv_power)
    TextView tvTvPower;

    /**
     * Maps key names such as "vol+" or "1" to their KeyCode. It is null until
     * onRemoteControlLoaded runs; after that it is read both by sendKey and by the icon loop.
     */
    private HashMap<String, KeyCode> keyCodeMap;
    private RemoteControlExtraButtonAdapter adapter;
    /**
     * Holds only the keys that have no fixed button. List position equals grid position, which the
     * item click listener relies on.
     */
    List<KeyCode> keyCodes;

    /**
     * Every id listed here has a case below. A button added to the layout sends nothing unless it
     * appears both in this list and in the switch.
     */
    @OnClick({R.id.tv_power, R.id.tv_tv_power, R.id.tv_signal, R.id.img_ch_add, R.id.img_ch_reduce, R.id.img_mute, R.id.img_home_page, R.id.img_vol_add,
            R.id.img_vol_reduce, R.id.img_menu, R.id.img_exit, R.id.img_ok, R.id.img_up, R.id.img_down, R.id.img_left, R.id.img_right, R.id.img_set,
            R.id.img_back, R.id.img_previous, R.id.img_pause, R.id.img_next, R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four, R.id.img_five,
            R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine, R.id.img_zero})
    public void onViewClicked(View view) {
        // Translates the clicked view's id into the key name the remote's map uses. These names
        // must match the cases in the icon loop, or a button can be lit but silent, or silent and
        // still dark.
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
            case R.id.img_ch_add:
                sendKey("ch+");
                break;
            case R.id.img_ch_reduce:
                sendKey("ch-");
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
            case R.id.img_previous:
                sendKey("previous");
                break;
            case R.id.img_next:
                sendKey("next");
                break;
            case R.id.img_menu:
                sendKey("menu");
                break;
            case R.id.img_back:
                sendKey("back");
                break;
            case R.id.img_exit:
                sendKey("exit");
                break;
            case R.id.img_set:
                sendKey("set");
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
            case R.id.img_home_page:
                // The home-page button uses the key name "boot", both here and in the icon loop.
                sendKey("boot");
                break;
            case R.id.img_ok:
                sendKey("ok");
                break;
            case R.id.img_one:
                sendKey("1");
                break;
            case R.id.img_two:
                sendKey("2");
                break;
            case R.id.img_three:
                sendKey("3");
                break;
            case R.id.img_four:
                sendKey("4");
                break;
            case R.id.img_five:
                sendKey("5");
                break;
            case R.id.img_six:
                sendKey("6");
                break;
            case R.id.img_seven:
                sendKey("7");
                break;
            case R.id.img_eight:
                sendKey("8");
                break;
            case R.id.img_nine:
                sendKey("9");
                break;
            case R.id.img_zero:
                sendKey("0");
                break;
            case R.id.img_pause:
                sendKey("pause");
                break;

        }
    }

    /**
     * 发送码值
     */
    private void sendKey(String keyCode) {
        // Skips silently when no remote is loaded yet or the remote has no such key. For example,
        // a remote whose map lacks "mute" ignores the mute button, and that button also never
        // received its active icon.
        if (keyCodeMap != null && keyCodeMap.containsKey(keyCode)) {
            // Only the KeyCode's source code is sent. How it is transmitted is up to sendCommand
            // in the base class.
            sendCommand(keyCodeMap.get(keyCode).getSrcCode());
        }
    }

    /**
     * Called with the loaded remote. The adapter and its list are created before the key loop so
     * the default case has somewhere to add keys; the grid is refreshed after the loop, once the
     * list is complete.
     */
    @Override
    final void onRemoteControlLoaded(RemoteControl remote) {
        keyCodes = new ArrayList<>();
        adapter = new RemoteControlExtraButtonAdapter(keyCodes);
        // Three columns. The decoration is given the same column count 3, so its spacing lines up
        // with the layout manager's grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes keyCodes directly. This holds because the adapter displays that
                // same list in the same order.
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });

        // This same map later serves sendKey lookups, so clicks start working from this point on.
        keyCodeMap = remote.getRcCommand();
        // keyCodeMap is a HashMap, so its iteration order is unspecified. The order of the extra
        // keys in the grid follows that order, not any fixed sequence.
        for (String keyString : keyCodeMap.keySet()) {
            switch (keyString) {
                case "power":
                    // A fixed button turns active only when its key name is in the map; buttons
                    // whose names are missing keep their layout defaults.
                    tvPower.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_power_style), null, null);
                    break;
                case "tvpower":
                    tvTvPower.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_power_style), null, null);
                    break;
                case "signal":
                    tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.yk_input_style), null, null);
                    break;
                case "ch+":
                    imgChAdd.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_add_style));
                    // Either "ch+" or "ch-" is enough to give the channel group its active
                    // background. If both are present, the same drawable is simply set twice.
                    layoutFrequency.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "ch-":
                    imgChReduce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_reduce_style));
                    layoutFrequency.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "mute":
                    imgMute.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_mute_style));
                    break;
                case "boot":
                    imgHomePage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_home_page_style));
                    break;
                case "vol+":
                    imgVolAdd.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_vol_add_style));
                    // Same rule as for channels: either volume key activates the volume group's
                    // background.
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
                case "exit":
                    imgExit.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_exit_style));
                    break;
                case "set":
                    imgSet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_set_style));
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
                case "previous":
                    imgPrevious.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_previous_style));
                    break;
                case "next":
                    imgNext.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_next_style));
                    break;
                case "left":
                    imgLeft.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_left_style));
                    break;
                case "right":
                    imgRight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_right_style));
                    break;
                case "pause":
                    imgPause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_pause_style));
                    break;
                case "0":
                    imgZero.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_zero_style));
                    break;
                case "1":
                    imgOne.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_one_style));
                    break;
                case "2":
                    imgTwo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_two_style));
                    break;
                case "3":
                    imgThree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_three_style));
                    break;
                case "4":
                    imgFour.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_four_style));
                    break;
                case "5":
                    imgFive.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_five_style));
                    break;
                case "6":
                    imgSix.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_six_style));
                    break;
                case "7":
                    imgSeven.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_seven_style));
                    break;
                case "8":
                    imgEight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_eight_style));
                    break;
                case "9":
                    imgNine.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_nine_style));
                    break;
                // Any key name without a fixed button lands in the grid. For example, a map
                // holding "power", "vol+" and "record" lights the power icon, the vol+ icon and
                // the volume background, and puts "record" at keyCodes index 0, the first grid
                // cell; tapping that cell sends its source code.
                default:
                    KeyCode keyCode = keyCodeMap.get(keyString);
                    keyCodes.add(keyCode);
                    break;
            }

        }
        // Publishes the completed extra-key list to the adapter and redraws the grid.
        adapter.setNewData(keyCodes);
        adapter.notifyDataSetChanged();
    }

    @Override
    final int getLayoutResId() {
        return R.layout.activity_set_top_box;
    }

}
