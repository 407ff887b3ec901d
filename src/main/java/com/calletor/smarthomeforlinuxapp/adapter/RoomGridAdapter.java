/*
 * Binds Room objects into grid cells that show the room name, a home marker and a picture. Each
 * bind first shows a type icon, then asks Universal Image Loader for the room image at a
 * file-server URL built from the device id and room ID. Servers below version 330 also get an
 * ImageDownloadTask. A background thread compares the server's MD5 for that image with the
 * disk-cached file and, on a mismatch, clears ImageCache entries and posts UPDATE_LIST. The
 * handler receives task results by row index and writes bitmaps into the views that getView
 * recorded in photoViews and itemViews.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.activity.RoomFragment;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.network.FormPoster;
import com.calletor.smarthomeforlinuxapp.task.ImageDownloadTask;
import com.calletor.smarthomeforlinuxapp.task.ImageFileLoadTask;
import com.calletor.smarthomeforlinuxapp.unit.EmptyStateFragment;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.ImageCache;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 房间列表适配器
 */
public class RoomGridAdapter extends BaseAdapter {
	private Context context;
	public EmptyStateFragment helper;
	private Map<String, Boolean> roomStates;
	private int itemLayout = R.layout.adapter_room_item;
	private int columns = 1;
	private RoomFragment listener;

	public ArrayList<Room> rooms;
	/**
	 * Views from the last bind of each position, so results that the handler gets by row index
	 * reach the cell now showing that room. Entries are overwritten on rebind and never removed.
	 */
	private HashMap<Integer,ImageView> photoViews;
	private HashMap<Integer,View> itemViews;
	/**
	 * Keyed by row index; the handler removes the row's entry when a DOWNLOAD_IMAGE_SUCCESS
	 * message arrives.
	 */
	private HashMap<Integer,String> imagePaths;

	private ImageView firstPhoto;
	private View firstBackground;
	/**
	 * Shared by all rows. Each getView call overwrites it with the bound room's devId, so only
	 * getImageUrl(path), called from that bind, reads it; the checksum thread and the handler use
	 * the devId of their own row.
	 */
	private String devId;

	private ImageLoader loader;
	private DisplayImageOptions options;
	private Map<Integer,ImageButton> leftButtons;
	private Map<Integer,ImageButton> rightButtons;

	private RoomGridAdapter(){}
	/**
	 * 房间列表适配器
	 * @param context 上下文
	 * @param rooms 房间集合
	 * @param states 房间状态集合
	 * @param gv 下拉刷新的GridView（未使用）
	 */
	public RoomGridAdapter(Context context, ArrayList<Room> rooms, Map<String, Boolean> states, PullDownToRefreshGridView gv) {
		this.context = context;
		this.rooms = rooms;
		this.roomStates = states;
		helper = new EmptyStateFragment();
		this.photoViews = new HashMap<Integer, ImageView>();
		this.itemViews = new HashMap<Integer, View>();
		this.imagePaths = new HashMap<Integer, String>();
		this.leftButtons = new HashMap<>();
		this.rightButtons = new HashMap<>();

		this.loader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel with
		// no alpha.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

    /**
     * Replaces the whole list and redraws. The maps keyed by position keep their old views until
     * those positions bind again.
     */
    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
		notifyDataSetChanged();
    }

