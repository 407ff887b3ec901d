/*
 * Hosts one of three child pages inside R.id.content and swaps between them on request: showPage
 * maps 1 to the DesktopFragment3 page, 2 to the RoomFragment page and every other value to the
 * ControlHistoryFragment page, then has MainActivity refresh its title tabs. The three child
 * fragments are created once in onCreate and reused on every switch. On resume, while
 * MainActivity.currentPage is 0, the page number held in app.retryCount is applied again, and a
 * message 3 on the handler refreshes the title tabs once more. clearDataList forwards to the room
 * and desktop children only.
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

public class DesktopFragment extends BaseFragement {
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

        // Built once per fragment instance; switchFragment hands these same objects to the
        // transaction, so a page switched away from and back to is the same object with the same
        // fields.
        fastDesFragment = new DesktopFragment3();
        roomFragment = new RoomFragment();
        historyFragment = new ControlHistoryFragment();

        // The cast requires the application object to be a SysApplication; onResume reads the page
        // to show from it.
        app = (SysApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain R.id.content, the container that switchFragment
        // replaces into.
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        return v;
    }

    public void setDeviceListener(DeviceCallback deviceListener) {
        this.deviceListener = deviceListener;
    }

    private DeviceCallback deviceListener;

    public void showPage(int showPage){
        // 切换Fragment后刷新标题栏的状态
        if (showPage == 1){
            switchFragment(fastDesFragment, "FastDesFragement");
        }else if (showPage == 2){
            switchFragment(roomFragment, "RoomFragement");
        }else {
            switchFragment(historyFragment,"controlHistroyFrg");
        }
        // The cast assumes the host is MainActivity; only null is checked here, whereas
        // refreshMainPage also checks the type.
        if(getActivity() != null){
            ((MainActivity) getActivity()).updateTitleTabs();
        }
    }

    /**
     * Set on a resume and cleared by a TimerTask 200 ms later; while it is set, further resumes do
     * not schedule another clearing task.
     */
    private boolean resumeBlocked = false;
    @Override
    public void onResume() {
        super.onResume();
        // The page is applied again only when MainActivity.currentPage is 0; for example
        // app.retryCount 2 shows the room page again, which reloads rooms if that tag was already
        // current and SysApplication.pendingRequests is 1.
        if(MainActivity.currentPage == 0) {
            LogUtil.logInfo("DesktopAndRoomFragment onResume", "app.isShowRoom:" + app.retryCount);
            showPage(app.retryCount);
            // The title refresh is posted rather than called, so it runs after this lifecycle
            // callback returns.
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
     * The no-argument Handler runs on the looper of the thread that builds the fragment; message 1
     * shows and message 2 dismisses the inherited dialog when it exists, and message 3 refreshes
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
                    refreshMainPage();
                    break;
            }
        }

    };
    private void refreshMainPage(){
        // The instanceof check makes this a no-op when the fragment is detached (getActivity()
        // returns null) or hosted by another activity.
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
        // A null fragment is ignored and leaves currentTag unchanged.
        if (fragment != null) {
			/*
			 * 再次显示同一页面时重新加载数据
			 */
            if (showFragTag.equals(currentTag)) {
                // A reload happens only when the requested tag equals the one already shown and
                // SysApplication.pendingRequests is exactly 1.
                if(fragment instanceof RoomFragment && SysApplication.pendingRequests==1){
                    ((RoomFragment)fragment).loadRooms();;
                }else if(fragment instanceof DesktopFragment3 && SysApplication.pendingRequests==1){
                }
            }
            // currentTag is updated before the commit, so the next call compares against this
            // request even if the transaction has not run yet.
            currentTag = showFragTag;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // replace removes whatever the container holds and adds this fragment, even when it is
            // the instance already shown; commit only schedules the change, and the support
            // library requires it to happen before the host saves its state.
            transaction.replace(containerId, fragment, showFragTag);
            transaction.commit();
        }
    }

    @Override
    public void clearDataList() {
        // historyFragment is not cleared here.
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

        LogUtil.logInfo("RoomFragment", "startActivityForResult" + resultCode);
        // Branches on the result code, not the request code; result 1 needs a non-null Intent
        // because its extras are read without a check, and the floor dialog is closed only when a
        // FloorInfo came back and the dialog is showing.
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
    }

    public interface RoomSwitchListener{
    }

    private RoomSwitchListener roomSwitchListener;
    public void setRoomSwitchListener(RoomSwitchListener roomSwitchListener){
        this.roomSwitchListener = roomSwitchListener;
    }
}
