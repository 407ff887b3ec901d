/*
 * Hosts two security views in a child container: the ZW view (SecurityFragment2) and the 315 view
 * (the security package's SecurityFragment). The shared application flag needRefresh records the
 * choice, true for 315 and false for ZW. Mode buttons set it, updateModeColors paints the tabs
 * from it, and the add button picks its action by it. Each resume fetches the device structure for
 * the last login devid on an IO thread and sets the status banner to open or closed. The
 * subscription is disposed on pause.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.model.community.security.SecurityBindRoomBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.security.AddSecurityActivity;
import com.calletor.smarthomeforlinuxapp.security.ApplyObjectAuthority;
import com.calletor.smarthomeforlinuxapp.security.SecurityFragment2;
import com.calletor.smarthomeforlinuxapp.security.SecuritySetActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ConnectionHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.norratra.sdk.login.LoginSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SecurityFragment extends BaseFragement {

	/**
	 * Container id inside the inflated layout where the child fragments are swapped.
	 */
	private int contentId;
	private SysApplication sysApp;
	private Button button315;
	private Button buttonZw;
	private TextView textZw;
	private TextView text315;
	private LinearLayout statusLayout;
	private ImageView addImage;

	/**
	 * Created once in onCreate and reused on each switch, so replace re-adds the same instances.
	 */
	private SecurityFragment2 zwFragment;
	private com.calletor.smarthomeforlinuxapp.security.SecurityFragment security315Fragment;

	private TitlePopupWindow popupMenu;

	/**
	 * Held only between onResume and onPause.
	 */
	private Disposable statusDisposable;
	
	public SecurityFragment(){
		contentId = R.id.content;
	}
	
	/**
	 * 切换315安防、ZW安防模式
	 */
	private View.OnClickListener modeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares the view tag with the two mode labels. The flag is set before
			// updateModeColors because that method reads it; any other tag is ignored.
			String typeString = v.getTag().toString();
			if (typeString.equals("315安防")) {
				sysApp.needRefresh = true;
				updateModeColors();
				switchSecurityFragment(false);
			} else if (typeString.equals("ZW安防")) {
				sysApp.needRefresh = false;
				updateModeColors();
				switchSecurityFragment(true);
			}
		}
	};
	
	/**
	 * 加号按钮
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Without a connected session the click is handed to ConnectionHelper and nothing is
			// added.
			if(!LoginSession.isConnected()){
				ConnectionHelper.getInstance(getActivity()).hideLoginPrompt();
			}else{
				if(!sysApp.needRefresh){
					//zw安防 
					popupMenu.clearItems();
					popupMenu.addItem(new ActionItem(mContext,
							R.string.add_security_model, R.drawable.popadd_icon_security, popupItemListener));

					if(SysApplication.serverVersion >= 400){
						popupMenu.addItem(new ActionItem(mContext, R.string.apply_authority,
								R.drawable.popadd_icon_applyauthority, popupItemListener));
					}

					popupMenu.showAtAnchor(v);
					
				}else{
					//315安防
					String devid = AppPrefs.getLastLoginInfo(SysApplication.application).getDevid();
	                // From server version 500 the host chooser opens with type 1 and the method
	                // returns. Older servers open SelectElectricActivity with room 0, the 315-only
	                // flag and the last login devid.
	                if (SysApplication.serverVersion >= 500) {
	                    Intent intent = new Intent(getActivity(),ChoseHostActivity.class);
	                    intent.putExtra("type", 1);
	                    getActivity().startActivity(intent);
	                    return;
	                }
					Intent intent = new Intent(getActivity(),
							SelectElectricActivity.class);
					intent.putExtra("roomid", 0);
					intent.putExtra(
							"just-315sec",
							true);
					intent.putExtra("devId", devid);
					getActivity().startActivity(intent);
				}
			}
		}
	};

	private TitlePopupWindow.OnActionItemClickListener popupItemListener = new TitlePopupWindow.OnActionItemClickListener() {

		@Override
		public void onItemSelected(ActionItem item, int position) {
			// Positions follow the order items were added in addClickListener; 1 exists only when
			// the authority item was added.
			switch (position) {
			case 0: {
				Intent addIntent = new Intent(getActivity(),
						AddSecurityActivity.class);
				startActivity(addIntent);
				break;
			}
			case 1: {
				Intent intent=new Intent(getActivity(),ApplyObjectAuthority.class);
				intent.putExtra("moduleType", 4);
				startActivity(intent);
			}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The popup is built here because it needs the activity's window, which is available once
		// the fragment is attached.
		sysApp = SysApplication.getInstance();
		zwFragment = new SecurityFragment2();
		security315Fragment = new com.calletor.smarthomeforlinuxapp.security.SecurityFragment();
		//父容器则是Activity了
		popupMenu = new TitlePopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getActivity().getWindow());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logInfo("安防系统Frg==", "onCreateView");
		// Inflated with a null parent, so layout params from the root element are not applied
		// against the container.
		View view = inflater.inflate(R.layout.fragment_security_system, null);
		bindViews(view);
		updateModeColors();
		// loadScenes is called on each view creation, whichever mode is shown.
		zwFragment.loadScenes();
		// Shows ZW when the flag is false and 315 when it is true, matching updateModeColors.
		switchSecurityFragment(!sysApp.needRefresh);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		loadSecurityStatus();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Disposing on pause keeps the callback from touching views after pause; clearing the
		// field lets the next resume start fresh.
		if (statusDisposable != null) {
			statusDisposable.dispose();
			statusDisposable = null;
		}
	}
	
	private void loadSecurityStatus() {
		// just() reads the devid on the calling thread. The remote call runs on an IO thread, and
		// the result comes back on the main thread, where statusLayout is updated.
		statusDisposable = Observable.just(AppPrefs.getLastLoginInfo(getContext()).getDevid())
				.observeOn(Schedulers.io())
				.map(new Function<String, String>() {
					@Override
					public String apply(String devid) throws Exception {
						return CloudSoapApi.getAppDevidStructures(devid);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String json) throws Exception {
						showBindState(json);
					}

					private void showBindState(String json) throws Exception {
						Gson gson = GsonProvider.getGson();
						WebResponse<SecurityBindRoomBean> resp = gson.fromJson(json, new TypeToken<WebResponse<SecurityBindRoomBean>>() {
						}.getType());

						// The banner shows open only when the reply status is 1 and alarm_state is
						// 1; every other case shows closed.
						if (resp.getStatus() != 1) {
							statusLayout.setBackgroundResource(R.drawable.img_security_close);
						} else if (resp.getData().getAlarm_state() != 1) {
							statusLayout.setBackgroundResource(R.drawable.img_security_close);
						} else {
							statusLayout.setBackgroundResource(R.drawable.img_security_open);
						}
					}
				}, new Consumer<Throwable>() {
					// Errors are only printed, so the banner keeps its previous background.
					@Override
					public void accept(Throwable throwable) throws Exception {
						showError(throwable);
					}

					private void showError(Throwable throwable) throws Exception {
						System.out.println("getStructures.error:" + throwable.getMessage());
					}
				});
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews(View view){
		button315 = (Button) view.findViewById(R.id.btn315);
		buttonZw = (Button) view.findViewById(R.id.btnZW);
		text315 = (TextView) view.findViewById(R.id.tv315);
		textZw = (TextView) view.findViewById(R.id.tvZW);
		 statusLayout = (LinearLayout) view.findViewById(R.id.ll_security_status);

		addImage = (ImageView) view.findViewById(R.id.zwsecurity_add);
		button315.setOnClickListener(modeClickListener);
		buttonZw.setOnClickListener(modeClickListener);
		addImage.setOnClickListener(addClickListener);
		view.findViewById(R.id.imv_set_security).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login type 1 shows a toast; otherwise a missing connection goes to
				// ConnectionHelper, and only a connected session opens the settings screen.
				if (AppPrefs.getLastLoginInfo(getContext()).getLoginType() == 1) {
					ToastUtil.show(getContext(), getString(R.string.acs_switch_cloudlogin));
				} else if (!LoginSession.isConnected()) {
					ConnectionHelper.getInstance(getActivity()).hideLoginPrompt();
				} else {
					getActivity().startActivity(new Intent(SysApplication.application,SecuritySetActivity.class));
				}
			}
		});
	}
	
	/**
	 * 选中时修改按钮颜色
	 */
	private void updateModeColors(){
		// The selected mode gets the highlight color on its underline text and button label, and
		// the other mode gets the muted pair.
		if(!sysApp.needRefresh){
			textZw.setBackgroundColor(Color.parseColor("#1590e9"));
			text315.setBackgroundColor(Color.parseColor("#d7d7d7"));
			buttonZw.setTextColor(Color.parseColor("#1590e9"));
			button315.setTextColor(Color.parseColor("#858585"));
			
		}else{
			textZw.setBackgroundColor(Color.parseColor("#d7d7d7"));
			text315.setBackgroundColor(Color.parseColor("#1590e9"));
			button315.setTextColor(Color.parseColor("#1590e9"));
			buttonZw.setTextColor(Color.parseColor("#858585"));
		}
	}
	/**
	 * 切换安防系统
	 * true: 切换到zw安防
	 * false: 切换到315安防
	 * @param isShowZW
	 */
	private void switchSecurityFragment(boolean isShowZW){
		LogUtil.logInfo("switchSecurityFrg==", "isShowZW==" + isShowZW);
		
		if(isShowZW){
			if (zwFragment == null) {
				zwFragment = new SecurityFragment2();
			}
			showFragment(zwFragment, "zwSecurity");
		}else{
			if (security315Fragment == null) {
				security315Fragment = new com.calletor.smarthomeforlinuxapp.security.SecurityFragment();
			}
			showFragment(security315Fragment, "security315Frg");
		}
	}

	/**
	 * 显示Fragment
	 */
	private void showFragment(Fragment fragment, String tag) {
		// replace removes whatever child is in the container before adding this one; commit runs
		// the change asynchronously.
		if (fragment != null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(contentId, fragment, tag);
			transaction.commit();
		}
	}
	
	/**
	 * Does nothing here; the child fragments hold the data.
	 */
	@Override
	public void clearDataList() {

	}

}