	@Override
	public int getCount() {
       return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	View view = convertView;
		// Positions past the end of rooms return convertView unchanged. Otherwise a new row is
		// inflated on every call, so a passed convertView is not reused.
		if(position < this.rooms.size()) {
			view = LayoutInflater.from(context).inflate(itemLayout, null);
			RoomViewHolder holder = new RoomViewHolder();
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.relative_home);
			holder.photoView = (ImageView)view.findViewById(R.id.photo);
			holder.homeIcon = (ImageView) view.findViewById(R.id.iv_is_home_room);
			holder.nameView = (TextView)view.findViewById(R.id.name);
			int itemDiwdh = ScreenUtil.getScreenWidth(context) / 2;
			int itemDiwdh_old = ScreenUtil.getScreenWidth(context);
			// These params are replaced further down before the view is returned.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemDiwdh,itemDiwdh_old/3);
			view.setLayoutParams(layoutParams);
			view.setTag(holder);
			holder.photoView.setTag(position);
			holder.nameView.setText(this.rooms.get(position).getName());

			// The transparent placeholder fills the cell until the type icon or a loaded image
			// replaces it.
			holder.photoView.setImageResource(R.drawable.toumin);
			holder.photoView.postInvalidate();

			photoViews.put(position,holder.photoView);
			itemViews.put(position,holder.itemLayout);

			Room room = this.rooms.get(position);

			if(room.getIsHp() == 1){
				holder.homeIcon.setVisibility(View.VISIBLE);
			}else{
				holder.homeIcon.setVisibility(View.GONE);
			}

			// Rooms without their own device id fall back to the current floor's device id.
			// rowDevId keeps this value for the thread below, because the next bind overwrites
			// devId.
			devId = room.getDevId();
			if(devId == null){
				devId = SysApplication.floorInfo.getDevid();
			}
			final String rowDevId = devId;
			// type must not be null, since setRoomTypeIcon calls equals on it.
			setRoomTypeIcon(room.getType(),holder.photoView);

			// 本地使用的方式
			if(SysApplication.serverVersion < 330) {
				new ImageDownloadTask(position, handler).execute(this.rooms.get(position).getImgSource());
			}

			// imageloader使用
			final String serverImagePath = getImageUrl(String.format("%s-%d.png",PathUtil.toPathSegment(devId),rooms.get(position).getID()));


			holder.photoView.setTag(position);
			loader.displayImage(serverImagePath, holder.photoView, options);

			// Right after the display request, any disk-cached file for this URL is removed, using
			// the loader's own cache directory.
			File file = loader.getDiskCache().getDirectory();
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(serverImagePath, new com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache(file){});

			// 校验服务器图片的MD5，与缓存不一致时清除缓存并刷新列表
			new Thread(new Runnable(){

				@Override
				public void run() {
					try
					{
						// Asks the file server for the MD5 of the image stored for this device id
						// and room ID. A null response is logged and ends the check.
						String url = "http://" + AppPrefs.getFileServerIp(context) + "/scms/File/getFileMd5";
						HashMap<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("devid",rowDevId);
						paramMap.put("roomid",String.valueOf(rooms.get(position).getID()));

						HttpResponse response = FormPoster.postForm(url, paramMap);
						if (response == null)
						{
							LogUtil.logError("response is null", url);
							return;
						}
						if (response.getStatusLine().getStatusCode() == 200)
						{
							String value = EntityUtils.toString(response.getEntity());
							// Without a disk-cached file there is nothing to compare, so the check
							// ends. The response body is read as JSON carrying the hash in its
							// data field.
							File serverImageFile = loader.getDiskCache().get(serverImagePath);
							if (serverImageFile == null || !serverImageFile.exists())
							{
								return;
							}
							String md5 = PathUtil.getFileMd5(serverImageFile);
							JSONObject jo = new JSONObject(value);
							// A differing hash drops the ImageCache file keyed by the URL's
							// hashCode and the memory entry keyed by room ID. UPDATE_LIST then
							// makes the handler call notifyDataSetChanged on its own thread, not
							// on this worker thread.
							if(!jo.getString("data").equals(md5)){
								String serverPath = String.format("%s-%d.png",PathUtil.toPathSegment(rowDevId),rooms.get(position).getID());
								String cachePath = getImageUrl(rowDevId, serverPath);
								ImageCache.getInstance().deleteCacheFile(String.valueOf(cachePath.hashCode()));
								ImageCache.getInstance().removeMemoryCacheByIndex(rooms.get(position).getID());
								handler.sendEmptyMessage(UPDATE_LIST);
							}

						}
					} catch (Exception e)
					{
						// Any failure, including malformed JSON or a missing data field, is only
						// printed.
						e.printStackTrace();
					}
				}
			}).start();

			if (position == 0 && this.photoViews.get(0) != holder.photoView){
				this.firstPhoto = holder.photoView;
			}
			if (position == 0 && this.itemViews.get(0) != holder.itemLayout){
				this.firstBackground = holder.itemLayout;
			}
			// Final size is half the screen width wide and one third of it plus 30 dp tall. With a
			// width of 1080 px that is 540 px by 360 px plus 30 dp in pixels.
			int diwdh = ScreenUtil.getWidthPixels(context) / 2;
			int height = ScreenUtil.getWidthPixels(context) / 3 + ScreenUtil.dipToPx(context, 30.0F);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(diwdh, height);
			view.setLayoutParams(lp);

		}
		return view;
	}

	private void setRoomTypeIcon(String type, ImageView imageView){
		// Only these five types set an icon; any other type keeps the transparent placeholder.
		if(type.equals("bedroom")){
			imageView.setImageResource(R.drawable.rt_bedroom);
		}else if(type.equals("livingroom")){
			imageView.setImageResource(R.drawable.rt_livingroom);
		}else if(type.equals("kitchen")){
			imageView.setImageResource(R.drawable.rt_kitchen);
		}else if(type.equals("bathroom")){
			imageView.setImageResource(R.drawable.rt_bathroom);
		}else if(type.equals("garage")){
			imageView.setImageResource(R.drawable.rt_car);
		}
	}

    /**
     * 设置父Fragment监听器
     * @param l 父Fragment
     */
	public void setListener(RoomFragment l) {
		this.listener = l;
	}

	/**
	 * 房间Item视图持有者
	 */
	public class RoomViewHolder{

		/**
		 * 房间Item布局
		 */

		RelativeLayout itemLayout;
		/**
		 * 房间名称
		 */
		TextView nameView;
		/**
		 * 房间图片
		 */
		ImageView photoView;
		/**
		 * 是否为主房间的标识
		 */
		ImageView homeIcon;
	}

	/**
	 * Codes the handler switches on. For the two image codes, arg1 carries the row index and obj a
	 * Bitmap when one is present.
	 */
	private static final int DOWNLOAD_IMAGE_SUCCESS  = 3000001;
	private static final int UPDATE_IMAGE_LIST = 4000001;


	private static final int UPDATE_LIST  = 1008;
	/**
	 * <p>Description: 处理线程发来的消息 </p>
	 *
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int index = -1;
			switch (msg.what) {
			case DOWNLOAD_IMAGE_SUCCESS:// 处理图片下载
				index = msg.arg1;
				// Indexes at or beyond the current list size are dropped, which covers results
				// that arrive after setRooms shrank the list.
				if(index >= rooms.size()) break;
				imagePaths.remove(index);
				int imgId = rooms.get(index).getID();
				String imgDevId = rooms.get(index).getDevId() != null ? rooms.get(index).getDevId() : SysApplication.floorInfo.getDevid();
				// Rebuilds the same device-and-room file name that getView uses, for example
				// S-7.png, so that a reload targets the same server file.
				String imgPath = String.format("%s-%d.png",PathUtil.toPathSegment(imgDevId),imgId);
				// 下载完成后设置图片

				if(msg.obj != null){
					Bitmap bitmap = (Bitmap)msg.obj;
					if(bitmap != null) {
						if(index >= 0 && index < rooms.size()){
							if(photoViews.containsKey(index) ){
								photoViews.get(index).setImageBitmap(bitmap);
								if (index == 0 && firstPhoto != null){
									firstPhoto.setImageBitmap(bitmap);
								}
							}
						}
						if( itemViews.containsKey(index)){
							itemViews.get(index).setBackgroundResource(R.drawable.toumin);
							if (index == 0 && firstBackground != null){
								firstBackground.setBackgroundResource(R.drawable.toumin);
							}
						}
					} else {
						// 图片为空，重新加载
						if(SysApplication.serverVersion >= 330){
							ImageFileLoadTask firstLoad = new ImageFileLoadTask(handler, getImageUrl(imgDevId, imgPath), imgPath, index);
							firstLoad.start();
						}else{
							ImageDownloadTask secLoad = new ImageDownloadTask(index,handler,imgDevId);
							secLoad.execute(String.valueOf(rooms.get(index).getID()));
						}
					}
				} else {
					// With no bitmap, servers at version 330 or later retry through
					// ImageFileLoadTask with the room's URL, file name and index. Older servers
					// get no retry here.
					if(SysApplication.serverVersion >= 330){
						ImageFileLoadTask secLoad = new ImageFileLoadTask(handler, getImageUrl(imgDevId, imgPath), imgPath, index);
						secLoad.start();
					}
				}

				break;
			// Applies a bitmap to the row at arg1 the same way a successful download does, but
			// never retries when obj is null.
			case UPDATE_IMAGE_LIST:
				if(msg.obj != null){
					index = msg.arg1;
					Bitmap bitmap = (Bitmap)msg.obj;
					if(photoViews.containsKey(index) && bitmap != null){
						photoViews.get(index).setImageBitmap(bitmap);
						if (index == 0 && firstPhoto != null){
							firstPhoto.setImageBitmap(bitmap);
						}
					}
					if(itemViews.containsKey(index) && bitmap != null){
						itemViews.get(index).setBackgroundResource(R.drawable.toumin);
						if (index == 0 && firstBackground != null){
							firstBackground.setBackgroundResource(R.drawable.toumin);
						}
					}
				}
				break;
			case UPDATE_LIST:
				notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	};

	protected String getImageUrl(String path){
		return getImageUrl(this.devId, path);
	}

	private String getImageUrl(String rowDevId, String path){
		String osurl = "http://" + AppPrefs.getFileServerIp(context) + "/RoomImg/%s/%s";
		String url = String.format(osurl,PathUtil.toPathSegment(rowDevId),path);
		LogUtil.logInfo("ImgUrl--",url + "");
		return url;
	}
}
