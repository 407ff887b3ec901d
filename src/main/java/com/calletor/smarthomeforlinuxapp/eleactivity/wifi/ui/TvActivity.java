/*
 * Shows a TV remote-control screen whose buttons follow the commands of a loaded RemoteControl.
 * When onRemoteControlLoaded receives the remote, it keeps its key-name-to-KeyCode map. For each
 * fixed key name found in the map, it swaps the matching button to its styled drawable; every
 * other entry goes into a three-column grid of extra buttons. Taps on fixed buttons go through
 * onViewClicked to sendKey, which looks the name up in the same map. Taps on grid items read the
 * KeyCode at that position. Both paths finish by passing the KeyCode's source code to sendCommand.
 * Before loading, the map is null, so fixed buttons send nothing.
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

public class TvActivity extends UiBaseActivity {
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
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_home_pag)
    TextView tvHomePag;
    @BindView(R.id.layout_frequency)
    LinearLayout layoutFrequency;
    @BindView(R.id.img_ch_add)
    ImageView imgChAdd;
    @BindView(R.id.img_ch_reduce)
    ImageView imgChReduce;
    @BindView(R.id.layout_volume)
    LinearLayout layoutVolume;
    @BindView(R.id.img_vol_add)
    ImageView imgVolAdd;
    @BindView(R.id.img_vol_reduce)
    ImageView imgVolReduce;
    @BindView(R.id.img_mute)
    ImageView imgMute;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.img_ok)
    ImageView imgOk;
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
    @BindView(R.id.img_exit)
    ImageView imgExit;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;
    /**
     * Holds only the commands without a fixed button; the adapter is built on this same list, so
     * grid position n is keyCodes entry n.
     */
    List<KeyCode> keyCodes;
    /**
     * Stays null until onRemoteControlLoaded runs; sendKey checks for that, so early taps are
     * ignored.
     */
    private HashMap<String, KeyCode> rcCommands;

    /**
     * Every id bound above must be present in this layout, because each binding is required and
     * fails when missing.
     */
    @Override
    final int getLayoutResId() {
        return R.layout.activity_tv;
    }


    private RemoteControlExtraButtonAdapter extraButtonAdapter;

    @Override
    final void onRemoteControlLoaded(RemoteControl rc) {
        // The list and adapter are created anew on each load, so a second remote replaces the
        // extra keys rather than adding to them.
        keyCodes = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(keyCodes);
        // The three columns here match the span count given to the spacing decoration, so the gaps
        // line up with the columns.
        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3,50));
        rclExtraKeys.setLayoutManager(layoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes keyCodes directly; this stays correct only while keyCodes
                // and the adapter hold the same entries in the same order.
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });
        rcCommands = rc.getRcCommand();
        // The order in which extra keys appear follows the HashMap's iteration order, which the
        // map does not fix. For example, keys "1", "vol+" and "sleep" restyle imgOne and imgVolAdd
        // and add one grid button for "sleep".
        for (String key : rcCommands.keySet()) {
            // Each case names the command key that the matching onViewClicked branch sends. A
            // fixed button whose key is absent keeps the layout's default drawable, and tapping it
            // sends nothing.
            switch (key){
                case "0": imgZero.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_zero_style));break;
                case "1": imgOne.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_one_style));break;
                case "2": imgTwo.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_two_style));break;
                case "3": imgThree.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_three_style));break;
                case "4": imgFour.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_four_style));break;
                case "5": imgFive.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_five_style));break;
                case "6": imgSix.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_six_style));break;
                case "7": imgSeven.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_seven_style));break;
                case "8": imgEight.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_eight_style));break;
                case "9": imgNine.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_nine_style));break;
                // The home, power and signal buttons are TextViews, so their icon is set as the
                // top compound drawable instead of an image.
                case "boot": tvHomePag.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_home_page_style), null,null);break;
                case "exit": imgExit.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_exit_style));break;
                case "power": tvPower.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_power_style), null,null);break;
                case "signal": tvSignal.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_input_style), null,null);break;
                // Either channel key is enough to give the shared channel frame its normal
                // background; the volume cases below treat their frame the same way.
                case "ch+": imgChAdd.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_add_style));layoutFrequency.setBackground(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_rectangle_nor));break;
                case "ch-": imgChReduce.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_reduce_style));layoutFrequency.setBackground(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_rectangle_nor));break;
                case "vol+": imgVolAdd.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_vol_add_style));layoutVolume.setBackground(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_rectangle_nor));break;
                case "vol-": imgVolReduce.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_vol_reduce_style));layoutVolume.setBackground(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_rectangle_nor));break;
                case "mute": imgMute.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_mute_style));break;
                case "menu": imgMenu.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_menu_style));break;
                case "back": imgBack.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_back_style));break;
                case "up": imgUp.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_up_style));break;
                case "left": imgLeft.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_left_style));break;
                case "down": imgDown.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_down_style));break;
                case "right": imgRight.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_right_style));break;
                case "ok": imgOk.setImageDrawable(ContextCompat.getDrawable(TvActivity.this,R.drawable.yk_ok_style));break;
                // Any key name not matched above, including case variants such as "OK", becomes an
                // extra grid button holding that entry's KeyCode.
                default:
                    KeyCode value = rcCommands.get(key);
                    keyCodes.add(value);break;
            }
        }
        //只刷新附加按键布局
        extraButtonAdapter.setNewData(keyCodes);
        // The grid is refreshed once, after the loop has finished filling the list.
        extraButtonAdapter.notifyDataSetChanged();
    }
    /**
     * The listed ids must match the cases below; an id listed here without a case is clicked with
     * no effect.
     */
    @OnClick({R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_back, R.id.img_up, R.id.img_left, R.id.img_down, R.id.img_right, R.id.tv_power, R.id.tv_signal, R.id.img_vol_add, R.id.img_vol_reduce, R.id.img_mute, R.id.img_menu, R.id.img_ok, R.id.img_four, R.id.img_five, R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine, R.id.img_zero, R.id.img_ch_add, R.id.img_ch_reduce, R.id.img_exit,R.id.tv_home_pag})
    public void onViewClicked(View view) {
        // View ids are turned into the same key names that onRemoteControlLoaded tests, for
        // example tv_home_pag sends "boot" and img_ch_add sends "ch+". The command itself is
        // looked up only in sendKey.
        switch (view.getId()) {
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
            case R.id.img_menu:
                sendKey("menu");
                break;
            case R.id.img_back:
                sendKey("back");
                break;
            case R.id.img_exit:
                sendKey("exit");
                break;
            case R.id.tv_home_pag:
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
            case R.id.img_ok:
                sendKey("ok");
                break;
            case R.id.tv_power:
                sendKey("power");
                break;
            case R.id.tv_signal:
                sendKey("signal");
                break;
        }
    }



    /**
     * Does nothing when no remote has loaded or the remote lacks the key, so a fixed button never
     * sends a command the remote does not define.
     */
    private void sendKey(String key) {
        if (rcCommands != null && rcCommands.containsKey(key))
            sendCommand(rcCommands.get(key).getSrcCode());
    }
}
