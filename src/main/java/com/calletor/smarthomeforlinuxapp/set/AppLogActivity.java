/*
 * Lists the app's own log files from the solaLog folder in the external cache and uploads the
 * selected one as a signed multipart request. It follows the same select-then-upload flow as the
 * crash log screen, but sends the file name where that screen sends a timestamp. It also mutes the
 * shared TimestampLogger while an upload runs. Muting starts as soon as the upload action fires
 * and is lifted on the no-selection return and in both callbacks.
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
import com.norratra.sdk.util.TimestampLogger;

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

public class AppLogActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; taps index into it by position, so both must keep the
     * same order.
     */
    private ArrayList<LogFileBean> logFiles = new ArrayList<>(10);
    private LogFileAdapter adapter;
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_log);
        showUploadMenu();

        ListView lvwLog = (ListView) findViewById(R.id.lvwLog);

        // Files come from solaLog under the external cache directory; a null listing leaves the
        // list empty.
        ArrayList<LogFileBean> files = FileUtil.listLogFiles(
                getExternalCacheDir().getAbsolutePath() + "/solaLog", null);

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


        // Built once; shown when an upload starts and dismissed in whichever callback ends it.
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
        // Muted before the request is built; it stays muted until a callback runs, so each path
        // that ends the upload must unmute it.
        TimestampLogger.getInstance().setMuted(true);

        UploadApi uploadApi = CommunityServiceFactory.createService(UploadApi.class, CommunityServiceFactory.BASE_URL);
        LogFileBean selectedFile = adapter.getSelectedFile();
        if (selectedFile == null) {
            Toast.makeText(context, "您还没有选择要上传的文件", Toast.LENGTH_SHORT).show();
            // Unmute here, since returning early means no callback will ever run.
            TimestampLogger.getInstance().setMuted(false);
            return;
        }
        progressDialog.show();

        File file = new File(selectedFile.getFilePath());
        String fileName = selectedFile.getFileName();

        String fileMd5 = FileUtil.computeMd5(file).toLowerCase();
        // Spaces are stripped and case lowered before the OS version is appended; "Pixel 5" with
        // "11" gives "pixel511".
        String deviceId = SystemInfo.getDevice().replaceAll(" ", "").toLowerCase() + SystemInfo.getOsVersion(); //設備 Id 為 device_name + version
        // Holds the Wi-Fi MAC reported by SystemInfo, lowercased.
        String bluetoothId = SystemInfo.getWifiMac().toLowerCase();
        String version = VersionUtil.getVersionName(context);
        String channel = VersionUtil.getChannel(context);
        String userPhone = AppPrefs.getLastLoginInfo(context).getAccount();

        // Signed string is key, hash, device id, file name, MAC, version and channel in this
        // order; reordering or changing any field changes the MD5. The user phone is sent
        // unsigned.
        StringBuilder psBuilder = new StringBuilder();
        psBuilder.append("YOUR_UPLOAD_SIGN_KEY")
                .append(fileMd5)
                .append(deviceId)
                .append(fileName)
                .append(bluetoothId)
                .append(version)
                .append(channel);
        String sign = Md5Util.md5(psBuilder.toString()).toLowerCase();
        LogUtil.logInfo("Upload", "fileMD5:" + fileMd5 + ",fileName:" + deviceId + ",sign:" + sign + ",mac:" + bluetoothId);
        // Parts follow UploadApi.upload's parameter order; the fourth text part carries the file
        // name, and the last part carries the file bytes under "file".
        uploadApi
                .upload(
                        RequestBody.create(MediaType.parse("text/plain"), fileMd5),
                        RequestBody.create(MediaType.parse("text/plain"), deviceId),
                        RequestBody.create(MediaType.parse("text/plain"), sign),
                        RequestBody.create(MediaType.parse("text/plain"), fileName),
                        RequestBody.create(MediaType.parse("text/plain"), bluetoothId),
                        RequestBody.create(MediaType.parse("text/plain"), VersionUtil.getVersionName(context)),
                        RequestBody.create(MediaType.parse("text/plain"), VersionUtil.getChannel(context)),
                        RequestBody.create(MediaType.parse("text/plain"), userPhone),
                        MultipartBody.Part.createFormData("file", fileName,
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Records whether the server's message was shown; finally falls back to
                        // the failure toast otherwise.
                        boolean shown = false;
                        try {
                            // Returning here still runs finally, so a missing body closes the
                            // dialog, reports failure and unmutes the logger.
                            if (response.body() == null) return;
                            final String body = response.body().string();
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
                            // Runs for every response: it closes the dialog, reports failure when
                            // no message appeared, and lifts the mute set at the start of the
                            // upload.
                            progressDialog.dismiss();
                            if (!shown) {
                                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                            TimestampLogger.getInstance().setMuted(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures close the dialog, report failure and unmute the
                        // logger, just as a bad response does.
                        progressDialog.dismiss();
                        t.printStackTrace();
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                        TimestampLogger.getInstance().setMuted(false);
                    }
                });
    }

}
