package com.calletor.smarthomeforlinuxapp.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a room picture from its cached file, or downloads it from the given address and caches it
 * under that file name. The bitmap goes to the handler as what 3000001, arg1 the list position and
 * obj the bitmap (null when it could not be had).
 */
public class ImageFileLoadTask extends Thread {

	private Handler handler;
	private String url;
	private String fileName;
	private int index;

	public ImageFileLoadTask(Handler handler, String url, String fileName, int index) {
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
		this.index = index;
	}

	@Override
	public void run() {
		File file = new File(SysApplication.getInstance().getCacheDir(), fileName);
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		if (bitmap == null) {
			bitmap = download(file);
		}
		handler.obtainMessage(ImageDownloadTask.GETIMG_RESULT, index, 0, bitmap).sendToTarget();
	}

	private Bitmap download(File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
