/*
 * Lists local music files with title, artist and an upload label, and uploads a tapped file to the
 * server at the last-login IP, one FileUploadTask at a time. A tap checks that the file exists and
 * is within 8 MB, then appends it to uploadQueue; a task starts at once only when the queue was
 * empty. Each task reports to uploadHandler, which shows the result on the row's label, removes
 * the finished entry by position and starts the new head of the queue. Every started task is also
 * appended to uploadTasks, which getUploadTasks returns as the live list.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.unit.FileUploadTask;
import com.calletor.smarthomeforlinuxapp.unit.MusicLoader.MusicInfo;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalMusicAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read once from the last login in the constructor and passed to every upload task.
     */
    private String accountName = "";
    float scrollOffset = 0;
    private List<MusicInfo> musicList = new ArrayList<MusicInfo>();
    public LinkedList<String> pendingNames;
    // 文件上传页面View
    private HashMap<Integer, TextView> textViewMap;
    /**
     * This class only appends to it; entries are not removed when an upload ends.
     */
    private List<FileUploadTask> uploadTasks;
    private String logTag = "MusicLocalAdapter";

    public LocalMusicAdapter(Context context, List<MusicInfo> dataList) {
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list show only after replaceMusicList.
        this.musicList.addAll(dataList);
        this.context = context;
        pendingNames = new LinkedList<String>();
        accountName = AppPrefs.getLastLoginInfo(context).getAccount();
        textViewMap = new HashMap<Integer, TextView>();
        uploadTasks = new ArrayList<FileUploadTask>();
    }

    public List<FileUploadTask> getUploadTasks() {
        return uploadTasks;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
     */
    public void replaceMusicList(List<MusicInfo> dataList) {
        this.musicList.clear();
        this.musicList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalMusicViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_music_location, null);
            holder = new LocalMusicViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.txt_music_name);
            holder.singerText = (TextView) convertView
                    .findViewById(R.id.txt_music_singer);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.btn_delete_music);
            holder.uploadText = (TextView) convertView.findViewById(R.id.txt_upload);
            convertView.setTag(holder);
        } else {
            holder = (LocalMusicViewHolder) convertView.getTag();
        }

        holder.nameText.setText(musicList.get(position).getTitle());
        // A title that trims to the literal 未知 is shown as the localized unknown string instead.
        if (holder.nameText.getText().toString().trim().equals("未知")) {
            holder.nameText.setText(R.string.unknown);
        }
        holder.singerText.setText(musicList.get(position).getArtist());
        holder.deleteButton.setTag(Integer.valueOf(position));

        holder.uploadText.setTag(Integer.valueOf(position));
        // Each bind sets the label back to the blue upload prompt, which is one of the two texts
        // the click listener accepts.
        holder.uploadText.setText(context.getString(R.string.music_upload));
        holder.uploadText.setTextColor(Color.BLUE);
        // The map is keyed by position. A recycled TextView can end up stored under several
        // positions, so the handler updates the stored view only while its tag still matches.
        textViewMap.put(position, holder.uploadText);
        holder.uploadText.setOnClickListener(uploadClickListener);
        return convertView;
    }

    // 本地上传，文件上传队列
    private ArrayList<UploadItem> uploadQueue = new ArrayList<UploadItem>();
    // 点击上传文件
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final TextView textView = (TextView) v;
            // Only the upload prompt or the failed text accept a tap; the waiting, success and
            // too-large texts ignore it, so a file is not queued again while its label shows
            // waiting.
            if (textView.getText().toString().equals(context.getString(R.string.music_upload)) || textView.getText().toString().equals(context.getString(R.string.musicfile_upload_failed))) {
                textView.setTextColor(Color.BLUE);
                textView.setText(R.string.musicfile_wait_upload);
                final int position = Integer.parseInt(v.getTag()
                        .toString());
                MusicInfo _musicInfo = musicList
                        .get(position);
                File uploadFile = new File(_musicInfo.getPath());
                Log.v(logTag, "UploadMusicToServer:" + _musicInfo.getFileName());
                // A missing file shows a toast and is not queued.
                if (uploadFile != null && uploadFile.exists()) {
                    // 判断文件小于8M时才上传
                    if (uploadFile.length() > 1024 * 1024 * 8) { // 文件太大
                        ToastUtil.showToast(context, R.string.UPLOAD_FILE_MAX_8M);
                        textView.setText(R.string.musicfile_too_large);
                    } else {
                        UploadItem item = new UploadItem();
                        item.position = position;
                        item.file = uploadFile;
                        item.view = textView;
                        uploadQueue.add(item);
                        // 如果长度为1就开始执行上传任务
                        if (uploadQueue.size() == 1) {
                            Log.v(logTag, "UploadMusicToServer:execute");
                            // The position given here is the one the handler reads back from arg1
                            // to find the label and the queue entry.
                            FileUploadTask uploadTask = new FileUploadTask(context, accountName, item.position, uploadHandler);
                            // The server IP is read from the saved login each time a task starts.
                            uploadTask.execute(AppPrefs.getLastLoginInfo(context).getIp(), item.file, item.view);
                            uploadTasks.add(uploadTask);
                        } else {
                            Log.v(logTag, "UploadMusicToServer:"+uploadQueue.size());
                        }
                    }
                } else {
                    ToastUtil.showToast(context, R.string.FILE_NOTHING);
                    textView.setText("NULL");
                }
            }
        }
    };


    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String logInfo = "";
            // JSONObject + keys:("status":"0"(失败)|"1"(成功) ,"msg":"返回的信息内容")
            switch (msg.what) {
                // Only what == 11111 is handled, with arg1 as the position. A null obj skips
                // removeUploadTask and startNextUpload, so the queue head stays in place.
                case 11111:
                    if (msg.obj != null) {
                        try {
                            // The object's text is parsed as JSON; a parse failure lands in the
                            // catch, which still removes the entry and moves the queue on.
                            JSONObject object = new JSONObject(msg.obj.toString());
                            if (!object.isNull("msg")) {
                                logInfo = object.getString("msg");
                                ToastUtil.showMessage(context, logInfo);
                            }
                            int position = msg.arg1;
                            TextView textView = textViewMap.get(position);
                            if (textView != null && !Integer.valueOf(position).equals(textView.getTag())) {
                                textView = null;
                            }
                            Log.v(logTag,"txtMap:"+position);
                            int status = -1;
                            String devId = "";
                            if (!object.isNull("devId"))
                                devId = object.getString("devId");
                            // The status is read only when a matching label exists, and a missing
                            // status key throws into the catch. Without a label the result is not
                            // shown, but the queue still advances.
                            if (textView != null) {
                                status = object.getInt("status");
                                // Status 1 shows success; any other value shows the red failed
                                // text, which makes the label tappable again to re-queue the file.
                                if (status == 1) {
                                    textView.setText(R.string.musicfile_upload_success);
                                } else {
                                    textView.setTextColor(Color.RED);
                                    textView.setText(R.string.musicfile_upload_failed);
                                }
                            }
                            // 下步
                            removeUploadTask(position);
                            startNextUpload();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            removeUploadTask(msg.arg1);
                            startNextUpload();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * [方法描述]:一次上传完毕，从上传队列中删除。
     *
     * @param position
     * @return void
     */
    private void removeUploadTask(int position) {
        // Removes only the first entry with this position, then stops.
        for (int i = 0; i < uploadQueue.size(); i++) {
            if (uploadQueue.get(i).position == position) {
                uploadQueue.remove(i);
                break;
            }
        }
    }

    /**
     * [方法描述]:执行下一个上传任务。
     *
     * @return void
     */
    private void startNextUpload() {
        // With an empty queue nothing starts; uploads stay idle until a tap adds an entry to the
        // empty queue.
        if (uploadQueue.size() > 0) {
            FileUploadTask uploadTask = new FileUploadTask(context, accountName, uploadQueue.get(0).position, uploadHandler);
            uploadTask.execute(AppPrefs.getLastLoginInfo(context).getIp(), uploadQueue.get(0).file, uploadQueue.get(0).view);
            uploadTasks.add(uploadTask);
        }

    }

    class LocalMusicViewHolder {
        public TextView nameText;
        public TextView singerText;
        public Button deleteButton;
        public TextView uploadText;
    }

    /**
     * [类功能描述]:上传文件的bean类。
     */
    class UploadItem {
        File file;
        int position;
        TextView view;
    }
}
