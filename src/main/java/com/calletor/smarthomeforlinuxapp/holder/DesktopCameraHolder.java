/*
 * Binds a Camera desktop item into a camera row: name, thumbnail, type icon, online text, arming
 * icon, and the section header chrome picked from the adapter's static positionTypes. bind stores
 * the camera in a field that defenceClickListener reads when tapped, so a tap acts on the camera
 * from this holder's latest bind. For one pid the camera itself is handed this row's HeaderView
 * and ProgressBar so it can draw into them; other pids load a cached jpg from external storage.
 * Tapping the defence area sends a P2PClient request chosen from the current defence state and
 * marks the camera as requested in CameraManager.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.landalia.global.AccountManager;
import com.landalia.global.CameraManager;
import com.landalia.widget.HeaderView;
import com.p2p.core.P2PClient;

import java.io.File;
import java.util.List;

public class DesktopCameraHolder implements DesktopItemHolder {
    TextView nameView;
    HeaderView headerView;
    ProgressBar loadingBar;
    TextView onlineStateView;
    ImageView typeIcon;
    ImageView defenceIcon;
    RelativeLayout defenceLayout;
    ProgressBar defenceProgress;
    /**
     * When this is null, bind does not clear the header's listener, so the header keeps whatever
     * listener it had before.
     */
    public View.OnClickListener headerClickListener;


    private TextView sectionSplit;
    private TextView sectionHeader;
    private LinearLayout sectionHeaderLayout;
    private RelativeLayout cameraLayout;


    /**
     * Reassigned on every bind whose item is a Camera; until the first such bind it is null and
     * the defence listener has nothing to read.
     */
    private Camera camera;
    private List<DesktopItem> items;

    /**
     * 布撤防点击事件
     */
    private View.OnClickListener defenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent while SysApplication.loggingDisabled is true.
            if(!SysApplication.loggingDisabled){
                String id = camera.getmAccount();
                String pwd = camera.getmPassword();
                int camDefenceState = camera.getCamDefenceState();
                LogUtil.logInfo("桌面摄像头布防","State="+camDefenceState);
                // States 4 and 3 share one call. State 1 sends 0 and state 0 sends 1 as the third
                // argument. States 2, 5 and any other value send nothing. Each sent request is
                // followed by the same setDefenceRequested call with true.
                if(camDefenceState==4 || camera.getCamDefenceState()==3){
                    P2PClient.getInstance().getDefenceStates(id, pwd, 0);
                    CameraManager.getInstance().setDefenceRequested(id, true);
                }else if (camDefenceState==1){
                    P2PClient.getInstance().setRemoteDefence(id, pwd, 0, 0);
                    CameraManager.getInstance().setDefenceRequested(id, true);
                }else if (camDefenceState==0){
                    P2PClient.getInstance().setRemoteDefence(id, pwd, 1, 0);
                    CameraManager.getInstance().setDefenceRequested(id, true);
                }
            }
        }
    };

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean showFailed, Context context) {
        // Items whose object is not a Camera leave the holder unchanged, because all binding
        // happens inside the check below.
        Object obj=items.get(position).getObj();

        boolean isCamera=obj instanceof Camera;
        if(isCamera){
            this.items=items;
            camera=(Camera)obj;
            //设置摄像头名称
            nameView.setText(camera.getmName());
            //加载摄像头缩略图
            if (camera.getmPid().equals("SOLA-S5030-M")){
                // The camera is bound to this row's header view and progress bar; any other camera
                // still holding them is detached.
                for (DesktopItem item : items) {
                    if (item.getObj() instanceof Camera && item.getObj() != camera) {
                        Camera other = (Camera) item.getObj();
                        // Compared by identity: a camera is detached only if it still points at
                        // this exact view. Without this step, a camera that earlier used this
                        // recycled row could later draw its frame into a row that now shows a
                        // different camera.
                        if (other.getImageView() == headerView) {
                            other.setImageView(null);
                        }
                        if (other.getProgressBar() == loadingBar) {
                            other.setProgressBar(null);
                        }
                    }
                }
                camera.setImageView(headerView);
                camera.setProgressBar(loadingBar);
                // The tag carries the adapter position so the header click listener can tell which
                // row was tapped.
                headerView.setTag(position);
                // When isImgBitmapNull reports true the header is not changed here and keeps
                // whatever it showed before.
                if (!camera.isImgBitmapNull()) {
                    if (camera.getBitmap()==null) {
                        headerView.setImageResource(R.drawable.camear_img_pulldown_refresh);
                    }else{
                        headerView.setImageBitmap(camera.getBitmap());
                    }
                }
            }else{
                File f = null;
                // Other models read a cached jpg named after the camera account. If the account lookup
                // yields nothing or the file is absent, header_icon is shown.
                if(AccountManager.getInstance().getActiveAccount(context)!=null){
                    // The file name is the camera account plus ".jpg", in a folder named after the
                    // active account's userId; with no active account f stays null and header_icon
                    // is shown.
                    f = new File("/sdcard/screenshot/tempHead/"+AccountManager.getInstance().getActiveAccount(context).userId+"/"+camera.getmAccount()+".jpg");
                }
                if (f != null&&f.exists()) {

                    // decodeFile gives null for a file it cannot read; in that case the header
                    // keeps its previous image rather than falling back to header_icon.
                    Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/screenshot/tempHead/"+AccountManager.getInstance().getActiveAccount(context).userId+"/"+camera.getmAccount()+".jpg");
                    if(bitmap!=null){
                        headerView.setImageBitmap(bitmap);
                    }
                } else {
                    headerView.setImageResource(R.drawable.header_icon);
                }
            }

            // Type icon, online text and defence icon are refreshed after the thumbnail; see
            // updateCameraStatus for the pids it handles.
            updateCameraStatus(camera);
            if (headerClickListener!=null) {

                headerView.setOnClickListener(headerClickListener);
            }

            //设置布撤防点击事件
            defenceLayout.setOnClickListener(defenceClickListener);
            // positionTypes maps an adapter position to its place in a section: 1 opens a section,
            // 2 is in the middle, 3 is last, 4 is a section of one. A value outside 1–4 leaves the
            // section views as they were.
            int type=DesktopItemAdapter.positionTypes.get(position);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every case gives the row the same zero-margin params and no_round background; only
            // the visibility of the split and the header differs, shown for types 1 and 4.
            params.setMargins(0, 0, 0, 0);
            switch (type) {
                case 1://头部区域
                    sectionSplit.setVisibility(View.VISIBLE);
                    sectionHeaderLayout.setVisibility(View.VISIBLE);
                    sectionHeader.setVisibility(View.VISIBLE);
                    cameraLayout.setBackgroundResource(R.drawable.no_round);
                    cameraLayout.setLayoutParams(params);
                    break;
                case 2://中间区域

                    cameraLayout.setBackgroundResource(R.drawable.no_round);
                    cameraLayout.setLayoutParams(params);
                    sectionSplit.setVisibility(View.GONE);
                    sectionHeaderLayout.setVisibility(View.GONE);
                    sectionHeader.setVisibility(View.GONE);
                    break;
                case 3://最底部区域

                    cameraLayout.setBackgroundResource(R.drawable.no_round);
                    sectionSplit.setVisibility(View.GONE);
                    sectionHeaderLayout.setVisibility(View.GONE);
                    sectionHeader.setVisibility(View.GONE);
                    cameraLayout.setLayoutParams(params);
                    break;
                case 4://独自形成一段

                    cameraLayout.setBackgroundResource(R.drawable.no_round);
                    sectionSplit.setVisibility(View.VISIBLE);
                    sectionHeaderLayout.setVisibility(View.VISIBLE);
                    sectionHeader.setVisibility(View.VISIBLE);
                    cameraLayout.setLayoutParams(params);
                    break;
            }


            // For rows that open a section, the title always comes from categoryNames index 2,
            // whatever the position. Other rows get their text cleared so a recycled row does not
            // show a stale title.
            if(DesktopItemAdapter.categoryNames!=null&&(type==1||type==4)){

                //取index对应的标题
                String title = DesktopItemAdapter.categoryNames.get(2);
                //赋值标题
                sectionHeader.setText(title);
            }else{
                sectionHeader.setText("");
            }

            // Removes any click listener on the section header each time a camera is bound.
            sectionHeader.setOnClickListener(null);
        }
    }

    /**
     * Called once from the constructor; a field stays null when its id is missing from the layout.
     */
    public DesktopItemHolder initViews(View view) {
        nameView=(TextView) view.findViewById(R.id.tv_camera_name);
        headerView=(HeaderView) view.findViewById(R.id.user_icon);
        loadingBar = (ProgressBar)view.findViewById(R.id.progressBar);
        onlineStateView=(TextView) view.findViewById(R.id.tv_onlineState);
        typeIcon=(ImageView) view.findViewById(R.id.camType);
        defenceIcon=(ImageView) view.findViewById(R.id.imv_defence);
        defenceLayout=(RelativeLayout)view.findViewById(R.id.rl_camDefence);
        defenceProgress=(ProgressBar)view.findViewById(R.id.progress_defence);


        sectionSplit=(TextView) view.findViewById(R.id.sectionSplit);
        sectionHeader=(TextView) view.findViewById(R.id.sectionHeader);
        sectionHeaderLayout=(LinearLayout)view.findViewById(R.id.ll_sectionHeader);
        cameraLayout=(RelativeLayout)view.findViewById(R.id.rl_camera);

        return this;
    }

    public DesktopCameraHolder(View itemView) {
        initViews(itemView);
    }

    /**
     * New RelativeLayout params replace the old ones entirely, so any rules the header had in the
     * layout, such as alignment, are dropped.
     */
    public void setHeaderSize(int size) {
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
    }

    /**
     * 更新摄像头状态
     * @param camera
     */
    private void updateCameraStatus(Camera camera) {

        // A null camera leaves every status view as it was.
        if(camera!=null){
            // Only two pids set a type icon; any other pid keeps the image already in the view.
            if(camera.getmPid().equals("NPC006")){
                typeIcon.setImageResource(R.drawable.ic_device_type_npc);
            }else if(camera.getmPid().equals("ZB-IPDH08")){
                typeIcon.setImageResource(R.drawable.ic_device_type_ipc);
            }

            // Visibility is set per pid: one pid hides the type, defence and online views but
            // keeps their space (INVISIBLE), another removes type and defence (GONE), and any
            // other pid shows the type icon.
            if(camera.getmPid().equals("SOLA-S5030-M")) {
                typeIcon.setVisibility(View.INVISIBLE);
                defenceIcon.setVisibility(View.INVISIBLE);
                onlineStateView.setVisibility(View.INVISIBLE);
            }else if (camera.getmPid().equals("PC-CAMERA-ID 520")) {
                typeIcon.setVisibility(View.GONE);
                defenceIcon.setVisibility(View.GONE);
            }else{
                typeIcon.setVisibility(View.VISIBLE);
            }

            // Online text and defence views are updated only for these two pids. A camState other
            // than 0 or 1 leaves the text unchanged.
            if(camera.getmPid().equals("ZB-IPDH08")||camera.getmPid().equals("NPC006")){
                if(camera.getCamState()==0){
                    onlineStateView.setText(R.string.gateway_off);
                }else if(camera.getCamState()==1){
                    onlineStateView.setText(R.string.gateway_on);
                }

                // First pass: state 1 gets the armed icon and anything else the disarmed one. The
                // chain below then overrides this for states 0–5, and state 2 shows the progress
                // spinner instead of the icon.
                int camDefenceState = camera.getCamDefenceState();
                if(camera.getCamDefenceState()==1){
                    defenceIcon.setImageResource(R.drawable.ic_defence_on);
                }else{
                    defenceIcon.setImageResource(R.drawable.ic_defence_off);
                }

                if(camDefenceState==2){
                    defenceProgress.setVisibility(View.VISIBLE);
                    defenceIcon.setVisibility(View.GONE);
                }else if(camDefenceState==1){
                    //显示布防状态布防图标
                    defenceProgress.setVisibility(View.GONE);
                    defenceIcon.setVisibility(View.VISIBLE);
                    defenceIcon.setImageResource(R.drawable.ic_defence_on);
                }else if(camDefenceState==0){
                    //显示布防状态撤防图标
                    defenceProgress.setVisibility(View.GONE);
                    defenceIcon.setVisibility(View.VISIBLE);
                    defenceIcon.setImageResource(R.drawable.ic_defence_off);
                }else if(camDefenceState==4){
                    //显示警告图标
                    defenceProgress.setVisibility(View.GONE);
                    defenceIcon.setVisibility(View.VISIBLE);
                    defenceIcon.setImageResource(R.drawable.ic_defence_warning);
                }else if(camDefenceState==3){
                    //显示警告图标
                    defenceProgress.setVisibility(View.GONE);
                    defenceIcon.setVisibility(View.VISIBLE);
                    defenceIcon.setImageResource(R.drawable.ic_defence_warning);
                }else if(camDefenceState==5){
                    defenceProgress.setVisibility(View.GONE);
                    defenceIcon.setVisibility(View.VISIBLE);
                    defenceIcon.setImageResource(R.drawable.limit);
                }
                // The last write wins over the branches above: every state except 2 shows the
                // icon. A state such as 6 that no branch handles therefore shows ic_defence_off
                // from the first pass, while the progress bar keeps its previous visibility.
                defenceIcon.setVisibility(camDefenceState==2 ? View.GONE : View.VISIBLE);
                onlineStateView.setVisibility(View.VISIBLE);
            }
        }
    }
}
