/*
 * Lists rooms by name with the selected row highlighted, and requests custom room images from a
 * download task whose results arrive through a Handler. Requests are tracked per position so that
 * redrawing a row doesn't start a second download. Downloaded bitmaps are kept in a map keyed by
 * room ID, so a room already cached isn't fetched again.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.task.ImageDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置监控时，选择房间使用的Adapter
 *
 */
public class CameraRoomAdapter extends BaseAdapter {
	private ArrayList<Room> rooms;
	private Context context;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;
	private int itemLayoutId = R.layout.adapter_camera_assele_room_item;
	private HashMap<Integer, ImageView> imageViews;
	/**
	 * Maps a position to its room ID string for downloads not yet answered. The handler clears the
	 * entry when that position's result arrives.
	 */
	private HashMap<Integer, String> pendingRequests;
	private HashMap<String, Bitmap> bitmapCache;

	public CameraRoomAdapter(Context context, ArrayList<Room> rooms) {
		this.context = context;
		this.rooms = rooms;
		imageViews = new HashMap<Integer, ImageView>();
		pendingRequests = new HashMap<Integer, String>();
		bitmapCache = new HashMap<String, Bitmap>();
		System.out.println("CameraAssRoomItemAdapter:" + this.rooms.size());
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int pos) {
		return rooms.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item IDs are room IDs rather than positions, so an ID follows its room when the list
		// order changes.
		return rooms.get(pos).getID();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RoomHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
			holder = new RoomHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (RoomHolder) convertView.getTag();
		}

		holder.nameView.setText(rooms.get(pos).getName());
		String imgSource = rooms.get(pos).getImgSource();
		// A room is downloaded only if its image is not one of the bundled default file names and
		// no request for this position is still pending.
		if (!(imgSource.equals("bathroom.png")
				|| imgSource.equals("garage.png")
				|| imgSource.equals("kitchen.png")
				|| imgSource.equals("livingroom.png")
				|| imgSource.equals("bathroom.png")
				|| imgSource.equals("bedroom.png") ) // 如果不是默认图片
				&& !pendingRequests.containsKey(pos)
				&& !(imgSource.equals("bathroom.png")
				|| imgSource.equals("garage.png")
				|| imgSource.equals("kitchen.png")
				|| imgSource.equals("livingroom.png")
				|| imgSource.equals("bathroom.png")
				|| imgSource.equals("bedroom.png"))) {
			pendingRequests.put(pos, "" + rooms.get(pos).getID());
			// A non-null bitmap already cached under the room's ID skips the network request.
			if (!bitmapCache.containsKey("" + rooms.get(pos).getID()) || 
					bitmapCache.get("" + rooms.get(pos).getID()) == null) {
				String myDeviceID = AppPrefs.getLastLoginInfo(context).getDevid();
				new ImageDownloadTask(pos, imageHandler, myDeviceID).execute(rooms.get(pos).getID() + "");
			}
		}
		
		// Both branches set the background, because a recycled row may still carry the highlight
		// from another position.
		if (selectedPosition == pos) {
			convertView.setBackgroundColor(Color.parseColor("#F7F7F7"));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	class RoomHolder {
		TextView nameView;
	}

	/**
	 * Built in a field initializer with the no-argument constructor, so it delivers messages on
	 * the thread that constructs the adapter.
	 */
	Handler imageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ImageDownloadTask.GETIMG_RESULT: {
				System.out.println("GETIMG_RESULT");
				int pos = msg.arg1;
				// The reported position can lie beyond the current list after setRooms shrank it,
				// and such late results are dropped.
				if (pos < rooms.size()) {
					pendingRequests.remove(pos);
					if (msg.obj != null) {
						Bitmap icoBitmap = (Bitmap) msg.obj;
						if (icoBitmap != null) {
							if (imageViews.containsKey(pos)) {
								bitmapCache.put("" + rooms.get(pos).getID(), icoBitmap);
								imageViews.get(pos).setImageBitmap(icoBitmap);
							}
						}
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};
}
