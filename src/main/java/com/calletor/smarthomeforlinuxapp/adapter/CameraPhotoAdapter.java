/*
 * Shows photo files as square thumbnails, decoding each file on a background AsyncTask. getView
 * registers the image view for its position and starts a load unless that path is already loading.
 * When the task finishes, it stores the bitmap in the activity's shared cache and paints it into
 * whichever view is registered for the position at that moment. It then frees the path for later
 * loads.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.activity.CameraPhotoActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraPhotoAdapter extends BaseAdapter {
	private ArrayList<String> paths;
	private Context context;
	/**
	 * Maps each position to the image view last bound to it; removing the view before putting it
	 * keeps each view under at most one position.
	 */
	private HashMap<Integer, ImageView> imageViews;
	private int thumbSize;
	/**
	 * Paths with a decode task in flight, so binding the same row again doesn't start a second
	 * task for the same file.
	 */
	private ArrayList<String> loadingPaths;
	
    private ImageView firstImageView;

	public CameraPhotoAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		imageViews = new HashMap<Integer, ImageView>();
		// Three thumbnails span the screen width, giving 360-pixel squares on a 1080-pixel-wide
		// screen.
		thumbSize = ScreenUtil.getScreenWidth(context) / 3;
		loadingPaths = new ArrayList<String>();
	}

	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int pos) {
		return paths.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(thumbSize, thumbSize);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		// The latest view bound to a position is registered, and a recycled view is dropped from
		// the position it showed before.
		imageViews.values().remove(imageView);
		imageViews.put(pos, imageView);
		if (!loadingPaths.contains(paths.get(pos))) {
			loadingPaths.add(paths.get(pos));
			new PhotoLoadTask().execute(pos);
		}
		if (pos == 0 && imageViews.get(0) != imageView) {
			firstImageView = imageView;
		}
		return imageView;
	}
	
	/**
	 * 对位图进行采样，得到较低分辨率的图片，减少对内存的占用。
	 */
	private Bitmap decodeBitmap(String path){
		// Returns null if the file can't be opened or the decoder runs out of memory. The stream
		// is closed in the finally block, whether decoding succeeds or not.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bitmap;
		} 
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inInputShareable = false;
		options.inSampleSize = 5;
		
		try {
			bitmap = BitmapFactory.decodeStream(fis, null, options); 
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

    /**
     * Each task loads one position. The position is set in the background step and read back in
     * onPostExecute on the UI thread.
     */
    class PhotoLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
    	private int position;
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected Bitmap loadBitmap(Integer... params) {

			position = params[0];
			Bitmap bitmap = decodeBitmap(paths.get(position));
			CameraPhotoActivity.bitmapCache.put(paths.get(position), bitmap);
			return bitmap;
		}


		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				// The view is looked up when the task completes. A cell rebound to another
				// position while decoding has left this position's entry, so it isn't painted with
				// this photo.
				if(imageViews.containsKey(position)){
					Log.v("CameraPhotoActivity", "" + position);
					Log.v("CameraPhotoActivity", paths.get(position));
					imageViews.get(position).setImageBitmap(bitmap);
					if(position == 0 && firstImageView != null){
						firstImageView.setImageBitmap(bitmap);
					}
				}
			}
			// Runs even when decoding failed, so a later bind of this position starts a new
			// attempt at the file.
			loadingPaths.remove(paths.get(position));
			super.onPostExecute(bitmap);
		}
    }

}
