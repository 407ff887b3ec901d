/*
 * Shows the room list in a single RoomFragment placed in the content container, with a close
 * button and a "more" popup menu. onCreate reuses a RoomFragment already in the container, if any,
 * before findView wires the buttons and adds the fragment. The popup always offers adding a room,
 * and offers applying for authority only when SysApplication.serverVersion is at least 400. The
 * item position chosen opens AddRoomActivity or ApplyObjectAuthority.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.security.ApplyObjectAuthority;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

public class AllRoomActivity extends BaseActivity {
	private final int contentId = R.id.content;

	public RoomFragment roomFragment;

	private ImageView moreButton;
	private TitlePopupWindow popupMenu;

	public static void start(Context context) {
		Intent intent = new Intent(context, AllRoomActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_room);
		// Reusing a fragment the manager already holds in the container, for example after
		// recreation, avoids adding a second RoomFragment.
		Fragment existing = getSupportFragmentManager().findFragmentById(contentId);
		roomFragment = existing instanceof RoomFragment ? (RoomFragment) existing : new RoomFragment();
		popupMenu = new TitlePopupWindow(this, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindow());
		findView();
		initValue();
	}

	@Override
	public void findView() {
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		moreButton = (ImageView) findViewById(R.id.room_more);
		moreButton.setOnClickListener(moreClickListener);
		showRoomFragment();
	}

	@Override
	public void initValue() {

	}

	/**
	 * 显示房间列表
	 */
	public void showRoomFragment() {
		switchFragment(roomFragment, "RoomFragement");
	}


	/**
	 * Rooms are loaded only when SysApplication.pendingRequests equals 1. Whatever the target,
	 * only roomFragment is added, and only if it is not already added, so repeated calls do not
	 * duplicate it.
	 */
	protected void switchFragment(Fragment targetFragment, String msg) {
		if (targetFragment != null) {
			if (targetFragment instanceof RoomFragment) {
				if (SysApplication.pendingRequests == 1) {
					// 加载房间数据
					((RoomFragment) targetFragment).loadRooms();
				}
			} else if (targetFragment instanceof DesktopFragment3) {
				if (SysApplication.pendingRequests == 1) {
				}
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!roomFragment.isAdded()) {
				fragmentTransaction.add(contentId, roomFragment);
			}
			fragmentTransaction.commit();
		}
	}

	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Items are cleared first so repeated taps do not pile up entries; add room is always
			// position 0, and authority, when present, is position 1.
			popupMenu.clearItems();

			ActionItem addItem = new ActionItem(AllRoomActivity.this, R.string.add_room,
					R.drawable.popadd_icon_room, AllRoomActivity.this.popupItemListener);
			popupMenu.addItem(addItem);
			if(SysApplication.serverVersion >= 400) {
				ActionItem authorityItem = new ActionItem(AllRoomActivity.this, R.string.apply_authority,
						R.drawable.popadd_icon_applyauthority, AllRoomActivity.this.popupItemListener);
				popupMenu.addItem(authorityItem);
			}

			popupMenu.showAtAnchor(v);
		}
	};

	private TitlePopupWindow.OnActionItemClickListener popupItemListener = new TitlePopupWindow.OnActionItemClickListener() {
		@Override
		public void onItemSelected(ActionItem item, int position) {
			// Positions follow the order items were added in moreClickListener, so position 1 can
			// only occur when the authority item was added.
			switch (position) {
				case 0:
					// 添加房间
					Intent intent = new Intent();
					intent.setClass(AllRoomActivity.this, AddRoomActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(AllRoomActivity.this, ApplyObjectAuthority.class);
					intent1.putExtra("moduleType", 0);
					startActivity(intent1);
				default:
					break;
			}
		}
	};
}
