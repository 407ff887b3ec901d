/*
 * Lets the user pick which music tracks a security action plays, along with a repeat count and
 * volume, and returns the choice to the caller. Previously chosen tracks come from the static
 * AddSceneActivity.musicItems list, and the starting count and volume come from the intent. The
 * track list is fetched from the server, and each returned track is marked selected when its ID
 * matches a previous choice. On confirm the count is checked, the checked tracks are written back
 * into that static list, and result code 3 is set before the screen finishes.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssMusicAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMusicItem;
import com.calletor.smarthomeforlinuxapp.model.Time;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.AddSceneActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSecurityAssMusicActivity extends BaseActivity {

    private ArrayList<SceneAssMusicItem> selectedItems = new ArrayList<>();//保存的列表
    /**
     * Filled only by loadMusicList, and it stays null until a reply with a track array arrives;
     * saveResult treats null or empty as nothing to save.
     */
    private List<SceneAssMusicItem> musicItems;
    private ListView musicListView;
    private SceneAssMusicAdapter musicAdapter;
    private EditText countEdit;
    private SeekBar volumeSeekBar;
    /**
     * Defaults used when the intent has no repeat or voice extra.
     */
    private int repeatCount = 1;
    private int voiceVolume = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ass_music_activity);
        // readIntent runs before findView so the seek bar and count field start from the intent
        // values. initValue runs before requestMusicList so selectedItems is filled before the
        // reply is matched against it.
        readIntent();
        initTitle();
        findView();
        initValue();
        requestMusicList();
    }

    @Override
    public void initValue() {
        super.initValue();
        selectedItems.clear();
        // The entries are copied into selectedItems, so saveResult clearing the shared list later
        // does not empty this snapshot.
        selectedItems.addAll(AddSceneActivity.musicItems);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            voiceVolume = intent.getIntExtra("voice", 50);
            repeatCount = intent.getIntExtra("repeat", 1);
        }
    }

    @Override
    public void findView() {
        super.findView();
        musicListView = (ListView) findViewById(R.id.music_lv);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        countEdit = (EditText) findViewById(R.id.number_etxt);
        volumeSeekBar.setProgress(voiceVolume);
        final TextView valueText = (TextView) findViewById(R.id.seekvar_value_tv);
        countEdit.setText(repeatCount+"");
        // Puts the cursor after the digits, e.g. after both characters of 12.
        countEdit.setSelection(String.valueOf(repeatCount).length());
        valueText.setText("" + voiceVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when a drag ends, not while it moves.
                valueText.setText("" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

    }

    /**
     * When no track list was loaded it returns without setting a result. Otherwise the shared list
     * is replaced by the tracks whose isAssScene flag is set.
     */
    public void saveResult(){
        if(musicItems==null||musicItems.size()==0)return ;
        AddSceneActivity.musicItems.clear();
        for(int i=0;i<musicItems.size();i++){
            if(musicItems.get(i).isAssScene()){
                AddSceneActivity.musicItems.add(musicItems.get(i));
            }
        }
        Intent intent = new Intent();
        int count = 1;
        try{
            // Text that is not a number keeps count at 1; the confirm listener has already limited
            // the value to 1–999 before calling here.
            count = Integer.parseInt(countEdit.getText().toString());
        }catch(Exception ex){
            // keep the default count on invalid input
        }
        // With no track selected, the extras fall back to repeat 1 and volume 50, whatever was
        // entered.
        if(AddSceneActivity.musicItems.size()==0){
            intent.putExtra("repeat",1);
            intent.putExtra("voice",50);
        }else{
            intent.putExtra("repeat",count);
            intent.putExtra("voice", volumeSeekBar.getProgress());
        }

        // Only the result is set here; the confirm listener finishes the activity.
        this.setResult(3, intent);
    }

    public View.OnClickListener createConfirmListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // Starts at 0 so empty or non-numeric text fails the range check: abc leaves 0 and
                // shows the count warning, and 1000 fails as well.
                int count = 0;
                try{
                    count = Integer.parseInt(countEdit.getText().toString());
                }catch(Exception ex){
                    // invalid input is rejected by the range check below
                }
                if(count>0&&count<=999){
                    saveResult();
                    ChooseSecurityAssMusicActivity.this.finish();
                }else{
                    ToastUtil.show(ChooseSecurityAssMusicActivity.this, R.string.MUSIC_PLAY_COUNT_VALUE);
                }

            }
        };
        return listener;
    }

    public void initTitle() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.scene_ass_music));
        // Confirm is tied to the title bar's save action.
        titleBar.setSaveClickListener(createConfirmListener());
    }

    private Handler resultHandler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            // resultStatus, resultJson and resultMessage are read only after
            // super.handleMessage(msg) has run.
            super.handleMessage(msg);
            switch (msg.what) {
                case R.string.get_result:
                    dialog.dismissDialog();
                    if (resultStatus == 1) {
                        JSONArray listArray = null;
                        try {
                            // Tracks sit under data.data in the reply; if that path is missing,
                            // listArray stays null and loadMusicList ignores the reply.
                            listArray = resultJson.getJSONObject("data").getJSONArray(
                                    "data");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        loadMusicList(listArray);
                    } else {
                        ToastUtil.show(ChooseSecurityAssMusicActivity.this, resultMessage);
                    }
                    break;
            }
        }

    };


    /**
     * Rebuilds musicItems in place and marks each track selected when containsMusic finds its ID
     * in the snapshot.
     */
    private void loadMusicList(JSONArray musicArray) {
        if (musicArray != null) {
            if (musicItems == null) {
                musicItems = new ArrayList<SceneAssMusicItem>();
            }
            musicItems.clear();


            for (int i = 0; i < musicArray.length(); i++) {
                SceneAssMusicItem music = new SceneAssMusicItem();
                // If a field is missing, the exception stops filling that track, but the partly
                // filled item is still added below.
                try {
                    JSONObject musicObj = musicArray.getJSONObject(i);
                    int id = musicObj.getInt("ID");
                    if (containsMusic(id)) {
                        music.setAssScene(true);
                    } else {
                        music.setAssScene(false);
                    }

                    music.setId(id);
                    music.setFileName(musicObj.getString("FileName"));
                    music.setArtist(musicObj.getString("Artist"));
                    if(!musicObj.isNull("devId")){
                       music.setDevId(musicObj.getString("devId"));
                    }
                    music.setName(musicObj.getString("Name"));
                    music.setFileSize(musicObj.getJSONObject("FileSize")
                            .getString("SizeStr"));

                    Time time = new Time();
                    JSONObject timeObject = musicObj.getJSONObject("TotalTime");
                    time.setTotalTime(timeObject.getInt("TotalSeconds"));
                    time.setMinute(timeObject.getInt("Minutes"));
                    time.setSecond(timeObject.getInt("Seconds"));
                    music.setTotalTime(time);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                musicItems.add(music);
            }
            // The adapter is created on the first load, and later loads hand it the rebuilt list.
            if (musicAdapter == null) {
                musicAdapter = new SceneAssMusicAdapter(this, musicItems);
                musicListView.setAdapter(musicAdapter);
            } else {
                musicAdapter.setItems(musicItems);
            }
        }
    }

    /**
     * Linear scan by ID over the snapshot taken in initValue; it stops at the first match.
     */
    private boolean containsMusic(int musicId) {
        boolean result = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            int id = selectedItems.get(i).getId();
            if (id == musicId) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void requestMusicList() {
        Message msg = resultHandler.obtainMessage();
        // The string resource id also serves as the message code that handleMessage switches on.
        msg.what = R.string.get_result;
        this.sendDatatoServer("musicList", msg);
    }

}
