/*
 * Lists crash log files from the app's external xcrash folder and uploads the one the user taps as
 * a signed multipart request. Tapping a row marks that file as selected in the adapter. The title
 * bar's upload action reads that selection, hashes the file, gathers device and app fields, signs
 * them with MD5 and sends everything through the upload API. A progress dialog built once in
 * onCreate is shown for each upload and dismissed in both callbacks, which also choose the result
 * toast.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.LogFileAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.http.api.UploadApi;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.LogFileBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.FileUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.Md5Util;
import com.calletor.smarthomeforlinuxapp.util.SystemInfo;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppCrashLogActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; row positions index straight into it, so both must keep
     * the same order.
     */
    private ArrayList<LogFileBean> logFiles = new ArrayList<>(10);
    private LogFileAdapter adapter;
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_crash_log);
        showUploadMenu();

        ListView lvwLog = (ListView) findViewById(R.id.lvwLog);

        // A null listing leaves the list empty instead of failing.
        ArrayList<LogFileBean> files = FileUtil.listLogFiles(
                getExternalFilesDir("xcrash").toString(), null);

        if (files != null) {
            logFiles.addAll(files);
        }

        adapter = new LogFileAdapter(logFiles);
        lvwLog.setAdapter(adapter);
        lvwLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.setSelectedFile(logFiles.get(position));
            }
        });


        // Built once and reused: it is shown at the start of every upload and dismissed when the
        // request ends.
        progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title("提示")
                .content("正在上传，请稍后...").build();
    }

    public void showUploadMenu() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.app_log));
        titleBar.setSaveAction("上传日志", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLog();
            }
        });
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        UploadApi uploadApi = CommunityServiceFactory.createService(UploadApi.class, CommunityServiceFactory.BASE_URL);
        LogFileBean selectedFile = adapter.getSelectedFile();
        // Without a selection nothing is sent and the dialog is never shown.
        if (selectedFile == null) {
            Toast.makeText(context, "您还没有选择要上传的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();

        File file = new File(selectedFile.getFilePath());
        String fileName = selectedFile.getFileName();

        String fileMd5 = FileUtil.computeMd5(file).toLowerCase();
        // Spaces are stripped and case lowered before the OS version is appended; "Pixel 5" with
        // "11" gives "pixel511".
        String deviceId = SystemInfo.getDevice().replaceAll(" ", "").toLowerCase() + SystemInfo.getOsVersion(); //設備 Id 為 device_name + version
        // Timestamp comes from the file's last-modified time in FileUtil's shared pattern, so
        // uploading the same file again sends the same value.
        String timeStamp = FileUtil.formatLastModified(file, FileUtil.dateFormat);
        // Holds the Wi-Fi MAC reported by SystemInfo, lowercased.
        String bluetoothId = SystemInfo.getWifiMac().toLowerCase();
        String version = VersionUtil.getVersionName(context);
        String channel = VersionUtil.getChannel(context);
        String userPhone = AppPrefs.getLastLoginInfo(context).getAccount();

        // Sign input is the fixed key followed by hash, device id, timestamp, MAC, version and
        // channel in exactly this order; changing the order or any field changes the MD5. The user
        // phone is sent but not signed.
        StringBuilder psBuilder = new StringBuilder();
        psBuilder.append("YOUR_UPLOAD_SIGN_KEY")
                .append(fileMd5)
                .append(deviceId)
                .append(timeStamp)
                .append(bluetoothId)
                .append(version)
                .append(channel);
        String sign = Md5Util.md5(psBuilder.toString()).toLowerCase();
        LogUtil.logDebug("UploadFile", "fileMD5:" + fileMd5 + ",panelName:" + deviceId + ",sign:" + sign + ",time:"
                + timeStamp + ",mac:" + bluetoothId);
        // Each value goes as a text/plain part matched to UploadApi.upload by position, followed
        // by the file bytes under the form field "file".
        uploadApi
                .upload(
                        RequestBody.create(MediaType.parse("text/plain"), fileMd5),
                        RequestBody.create(MediaType.parse("text/plain"), deviceId),
                        RequestBody.create(MediaType.parse("text/plain"), sign),
                        RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                        RequestBody.create(MediaType.parse("text/plain"), bluetoothId),
                        RequestBody.create(MediaType.parse("text/plain"), version),
                        RequestBody.create(MediaType.parse("text/plain"), channel),
                        RequestBody.create(MediaType.parse("text/plain"), userPhone),
                        MultipartBody.Part.createFormData("file", fileName,
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)))
                .enqueue(new Callback<ResponseBody>() {
                    // Retrofit on Android delivers these callbacks on the main thread, which lets
                    // them touch the dialog and show toasts.
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Records whether the server's message was shown; the finally block shows
                        // the failure toast otherwise.
                        boolean shown = false;
                        try {
                            // Returning here still runs finally, so a missing body closes the
                            // dialog and reports failure.
                            if (response.body() == null) return;
                            final String body = response.body().string();
                            // An empty body also ends with the failure toast.
                            if (!TextUtils.isEmpty(body)) {
                                JSONObject json = new JSONObject(body);
                                // A body without "info" throws JSONException, which is caught, so
                                // the failure toast is shown instead.
                                String info = json.getString("info");
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                shown = true;
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            if (!shown) {
                                Toast.makeText(context, "糟糕，上传失败了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures close the dialog and report failure the same way as a
                        // bad response.
                        progressDialog.dismiss();
                        t.printStackTrace();
                        Toast.makeText(context, "糟糕，上传失败了", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
