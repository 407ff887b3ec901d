/*
 * Fragment that shows the current track's title, artist, elapsed and total time and a progress
 * bar, and sends play and pause commands over HTTP to the server at
 * MusicInServerActivity.serverUrl. The play button flips the playing flag and calls playMusic or
 * pauseMusic. A successful play reply starts a one-second Timer whose ProgressTimerTask polls
 * playbackProgress, which updates the bar and the elapsed time. The timer is stopped on pause, in
 * onStop, before each restart, and once progress reaches 100. showMusic lets other screens set the
 * displayed track and state without sending any request.
 */
package com.calletor.smarthomeforlinuxapp.set.music.indoor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Music;
import com.calletor.smarthomeforlinuxapp.model.SucceedBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.http.client.HttpRequests;
import com.http.client.core.Response;
import com.http.client.core.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayControlFragment extends Fragment {
    private ProgressBar progressBar; // 进度条
    private TextView startTextView;// 开始时间
    private TextView endTextView;// 结束时间
    private TextView titleTextView;// 标题
    private TextView artistTextView;// 艺术家
    private ImageView playButton;// 播放按钮
    /**
     * Read by the click handler to pick play or pause; the handler sets it before any server
     * reply, and a successful play reply sets it again.
     */
    public boolean playing;
    public Music currentMusic;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Last value from playbackProgress; ProgressTimerTask treats 100 as the end of the track.
     * position is elapsed milliseconds, divided by 1000 for display.
     */
    private int progress;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_control, container, false);
        progressBar = rootView.findViewById(R.id.seekBar1);
        startTextView = rootView.findViewById(R.id.startText);
        endTextView = rootView.findViewById(R.id.endText);
        titleTextView = rootView.findViewById(R.id.tv_title);
        artistTextView = rootView.findViewById(R.id.artist);
        playButton = rootView.findViewById(R.id.iv_play_pause);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and flag flip even when currentMusic is null, so the button can show
                // pause although no request was sent.
                if (!playing) { // 当前是暂停状态，用户点击后开始播放
                    if (currentMusic != null) {
                        playMusic(currentMusic);
                    }
                    playButton.setImageResource(R.drawable.ic_music_pause);
                    playing = true;
                } else { // 当前状态是播放，用户点击后暂停播放
                    if (currentMusic != null) {
                        pauseMusic();
                    }
                    playButton.setImageResource(R.drawable.ic_play);
                    playing = false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopProgressTimer();
    }

    public void playMusic(final Music music) {
        currentMusic = music;
        // Duration is in milliseconds and formatted as seconds, e.g. 245000 / 1000 = 245 shown as
        // "04:05".
        endTextView.setText(DateUtils.formatElapsedTime(music.getDuration() / 1000L));
        String url = MusicInServerActivity.serverUrl + "play";
        String path = null;
        try {
            // Spaces and ampersands are escaped by hand, then URLEncoder encodes the resulting %
            // signs as well, e.g. "a b&c" becomes "a%20b%26c" and then "a%2520b%2526c".
            String str3 = music.path.replaceAll(" ", "%20").replaceAll("&", "%26");
            System.out.println("str3:" + str3);
            // If the charset is rejected, path stays null and is still sent as songPath.
            path = URLEncoder.encode(str3, "utf-8");
            System.out.println("path：" + path);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequests.newRequest(url).param("songPath", path).execute(new ResponseCallback<String>() {
            @Override
            public void onResponse(Response<String, String> response) {
                try {
                    String result = null;
                    result = response.get();
                    Log.d("PlayControlFragment", "onResponse: " + result);
                    Gson gson = new Gson();
                    // Title, icon and timer change only when the body parses to a SucceedBean with
                    // isSuccess set; a JsonSyntaxException is caught and leaves the display as it
                    // was.
                    SucceedBean succeedBean = gson.fromJson(response.get(), SucceedBean.class);
                    if (succeedBean != null && succeedBean.isSuccess) {
                        titleTextView.setText(music.getSong());
                        artistTextView.setText(music.getSinger());
                        playButton.setImageResource(R.drawable.ic_music_pause);
                        playing = true;

                        // startProgressTimer resets progress to 0, so a 100 left from the previous
                        // track does not stop the new timer on its first tick.
                        startProgressTimer();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (Exception e){
                e.printStackTrace();
            }
        });
    }

    private void pauseMusic () {
        // Polling stops before the pause request is sent, whatever the server answers.
        stopProgressTimer();
        String url = MusicInServerActivity.serverUrl + "pause";
        HttpRequests.newRequest(url).execute(new ResponseCallback<String>() {
            @Override
            public void onResponse(Response<String, String> response) {
                String result = null;
                result = response.get();
                Log.d("PlayControlFragment", "onResponse: " + result);
            }
        });
    }

    // 显示正在播放或暂停的音乐信息
    public void showMusic (Music music,boolean playing){
        // Only the display and the fields change here; the timer is neither started nor stopped.
        this.playing = playing;
        currentMusic = music;
        titleTextView.setText(music.getSong());
        artistTextView.setText(music.getSinger());
        if (playing) {
            playButton.setImageResource(R.drawable.ic_music_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_play);
        }
        endTextView.setText(DateUtils.formatElapsedTime(music.getDuration() / 1000L));
    }

    private void fetchProgress () {
        String url = MusicInServerActivity.serverUrl + "playbackProgress";
        HttpRequests.newRequest(url).execute(new ResponseCallback<String>() {
            @Override
            public void onResponse(Response<String, String> response) {
                String result = null;
                if (response.isSucceed()) {
                    try {
                        result = response.get();
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing key makes getInt throw JSONException, which is caught, so the
                        // bar and text keep their last values.
                        progress = jsonObject.getInt("progress");
                        position = jsonObject.getInt("position");
                        progressBar.setProgress(progress);
                        // e.g. position 83500 gives 83 seconds, shown as "01:23".
                        startTextView.setText(DateUtils.formatElapsedTime(position / 1000));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(getActivity(), response.getErrorMessage());
                }

            }
        });
    }

    // 开始进度定时任务
    public void startProgressTimer () {
        // Cancelling first ensures only one timer polls at a time.
        stopProgressTimer();
        progress = 0;
        timer = new Timer();
        timerTask = new ProgressTimerTask();
        // A delay of 0 polls at once, then every 1000 ms on the Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }

    //停止进度条定时任务
    private void stopProgressTimer () {
        if (timer != null) {
            timer.cancel();
            // Both references are cleared so that a null timer means nothing is scheduled, which
            // makes repeated stops harmless.
            timerTask.cancel();
            timerTask = null;
            timer = null;
        }
    }

    //自定义TimerTask，每秒获取一次播放进度
    class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // 播放完毕后停止定时任务并恢复播放按钮
            if (progress == 100) {
                stopProgressTimer();
                playing = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageResource(R.drawable.ic_play);
                    }
                });

            }
            fetchProgress();
        }

    }

}
