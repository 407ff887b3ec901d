/*
 * AsyncTask that uploads one image file as a multipart POST and reports the server's reply to a
 * Handler. The constructor puts name and rid into the form fields. execute must be given two
 * arguments, a host string and the File; upload then adds md5, devid and roomid and chooses the
 * endpoint from SysApplication.serverVersion. onPostExecute passes the reply text to the Handler
 * as message 11111. That text is empty after a non-200 status or an exception, and null when the
 * argument count is wrong.
 */
package com.calletor.smarthomeforlinuxapp.network;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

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

public class ImageUploadTask extends AsyncTask {
	int roomId;
	Context context;
	File imageFile;
	Map<String, String> params;
	private Handler handler;
	/**
	 * Must be set through setDevId before execute, because upload reads it on the background
	 * thread.
	 */
	private String devId;

	@Override
	protected Object doInBackground(Object[] params) {
		return upload(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}

	/**
	 * Returns this so the call can be chained onto the constructor before execute.
	 */
	public ImageUploadTask setDevId(String devId){
		this.devId=devId;
		return this;
	}

	public ImageUploadTask(String imgName, int roomId, Handler handler,Context context) {
		this.handler = handler;
		this.params=new HashMap<>();
		// Only name and rid are set here; md5, devid and roomid are added in upload, so the room
		// id is sent twice, once under rid and once under roomid.
		params.put("name", imgName);
		params.put("rid", String.valueOf(roomId));
		this.roomId=roomId;

		this.context = context;
	}

	protected String upload( Object... params ){
		Log.v("UploadImgToServer", "doInBackground");
		// Expects exactly (String host, File image). Any other count returns null, and
		// handleResult still passes that null to the handler.
		if (params.length!=2){
			return null;
		}
		String url=(String)params[0];
		imageFile =(File)params[1];
		String md5= PathUtil.getFileMd5(imageFile.getPath());
		LogUtil.logInfo("上传图片devid==",devId+"/rid="+roomId);
		this.params.put("md5", md5);
		this.params.put("devid", devId);
		this.params.put("roomid", roomId+"");
		try {
			// Below 330 the image goes to /cgi-bin/img.cgi on the host given in params[0]. From
			// 330 on, params[0] is ignored and the file server IP from AppPrefs is used instead.
			if (SysApplication.serverVersion<330){
                return postMultipart("http://"+url+"/cgi-bin/img.cgi", this.params, imageFile);     //旧版本本地服务器
            } else if ( (SysApplication.serverVersion >= 330) ) {
				return postMultipart("http://" + AppPrefs.getFileServerIp(SysApplication.application) + "/scms/File/uploadImg", this.params, imageFile);             //云平台
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	protected void handleResult(String result) {
		// This calls AsyncTask's own onPostExecute, which does nothing by default.
		super.onPostExecute(result);
        if(result!=null){
            Log.i("UploadImgToServer", "result:"+result);
            try {
                // Parsing only checks that the reply is JSON and logs if it is not. The parsed
                // object is discarded, and the handler receives the raw string.
                new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v("UploadImgToServer", "JSONException");
            }
        }

        if(handler!=null){

            Message msg=handler.obtainMessage();
            // Receivers recognise an upload result by the what value 11111.
            msg.what=11111;
            System.out.println(params.get("rid")+"_______________"+result);
            msg.obj=result;

            msg.sendToTarget();
        }
	}

	// 上传服务器内容
	protected String postMultipart(String actionUrl, Map<String, String> params, File file) throws IOException {
		Log.i("UploadImgToServer", "post:"+actionUrl);
		// 发起POST请求
		String boundary = UUID.randomUUID().toString();
		URL url = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置传输时限读取时间
		conn.setReadTimeout(10000);
		// 设置是否从httpUrlConnection读入
		conn.setDoInput(true);
		// 设置是否向httpUrlConnection输出，这里设置为是
		conn.setDoOutput(true);
		// 设置是否使用缓存
		conn.setUseCaches(false);
		// 设置使用POST的方式发送
		conn.setRequestMethod("POST");
		// 设置持久连接
		conn.setRequestProperty("connection", "keep-alive");
		// 设置请求的数据编码
		conn.setRequestProperty("Charsert", "UTF-8");
		// 设置请求的类型（分割符 +  数据类型）
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		StringBuilder stringBuilder = new StringBuilder();
		// Each field becomes one part: the boundary line, a Content-Disposition line with the
		// field name, a blank line, then the value. For example, name=a.png becomes "--B",
		// "Content-Disposition: form-data; name="name"", "", "a.png", with CRLF after each line.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			stringBuilder.append("--");
			stringBuilder.append(boundary);
			stringBuilder.append("\r\n");
			stringBuilder.append("Content-Disposition: form-data; name=\"" + entry.getKey()+"\"\r\n");
			stringBuilder.append("\r\n");
			stringBuilder.append(entry.getValue()+"\r\n");
		}
		DataOutputStream outputSteam= new DataOutputStream(conn.getOutputStream());
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		outputSteam.write(stringBuilder.toString().getBytes());
		// 添加文件到输出流中
		if (file.exists()) {
			// The file is sent in a part named ff under its own file name, and is labelled
			// image/png whatever its real type. If the file does not exist, only the fields are
			// sent and the closing boundary still ends the body.
			String header ="Content-Disposition: form-data; name=\"ff\"; filename=\"" + file.getName() + "\"\r\n";
			String content_type = "Content-Type: image/png"+"\r\n";
			String begin = "--" + boundary + "\r\n";
			StringBuilder sb = new StringBuilder(begin + header+content_type + "\r\n");
			outputSteam.write(sb.toString().getBytes());
			// 读入文件数据

			InputStream inputStream = new FileInputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outputSteam.write(buffer, 0, len);
				}
			} finally {
				inputStream.close();
			}
			// This CRLF ends the file data before the closing boundary.
			outputSteam.write("\r\n".getBytes());
		}
		// The trailing -- after the boundary marks the end of the last part.
		String end = "--" + boundary + "--\r\n";
		outputSteam.write(end.getBytes());
		outputSteam.flush();

		StringBuffer result = new StringBuffer();
		BufferedReader br = null;
		try {
			// 得到回应的状态码
			int res = conn.getResponseCode();

			// For a 4xx or 5xx status, getInputStream throws IOException, which upload catches and
			// turns into "".
			InputStream in = conn.getInputStream();

			br = new BufferedReader(new InputStreamReader(in));

			String line = null;
			// Only a 200 response has its body read; any other status that reaches this point
			// gives an empty string.
			if (res == 200) {
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
			}
		} finally {
			// The nested finally closes the output stream and disconnects even if closing the
			// reader throws.
			try {
				if (br != null) {
					br.close();
				}
			} finally {
				outputSteam.close();
				conn.disconnect();
			}
		}
		return result.toString();
	}

}
