/*
 * Hosts one of three reusable child pages in R.id.content, chosen by showPage: 1 is the
 * DesktopFragment3 page, 2 is the RoomFragment page and any other value is the
 * ControlHistoryFragment page, after which MainActivity refreshes its title tabs. Asking for the
 * current page again while SysApplication.pendingRequests is 1 makes that child reload,
 * RoomFragment through loadRooms and DesktopFragment3 through requestDesktopList. onResume applies
 * the page stored in app.retryCount again when MainActivity.currentPage is 0 and posts a title
 * refresh through the handler. Activity results either close the floor dialog (result 1) or, for
 * request 102, make the room child request its rooms.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.FloorDao;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallback;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;
import java.util.TimerTask;

public class DesktopFragment2 extends BaseFragement {
    private boolean firstLoad = true;
    private ArrayList<FloorInfo> floorList = new ArrayList<FloorInfo>();
    private ConfirmDialog floorDialog;
    public RoomFragment roomFragment;
    private DesktopFragment3 fastDesFragment;
    private ControlHistoryFragment historyFragment;

    private FloorDao dbHelper;

    private SysApplication app;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new FloorDao(getActivity());

        // Created once per fragment instance and handed to every later switch, so a page that is
        // left and shown again is the same object.
        fastDesFragment = new DesktopFragment3();
        roomFragment = new RoomFragment();
        historyFragment = new ControlHistoryFragment();

        // Requires the application class to be SysApplication; onResume reads the page to show
        // from app.retryCount.
        app = (SysApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain R.id.content, the container into which switchFragment places the
        // child pages.
        View v = inflater.inflate(R.layout.fragment_main2, container, false);
        return v;
    }

    public void setDeviceListener(DeviceCallback deviceListener) {
        this.deviceListener = deviceListener;
    }

    private DeviceCallback deviceListener;

    /**
     * 设置当前要显示的页面
     */
    public void showPage(int showPage){
        LogUtil.logInfo("DeskAndRoom", "setIsShowRoom_flag:"+showPage);
        // 切换Fragment后刷新标题栏的状态
        if (showPage == 1){
            switchFragment(fastDesFragment, "FastDesFragement");
        }else if (showPage == 2){
            switchFragment(roomFragment, "RoomFragement");
        }else {
            switchFragment(historyFragment,"controlHistroyFrg");
        }
        // The cast assumes the host is MainActivity; here only null is excluded, whereas
        // refreshActivity also checks the type.
        if(getActivity() != null){
            ((MainActivity) getActivity()).updateTitleTabs();
        }
    }

    /**
     * Raised on a resume and lowered by a TimerTask 200 ms later; resumes within that window do
     * not schedule a second task.
     */
    private boolean resumeBlocked = false;
    @Override
    public void onResume() {
        super.onResume();
        // Only while MainActivity.currentPage is 0; for example app.retryCount 1 shows the desktop
        // page again and, with pendingRequests 1 and that tag current, triggers
        // requestDesktopList.
        if(MainActivity.currentPage == 0) {
            LogUtil.logInfo("DeskAndRoom", "app.isShowRoom:" + app.retryCount);
            showPage(app.retryCount);
            // Posted rather than called, so the tabs refresh again after this callback has
            // returned.
            handler.sendEmptyMessage(3);
        }
		/* 200毫秒后解除标记 */
        if(!resumeBlocked) {
            resumeBlocked = true;
            tShow.schedule(new TimerTask() {
                @Override
                public void run() {
                    resumeBlocked = false;
                }
            }, 200);
        }
    }

    /**
     * The no-argument constructor ties this handler to the looper of the creating thread; message
     * 1 shows and message 2 dismisses the inherited dialog when it exists, and message 3 refreshes
     * the title tabs.
     */
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(dialog != null) {
                        dialog.showDialog();
                    }
                    break;
                case 2:
                    if(dialog != null) {
                        dialog.dismissDialog();
                    }
                    break;
                case 3:
                    refreshActivity();
                    break;
            }
        }

    };
    private void refreshActivity(){
        // Does nothing when detached (getActivity() returns null) or when the host is not
        // MainActivity.
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).updateTitleTabs();
        }
    }

    private final int containerId = R.id.content;
    // 当前正在显示的页面的tag
    private String currentTag= "";

    /**
     * 切换显示的Fragment
     */
    protected void switchFragment(Fragment fragment, String showFragTag) {
        LogUtil.logInfo("updateFrg:", "showPage=" + MainActivity.currentPage + "/tag=" + showFragTag + "/showFragTag=" + currentTag);
        // A null fragment is skipped without touching currentTag.
        if (fragment != null) {
			/*
			 * 再次显示同一页面时重新加载数据
			 */
            if (showFragTag.equals(currentTag)) {
                // Reloading needs both a repeat of the current tag and
                // SysApplication.pendingRequests exactly 1; the first switch to a page only
                // replaces it.
                if(fragment instanceof RoomFragment && SysApplication.pendingRequests==1){
                    ((RoomFragment)fragment).loadRooms();;
                }else if(fragment instanceof DesktopFragment3 && SysApplication.pendingRequests==1){
                    ((DesktopFragment3)fragment).requestDesktopList();
                }
            }
            // Stored before the commit runs, so a second call made straight after compares against
            // this tag.
            currentTag = showFragTag;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Replaces the container content even with the same instance; commit is asynchronous
            // and must come before the host saves its state.
            transaction.replace(containerId, fragment, showFragTag);

            transaction.commit();
        }
    }

    @Override
    public void clearDataList() {
        // Only the room and desktop children are cleared; the history child keeps its data.
        if(roomFragment != null){
            roomFragment.clearDataList();
        }
        if(fastDesFragment != null){
            fastDesFragment.clearDataList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.logInfo("RoomFragment2", "startActivityForResult" + resultCode);
        // Result 1 requires a non-null Intent, as its extras are read unchecked; the floor dialog
        // closes only when a FloorInfo was returned and the dialog is showing.
        switch (resultCode) {
            case 1:
                int oldFloorIndex = data.getIntExtra("p", -1);
                FloorInfo addfloor = (FloorInfo) data.getSerializableExtra("floorInfo");
                if (addfloor != null) {
                    if(floorDialog != null && floorDialog.isShowing()) {
                        floorDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        // Runs after the result-code switch, so result 1 never refreshes rooms; any other result
        // on request 102, such as a cancelled child returning 0, makes the room page request its
        // rooms again.
        if (resultCode != 1) {
            switch (requestCode) {
                case 102:
                    if(roomFragment != null){
                        roomFragment.requestRooms();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public interface DeskRoomListener{
    }

    private DeskRoomListener roomSwitchListener;
    public void setRoomSwitchListener(DeskRoomListener roomSwitchListener){
        this.roomSwitchListener = roomSwitchListener;
    }
}
