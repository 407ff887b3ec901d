/*
 * Screen for choosing music tied to a scene, from either the host (source 1) or the indoor unit
 * (source 2). onCreate reads volume, repeat count and source from the intent, seeds the views,
 * snapshots the already-chosen items from the static AddSceneActivity.musicItems, then requests
 * the list. The reply comes back through the handler to loadMusicList, which marks items whose ID
 * was in the snapshot. Confirming checks the repeat count, writes the marked items back into
 * AddSceneActivity.musicItems and returns result code 3 with repeat and voice extras.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssMusicAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMusicItem;
import com.calletor.smarthomeforlinuxapp.model.Time;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSceneAssMusicActivity extends BaseActivity {
    private ListView musicListView;
    private SceneAssMusicAdapter musicAdapter;
    private List<SceneAssMusicItem> musicItems;
    private EditText countEditText;
    private SeekBar volumeSeekBar;
    private LinearLayout hostPartLayout;

    private Button selectButton;
    /**
     * Only 1 and 2 trigger a request; any other value from the intent leaves the list unrequested.
     */
    private int musicSourceType = 1; // 音乐来源；1-主机音乐；2-室内机音乐
    private ArrayList<SceneAssMusicItem> selectedItems = new ArrayList<>();  // 记录已添加的音乐

    /**
     * These defaults match the fallbacks in readIntentExtras and the values returned when nothing
     * is selected.
     */
    private int repeatCount = 1;
    private int voiceVolume = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.scene_ass_music_activity);
        /**获取打开此界面时携带的数据*/
        readIntentExtras();
        // 初始化标题栏
        initTitleBar();
        // 实例化控件
        findView();
        // readIntentExtras must run before findView, which seeds the seek bar, count field and
        // host layout from its values, and findView before requestMusicList, which uses
        // selectButton.
        initValue();
        requestMusicList();
    }

    /** 从已添加的音乐列表，记录音乐Id*/
    @Override
    public void initValue() {
        super.initValue();
        // Cleared first so a repeated call does not duplicate entries; this list is only read when
        // marking items and is not changed by saveSelection.
        selectedItems.clear();
        selectedItems.addAll(AddSceneActivity.musicItems);
    }

    /**
     * 获取之前选择好的重复次数
     */
    private void readIntentExtras() {
        // 接收传递过来的Intent
        Intent intent = getIntent();
        if (intent != null) {
            // 获取传递过来的值
            voiceVolume = intent.getIntExtra("voice", 50);
            repeatCount = intent.getIntExtra("repeat", 1);
            musicSourceType = intent.getIntExtra("musicSourceType", 1);
        }
    }

    @Override
    public void findView() {
        super.findView();
        hostPartLayout = (LinearLayout) findViewById(R.id.ll_host_part);
        musicListView = (ListView) this.findViewById(R.id.music_lv);
        volumeSeekBar = (SeekBar) this.findViewById(R.id.volume_seekbar);
        countEditText = (EditText) this.findViewById(R.id.number_etxt);
        selectButton = (Button) this.findViewById(R.id.btn_select);
        volumeSeekBar.setProgress(voiceVolume);

        final TextView voiceValueTv = (TextView) findViewById(R.id.seekvar_value_tv);
        countEditText.setText(repeatCount + "");
        // Puts the cursor after the text, e.g. repeatCount 12 gives position 2.
        countEditText.setSelection(String.valueOf(repeatCount).length());
        voiceValueTv.setText(voiceVolume + "");
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The number label updates only when the drag ends, because onProgressChanged does
                // nothing.
                voiceValueTv.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // musicSourceType:1-主机音乐；2-室内机音乐
        if (musicSourceType == 1) {
            hostPartLayout.setVisibility(View.VISIBLE);
        } else {
            hostPartLayout.setVisibility(View.GONE);
        }

        // 点击按钮，选择不同来源的音乐
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new bottom sheet is built on each click; each of its two options sets the
                // source, toggles the host part and reloads the list.
                final BottomSheetDialog chooser = new BottomSheetDialog(context);
                chooser.setContentView(R.layout.dialog_choose_scene_related_music);

                chooser.findViewById(R.id.tv_indoor_device_music).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooser.dismiss();
                        selectButton.setText("室内机音乐");
                        musicSourceType = 2;
                        hostPartLayout.setVisibility(View.GONE);
                        requestMusicList();
                    }
                });

                chooser.findViewById(R.id.tv_host_music).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooser.dismiss();
                        selectButton.setText("主机音乐");
                        musicSourceType = 1;
                        hostPartLayout.setVisibility(View.VISIBLE);
                        requestMusicList();
                    }
                });

                chooser.show();
            }
        });
    }

    public void saveSelection() {
        // With no list loaded it returns before setResult, so the shared list and the result are
        // left unchanged.
        if (musicItems == null || musicItems.size() == 0) {
            return;
        }
        // The shared list is cleared first, so only items of the currently shown source whose
        // isAssScene is true remain in it.
        AddSceneActivity.musicItems.clear();
        for (int i = 0; i < musicItems.size(); i++) {
            if (musicItems.get(i).isAssScene()) {
                AddSceneActivity.musicItems.add(musicItems.get(i));
            }
        }
        Intent intent = new Intent();
        int count = 1;
        // Falls back to 1 on unparsable text; the confirm listener has already checked the range
        // before calling this.
        try {
            count = Integer.parseInt(countEditText.getText().toString());
        } catch (Exception ex) {
            count = 1;
        }
        // 没有选择音乐时，播放次数与音量恢复默认值
        if (AddSceneActivity.musicItems.size() == 0) {
            intent.putExtra("repeat", 1);
            intent.putExtra("voice", 50);
        } else {
            intent.putExtra("repeat", count);
            intent.putExtra("voice", volumeSeekBar.getProgress());
        }
        setResult(3, intent);
    }

    public View.OnClickListener createConfirmListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting at 0 means empty or non-numeric text fails the range check; e.g. "0" or
                // "1000" shows the toast, "5" saves and finishes.
                int count = 0;
                try {
                    count = Integer.parseInt(countEditText.getText().toString());
                } catch (Exception ex) {
                }
                if (count <= 0 || count > 999) {
                    ToastUtil.show(ChooseSceneAssMusicActivity.this, R.string.MUSIC_PLAY_COUNT_VALUE);
                } else {
                    saveSelection();
                    finish();
                }
            }
        };
    }

    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.scene_ass_music));
        titleBar.setSaveClickListener(createConfirmListener());
    }

    private void loadMusicList(JSONArray array) {
        // A null array, as when the handler fails to read data.data, leaves the current list and
        // adapter untouched.
        if (array != null) {
            if (musicItems == null) {
                musicItems = new ArrayList<>();
            }
            // Cleared in place, so the adapter keeps the same list object across reloads.
            musicItems.clear();

            JSONObject jobj;
            for (int i = 0; i < array.length(); i++) {
                SceneAssMusicItem item = new SceneAssMusicItem();
                // The add below sits outside the try, so an item whose JSON lacks a field is still
                // listed, filled only up to the failing key; e.g. missing FileSize keeps the ID
                // and names but no size or time.
                try {
                    jobj = array.getJSONObject(i);

                    int id = jobj.getInt("ID");
                    item.setAssScene(isInSelection(id));

                    item.setId(id);
                    item.setFileName(jobj.getString("FileName"));
                    item.setArtist(jobj.getString("Artist"));
                    item.setName(jobj.getString("Name"));
                    JSONObject size = jobj.getJSONObject("FileSize");
                    item.setFileSize(size.getString("SizeStr"));

                    /*主机和室内机查询音乐列表时，返回内容存在区别*/
                    if ( ! jobj.isNull("devId")) {
                        item.setDevId(jobj.getString("devId"));
                    }
                    if ( ! jobj.isNull("Type")) {
                        item.setType(jobj.getInt("Type"));
                    }

                    Time t = new Time();
                    JSONObject totalTime = jobj.getJSONObject("TotalTime");
                    int totalSecs = totalTime.getInt("TotalSeconds");
                    t.setTotalTime(totalSecs);
                    t.setMinute(totalTime.getInt("Minutes"));
                    t.setSecond(totalTime.getInt("Seconds"));
                    item.setTotalTime(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                musicItems.add(item);
            }

            // The adapter is created on the first load and only updated afterwards.
            if (musicAdapter == null) {
                musicAdapter = new SceneAssMusicAdapter(this, musicItems);
                musicListView.setAdapter(musicAdapter);
            } else {
                musicAdapter.setItems(musicItems);
            }
        }
    }

    /**
     * 判断当前音乐ID在已选择的列表内
     */
    private boolean isInSelection(int currentItemId) {
        // Linear scan of the snapshot by ID, run once per loaded item.
        boolean inSelection = false;
        int countSelected = selectedItems.size();
        for (int i = 0; i < countSelected; i++) {
            int selected = selectedItems.get(i).getId();
            if (selected == currentItemId) {
               inSelection = true;
               break;
            }
        }
        return inSelection;
    }

    private void requestMusicList() {
        Message message = handler.obtainMessage();
        // The what value serves only as a tag that routes the reply to the get_result case in the
        // handler.
        message.what = R.string.get_result;
        if (musicSourceType == 1) {
            selectButton.setText("主机音乐");
            sendDatatoServer("musicList", message);
        } else if (musicSourceType == 2) {
            selectButton.setText("室内机音乐");
            sendDatatoServer("getTabletUserMusic", message);
        }
    }

    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for every message, before the what value is
            // checked.
            ChooseSceneAssMusicActivity.this.dialog.dismissDialog();
            switch (msg.what) {
                case R.string.get_result:
                    // A resultCode of 1 is the success path; otherwise resultMessage is shown as a
                    // toast and the list stays as it was.
                    if (resultCode == 1) {
                        JSONArray array = null;
                        try {
                            array = resultJson.getJSONObject("data").getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadMusicList(array);
                    } else {
                        ToastUtil.show(ChooseSceneAssMusicActivity.this, resultMessage);
                    }
                    break;
            }
        }
    };




}
