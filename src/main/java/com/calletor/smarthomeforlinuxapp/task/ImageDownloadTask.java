package com.calletor.smarthomeforlinuxapp.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a room picture and hands it to the handler as what 3000001, arg1 the list position
 * and obj the bitmap (null when the download failed).
 * Built without a host id, the parameter is the picture's address; with one, it is the room id and
 * the picture is fetched from the file server's room pictures of that host.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	public static final int GETIMG_RESULT = 3000001;

	private int position;
	private Handler handler;
	private String devId;

	public ImageDownloadTask(int position, Handler handler) {
		this.position = position;
		this.handler = handler;
	}

	public ImageDownloadTask(int position, Handler handler, String devId) {
		this(position, handler);
		this.devId = devId;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String address = params[0];
		if (devId != null) {
			String segment = PathUtil.toPathSegment(devId);
			address = String.format("http://%s/RoomImg/%s/%s-%s.png", AppPrefs.getFileServerIp(SysApplication.getInstance()),
					segment, segment, params[0]);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		handler.obtainMessage(GETIMG_RESULT, position, 0, bitmap).sendToTarget();
	}
}
