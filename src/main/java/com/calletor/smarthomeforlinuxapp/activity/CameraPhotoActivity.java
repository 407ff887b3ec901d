/*
 * Shows the PNG files in the camera photo folder on external storage as a grid, and opens a tapped
 * file in an image viewer. onResume rescans the folder each time, creating the adapter once and
 * afterwards handing it the new paths. bitmapCache is a public static map keyed by absolute file
 * path. onScroll removes entries for cells outside the visible range, so the map keeps only
 * bitmaps at or near the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.CameraPhotoAdapter;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 摄像头拍照列表界面
 */
public class CameraPhotoActivity extends Activity implements AbsListView.OnScrollListener {

	private GridView photoGridView;

	private ArrayList<String> photoPaths;

	private CameraPhotoAdapter photoAdapter;

	/**
	 * Keyed by absolute photo path; this class only creates and removes entries.
	 */
	public static HashMap<String, Bitmap> bitmapCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_photos);

		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setTitles(getResources().getString(R.string.cancel), getResources().getString(R.string.photo_manager));
		photoGridView = (GridView) findViewById(R.id.gv_photos);
		photoGridView.setOnScrollListener(this);

		// Recreated on each onCreate, dropping any entries from an earlier instance.
		bitmapCache = new HashMap<String, Bitmap>();
	}

	@Override
	protected void onResume() {
		// The folder is rescanned on every resume, so photos added since the last visit appear.
		photoPaths = listPhotoPaths();
		// paths is null only if the folder is missing, unreadable or empty; a folder with no PNG
		// files gives an empty list.
		if (photoPaths != null) {
			if (photoAdapter == null) {
				photoAdapter = new CameraPhotoAdapter(CameraPhotoActivity.this, photoPaths);
				photoGridView.setAdapter(photoAdapter);
				photoGridView.setOnItemClickListener(createItemClickListener());
			} else {
				photoAdapter.setPaths(photoPaths);
			}
		} else {
			Log.v("CameraPhotoActivity", "!exists");
		}
		super.onResume();
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (photoPaths != null && photoPaths.size() > position) {
					File file = new File(photoPaths.get(position));
					if (file.exists()) {
						// Hands the file to whatever app handles images, using a file Uri.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "image/*");
						startActivity(intent);
					}
				}
			}
		};
	}

	/**
	 * 列出指定目录下的所有照片文件
	 */
	protected ArrayList<String> listPhotoPaths() {
		ArrayList<String> paths = null;
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Photos are read from "boke/camera" under the external storage root.
		File photoDir = new File(sdPath + "/boke/camera/");
		if (!photoDir.exists()) {
			Log.v("CameraPhotoActivity", "!exists");
		} else {
			File[] files = photoDir.listFiles();
			if (files != null && files.length != 0) {
				paths = new ArrayList<String>();

				for (int i = 0; i < files.length; i++) {
					if (isPhotoFile(files[i].getAbsolutePath())) {
						paths.add(files[i].getAbsolutePath());
					}
				}
			}
		}

		return paths;
	}

	/**
	 * 判断该文件是不是照片
	 */
	protected boolean isPhotoFile(String path) {
		boolean isPhoto = false;
		// The suffix check is case-sensitive and needs no dot: "a.PNG" is rejected, while a name
		// ending in "xpng" is accepted.
		if (path.endsWith("png")) {
			isPhoto = true;
		}

		return isPhoto;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Drops entries above and below the visible cells. For example, first 4, visible 6 and
		// total 20 remove positions 0 to 3 and 10 to 19.
		recycleBitmapRange(0, firstVisibleItem);
		recycleBitmapRange(firstVisibleItem + visibleItemCount, totalItemCount);
	}

	/**
	 * 释放缓存
	 */
	private void recycleBitmapRange(int start, int end) {
		Bitmap temp = null;
		for (int i = start; i < end; i++) {
			// Positions beyond the current path list are skipped, since the list can be shorter
			// than the grid's count.
			if (photoPaths != null && photoPaths.size() > i) {
				temp = bitmapCache.get(photoPaths.get(i));
				if (temp != null) {
					// Only the cache lets go of it; it is not recycled, since a reused grid cell
					// may still show it until its own photo is decoded.
					bitmapCache.remove(photoPaths.get(i));
				}
			}
		}
	}
}
