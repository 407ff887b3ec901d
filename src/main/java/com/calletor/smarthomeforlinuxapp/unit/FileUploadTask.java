/*
 * Uploads one file as a multipart POST on a background thread and reports progress and the
 * outcome. runUpload gathers the file's MD5, its path and the device id, and postMultipart then
 * streams the form fields and file bytes. Along the way postMultipart posts status codes to
 * uiHandler, which writes connecting, start, percentage and waiting text into a TextView only
 * while that view's tag equals this task's id. handleResult runs on the main thread afterwards: on
 * a JSON status of 1 it sends a musicDownload request through sdkClient. It then notifies
 * resultHandler with what 11111 and sets finished.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.norratra.sdk.login.BundleDispatcher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<Object,Void,String> {

    //接收上传结果的Handler
    private Handler resultHandler;
    /**
     * Filled in by runUpload; params gains md5, file and devid entries, each sent as a text form
     * field.
     */
    File file ;
    Map<String, String> params;
    /**
     * Created empty in the constructor and passed unchanged as the musicDownload request
     * arguments.
     */
    private HashMap<String,Object> extraParams;
    //上传是否已完成
    private boolean finished = false;
    //上传任务的id
    private int taskId;
    private BundleDispatcher sdkClient;
    private Context context;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the task.
     * The task must therefore be built on a thread with a Looper, normally the main thread, so
     * that the TextView updates run there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 11115:
                    // The tag must be an Integer equal to taskId. This lets a TextView that has
                    // been reassigned to another task ignore updates from this one.
                    if(progressView!=null && Integer.valueOf(taskId).equals(progressView.getTag())){
                        progressView.setText(R.string.musicfile_upload_connecting);
                    }
                    break;
                case 11113:
                    if(progressView!=null && Integer.valueOf(taskId).equals(progressView.getTag())){
                        progressView.setText(R.string.musicfile_start_upload);
                    }
                    break;
                case 11112:
                    if(progressView!=null && Integer.valueOf(taskId).equals(progressView.getTag())){
                        // arg1 carries the percentage computed in postMultipart, from 0 to 100.
                        progressView.setText(msg.arg1+"%");
                    }
                    break;
                case 11114:
                    if(progressView!=null && Integer.valueOf(taskId).equals(progressView.getTag())){
                        progressView.setText(R.string.musicfile_upload_wait_result);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected String doInBackground(Object... args){
        // Expects args to be a URL string, a File and an optional TextView; see runUpload.
        return runUpload(args);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * sdkClient is read from the SysApplication singleton at construction, so that instance must
     * exist before any task is created.
     */
    public FileUploadTask(Context context,String user, int taskId, Handler handler) {
        this.resultHandler = handler;
        this.context = context;
        params = new HashMap<>();
        this.taskId = taskId;
        sdkClient = SysApplication.getInstance().sdkClient;
        extraParams = new HashMap<String, Object>();
    }

    public boolean isFinished() {
        return finished;
    }


    protected String runUpload(Object...args){
        Log.v("UploadImgToServer","doInBackground");
        // With fewer than three arguments the result is null. handleResult then skips parsing but
        // still reports to resultHandler.
        if(args.length < 3)
            return null;
        String devID = null;
        String md5Value = null;
        String url = (String)args[0];
        file = (File)args[1];
        // The MD5 and the device id are read before the try block, so a failure here is not
        // converted into the failure JSON.
        md5Value = PathUtil.getFileMd5(file.getPath());
        devID = AppPrefs.getLastLoginInfo(context).getDevid();
        params.put("md5", md5Value);
        params.put("file", file.getPath());
        params.put("devid", devID);
        if(args[2] != null && args[2] instanceof TextView){
            progressView = (TextView) args[2];
        }
        try{
            uiHandler.sendEmptyMessage(11115);
            // An IOException from the request becomes a status 0 JSON with a localized message, so
            // a network failure still gives handleResult parseable text.
            return postMultipart("http://" + AppPrefs.getFileServerIp(context) + "/scms/File/upload", params, file);
        }catch(Exception e) {
            e.printStackTrace();
            return buildFailureJson();
        }
    }

    private TextView progressView;
    protected void handleResult(String result){
            // AsyncTask's own onPostExecute does nothing by default, so this call has no effect on
            // the result.
            super.onPostExecute(result);
            if (result != null) {
                Log.v("UploadImgToServer","result:"+result);
                try {
                    // A response without an integer status field throws JSONException, which is
                    // logged; the notification below still happens.
                    int code = new JSONObject(result).getInt("status");
                    if(code==1){
                        sdkClient.sendRequest("musicDownload",extraParams,null);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.v("UploadImgToServer","JSONException");
                }
            }
            //将上传状态设置为已完成
            if(resultHandler != null) {
                // The message carries what 11111, the task id in arg1 and the raw result string in
                // obj, which is null when the arguments were short.
                Message msg = new Message();
                msg.what = 11111;
                msg.arg1 = taskId;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
            // Set only after resultHandler has been sent its message.
            finished = true;

    }


    protected String postMultipart(String urlPath, Map<String, String> params, File file) throws IOException {
        Log.v("UploadImgToServer","post");
        // A random UUID boundary is unlikely to appear inside the file bytes, which keeps the
        // multipart parts separable.
        String boundary = UUID.randomUUID().toString();
        String prefix = "--";
        String end = "\r\n";
        String newLine = "\r\n";
        // 构建请求
        URL url = new URL(urlPath);
        // 根据URL开启http连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 超时设置
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // 以POST方式提交表单,默认get
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        // 以multipart表单上传文件
         conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        // 构成上传的文本参数
        StringBuilder sb = new StringBuilder();
        // Each text field becomes one part: the boundary line, a Content-Disposition line with the
        // key, a blank line, then the value and CRLF. For example, md5 is sent as --boundary,
        // name="md5", a blank line, then the hash.
        for (Map.Entry<String, String> item : params.entrySet()) {
            sb.append(prefix).append(boundary).append(newLine);
            sb.append("Content-Disposition: form-data; name=\"" + item.getKey() + "\"" + newLine);
            sb.append(newLine);
            sb.append(item.getValue() + newLine);
        }
        // Opening the output stream commits the request headers, so every header must be set
        // before this line.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        uiHandler.sendEmptyMessage(11113);
        // getBytes uses the platform default charset for field names and values.
        dos.write(sb.toString().getBytes());
        if (file.exists()) {
            String filename = file.getName();

            // The server receives the file under field name ff, with the file's own name and an
            // image/png content type.
            String part1 = "Content-Disposition: form-data; name=\"ff\"; filename=\"" + filename + "\"" + end;

            String part2 = "Content-Type: image/png" + end;
            dos.write((prefix + boundary + end + part1 + part2 + end).getBytes());

            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024];
                int len = 0;
                long uploadCount = 0;
                long totalLength = file.length();

                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    uploadCount += (len);
                    // Progress is the integer percentage of bytes written; for example, 3072 of
                    // 10240 bytes gives 30. An empty file has totalLength zero, but the loop body
                    // then never runs, so no division by zero occurs.
                    updateProgress((int) (uploadCount * 100 / totalLength));
                }
            } finally {
                is.close();
            }
            dos.write(end.getBytes());
        }
        // The closing delimiter --boundary-- ends the multipart body.
        byte[] end_data = (prefix + boundary + prefix + newLine).getBytes();
        dos.write(end_data);
        dos.flush();
        /**
         * 获取响应码 200=成功 当响应成功，获取响应的流
         */
        uiHandler.sendEmptyMessage(11114);
        BufferedReader in = null;
        try {
            // getResponseCode completes the request and waits for the status. For a status of 400
            // or above, getInputStream throws, and the IOException reaches runUpload, which
            // returns the failure JSON. Any other status except 200 returns an empty string.
            int res = conn.getResponseCode();

            InputStream io = conn.getInputStream();
            in = new BufferedReader(new InputStreamReader(io));
            StringBuffer sbf = new StringBuffer();
            if (res == 200) {
                String readLine = null;
                while ((readLine = in.readLine()) != null) {
                    sbf.append(readLine);
                }
            }
            return sbf.toString();
        } finally {
            // The nested finally makes disconnect run even if closing a stream throws.
            try {
                if (in != null) {
                    in.close();
                }
                dos.close();
            } finally {
                conn.disconnect();
            }
        }
    }

    public void updateProgress(int progress){
        Message msg = new Message();
        msg.what = 11112;
        msg.arg1 = progress;
        uiHandler.sendMessage(msg);
    }

    /**
     * Builds a response of the same shape as the server's, with status 0, so handleResult does not
     * send the musicDownload request.
     */
    private String buildFailureJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("status",0);
            json.put("msg",context.getString(R.string.musicfile_upload_failed));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json.toString();
    }
}
