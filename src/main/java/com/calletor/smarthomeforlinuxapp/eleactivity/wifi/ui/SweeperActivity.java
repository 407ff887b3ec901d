/*
 * Shows a sweeper remote with seven fixed buttons and a three-column grid for all other commands
 * of the loaded RemoteControl. onRemoteControlLoaded stores the command map and gives each
 * recognised key's button its styled drawable. It puts every other KeyCode into extraKeys, which
 * the grid adapter and its tap listener share. A button click maps the view id back to a key
 * string, and sendKey sends that key's source code through the inherited sendCommand when the map
 * contains it.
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
 * 扫地机遥控器界面
 */
public class SweeperActivity extends UiBaseActivity {

    @BindView(R.id.img_power)
    ImageView imgPower;
    @BindView(R.id.img_home_page)
    ImageView imgHomePage;
    @BindView(R.id.img_pause)
    ImageView imgPause;
    @BindView(R.id.img_up)
    ImageView imgUp;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rcl_extra_keys)
    RecyclerView rclExtraKeys;
    /**
     * Null until onRemoteControlLoaded runs; sendKey checks for that, so early clicks send
     * nothing.
     */
    private HashMap<String, KeyCode> rcCommands;

    /**
     * The same list instance is handed to the adapter, so a tapped grid position indexes it
     * directly.
     */
    List<KeyCode> extraKeys;
    private RemoteControlExtraButtonAdapter extraButtonAdapter;

    @Override
    final int getLayoutResId() {
        return R.layout.activity_sweeper;
    }

    @Override
    final void onRemoteControlLoaded(RemoteControl rc) {
        extraKeys = new ArrayList<>();
        extraButtonAdapter = new RemoteControlExtraButtonAdapter(extraKeys);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rclExtraKeys.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        rclExtraKeys.setLayoutManager(gridLayoutManager);
        rclExtraKeys.setAdapter(extraButtonAdapter);
        extraButtonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped cell's KeyCode supplies the source code to send.
                sendCommand(extraKeys.get(position).getSrcCode());
            }
        });

        rcCommands = rc.getRcCommand();
        // Keys with a dedicated button light it up; all others go to the extra key grid
        for (String key : rcCommands.keySet()) {
            // Keys are visited in HashMap order, which is unspecified, so the grid's cell order is
            // not fixed.
            switch (key) {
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
                case "power":
                    imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_power_style));
                    break;
                // The "charge" command uses the home-page button and its home icon, and
                // onViewClicked sends "charge" for that same button.
                case "charge":
                    imgHomePage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_home_page_style));
                    break;
                case "pause":
                    imgPause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_sweeper_pause_style));
                    break;
                // Every key not named above becomes a grid cell, including one such as "menu" that
                // the sound remote shows as a fixed button.
                default:
                    KeyCode keyCode = rcCommands.get(key);
                    extraKeys.add(keyCode);
                    break;
            }
        }
        // Hands the filled list to the adapter and redraws the grid.
        extraButtonAdapter.setNewData(extraKeys);
        extraButtonAdapter.notifyDataSetChanged();
    }

    /**
     * These seven ids are the buttons given key names in the loop above; the strings sent here
     * must match those case labels exactly.
     */
    @OnClick({R.id.img_up, R.id.img_left, R.id.img_power, R.id.img_down, R.id.img_right, R.id.img_home_page, R.id.img_pause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_up:
                sendKey("up");
                break;
            case R.id.img_left:
                sendKey("left");
                break;
            case R.id.img_power:
                sendKey("power");
                break;
            case R.id.img_down:
                sendKey("down");
                break;
            case R.id.img_right:
                sendKey("right");
                break;
            case R.id.img_home_page:
                sendKey("charge");
                break;
            case R.id.img_pause:
                sendKey("pause");
                break;
        }
    }

    /**
     * Sends only when the map is loaded and contains the key; otherwise the click is ignored.
     */
    private void sendKey(String key) {
        if (rcCommands != null && rcCommands.containsKey(key)) {
            sendCommand(rcCommands.get(key).getSrcCode());
        }
    }
}
