/*
 * Renders rooms as fixed-size cells of 180 by 120 dp, each with a room-type icon, a name, a
 * device-count badge and a photo loaded from the file server through Universal Image Loader.
 * getView takes the count from roomCounts, which is keyed by room name, and from server version
 * 500 on also checks the room's devId against roomDevIds. It builds the photo URL from the room's
 * devId and ID through buildImageUrl, which reads the currentRoom field set just before the call.
 * Each bind records the row's photo and root views by position in photoViews and itemViews.
 * setSelectedPosition hides the divider of the chosen cell.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Room> rooms;
    /**
     * Device counts keyed by room name; a room with no entry gets count 0 and therefore no badge.
     */
    private HashMap<String, Integer> roomCounts;

    /**
     * Device id per room name, read only when SysApplication.serverVersion is 500 or higher.
     */
    private HashMap<String, String> roomDevIds;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int itemLayoutId;

    /**
     * Position whose divider is hidden; the starting value -1 hides none.
     */
    private int selectedPosition = -1;

    ImageView firstPhoto;

    View firstItemView;


    /**
     * Room being bound; getView sets it right before buildImageUrl, which reads its devId for the
     * URL folder.
     */
    Room currentRoom;


    HashMap<Integer, ImageView> photoViews;// 目前adapter上显示的view

    HashMap<String, Bitmap> bitmapCache; // 图像的缓存

    HashMap<Integer, String> loadingKeys;// 此时正在等待返回的位置

    HashMap<Integer, View> itemViews;// 保存房间对应的view


    public RoomAdapter(Context context, ArrayList<Room> rooms, HashMap<String, Integer> roomCounts, HashMap<String, String> roomDevIds) {

        itemLayoutId = R.layout.adapter_scene_ass_room_item;

        this.context = context;

        this.rooms = rooms;


        this.roomCounts = roomCounts;

        this.roomDevIds = roomDevIds;

        photoViews = new HashMap<Integer, ImageView>();

        loadingKeys = new HashMap<Integer, String>();

        bitmapCache = new HashMap<String, Bitmap>();

        itemViews = new HashMap<Integer, View>();

        imageLoader = ImageLoader.getInstance();
        // Bitmaps are cached both in memory and on disk and decoded as RGB_565, which uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


    }

    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();

    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;

        notifyDataSetChanged();
    }


    public void setRoomCounts(HashMap<String, Integer> roomCounts) {
        this.roomCounts = roomCounts;
        notifyDataSetChanged();
    }

    public void setRoomDevIds(HashMap<String, String> roomDevIds) {
        this.roomDevIds = roomDevIds;
        notifyDataSetChanged();
    }

    // 设置房间image图标
    private void setRoomIcon(String type, ImageView typeIcon) {

        // Only these five types set an image, and any other type clears the view's image.
        // type must not be null.
        if (type.equals("bedroom")) {

            typeIcon.setImageResource(R.drawable.rt_bedroom);

        }

        else if (type.equals("livingroom")) {

            typeIcon.setImageResource(R.drawable.rt_livingroom);

        }

        else if (type.equals("kitchen")) {

            typeIcon.setImageResource(R.drawable.rt_kitchen);

        }

        else if (type.equals("bathroom")) {

            typeIcon.setImageResource(R.drawable.rt_bathroom);

        }

        else if (type.equals("garage")) {

            typeIcon.setImageResource(R.drawable.rt_car);

        }

        else {

            typeIcon.setImageDrawable(null);

        }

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

        // Unlike the position-based ids in the other adapters here, the id is the room's own ID.
        return rooms.get(position).getID();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RoomHolder holder = null;

        if (convertView == null) {

            // Inflated without a parent, so the cell size is set explicitly below rather than
            // taken from the layout root.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);

            holder = new RoomHolder();

            holder.root = (RelativeLayout) convertView.findViewById(R.id.relative_home);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.ico);

            holder.photo = (ImageView) convertView.findViewById(R.id.photo);

            holder.nameText = (TextView) convertView.findViewById(R.id.name);

            holder.numberText = (TextView) convertView.findViewById(R.id.number_tv);

            holder.divider = convertView.findViewById(R.id.view);

            // dpToPx converts 180 by 120 dp to pixels for the screen density, so every cell has
            // the same physical size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dpToPx(context, 180), DensityUtil
                    .dpToPx(context, 120)));

            convertView.setTag(holder);

        } else {

            holder = (RoomHolder) convertView.getTag();

        }

        // The divider is set to GONE or VISIBLE on every bind, so a recycled cell does not keep
        // the selected state of its previous position.
        if (selectedPosition == position) {

            holder.divider.setVisibility(View.GONE);

        } else

            holder.divider.setVisibility(View.VISIBLE);

        // For a position past the end of the list, the cell's texts and images are left as they
        // were.
        if (rooms != null && rooms.size() > position) {
            Room room = rooms.get(position);

            int count = 0;

            // On server version 500 or higher, a count shows only when the room's devId equals the
            // devId stored under its name. For example, a room named Kitchen with devId A shows
            // nothing if roomDevIds maps Kitchen to B. Below 500, a matching name is enough.
            // room.getDevId() must not be null on this path.
            if (SysApplication.serverVersion >= 500) {

                if (roomCounts.containsKey(room.getName()) && room.getDevId().equals(roomDevIds.get(room.getName()))) {

                    count = roomCounts.get(room.getName());

                }

            } else {
                if (roomCounts.containsKey(room.getName())) // 判断map中是否有房间名称
                    count = roomCounts.get(room.getName());// 获取房间名对应的数量

            }

            // The count text is always written, but a count of 0 hides the badge entirely.
            holder.numberText.setText(count + "");
            if (count == 0) {
                holder.numberText.setVisibility(View.GONE);

            } else {
                holder.numberText.setVisibility(View.VISIBLE);

            }
            holder.nameText.setText(room.getName());

            room.getImgSource();
            setRoomIcon(room.getType(), holder.typeIcon);

            // Resetting the photo to the toumin drawable first keeps a recycled cell from showing
            // the previous room's photo while the new one loads.
            holder.photo.setImageResource(R.drawable.toumin);
            holder.photo.postInvalidate();

            // Both maps are keyed by position and overwritten on every bind, so each holds the
            // views most recently bound at each position.
            photoViews.put(position, holder.photo);

            itemViews.put(position, holder.root); // 保存房间对应的view


            {// 加载房间图片

                currentRoom = rooms.get(position);


                // The file name is the formatted devId, a dash and the room ID; for room ID 7 the
                // suffix is the formatted devId followed by -7.png.
                String urlmidstr = "%s-%d.png";

                String urlSuffix = String.format(urlmidstr,
                        PathUtil.formatDevId(currentRoom.getDevId()), rooms.get(position).getID());


                // The photo view's tag records which position it currently shows.
                holder.photo.setTag(position);

                // This must follow the assignment of currentRoom, because buildImageUrl takes its
                // folder from currentRoom's devId and not from the suffix.
                String url = buildImageUrl(urlSuffix);

                // The loader fetches asynchronously and uses the memory and disk caching options
                // built in the constructor.
                ImageLoader.getInstance().displayImage(url, holder.photo, displayOptions);


                if (position == 0 && photoViews.get((Integer) 0) != holder.photo)// 最前面的0为了区分是第几个位置图片
                {
                    firstPhoto = holder.photo;
                }


                if (position == 0 && itemViews.get(0) != holder.root) {
                    firstItemView = holder.root;
                }

            }


        }
        return convertView;
    }

    class RoomHolder {

        RelativeLayout root;

        ImageView typeIcon;

        ImageView photo;

        TextView nameText;

        TextView numberText;

        View divider;

    }


    /**
     * 构建远程图像的url地址
     *
     * @param urlSuffix
     * @return
     */
    protected String buildImageUrl(String urlSuffix) {

        String urlFormatter = "http://" + AppPrefs.getFileServerIp(context) + "/RoomImg/%s/%s";
        String url = String.format(urlFormatter, PathUtil.formatDevId(currentRoom.getDevId()),
                urlSuffix);

        return url;

    }


    /**
     * Created with no Looper argument, this handler runs on the thread that built the adapter. For
     * what value 3000001 it drops positions beyond the current room count and removes that
     * position's pending entry from loadingKeys.
     */
    Handler imageHandler = new Handler() {


        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 3000001: // 图像获取结果

                    System.out.println("GETIMG_RESULT");

                    int pos = msg.arg1;

                    // A position from a message may refer to a list that has since shrunk, so
                    // out-of-range positions are ignored before the map is touched.
                    if (pos >= rooms.size())
                        return;

                    loadingKeys.remove(pos);// 更新位置

                    if (msg.obj != null) {// 图像下载成功

                        Bitmap roomIcon = (Bitmap) msg.obj;

                    }

                    break;

                default:

                    break;
            }

        }

    };

}
