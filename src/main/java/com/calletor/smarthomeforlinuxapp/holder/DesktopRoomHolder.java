/*
 * Binds a Room desktop item into a full-width room card whose height is two thirds of the screen
 * width, showing the room's image, type icon and name. Images are loaded over HTTP from the
 * configured file server with Universal Image Loader, cached in memory and on disk. The
 * placeholder room with ID -2 uses a bundled drawable, and tapping it opens the all-rooms screen
 * instead of ElectricActivity. The static MainActivity.noHomeRoom flag hides the whole card.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.AllRoomActivity;
import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DesktopRoomHolder implements DesktopItemHolder {

    /**
     * 房间Layout
     */
    private RelativeLayout roomLayout;

    /**
     * "全部房间"文本
     */
    private TextView allRoomView;

    /**
     * 房间图片
     */
    private ImageView roomImage;

    /**
     * 房间名称
     */
    private TextView nameView;

    /**
     * 房间实体类
     */
    private Room room;

    /**
     *  图片加载类实例
     */
    private ImageLoader imageLoader;
    /**
     * 图片显示选项
     */
    private DisplayImageOptions displayOptions;


    public DesktopRoomHolder(View itemView) {
        initViews(itemView);

        // Built once per holder and reused for every bind; RGB_565 uses two bytes per pixel and
        // has no alpha channel.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void bind(final List<DesktopItem> items, final int position, boolean showFailed, final Context context) {
        Object obj=items.get(position).getObj();

        boolean isRoom=obj instanceof Room;
        if(isRoom){
            //没有对应的房间数据
            if(MainActivity.noHomeRoom){
                roomLayout.setVisibility(View.GONE);
            }else{
                roomLayout.setVisibility(View.VISIBLE);
                room = (Room)obj;

                // The Room object is changed in place, so code that reads the same Room later sees
                // the filled-in devId.
                if (room.getDevId() == null){
                    room.setDevId(SysApplication.floorInfo.getDevid());
                }

                //获取屏幕宽度
                int screenWidth = ScreenUtil.getScreenWidth(context);
                // Multiplying before dividing keeps integer precision: width 1080 gives height
                // 1080*2/3 = 720.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, screenWidth*2/3);
                roomLayout.setLayoutParams(param);

                //房间类型标记Icon显示
                setRoomIcon(room.getType(), roomImage);

                //图片显示
                if (room.getID() == -2){
                    roomImage.setImageResource(R.drawable.icon_default_room);
                }else{
                    // Name pattern is formatted devId, a dash, the room ID and ".png"; e.g. room
                    // ID 3 gives "<formatted devId>-3.png".
                    String roomImgName = String.format("%s-%d.png", PathUtil.formatDevId(room.getDevId()), room.getID());
                    String imageUrl = buildRoomImageUrl(room.getDevId(), roomImgName);
                    imageLoader.displayImage(imageUrl, roomImage, displayOptions);
                }
                // The listener reads the room field when tapped, which is the room from this
                // holder's latest bind.
                roomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (room.getID() == -2) {
                            AllRoomActivity.start(context);
                        } else {
                            Intent intent = new Intent(context, ElectricActivity.class);
                            intent.putExtra("room", room);
                            intent.putExtra("roomArray", "");
                            context.startActivity(intent);
                        }
                    }
                });
            // Set only when the card is shown; a hidden card keeps its old name.
            nameView.setText(room.getName());
                allRoomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllRoomActivity.start(context);
                    }
                });
            }
        }

    }

    public DesktopItemHolder initViews(View view) {
        roomLayout=(RelativeLayout) view.findViewById(R.id.rl_home_room);
        roomImage=(ImageView) view.findViewById(R.id.iv_home_room);
        nameView=(TextView) view.findViewById(R.id.tv_home_room_name);
        allRoomView=(TextView) view.findViewById(R.id.tv_all_room);
        return this;
    }

    /**
     * Unknown types leave the image unchanged; a null type throws on equals.
     */
    private void setRoomIcon(String iconType, ImageView roomIcon) {
        if (iconType.equals("bedroom")){
            roomIcon.setImageResource(R.drawable.rt_bedroom);
        }else if (iconType.equals("livingroom")){
            roomIcon.setImageResource(R.drawable.rt_livingroom);
        }else if (iconType.equals("kitchen")){
            roomIcon.setImageResource(R.drawable.rt_kitchen);
        }else if (iconType.equals("bathroom")){
            roomIcon.setImageResource(R.drawable.rt_bathroom);
        }else if (iconType.equals("garage")){
            roomIcon.setImageResource(R.drawable.rt_car);
        }
    }

    /**
     * 构造房间图片的网络访问路径
     * @param devId 系统ID
     * @param imageName 图片名称
     * @return
     */
    protected String buildRoomImageUrl(String devId, String imageName) {
        // The host is the file server IP saved in AppPrefs; the path is RoomImg, then the
        // formatted devId, then the image name. The method is protected so a subclass can change
        // where images come from.
        String imageUrl = String.format("http://%s/RoomImg/%s/%s", AppPrefs.getFileServerIp(SysApplication.application), PathUtil.formatDevId(devId), imageName);
        LogUtil.logInfo("ImgUrl--", "" + imageUrl);
        return imageUrl;
    }

}
