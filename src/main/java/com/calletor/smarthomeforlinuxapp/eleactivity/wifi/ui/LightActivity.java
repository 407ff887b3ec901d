/*
 * Shows a light remote-control screen built from the commands of a loaded RemoteControl. When the
 * base activity delivers the remote, onRemoteControlLoaded walks its command map. Each key with a
 * dedicated button gets that button's image swapped in, and every other key is appended to a
 * three-column extra-keys grid. A click on a dedicated button maps its view id back to the same
 * key string, and sendKey looks that key up in the stored map. A grid click sends the code of the
 * list item at the clicked position. Both paths end in sendCommand with the KeyCode's source code,
 * so no command is sent before the remote has loaded.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class LightActivity extends UiBaseActivity {
    @BindView(R.id.img_power)
    ImageView        imgPower;
    @BindView(R.id.layout_lightness)
    LinearLayout     layoutLightness;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView     rclExtraKeys;
    @BindView(R.id.img_mode)
    ImageView        imgMode;
    @BindView(R.id.img_four_hour)
    ImageView        imgFourHour;
    @BindView(R.id.img_eight_hour)
    ImageView        imgEightHour;
    @BindView(R.id.img_multi_color)
    ImageView        imgMultiColor;
    @BindView(R.id.img_power_off)
    ImageView        imgPowerOff;
    @BindView(R.id.img_lightness_reduce)
    ImageView        imgLightnessReduce;
    @BindView(R.id.img_lightness_add)
    ImageView        imgLightnessAdd;
    /**
     * Holds the commands that have no dedicated button, in the order the map iteration produced
     * them. An adapter position is an index into this list.
     */
    List<KeyCode>                      keyCodes = null;
    private RemoteControlExtraButtonAdapter adapter  = null;
    @BindView(R.id.img_c_0000ff)
    ImageView                               imgC0000ff;
    @BindView(R.id.img_c_00ff00)
    ImageView                               imgC00ff00;
    @BindView(R.id.img_c_ff0000)
    ImageView                               imgCFf0000;
    @BindView(R.id.img_c_ffffff)
    ImageView                               imgCFfffff;
    @BindView(R.id.img_c_732741)
    ImageView                               imgC732741;
    @BindView(R.id.img_c_03436c)
    ImageView                               imgC03436c;
    @BindView(R.id.img_c_035098)
    ImageView                               imgC035098;
    @BindView(R.id.img_c_3c1f39)
    ImageView                               imgC3c1f39;
    @BindView(R.id.img_c_170c4c)
    ImageView                               imgC170c4c;
    @BindView(R.id.img_c_c9933e)
    ImageView                               imgCC9933e;
    @BindView(R.id.img_c_822216)
    ImageView                               imgC822216;
    @BindView(R.id.img_c_126f32)
    ImageView                               imgC126f32;
    @BindView(R.id.img_c_288e21)
    ImageView                               imgC288e21;
    @BindView(R.id.img_c_b7a2a8)
    ImageView                               imgCB7a2a8;
    @BindView(R.id.img_c_7a4429)
    ImageView                               imgC7a4429;
    @BindView(R.id.img_c_212f73)
    ImageView                               imgC212f73;
    /**
     * Holds the full command map of the loaded remote, keyed by strings such as "power" or
     * "c_ff0000". It is null until onRemoteControlLoaded runs, and sendKey checks for that.
     */
    private HashMap<String, KeyCode> keyCodeMap;

    @Override
    int getLayoutResId() {
        return R.layout.activity_light;
    }

    @Override
    void onRemoteControlLoaded(RemoteControl remoteControl) {

        // A fresh list is created on every load, so extra keys from an earlier remote do not carry
        // over.
        keyCodes = new ArrayList<>();

        adapter = new RemoteControlExtraButtonAdapter(keyCodes);
        // Three columns, matching the span count given to the spacing decoration on the next line.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3,50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(adapter);
        // The position indexes keyCodes directly, because the adapter was built on that same list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sendCommand(keyCodes.get(position).getSrcCode());
            }
        });

        // This is a HashMap, whose iteration order is unspecified, so the order of the extra keys
        // in the grid follows the hash order rather than any order the remote defines.
        keyCodeMap = remoteControl.getRcCommand();
        String key;
        for (Iterator iter = keyCodeMap.keySet().iterator(); iter.hasNext(); ) {
            key = (String) iter.next();
            // A String switch matches exactly and is case-sensitive. A key such as "Power" misses
            // the "power" case and lands in the default branch as an extra grid key.
            switch (key) {
                case "mode":
                    // A button's image is replaced only when its key exists in the map; buttons
                    // whose key is absent keep whatever image they already had.
                    imgMode.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_round_style));
                    break;
                case "4h":
                    imgFourHour.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_round_style));
                    break;
                case "8h":
                    imgEightHour.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_round_style));
                    break;
                case "multicolor":
                    imgMultiColor.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_round_style));
                    break;
                case "power":
                    imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_power_style));
                    break;
                case "poweroff":
                    imgPowerOff.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_power_off_style));
                    break;
                // Both lightness keys set the same background on the shared lightness row, so
                // either key alone is enough to restyle it.
                case "lightness+":
                    imgLightnessAdd.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_add_style));
                    layoutLightness.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;
                case "lightness-":
                    imgLightnessReduce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_reduce_style));
                    layoutLightness.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_nor));
                    break;

                // Each colour key lights up the swatch whose id and drawable carry the same
                // suffix. For a new swatch, add matching cases here and in onViewClicked.
                case "c_0000ff":
                    imgC0000ff.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_0000ff));
                    break;
                case "c_00ff00":
                    imgC00ff00.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_00ff00));
                    break;
                case "c_3c1f39":
                    imgC3c1f39.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_3c1f39));
                    break;
                case "c_7a4429":
                    imgC7a4429.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_7a4429));
                    break;
                case "c_126f32":
                    imgC126f32.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_126f32));
                    break;
                case "c_170c4c":
                    imgC170c4c.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_170c4c));
                    break;
                case "c_212f73":
                    imgC212f73.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_212f73));
                    break;
                case "c_288e21":
                    imgC288e21.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_288e21));
                    break;
                case "c_03436c":
                    imgC03436c.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_03436c_no));
                    break;
                case "c_035098":
                    imgC035098.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_035098));
                    break;
                case "c_732741":
                    imgC732741.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_732741_no));
                    break;
                case "c_822216":
                    imgC822216.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_822216));
                    break;
                case "c_b7a2a8":
                    imgCB7a2a8.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_b7a2a8));
                    break;
                case "c_c9933e":
                    imgCC9933e.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_c9933e));
                    break;
                case "c_ff0000":
                    imgCFf0000.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_ff0000));
                    break;
                case "c_ffffff":
                    imgCFfffff.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_light_c_ffffff));
                    break;

                default:
                    // keys without a dedicated button go to the extra-keys grid
                    KeyCode keyCode = keyCodeMap.get(key);
                    // Example: for a map holding "power", "timer" and "c_ffffff", only "timer"
                    // reaches this branch, so the grid shows one item at position 0, and clicking
                    // it sends the "timer" code.
                    keyCodes.add(keyCode);
                    break;
            }

        }
        // Hands the filled list to the adapter and redraws the grid, so the items appended during
        // the loop become visible.
        adapter.setNewData(keyCodes);
        adapter.notifyDataSetChanged();

    }




    /**
     * ButterKnife routes clicks on every view id in this list to the method. A view whose id
     * matches no case below is ignored.
     */
    @OnClick({2131820916, 2131821458, 2131821459, 2131821460, 2131820925, 2131821463, 2131821464, 2131821461,
            2131821462, 2131821465, 2131821466, 2131821467, 2131821468, 2131821469, 2131821470, 2131821471, 2131821472,
            2131821473, 2131821474, 2131821475, 2131821476, 2131821477, 2131821478, 2131821479, 2131821480
    })
    public void onViewClicked(View view) {
        // Each case sends the same key string that onRemoteControlLoaded matched to style that
        // button. If a string differs between the two switches, the button is styled but sends
        // nothing, or the reverse.
        switch (view.getId()) {
            case R.id.img_mode:
                sendKey("mode");
                break;
            case R.id.img_power:
                sendKey("power");
                break;
            case R.id.img_four_hour:
                sendKey("4h");
                break;
            case R.id.img_eight_hour:
                sendKey("8h");
                break;
            case R.id.img_multi_color:
                sendKey("multicolor");
                break;
            case R.id.img_power_off:
                sendKey("poweroff");
                break;
            case R.id.img_lightness_add:
                sendKey("lightness+");
                break;
            case R.id.img_lightness_reduce:
                sendKey("lightness-");
                break;

            case R.id.img_c_0000ff:
                sendKey("c_0000ff");
                break;
            case R.id.img_c_00ff00:
                sendKey("c_00ff00");
                break;
            case R.id.img_c_ffffff:
                sendKey("c_ffffff");
                break;
            case R.id.img_c_ff0000:
                sendKey("c_ff0000");
                break;
            case R.id.img_c_732741:
                sendKey("c_732741");
                break;
            case R.id.img_c_03436c:
                sendKey("c_03436c");
                break;
            case R.id.img_c_035098:
                sendKey("c_035098");
                break;
            case R.id.img_c_3c1f39:
                sendKey("c_3c1f39");
                break;
            case R.id.img_c_170c4c:
                sendKey("c_170c4c");
                break;
            case R.id.img_c_c9933e:
                sendKey("c_c9933e");
                break;
            case R.id.img_c_822216:
                sendKey("c_822216");
                break;
            case R.id.img_c_126f32:
                sendKey("c_126f32");
                break;
            case R.id.img_c_288e21:
                sendKey("c_288e21");
                break;
            case R.id.img_c_b7a2a8:
                sendKey("c_b7a2a8");
                break;
            case R.id.img_c_7a4429:
                sendKey("c_7a4429");
                break;
            case R.id.img_c_212f73:
                sendKey("c_212f73");
                break;
        }
    }

    /**
     * Does nothing when the map has not loaded yet or lacks the key. For example, if the remote
     * has no "8h" command, tapping the eight-hour button sends nothing.
     */
    private void sendKey(String key) {
        if (keyCodeMap != null && keyCodeMap.containsKey(key)) {
            // Sends the raw source code of the matched KeyCode through the base activity's
            // sendCommand, which is the same call the grid clicks use.
            sendCommand(keyCodeMap.get(key).getSrcCode());
        }
    }


}
