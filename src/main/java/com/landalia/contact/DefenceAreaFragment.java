/*
 * Shows the alarm zones of one device as nine collapsible groups of eight items, and mirrors the
 * device's replies on screen. The user can learn or clear each item, clear a whole group, and
 * toggle each item's alarm switch. onCreateView binds every view, registers a broadcast receiver,
 * and only then asks P2PClient for the switch states and the zone states. The answers are handled
 * as broadcasts, which the receiver routes to applyAreaStates, setAreaEmpty, setAreaLearned,
 * updateSwitchStates and showSwitchState. Each request first stores what it asked for in shared
 * fields (currentGroup, currentItem, currentOperation and the sensor fields), because the reply
 * handlers and resends read those fields back to find the right row. Header taps start animation
 * threads that post height steps to the handler, which resizes the views.
 */
package com.landalia.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.activity.MainControlActivity;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.landalia.widget.CallDialog;
import com.p2p.core.P2PClient;
import com.zben.ieye.R;

import java.util.ArrayList;

/**
 * 防区控制界面
 */
public class DefenceAreaFragment extends BaseFragment implements OnClickListener {

	/**
	 * Taken from the activity's static mContext rather than from the fragment's own host. The
	 * receiver is registered and unregistered on it, and every toast, dialog and broadcast here
	 * uses it, so it must be set before onCreateView runs.
	 */
	private Context context;
	/**
	 * Device whose zones are shown. Its contactId and contactPassword go with every P2PClient
	 * request in this class, and its contactType decides whether a successful learn in group index
	 * 1 goes on to the preset dialog.
	 */
	private Contact contact;
	/**
	 * Header of the ninth group, index 8. It is the only header whose background is swapped during
	 * the animations; see collapseArea and case 18 of the handler.
	 */
	RelativeLayout changeArea9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Views are bound and the receiver registered before the two requests go out, so no reply can
	 * arrive while the receiver is missing or the view fields are still null. The arguments must
	 * carry a Contact under "contact"; if it is absent, the first request throws on
	 * contact.contactId.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned first because registerReceiver, and every later toast and dialog, read this
		// field.
		context = MainControlActivity.mContext;
		contact = (Contact) getArguments().getSerializable("contact");
		View view = inflater.inflate(R.layout.fragment_defence_area_control, container, false);
		bindViews(view);
		registerReceiver();
		// Requests the alarm-switch states; the answer is handled as RET_GET_SENSOR_SWITCH and
		// drawn by updateSwitchStates.
		P2PClient.getInstance().getDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, 0);
		// The zone-state answer, RET_GET_DEFENCE_AREA, paints the rows and also installs the
		// header listeners through initAreaListeners. Header tap and long-press listeners are
		// therefore set only once it arrives.
		P2PClient.getInstance().getDefenceAreaState(contact.contactId, contact.contactPassword, 0);
		return view;
	}

	/**
	 * 绑定changAreaX
	 */
	RelativeLayout changeArea1,changeArea2,changeArea3,changeArea4,changeArea5,changeArea6,changeArea7,changeArea8;
	
	/**
	 * 绑定defenceContentX
	 */
	LinearLayout defenceContent1,defenceContent2,defenceContent3,defenceContent4,defenceContent5,defenceContent6,defenceContent7,defenceContent8,defenceContent9;
	
	/**
	 * 绑定progressX
	 * progressArea9
	 */
	ProgressBar progressArea1,progressArea2,progressArea3,progressArea4,progressArea5,progressArea6,progressArea7,progressArea8,progressArea9;
	
	/**
	 * 绑定oneX
	 */
	RelativeLayout groupOneItem1,groupOneItem2, groupOneItem3, groupOneItem4, groupOneItem5,groupOneItem6,groupOneItem7,groupOneItem8;

	/**
	 * 绑定twoX
	 */
	RelativeLayout groupTwoItem1,groupTwoItem2, groupTwoItem3, groupTwoItem4, groupTwoItem5,groupTwoItem6,groupTwoItem7,groupTwoItem8;
	
	/**
	 * 绑定threeX
	 */
	RelativeLayout groupThreeItem1,groupThreeItem2,groupThreeItem3,groupThreeItem4,groupThreeItem5,groupThreeItem6,groupThreeItem7,groupThreeItem8;
	
	/**
	 * 绑定fourX
	 */
	RelativeLayout groupFourItem1, groupFourItem2, groupFourItem3, groupFourItem4,
	groupFourItem5,groupFourItem6,groupFourItem7,groupFourItem8;
	
	/**
	 * 绑定fiveX
	 */
	RelativeLayout groupFiveItem1, groupFiveItem2, groupFiveItem3, groupFiveItem4,
	groupFiveItem5,groupFiveItem6,groupFiveItem7,groupFiveItem8;
	
	/**
	 * 绑定sixX
	 */
	RelativeLayout groupSixItem1, groupSixItem2, groupSixItem3, groupSixItem4,
	groupSixItem5,groupSixItem6,groupSixItem7,groupSixItem8;
	
	/**
	 * 绑定sevenX
	 */
	RelativeLayout groupSevenItem1,groupSevenItem2,groupSevenItem3,groupSevenItem4,groupSevenItem5,groupSevenItem6,groupSevenItem7,groupSevenItem8;
	
	/**
	 * 绑定eightX
	 */
	RelativeLayout groupEightItem1, groupEightItem2, groupEightItem3, groupEightItem4,
	groupEightItem5,groupEightItem6,groupEightItem7,groupEightItem8;
	
	/**
	 * 绑定 nineX
	 */
	RelativeLayout groupNineItem1,groupNineItem2, groupNineItem3, groupNineItem4, groupNineItem5
	,groupNineItem6,groupNineItem7,groupNineItem8;
	
	/**
	 * 绑定switch_oneX
	 */
	ImageView groupOneSwitch1, groupOneSwitch2, groupOneSwitch3,groupOneSwitch4,
	groupOneSwitch5, groupOneSwitch6, groupOneSwitch7, groupOneSwitch8;
	
	/**
	 * 绑定switch_twoX
	 */
	ImageView groupTwoSwitch1, groupTwoSwitch2, groupTwoSwitch3,groupTwoSwitch4,
	groupTwoSwitch5, groupTwoSwitch6, groupTwoSwitch7, groupTwoSwitch8;
	
	/**
	 * 绑定switch_threeX
	 */
	ImageView groupThreeSwitch1, groupThreeSwitch2, groupThreeSwitch3,groupThreeSwitch4,
	groupThreeSwitch5, groupThreeSwitch6, groupThreeSwitch7, groupThreeSwitch8;
	
	/**
	 * 绑定switch_fourX
	 */
	ImageView groupFourSwitch1, groupFourSwitch2, groupFourSwitch3,groupFourSwitch4,
	groupFourSwitch5, groupFourSwitch6, groupFourSwitch7, groupFourSwitch8;
	
	/**
	 * 绑定switch_fiveX
	 */
	ImageView groupFiveSwitch1, groupFiveSwitch2, groupFiveSwitch3,groupFiveSwitch4,
	groupFiveSwitch5, groupFiveSwitch6, groupFiveSwitch7, groupFiveSwitch8;
	
	/**
	 * 绑定switch_six
	 */
	ImageView groupSixSwitch1, groupSixSwitch2, groupSixSwitch3,groupSixSwitch4,
	groupSixSwitch5, groupSixSwitch6, groupSixSwitch7, groupSixSwitch8;
	
	/**
	 * 绑定switch_seven
	 */
	ImageView groupSevenSwitch1, groupSevenSwitch2, groupSevenSwitch3,groupSevenSwitch4,
	groupSevenSwitch5, groupSevenSwitch6, groupSevenSwitch7, groupSevenSwitch8;
	
	/**
	 * 绑定switch_eight
	 */
	ImageView groupEightSwitch1, groupEightSwitch2, groupEightSwitch3,groupEightSwitch4,
	groupEightSwitch5, groupEightSwitch6, groupEightSwitch7, groupEightSwitch8;
	
	/**
	 * 绑定switch_nine
	 */
	ImageView groupNineSwitch1, groupNineSwitch2, groupNineSwitch3,groupNineSwitch4,
	groupNineSwitch5, groupNineSwitch6, groupNineSwitch7, groupNineSwitch8;
	
	/**
	 * 绑定clear_oneX
	 */
	ImageView groupOneClear1, groupOneClear2, groupOneClear3, groupOneClear4, groupOneClear5,
	groupOneClear6,groupOneClear7,groupOneClear8;
	
	/**
	 * 绑定clear_twoX
	 */
	ImageView groupTwoClear1, groupTwoClear2, groupTwoClear3, groupTwoClear4, groupTwoClear5,
	groupTwoClear6,groupTwoClear7,groupTwoClear8;
	
	/**
	 * 绑定clear_threeX
	 */
	ImageView groupThreeClear1, groupThreeClear2, groupThreeClear3, groupThreeClear4, groupThreeClear5,
	groupThreeClear6,groupThreeClear7,groupThreeClear8;
	
	/**
	 * 绑定clear_fourX
	 */
	ImageView groupFourClear1, groupFourClear2, groupFourClear3, groupFourClear4, groupFourClear5,groupFourClear6,groupFourClear7,groupFourClear8;
	
	/**
	 * 绑定clear_fiveX
	 */
	ImageView groupFiveClear1, groupFiveClear2, groupFiveClear3, groupFiveClear4, groupFiveClear5,groupFiveClear6,groupFiveClear7,groupFiveClear8;
	
	/**
	 * 绑定clear_sixX
	 */
	ImageView groupSixClear1, groupSixClear2, groupSixClear3, groupSixClear4, groupSixClear5,groupSixClear6,groupSixClear7,groupSixClear8;
	
	/**
	 * 绑定clear_sevenX
	 */
	ImageView groupSevenClear1, groupSevenClear2, groupSevenClear3, groupSevenClear4, groupSevenClear5,groupSevenClear6,groupSevenClear7,groupSevenClear8;
	
	/**
	 * 绑定clear_eightX
	 */
	ImageView groupEightClear1, groupEightClear2, groupEightClear3, groupEightClear4, groupEightClear5,groupEightClear6,groupEightClear7,groupEightClear8;
	
	/**
	 * 绑定clear_nineX
	 */
	ImageView groupNineClear1, groupNineClear2, groupNineClear3, groupNineClear4, groupNineClear5,groupNineClear6,groupNineClear7,groupNineClear8;
	
	/**
	 * Per-item spinners shown while a switch change is pending. They exist for groups two to nine
	 * only, so getProgressBar returns null for group index 0 and its callers check for that.
	 */
	ProgressBar groupTwoProgress1, groupTwoProgress2, groupTwoProgress3, groupTwoProgress4, groupTwoProgress5, groupTwoProgress6, groupTwoProgress7, groupTwoProgress8;
	ProgressBar groupThreeProgress1, groupThreeProgress2, groupThreeProgress3, groupThreeProgress4, groupThreeProgress5, groupThreeProgress6, groupThreeProgress7, groupThreeProgress8;
	ProgressBar groupFourProgress1, groupFourProgress2, groupFourProgress3, groupFourProgress4, groupFourProgress5, groupFourProgress6, groupFourProgress7, groupFourProgress8;
	ProgressBar groupFiveProgress1, groupFiveProgress2, groupFiveProgress3, groupFiveProgress4, groupFiveProgress5, groupFiveProgress6, groupFiveProgress7, groupFiveProgress8;
	ProgressBar groupSixProgress1, groupSixProgress2, groupSixProgress3, groupSixProgress4, groupSixProgress5, groupSixProgress6, groupSixProgress7, groupSixProgress8;
	ProgressBar groupSevenProgress1, groupSevenProgress2, groupSevenProgress3, groupSevenProgress4, groupSevenProgress5, groupSevenProgress6, groupSevenProgress7, groupSevenProgress8;
	ProgressBar groupEightProgress1, groupEightProgress2, groupEightProgress3, groupEightProgress4, groupEightProgress5, groupEightProgress6, groupEightProgress7, groupEightProgress8;
	ProgressBar groupNineProgress1, groupNineProgress2, groupNineProgress3, groupNineProgress4, groupNineProgress5, groupNineProgress6, groupNineProgress7, groupNineProgress8;

	/**
	 * 当前的报警区和区域item
	 */
	int currentGroup, currentItem, currentOperation, sensorSwitchValue, sensorGroup, sensorItem;
	

	/**
	 * Progress or preset dialog of the request in flight, shared by the confirm handlers and the
	 * receiver. Reply handlers dismiss it and set it to null, and a new learn or clear dismisses
	 * any dialog still held here before showing its own.
	 */
	CallDialog dialog;

	/**
	 * 绑定控件
	 */
	public void bindViews(View view) {
		// Group index g (0–8) owns header changeArea(g+1), content panel defenceContent(g+1) and
		// group spinner progressArea(g+1). The getters below turn indices into these fields, so
		// every field number here is one above the index that selects it.
		changeArea1 = (RelativeLayout) view.findViewById(R.id.change_defence_area1);
		defenceContent1 = (LinearLayout) view.findViewById(R.id.defence_area_content1);
		progressArea1 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area1);
		changeArea2 = (RelativeLayout) view.findViewById(R.id.change_defence_area2);
		defenceContent2 = (LinearLayout) view.findViewById(R.id.defence_area_content2);
		progressArea2 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area2);
		changeArea3 = (RelativeLayout) view.findViewById(R.id.change_defence_area3);
		defenceContent3 = (LinearLayout) view.findViewById(R.id.defence_area_content3);
		progressArea3 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area3);
		changeArea4 = (RelativeLayout) view.findViewById(R.id.change_defence_area4);
		defenceContent4 = (LinearLayout) view.findViewById(R.id.defence_area_content4);
		progressArea4 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area4);
		changeArea5 = (RelativeLayout) view.findViewById(R.id.change_defence_area5);
		defenceContent5 = (LinearLayout) view.findViewById(R.id.defence_area_content5);
		progressArea5 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area5);
		changeArea6 = (RelativeLayout) view.findViewById(R.id.change_defence_area6);
		defenceContent6 = (LinearLayout) view.findViewById(R.id.defence_area_content6);
		progressArea6 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area6);
		changeArea7 = (RelativeLayout) view.findViewById(R.id.change_defence_area7);
		defenceContent7 = (LinearLayout) view.findViewById(R.id.defence_area_content7);
		progressArea7 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area7);
		changeArea8 = (RelativeLayout) view.findViewById(R.id.change_defence_area8);
		defenceContent8 = (LinearLayout) view.findViewById(R.id.defence_area_content8);
		progressArea8 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area8);
		changeArea9 = (RelativeLayout) view.findViewById(R.id.change_defence_area9);
		defenceContent9 = (LinearLayout) view.findViewById(R.id.defence_area_content9);
		progressArea9 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area9);
		// Item rows: groupOneItem1–8 are items 0–7 of group 0, and so on up to groupNineItem for
		// group 8. getAreaItem returns them, and setAreaEmpty and setAreaLearned make them
		// clickable or not.
		groupOneItem1 = (RelativeLayout) view.findViewById(R.id.one1);
		groupOneItem2 = (RelativeLayout) view.findViewById(R.id.one2);
		groupOneItem3 = (RelativeLayout) view.findViewById(R.id.one3);
		groupOneItem4 = (RelativeLayout) view.findViewById(R.id.one4);
		groupOneItem5 = (RelativeLayout) view.findViewById(R.id.one5);
		groupOneItem6 = (RelativeLayout) view.findViewById(R.id.one6);
		groupOneItem7 = (RelativeLayout) view.findViewById(R.id.one7);
		groupOneItem8 = (RelativeLayout) view.findViewById(R.id.one8);
		groupTwoItem1 = (RelativeLayout) view.findViewById(R.id.two1);
		groupTwoItem2 = (RelativeLayout) view.findViewById(R.id.two2);
		groupTwoItem3 = (RelativeLayout) view.findViewById(R.id.two3);
		groupTwoItem4 = (RelativeLayout) view.findViewById(R.id.two4);
		groupTwoItem5 = (RelativeLayout) view.findViewById(R.id.two5);
		groupTwoItem6 = (RelativeLayout) view.findViewById(R.id.two6);
		groupTwoItem7 = (RelativeLayout) view.findViewById(R.id.two7);
		groupTwoItem8 = (RelativeLayout) view.findViewById(R.id.two8);
		groupThreeItem1 = (RelativeLayout) view.findViewById(R.id.three1);
		groupThreeItem2 = (RelativeLayout) view.findViewById(R.id.three2);
		groupThreeItem3 = (RelativeLayout) view.findViewById(R.id.three3);
		groupThreeItem4 = (RelativeLayout) view.findViewById(R.id.three4);
		groupThreeItem5 = (RelativeLayout) view.findViewById(R.id.three5);
		groupThreeItem6 = (RelativeLayout) view.findViewById(R.id.three6);
		groupThreeItem7 = (RelativeLayout) view.findViewById(R.id.three7);
		groupThreeItem8 = (RelativeLayout) view.findViewById(R.id.three8);
		groupFourItem1 = (RelativeLayout) view.findViewById(R.id.four1);
		groupFourItem2 = (RelativeLayout) view.findViewById(R.id.four2);
		groupFourItem3 = (RelativeLayout) view.findViewById(R.id.four3);
		groupFourItem4 = (RelativeLayout) view.findViewById(R.id.four4);
		groupFourItem5 = (RelativeLayout) view.findViewById(R.id.four5);
		groupFourItem6 = (RelativeLayout) view.findViewById(R.id.four6);
		groupFourItem7 = (RelativeLayout) view.findViewById(R.id.four7);
		groupFourItem8 = (RelativeLayout) view.findViewById(R.id.four8);
		groupFiveItem1 = (RelativeLayout) view.findViewById(R.id.five1);
		groupFiveItem2 = (RelativeLayout) view.findViewById(R.id.five2);
		groupFiveItem3 = (RelativeLayout) view.findViewById(R.id.five3);
		groupFiveItem4 = (RelativeLayout) view.findViewById(R.id.five4);
		groupFiveItem5 = (RelativeLayout) view.findViewById(R.id.five5);
		groupFiveItem6 = (RelativeLayout) view.findViewById(R.id.five6);
		groupFiveItem7 = (RelativeLayout) view.findViewById(R.id.five7);
		groupFiveItem8 = (RelativeLayout) view.findViewById(R.id.five8);
		groupSixItem1 = (RelativeLayout) view.findViewById(R.id.six1);
		groupSixItem2 = (RelativeLayout) view.findViewById(R.id.six2);
		groupSixItem3 = (RelativeLayout) view.findViewById(R.id.six3);
		groupSixItem4 = (RelativeLayout) view.findViewById(R.id.six4);
		groupSixItem5 = (RelativeLayout) view.findViewById(R.id.six5);
		groupSixItem6 = (RelativeLayout) view.findViewById(R.id.six6);
		groupSixItem7 = (RelativeLayout) view.findViewById(R.id.six7);
		groupSixItem8 = (RelativeLayout) view.findViewById(R.id.six8);
		groupSevenItem1 = (RelativeLayout) view.findViewById(R.id.seven1);
		groupSevenItem2 = (RelativeLayout) view.findViewById(R.id.seven2);
		groupSevenItem3 = (RelativeLayout) view.findViewById(R.id.seven3);
		groupSevenItem4 = (RelativeLayout) view.findViewById(R.id.seven4);
		groupSevenItem5 = (RelativeLayout) view.findViewById(R.id.seven5);
		groupSevenItem6 = (RelativeLayout) view.findViewById(R.id.seven6);
		groupSevenItem7 = (RelativeLayout) view.findViewById(R.id.seven7);
		groupSevenItem8 = (RelativeLayout) view.findViewById(R.id.seven8);
		groupEightItem1 = (RelativeLayout) view.findViewById(R.id.eight1);
		groupEightItem2 = (RelativeLayout) view.findViewById(R.id.eight2);
		groupEightItem3 = (RelativeLayout) view.findViewById(R.id.eight3);
		groupEightItem4 = (RelativeLayout) view.findViewById(R.id.eight4);
		groupEightItem5 = (RelativeLayout) view.findViewById(R.id.eight5);
		groupEightItem6 = (RelativeLayout) view.findViewById(R.id.eight6);
		groupEightItem7 = (RelativeLayout) view.findViewById(R.id.eight7);
		groupEightItem8 = (RelativeLayout) view.findViewById(R.id.eight8);
		groupNineItem1 = (RelativeLayout) view.findViewById(R.id.nine1);
		groupNineItem2 = (RelativeLayout) view.findViewById(R.id.nine2);
		groupNineItem3 = (RelativeLayout) view.findViewById(R.id.nine3);
		groupNineItem4 = (RelativeLayout) view.findViewById(R.id.nine4);
		groupNineItem5 = (RelativeLayout) view.findViewById(R.id.nine5);
		groupNineItem6 = (RelativeLayout) view.findViewById(R.id.nine6);
		groupNineItem7 = (RelativeLayout) view.findViewById(R.id.nine7);
		groupNineItem8 = (RelativeLayout) view.findViewById(R.id.nine8);
		// Alarm-switch icons, numbered the same way as the rows. getSwitchView returns them, and
		// setSwitchState and showSwitchState set their image and tap listener.
		groupOneSwitch1 = (ImageView) view.findViewById(R.id.switch_one1);
		groupOneSwitch2 = (ImageView) view.findViewById(R.id.switch_one2);
		groupOneSwitch3 = (ImageView) view.findViewById(R.id.switch_one3);
		groupOneSwitch4 = (ImageView) view.findViewById(R.id.switch_one4);
		groupOneSwitch5 = (ImageView) view.findViewById(R.id.switch_one5);
		groupOneSwitch6 = (ImageView) view.findViewById(R.id.switch_one6);
		groupOneSwitch7 = (ImageView) view.findViewById(R.id.switch_one7);
		groupOneSwitch8 = (ImageView) view.findViewById(R.id.switch_one8);
		groupTwoSwitch1 = (ImageView) view.findViewById(R.id.switch_two1);
		groupTwoSwitch2 = (ImageView) view.findViewById(R.id.switch_two2);
		groupTwoSwitch3 = (ImageView) view.findViewById(R.id.switch_two3);
		groupTwoSwitch4 = (ImageView) view.findViewById(R.id.switch_two4);
		groupTwoSwitch5 = (ImageView) view.findViewById(R.id.switch_two5);
		groupTwoSwitch6 = (ImageView) view.findViewById(R.id.switch_two6);
		groupTwoSwitch7 = (ImageView) view.findViewById(R.id.switch_two7);
		groupTwoSwitch8 = (ImageView) view.findViewById(R.id.switch_two8);
		groupThreeSwitch1 = (ImageView) view.findViewById(R.id.switch_three1);
		groupThreeSwitch2 = (ImageView) view.findViewById(R.id.switch_three2);
		groupThreeSwitch3 = (ImageView) view.findViewById(R.id.switch_three3);
		groupThreeSwitch4 = (ImageView) view.findViewById(R.id.switch_three4);
		groupThreeSwitch5 = (ImageView) view.findViewById(R.id.switch_three5);
		groupThreeSwitch6 = (ImageView) view.findViewById(R.id.switch_three6);
		groupThreeSwitch7 = (ImageView) view.findViewById(R.id.switch_three7);
		groupThreeSwitch8 = (ImageView) view.findViewById(R.id.switch_three8);
		groupFourSwitch1 = (ImageView) view.findViewById(R.id.switch_four1);
		groupFourSwitch2 = (ImageView) view.findViewById(R.id.switch_four2);
		groupFourSwitch3 = (ImageView) view.findViewById(R.id.switch_four3);
		groupFourSwitch4 = (ImageView) view.findViewById(R.id.switch_four4);
		groupFourSwitch5 = (ImageView) view.findViewById(R.id.switch_four5);
		groupFourSwitch6 = (ImageView) view.findViewById(R.id.switch_four6);
		groupFourSwitch7 = (ImageView) view.findViewById(R.id.switch_four7);
		groupFourSwitch8 = (ImageView) view.findViewById(R.id.switch_four8);
		groupFiveSwitch1 = (ImageView) view.findViewById(R.id.switch_five1);
		groupFiveSwitch2 = (ImageView) view.findViewById(R.id.switch_five2);
		groupFiveSwitch3 = (ImageView) view.findViewById(R.id.switch_five3);
		groupFiveSwitch4 = (ImageView) view.findViewById(R.id.switch_five4);
		groupFiveSwitch5 = (ImageView) view.findViewById(R.id.switch_five5);
		groupFiveSwitch6 = (ImageView) view.findViewById(R.id.switch_five6);
		groupFiveSwitch7 = (ImageView) view.findViewById(R.id.switch_five7);
		groupFiveSwitch8 = (ImageView) view.findViewById(R.id.switch_five8);
		groupSixSwitch1 = (ImageView) view.findViewById(R.id.switch_six1);
		groupSixSwitch2 = (ImageView) view.findViewById(R.id.switch_six2);
		groupSixSwitch3 = (ImageView) view.findViewById(R.id.switch_six3);
		groupSixSwitch4 = (ImageView) view.findViewById(R.id.switch_six4);
		groupSixSwitch5 = (ImageView) view.findViewById(R.id.switch_six5);
		groupSixSwitch6 = (ImageView) view.findViewById(R.id.switch_six6);
		groupSixSwitch7 = (ImageView) view.findViewById(R.id.switch_six7);
		groupSixSwitch8 = (ImageView) view.findViewById(R.id.switch_six8);
		groupSevenSwitch1 = (ImageView) view.findViewById(R.id.switch_seven1);
		groupSevenSwitch2 = (ImageView) view.findViewById(R.id.switch_seven2);
		groupSevenSwitch3 = (ImageView) view.findViewById(R.id.switch_seven3);
		groupSevenSwitch4 = (ImageView) view.findViewById(R.id.switch_seven4);
		groupSevenSwitch5 = (ImageView) view.findViewById(R.id.switch_seven5);
		groupSevenSwitch6 = (ImageView) view.findViewById(R.id.switch_seven6);
		groupSevenSwitch7 = (ImageView) view.findViewById(R.id.switch_seven7);
		groupSevenSwitch8 = (ImageView) view.findViewById(R.id.switch_seven8);
		groupEightSwitch1 = (ImageView) view.findViewById(R.id.switch_eight1);
		groupEightSwitch2 = (ImageView) view.findViewById(R.id.switch_eight2);
		groupEightSwitch3 = (ImageView) view.findViewById(R.id.switch_eight3);
		groupEightSwitch4 = (ImageView) view.findViewById(R.id.switch_eight4);
		groupEightSwitch5 = (ImageView) view.findViewById(R.id.switch_eight5);
		groupEightSwitch6 = (ImageView) view.findViewById(R.id.switch_eight6);
		groupEightSwitch7 = (ImageView) view.findViewById(R.id.switch_eight7);
		groupEightSwitch8 = (ImageView) view.findViewById(R.id.switch_eight8);
		groupNineSwitch1 = (ImageView) view.findViewById(R.id.switch_nine1);
		groupNineSwitch2 = (ImageView) view.findViewById(R.id.switch_nine2);
		groupNineSwitch3 = (ImageView) view.findViewById(R.id.switch_nine3);
		groupNineSwitch4 = (ImageView) view.findViewById(R.id.switch_nine4);
		groupNineSwitch5 = (ImageView) view.findViewById(R.id.switch_nine5);
		groupNineSwitch6 = (ImageView) view.findViewById(R.id.switch_nine6);
		groupNineSwitch7 = (ImageView) view.findViewById(R.id.switch_nine7);
		groupNineSwitch8 = (ImageView) view.findViewById(R.id.switch_nine8);
		// Clear icons for each item. setAreaLearned shows one and points it at clearArea, and
		// setAreaEmpty removes it with GONE.
		groupOneClear1 = (ImageView) view.findViewById(R.id.clear_one1);
		groupOneClear2 = (ImageView) view.findViewById(R.id.clear_one2);
		groupOneClear3 = (ImageView) view.findViewById(R.id.clear_one3);
		groupOneClear4 = (ImageView) view.findViewById(R.id.clear_one4);
		groupOneClear5 = (ImageView) view.findViewById(R.id.clear_one5);
		groupOneClear6 = (ImageView) view.findViewById(R.id.clear_one6);
		groupOneClear7 = (ImageView) view.findViewById(R.id.clear_one7);
		groupOneClear8 = (ImageView) view.findViewById(R.id.clear_one8);
		groupTwoClear1 = (ImageView) view.findViewById(R.id.clear_two1);
		groupTwoClear2 = (ImageView) view.findViewById(R.id.clear_two2);
		groupTwoClear3 = (ImageView) view.findViewById(R.id.clear_two3);
		groupTwoClear4 = (ImageView) view.findViewById(R.id.clear_two4);
		groupTwoClear5 = (ImageView) view.findViewById(R.id.clear_two5);
		groupTwoClear6 = (ImageView) view.findViewById(R.id.clear_two6);
		groupTwoClear7 = (ImageView) view.findViewById(R.id.clear_two7);
		groupTwoClear8 = (ImageView) view.findViewById(R.id.clear_two8);
		groupThreeClear1 = (ImageView) view.findViewById(R.id.clear_three1);
		groupThreeClear2 = (ImageView) view.findViewById(R.id.clear_three2);
		groupThreeClear3 = (ImageView) view.findViewById(R.id.clear_three3);
		groupThreeClear4 = (ImageView) view.findViewById(R.id.clear_three4);
		groupThreeClear5 = (ImageView) view.findViewById(R.id.clear_three5);
		groupThreeClear6 = (ImageView) view.findViewById(R.id.clear_three6);
		groupThreeClear7 = (ImageView) view.findViewById(R.id.clear_three7);
		groupThreeClear8 = (ImageView) view.findViewById(R.id.clear_three8);
		groupFourClear1 = (ImageView) view.findViewById(R.id.clear_four1);
		groupFourClear2 = (ImageView) view.findViewById(R.id.clear_four2);
		groupFourClear3 = (ImageView) view.findViewById(R.id.clear_four3);
		groupFourClear4 = (ImageView) view.findViewById(R.id.clear_four4);
		groupFourClear5 = (ImageView) view.findViewById(R.id.clear_four5);
		groupFourClear6 = (ImageView) view.findViewById(R.id.clear_four6);
		groupFourClear7 = (ImageView) view.findViewById(R.id.clear_four7);
		groupFourClear8 = (ImageView) view.findViewById(R.id.clear_four8);
		groupFiveClear1 = (ImageView) view.findViewById(R.id.clear_five1);
		groupFiveClear2 = (ImageView) view.findViewById(R.id.clear_five2);
		groupFiveClear3 = (ImageView) view.findViewById(R.id.clear_five3);
		groupFiveClear4 = (ImageView) view.findViewById(R.id.clear_five4);
		groupFiveClear5 = (ImageView) view.findViewById(R.id.clear_five5);
		groupFiveClear6 = (ImageView) view.findViewById(R.id.clear_five6);
		groupFiveClear7 = (ImageView) view.findViewById(R.id.clear_five7);
		groupFiveClear8 = (ImageView) view.findViewById(R.id.clear_five8);
		groupSixClear1 = (ImageView) view.findViewById(R.id.clear_six1);
		groupSixClear2 = (ImageView) view.findViewById(R.id.clear_six2);
		groupSixClear3 = (ImageView) view.findViewById(R.id.clear_six3);
		groupSixClear4 = (ImageView) view.findViewById(R.id.clear_six4);
		groupSixClear5 = (ImageView) view.findViewById(R.id.clear_six5);
		groupSixClear6 = (ImageView) view.findViewById(R.id.clear_six6);
		groupSixClear7 = (ImageView) view.findViewById(R.id.clear_six7);
		groupSixClear8 = (ImageView) view.findViewById(R.id.clear_six8);
		groupSevenClear1 = (ImageView) view.findViewById(R.id.clear_seven1);
		groupSevenClear2 = (ImageView) view.findViewById(R.id.clear_seven2);
		groupSevenClear3 = (ImageView) view.findViewById(R.id.clear_seven3);
		groupSevenClear4 = (ImageView) view.findViewById(R.id.clear_seven4);
		groupSevenClear5 = (ImageView) view.findViewById(R.id.clear_seven5);
		groupSevenClear6 = (ImageView) view.findViewById(R.id.clear_seven6);
		groupSevenClear7 = (ImageView) view.findViewById(R.id.clear_seven7);
		groupSevenClear8 = (ImageView) view.findViewById(R.id.clear_seven8);
		groupEightClear1 = (ImageView) view.findViewById(R.id.clear_eight1);
		groupEightClear2 = (ImageView) view.findViewById(R.id.clear_eight2);
		groupEightClear3 = (ImageView) view.findViewById(R.id.clear_eight3);
		groupEightClear4 = (ImageView) view.findViewById(R.id.clear_eight4);
		groupEightClear5 = (ImageView) view.findViewById(R.id.clear_eight5);
		groupEightClear6 = (ImageView) view.findViewById(R.id.clear_eight6);
		groupEightClear7 = (ImageView) view.findViewById(R.id.clear_eight7);
		groupEightClear8 = (ImageView) view.findViewById(R.id.clear_eight8);
		groupNineClear1 = (ImageView) view.findViewById(R.id.clear_nine1);
		groupNineClear2 = (ImageView) view.findViewById(R.id.clear_nine2);
		groupNineClear3 = (ImageView) view.findViewById(R.id.clear_nine3);
		groupNineClear4 = (ImageView) view.findViewById(R.id.clear_nine4);
		groupNineClear5 = (ImageView) view.findViewById(R.id.clear_nine5);
		groupNineClear6 = (ImageView) view.findViewById(R.id.clear_nine6);
		groupNineClear7 = (ImageView) view.findViewById(R.id.clear_nine7);
		groupNineClear8 = (ImageView) view.findViewById(R.id.clear_nine8);
		// Switch spinners for groups two to nine only, matching the cases in getProgressBar.
		groupTwoProgress1 = (ProgressBar) view.findViewById(R.id.pre_two1);
		groupTwoProgress2 = (ProgressBar) view.findViewById(R.id.pre_two2);
		groupTwoProgress3 = (ProgressBar) view.findViewById(R.id.pre_two3);
		groupTwoProgress4 = (ProgressBar) view.findViewById(R.id.pre_two4);
		groupTwoProgress5 = (ProgressBar) view.findViewById(R.id.pre_two5);
		groupTwoProgress6 = (ProgressBar) view.findViewById(R.id.pre_two6);
		groupTwoProgress7 = (ProgressBar) view.findViewById(R.id.pre_two7);
		groupTwoProgress8 = (ProgressBar) view.findViewById(R.id.pre_two8);
		groupThreeProgress1 = (ProgressBar) view.findViewById(R.id.pre_three1);
		groupThreeProgress2 = (ProgressBar) view.findViewById(R.id.pre_three2);
		groupThreeProgress3 = (ProgressBar) view.findViewById(R.id.pre_three3);
		groupThreeProgress4 = (ProgressBar) view.findViewById(R.id.pre_three4);
		groupThreeProgress5 = (ProgressBar) view.findViewById(R.id.pre_three5);
		groupThreeProgress6 = (ProgressBar) view.findViewById(R.id.pre_three6);
		groupThreeProgress7 = (ProgressBar) view.findViewById(R.id.pre_three7);
		groupThreeProgress8 = (ProgressBar) view.findViewById(R.id.pre_three8);
		groupFourProgress1 = (ProgressBar) view.findViewById(R.id.pre_four1);
		groupFourProgress2 = (ProgressBar) view.findViewById(R.id.pre_four2);
		groupFourProgress3 = (ProgressBar) view.findViewById(R.id.pre_four3);
		groupFourProgress4 = (ProgressBar) view.findViewById(R.id.pre_four4);
		groupFourProgress5 = (ProgressBar) view.findViewById(R.id.pre_four5);
		groupFourProgress6 = (ProgressBar) view.findViewById(R.id.pre_four6);
		groupFourProgress7 = (ProgressBar) view.findViewById(R.id.pre_four7);
		groupFourProgress8 = (ProgressBar) view.findViewById(R.id.pre_four8);
		groupFiveProgress1 = (ProgressBar) view.findViewById(R.id.pre_five1);
		groupFiveProgress2 = (ProgressBar) view.findViewById(R.id.pre_five2);
		groupFiveProgress3 = (ProgressBar) view.findViewById(R.id.pre_five3);
		groupFiveProgress4 = (ProgressBar) view.findViewById(R.id.pre_five4);
		groupFiveProgress5 = (ProgressBar) view.findViewById(R.id.pre_five5);
		groupFiveProgress6 = (ProgressBar) view.findViewById(R.id.pre_five6);
		groupFiveProgress7 = (ProgressBar) view.findViewById(R.id.pre_five7);
		groupFiveProgress8 = (ProgressBar) view.findViewById(R.id.pre_five8);
		groupSixProgress1 = (ProgressBar) view.findViewById(R.id.pre_six1);
		groupSixProgress2 = (ProgressBar) view.findViewById(R.id.pre_six2);
		groupSixProgress3 = (ProgressBar) view.findViewById(R.id.pre_six3);
		groupSixProgress4 = (ProgressBar) view.findViewById(R.id.pre_six4);
		groupSixProgress5 = (ProgressBar) view.findViewById(R.id.pre_six5);
		groupSixProgress6 = (ProgressBar) view.findViewById(R.id.pre_six6);
		groupSixProgress7 = (ProgressBar) view.findViewById(R.id.pre_six7);
		groupSixProgress8 = (ProgressBar) view.findViewById(R.id.pre_six8);
		groupSevenProgress1 = (ProgressBar) view.findViewById(R.id.pre_seven1);
		groupSevenProgress2 = (ProgressBar) view.findViewById(R.id.pre_seven2);
		groupSevenProgress3 = (ProgressBar) view.findViewById(R.id.pre_seven3);
		groupSevenProgress4 = (ProgressBar) view.findViewById(R.id.pre_seven4);
		groupSevenProgress5 = (ProgressBar) view.findViewById(R.id.pre_seven5);
		groupSevenProgress6 = (ProgressBar) view.findViewById(R.id.pre_seven6);
		groupSevenProgress7 = (ProgressBar) view.findViewById(R.id.pre_seven7);
		groupSevenProgress8 = (ProgressBar) view.findViewById(R.id.pre_seven8);
		groupEightProgress1 = (ProgressBar) view.findViewById(R.id.pre_eight1);
		groupEightProgress2 = (ProgressBar) view.findViewById(R.id.pre_eight2);
		groupEightProgress3 = (ProgressBar) view.findViewById(R.id.pre_eight3);
		groupEightProgress4 = (ProgressBar) view.findViewById(R.id.pre_eight4);
		groupEightProgress5 = (ProgressBar) view.findViewById(R.id.pre_eight5);
		groupEightProgress6 = (ProgressBar) view.findViewById(R.id.pre_eight6);
		groupEightProgress7 = (ProgressBar) view.findViewById(R.id.pre_eight7);
		groupEightProgress8 = (ProgressBar) view.findViewById(R.id.pre_eight8);
		groupNineProgress1 = (ProgressBar) view.findViewById(R.id.pre_nine1);
		groupNineProgress2 = (ProgressBar) view.findViewById(R.id.pre_nine2);
		groupNineProgress3 = (ProgressBar) view.findViewById(R.id.pre_nine3);
		groupNineProgress4 = (ProgressBar) view.findViewById(R.id.pre_nine4);
		groupNineProgress5 = (ProgressBar) view.findViewById(R.id.pre_nine5);
		groupNineProgress6 = (ProgressBar) view.findViewById(R.id.pre_nine6);
		groupNineProgress7 = (ProgressBar) view.findViewById(R.id.pre_nine7);
		groupNineProgress8 = (ProgressBar) view.findViewById(R.id.pre_nine8);
	}

	/**
	 * Lets onDestroyView unregister the receiver only after a registration has run, and only once.
	 */
	private boolean receiverRegistered=false;
	/**
	 * Listens on the shared context for every reply this screen handles. ACK_RET_* actions report
	 * how a request was sent and drive the resends. RET_* actions carry the device's answer, and
	 * the list also covers the unsupported notice and the preset reply.
	 */
	public void registerReceiver(){
		IntentFilter intentFilter= new IntentFilter();
		intentFilter.addAction("com.zben.ieye.ACK_RET_SET_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.ACK_RET_GET_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.ACK_RET_CLEAR_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.RET_CLEAR_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.RET_SET_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.RET_GET_DEFENCE_AREA");
		intentFilter.addAction("com.zben.ieye.RET_DEVICE_NOT_SUPPORT");
		intentFilter.addAction("com.zben.ieye.ACK_RET_GET_SENSOR_SWITCH");
		intentFilter.addAction("com.zben.ieye.ACK_RET_SET_SENSOR_SWITCH");
		intentFilter.addAction("com.zben.ieye.RET_GET_SENSOR_SWITCH");
		intentFilter.addAction("com.zben.ieye.RET_SET_SENSOR_SWITCH");
		intentFilter.addAction("com.zben.ieye.RET_GET_RESYLT_PRESET");
		intentFilter.addAction("com.zben.ieye.RET_BING_PRESET_RESULT");
		// The flag argument exists only from API 33 on. RECEIVER_NOT_EXPORTED keeps other apps
		// from delivering these actions to this receiver; before API 33 the app's own signature
		// permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
        // Set only after the registration call has returned; onDestroyView reads it to decide
        // whether to unregister.
        receiverRegistered=true;
	}
	
	//是否设备支持防区设置
	boolean deviceSupportsDefence = true;
	
	/**
	 * 接收远程信息广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// onReceive runs on the main thread, so each branch may touch views directly, unlike the
		// animation threads. The "data" extras are cast unchecked to ArrayList<int[]>, so the
		// senders must put exactly that type there.
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Initial zone states: every row is painted and then the header listeners are
			// installed. Because this happens on each such reply, a later reply also resets each
			// header's tap back to collapseArea.
			if (intent.getAction().equals("com.zben.ieye.RET_GET_DEFENCE_AREA")) {
				// One int[] per group, one entry per item, as applyAreaStates reads it. A missing
				// extra makes applyAreaStates throw on size().
				ArrayList<int[]> areaStates = (ArrayList<int[]>) intent.getSerializableExtra("data");
				applyAreaStates(areaStates);
				initAreaListeners();
			} 
			else if (intent.getAction().equals("com.zben.ieye.RET_SET_DEFENCE_AREA")) {
				// The progress dialog from learnArea or clearArea closes on any result, whether
				// success or failure.
				if (dialog != null) {
					dialog.dismissDialog();
					dialog = null;
				}
				// -1 is the default when the extra is absent, and it falls through to the generic
				// error toast.
				int result = intent.getIntExtra("result", -1);
				// 0 is success, and currentOperation tells which request it answers: 1 comes from
				// clearArea, and any other value, including learnArea's 0, is treated as a learn.
				if (result == 0) {
					if(currentOperation == 1){
						setAreaEmpty(currentGroup, currentItem);
						ToastUtil.showMessage(context, R.string.clear_success);
					}else{
						setAreaLearned(currentGroup, currentItem);
						ToastUtil.showMessage(context, R.string.learning_success);
						// Only for contactType 7 and group index 1 does a successful learn go on
						// to showPresetDialog, which then takes over the dialog field.
						if(contact.contactType==7 && currentGroup == 1){
							showPresetDialog(currentGroup, currentItem);
						}
						
					}
				} 
				else if (result == 30) {
					// Result 30 updates the row exactly as a successful clear does, whichever
					// operation was sent.
					setAreaEmpty(currentGroup, currentItem);
					ToastUtil.showMessage(context, R.string.clear_success);
				} else if (result == 32) {
					// Result 32 carries its own group and item extras. The toast names the group
					// through PasswordUtils and shows the item one-based, so item 2 appears as 3;
					// no row state changes.
					int group = intent.getIntExtra("group", -1);
					int item = intent.getIntExtra("item", -1);
					Log.e("my", "group:"+group+" item:"+item);
					ToastUtil.showTextMessage(context, PasswordUtils.getGroupName(context, group) + ":" + (item + 1) + " " + context.getResources().getString(R.string.channel) + " "+context.getResources().getString(R.string.has_been_learning));
				} else if (result == 41) {
					// Result 41 broadcasts REPLACE_MAIN_CONTROL and shows the unsupported-zone
					// toast without changing any row.
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.REPLACE_MAIN_CONTROL");
					context.sendBroadcast(intent1);
					ToastUtil.showMessage(context, R.string.device_unsupport_defence_area);
				} else {
					ToastUtil.showMessage(context, R.string.operator_error);
				}
			} 
			else if (intent.getAction().equals("com.zben.ieye.RET_CLEAR_DEFENCE_AREA")) {
				// Reply to the whole-group clear started from a header long press. The progress
				// dialog closes here whatever the result.
				if (dialog != null) {
					dialog.dismissDialog();
					dialog = null;
				}
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					// The reply names no group, so success empties all eight items of
					// currentGroup, which the long-press confirm stored.
					setAreaEmpty(currentGroup, 0);
					setAreaEmpty(currentGroup, 1);
					setAreaEmpty(currentGroup, 2);
					setAreaEmpty(currentGroup, 3);
					setAreaEmpty(currentGroup, 4);
					setAreaEmpty(currentGroup, 5);
					setAreaEmpty(currentGroup, 6);
					setAreaEmpty(currentGroup, 7);
					ToastUtil.showMessage(context, R.string.clear_success);
				} else {
					ToastUtil.showMessage(context, R.string.operator_error);
				}
			} 
			else if (intent.getAction().equals("com.zben.ieye.RET_DEVICE_NOT_SUPPORT")) {
				if (dialog != null) {
					dialog.dismissDialog();
					dialog = null;
				}
				// From now on setAreaLearned stops showing switches. Switches that are already
				// visible are not hidden by this flag.
				deviceSupportsDefence = false;
			} 
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_GET_DEFENCE_AREA")) {
				// Acknowledgement of the zone-state request. 9999 forwards
				// CONTROL_SETTING_PWD_ERROR through the shared context, 9998 sends the same
				// request again, and other values change nothing here.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//广播设置密码错误
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.CONTROL_SETTING_PWD_ERROR");
					context.sendBroadcast(intent1);
				} 
				else if (result == 9998) {
					Log.e("my", "net error resend:get defence area");
					// 重新获取
					P2PClient.getInstance().getDefenceAreaState(contact.contactId, contact.contactPassword, 0);
				}
			} 
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_SET_DEFENCE_AREA")) {
				// 9998 resends from the stored currentGroup, currentItem and currentOperation.
				// currentOperation is passed as the operation argument, so a learn (0) or an item
				// clear (1) is repeated as it was sent. If another learn or clear was started
				// since, its newer values are the ones sent.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//广播设置密码错误
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.CONTROL_SETTING_PWD_ERROR");
					context.sendBroadcast(intent1);
				} 
				else if (result == 9998) {
					Log.e("my", "net error resend:set defence area");
					// 重设
					P2PClient.getInstance().setDefenceAreaState(contact.contactId, contact.contactPassword, currentGroup, currentItem, currentOperation, 0);
				}
			} 
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_CLEAR_DEFENCE_AREA")) {
				// Group-clear acknowledgement; 9998 sends clearDefenceAreaGroup again for
				// currentGroup.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//广播设置密码错误
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.CONTROL_SETTING_PWD_ERROR");
					context.sendBroadcast(intent1);
				} 
				else if (result == 9998) {
					Log.e("my", "net error resend:clear defence area");
					// 清除
					P2PClient.getInstance().clearDefenceAreaGroup(contact.contactId, contact.contactPassword, currentGroup, 0);
				}
			} 
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_GET_SENSOR_SWITCH")) {
				// Acknowledgement of the switch-state request; 9998 asks for the switch states
				// again.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//广播设置密码错误
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.CONTROL_SETTING_PWD_ERROR");
					context.sendBroadcast(intent1);
				} 
				else if (result == 9998) {
					Log.e("my", "net error resend:set defence area");
					// 重新获取
					P2PClient.getInstance().getDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, 0);
				}
			}
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_SET_SENSOR_SWITCH")) {
				// 9998 resends the last switch change from sensorSwitchValue, sensorGroup and
				// sensorItem. sensorGroup holds the device-side index, which is one below the UI
				// group.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//广播设置密码错误
					Intent intent1 = new Intent();
					intent1.setAction("com.zben.ieye.CONTROL_SETTING_PWD_ERROR");
					context.sendBroadcast(intent1);
				} 
				else if (result == 9998) {
					Log.e("my", "net error resend:set defence area");
					// 重设
					P2PClient.getInstance().setDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, sensorSwitchValue, sensorGroup, sensorItem,  0);
				}
			}
			else if (intent.getAction().equals("com.zben.ieye.RET_GET_SENSOR_SWITCH")) {
				// Only result 1 applies the switch states, unlike the zone replies, where 0 means
				// success. Other results leave the switch icons as they are.
				int result = intent.getIntExtra("result", -1);
				// The data extra is read before the result is checked, and it is passed on only
				// when the result is 1.
				ArrayList<int[]> ret = (ArrayList<int[]>) intent.getSerializableExtra("data");
				if (result == 1) {
					updateSwitchStates(ret);
				}
			}
			else if (intent.getAction().equals("com.zben.ieye.RET_SET_SENSOR_SWITCH")) {
				// 0 confirms the change. sensorGroup was stored one below the UI group, so it is
				// raised by one again here. Example: a tap on UI group 3, item 2 stored
				// sensorGroup 2, and this redraws group 3, item 2 with the new value.
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					showSwitchState(sensorGroup+1, sensorItem, sensorSwitchValue);
				}
			}
			else if (intent.getAction().equals("com.zben.ieye.RET_BING_PRESET_RESULT")) {
				// Closes the preset dialog opened from showPresetDialog. Results other than 0, 1
				// and 84 close it without a toast.
				if (dialog != null) {
					dialog.dismissDialog();
					dialog = null;
				}
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					ToastUtil.showMessage(context, R.string.preset_result_success);
				} else if (result == 1) {
					ToastUtil.showMessage(context, R.string.preset_result_err);
				} else if (result == 84) {
					ToastUtil.showMessage(context, R.string.preset_result_no);
				}
			}
		}
	};
	
	/**
	 * 初始化区域状态
	 * @param areaStates
	 */
	public void applyAreaStates(ArrayList<int[]> areaStates) {
		// Row i is group index i and column j is item j. An entry of 1 empties the item and any
		// other value marks it learned. Example: a row 0 that starts [1, 2, 1] makes items 0 and 2
		// of group 0 empty and item 1 learned. Entries beyond nine groups or eight items find no
		// row and are skipped by the null check in those setters.
		for (int i = 0; i < areaStates.size(); i++) {
			int[] ints = areaStates.get(i);
			for (int j = 0; j < ints.length; j++) {
				int state = ints[j];
				if (state == 1) {
					// 报警区为空
					setAreaEmpty(i, j);
				} else {
					// 报警区已经被学习
					setAreaLearned(i, j);
				}
			}
		}
	}

	/**
	 * 区域已经被学习
	 *
	 */
	public void setAreaLearned(int group, int item) {
		// The three getters cover the same group and item ranges, so a non-null row implies
		// non-null clear and switch views. That is why only the row is checked.
		RelativeLayout item_layout = getAreaItem(group, item);
		ImageView clearButton = getClearButton(group, item);
		ImageView switchView = getSwitchView(group, item);
		if (item_layout != null) {
			// Turning clickable off leaves the learn listener from setAreaEmpty attached but stops
			// taps from reaching it.
			item_layout.setClickable(false);
			clearButton.setVisibility(View.VISIBLE);
			// Group 0 never gets a visible switch here, and no group does once the device has
			// reported that it does not support zones.
			if(group != 0 && deviceSupportsDefence){
				switchView.setVisibility(View.VISIBLE);
			}
			// A fresh listener is bound on each call, capturing this group and item for clearArea.
			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearArea(group,item);
				}
			});
		}
	}

	/**
	 * 区域为空
	 */
	public void setAreaEmpty(int group, int item) {
		RelativeLayout item_layout = getAreaItem(group, item);
		ImageView clearButton = getClearButton(group, item);
		ImageView switchView = getSwitchView(group, item);
		if (item_layout != null) {
			// A tap on the row starts learnArea for this item. setClickable(true) then re-enables
			// taps that setAreaLearned turned off.
			item_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					learnArea(group,item);
				}
			});
			item_layout.setClickable(true);
			// Group 0 switches are left untouched, matching setAreaLearned never showing them.
			// INVISIBLE keeps the switch's space in the row.
			if(group != 0){
				switchView.setVisibility(View.INVISIBLE);
			}
			// GONE removes the clear icon from the layout entirely, unlike the switch, which keeps
			// its space.
			clearButton.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Shrinks the group's content height to zero in 20-pixel steps, one every 20 ms, on a
	 * background thread, then makes the header's next tap run collapseArea. The group's
	 * areaExpanded flag stays true while the thread runs, so a tap during the animation does
	 * nothing.
	 */
	public void expandArea(final int group){
	    if (!isAreaExpanded(group)) {
	        setAreaExpanded(group, true);
            new Thread(){
                @Override
                public void run() {
                    // Starts from the full height in the dimension resource, truncated to whole
                    // pixels.
                    int height = (int) context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
                    while(height > 0){
                        // The first step already subtracts, so the full height itself is never
                        // sent. Example: with 90 px the steps are 70, 50, 30, 10 and then -10,
                        // which is clamped to 0 before the loop ends.
                        height -= 20;
                        Message msg = new Message();
                        // 17: 设置内容高度
                        msg.what = 17;
                        msg.arg1 = group;
                        msg.arg2 = Math.max(height, 0);
                        // This thread only posts height values; the views are resized on the
                        // handler's thread.
                        handler.sendMessage(msg);
                        // Paces the animation; 90 px takes five steps, about 100 ms.
                        PasswordUtils.sleepThread(20L);
                    }
                    // Posted after the last height step by the same thread, so the handler
                    // restores group 8's bottom header background only after its content has
                    // reached height 0.
                    Message msg = new Message();
                    // 18: 恢复最后一栏背景
                    msg.what = 18;
                    msg.arg1 = group;
                    handler.sendMessage(msg);
                    // Clears the busy flag so that the next tap can animate again.
                    setAreaExpanded(group, false);
                    // Swaps the header listener so that taps alternate between the two animations.
                    getAreaLayout(group).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collapseArea(group);
                        }
                    });
                };
            }.start();
        }
	}
	
	/**
	 * Grows the group's content height from zero in 20-pixel steps, one every 20 ms, then rebinds
	 * the header tap to expandArea. It shares the busy flag with expandArea, so only one animation
	 * per group runs at a time.
	 */
	public void collapseArea(final int group){
	    if (!isAreaExpanded(group)) {
	        setAreaExpanded(group, true);
            final RelativeLayout layout = getAreaLayout(group);
            // Group 8 is the bottom header. It takes the centre background while its content is
            // open, and case 18 of the handler puts the bottom background back after expandArea.
            if (group == 8) {
                layout.setBackgroundResource(R.drawable.tiao_bg_center);
            }
            new Thread(){
                @Override
                public void run() {
                    int height = (int) context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
                    int i = 0;
                    // Steps run until they reach the dimension. Example: with 100 px the heights
                    // sent are 20, 40, 60, 80 and 100.
                    while(i < height){
                        i+= 20;
                        Message msg = new Message();
                        // 17: 设置内容高度
                        msg.what = 17;
                        msg.arg1 = group;
                        msg.arg2 = i;
                        handler.sendMessage(msg);
                        PasswordUtils.sleepThread(20L);
                    }
                    // Cleared before the listener swap, so from here on a tap on the header may
                    // start expandArea.
                    setAreaExpanded(group, false);
                    // layout was looked up before the thread started and is captured by this
                    // listener.
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandArea(group);
                        }
                    });
                };
            }.start();
        }
	}
	
	/**
	 * Hides the nine group spinners that show while the states load. Each header then gets a tap
	 * that starts collapseArea and a long press that clears the whole group after confirmation.
	 */
	public void initAreaListeners(){
		progressArea1.setVisibility(View.GONE);
		progressArea2.setVisibility(View.GONE);
		progressArea3.setVisibility(View.GONE);
		progressArea4.setVisibility(View.GONE);
		progressArea5.setVisibility(View.GONE);
		progressArea6.setVisibility(View.GONE);
		progressArea7.setVisibility(View.GONE);
		progressArea8.setVisibility(View.GONE);
		progressArea9.setVisibility(View.GONE);
		// Header indices 0–8 match the cases in getAreaLayout; area copies the loop index for use
		// in the listeners.
		for(int i = 0; i < 9; i++){
			RelativeLayout areaLayout = getAreaLayout(i);
			final int area = i;
			areaLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					collapseArea(area);
				}
			});
			areaLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// This local dialog only asks for confirmation and is separate from the dialog
					// field.
					CallDialog dialog = new CallDialog(context,context.getResources().getString(R.string.clear_code),context.getResources().getString(R.string.clear_code_prompt),context.getResources().getString(R.string.ensure),context.getResources().getString(R.string.cancel));
					dialog.setOnConfirmListener(new CallDialog.ConfirmListener() {
						@Override
						public void onClick() {
							// The local dialog above is the confirmation, and the qualified field
							// is the progress dialog. Any dialog still held in the field is
							// dismissed and replaced, and the field is cleared by whichever reply
							// handler dismisses it.
							if (DefenceAreaFragment.this.dialog != null) {
								DefenceAreaFragment.this.dialog.dismissDialog();
								DefenceAreaFragment.this.dialog = null;
							}
							if (DefenceAreaFragment.this.dialog == null) {
								DefenceAreaFragment.this.dialog = new CallDialog(context,context.getResources().getString(R.string.clearing), "", "", "");
								DefenceAreaFragment.this.dialog.setStyle(2);
							}
							DefenceAreaFragment.this.dialog.showDialog();
							// The RET_CLEAR_DEFENCE_AREA reply carries no group, so the group is
							// stored here for that reply and for the 9998 resend. currentItem
							// keeps its earlier value.
							currentGroup = area;
							// 2 marks a group clear, distinct from the 0 and 1 that learnArea and
							// clearArea store.
							currentOperation = 2;
							P2PClient.getInstance().clearDefenceAreaGroup(contact.contactId, contact.contactPassword, area, 0);
						}
					});
					dialog.showNormalDialog();
					dialog.setCanceledOnTouchOutside(false);
					// Returning true consumes the long press, so on release the platform does not
					// also run the header's click listener.
					return true;
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation, then shows a "studying" progress dialog and sends setDefenceAreaState
	 * with operation 0. The RET_SET_DEFENCE_AREA reply carries no group, item or operation, so its
	 * handler and the 9998 resend read them from the fields set here.
	 */
	public void learnArea(final int group, final int item){
		CallDialog dialog = new CallDialog(context,context.getResources().getString(R.string.learing_code),context.getResources().getString(R.string.learing_code_prompt),context.getResources().getString(R.string.ensure),context.getResources().getString(R.string.cancel));
		dialog.setOnConfirmListener(new CallDialog.ConfirmListener() {
			@Override
			public void onClick() {
				// The same replace-then-show sequence as the group clear: any dialog still held is
				// dismissed before the new progress dialog takes the field.
				if (DefenceAreaFragment.this.dialog != null) {
					DefenceAreaFragment.this.dialog.dismissDialog();
					DefenceAreaFragment.this.dialog = null;
				}
				if (DefenceAreaFragment.this.dialog == null) {
					DefenceAreaFragment.this.dialog = new CallDialog(context,context.getResources().getString(R.string.studying), "", "", "");
					DefenceAreaFragment.this.dialog.setStyle(2);
				}
				DefenceAreaFragment.this.dialog.showDialog();
				// Stored before the request is sent, so the reply handler reads the values of this
				// request rather than an older one.
				currentOperation = 0;
				currentGroup = group;
				currentItem = item;
				// The operation argument 0 equals currentOperation, which lets the acknowledgement
				// resend pass currentOperation in its place.
				P2PClient.getInstance().setDefenceAreaState(contact.contactId, contact.contactPassword, group, item, 0, 0);
			}
		});
		dialog.showNormalDialog();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Same flow as learnArea but with operation 1, so a successful reply empties the row and shows
	 * the clear toast.
	 */
	public void clearArea(final int group, final int item){
		CallDialog dialog = new CallDialog(context,context.getResources().getString(R.string.clear_code),context.getResources().getString(R.string.clear_code_prompt),context.getResources().getString(R.string.ensure),context.getResources().getString(R.string.cancel));
		dialog.setOnConfirmListener(new CallDialog.ConfirmListener() {
			@Override
			public void onClick() {
				if (DefenceAreaFragment.this.dialog != null) {
					DefenceAreaFragment.this.dialog.dismissDialog();
					DefenceAreaFragment.this.dialog = null;
				}
				if (DefenceAreaFragment.this.dialog == null) {
					DefenceAreaFragment.this.dialog = new CallDialog(context,context.getResources().getString(R.string.clearing), "", "", "");
					DefenceAreaFragment.this.dialog.setStyle(2);
				}
				DefenceAreaFragment.this.dialog.showDialog();
				// 1 makes the RET_SET_DEFENCE_AREA handler empty the row instead of marking it
				// learned.
				currentOperation = 1;
				currentGroup = group;
				currentItem = item;
				P2PClient.getInstance().setDefenceAreaState(contact.contactId, contact.contactPassword, group, item, 1, 0);
			}
		});
		dialog.showNormalDialog();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Unregisters on the same shared context the receiver was registered on, and the flag makes a
	 * second call a no-op. After this, replies no longer reach the views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered=false;
		}
	}
	
	/**
	 * 获取区域数组
	 * @param group
	 * @return
	 */
	public RelativeLayout getAreaLayout(int group){
		// Group index 0–8 maps to changeArea1–9, and any other index returns null.
		// initAreaListeners and the animation threads use the result without a null check.
		RelativeLayout layout = null;
		switch (group) {
		case 0:
			layout = changeArea1;
			break;
		case 1:
			layout = changeArea2;
			break;
		case 2:
			layout = changeArea3;
			break;
		case 3:
			layout = changeArea4;
			break;
		case 4:
			layout = changeArea5;
			break;
		case 5:
			layout = changeArea6;
			break;
		case 6:
			layout = changeArea7;
			break;
		case 7:
			layout = changeArea8;
			break;
		case 8:
			layout = changeArea9;
			break;
		}
		return layout;
	}
	
	/**
	 * 获取区域内容布局
	 * @param group
	 * @return
	 */
	public LinearLayout getAreaContent(int group){
		// Same mapping for the content panels that the handler resizes; an index outside 0–8 gives
		// null.
		LinearLayout content = null;
		switch (group) {
		case 0:
			content = defenceContent1;
			break;
		case 1:
			content = defenceContent2;
			break;
		case 2:
			content = defenceContent3;
			break;
		case 3:
			content = defenceContent4;
			break;
		case 4:
			content = defenceContent5;
			break;
		case 5:
			content = defenceContent6;
			break;
		case 6:
			content = defenceContent7;
			break;
		case 7:
			content = defenceContent8;
			break;
		case 8:
			content = defenceContent9;
			break;
		}
		return content;
	}
	
	/**
	 * 获取区域item布局
	 * @param group
	 * @param item
	 * @return
	 */
	public RelativeLayout getAreaItem(int group, int item){
		// The group index picks a set of fields and items 0–7 pick the field numbered item+1; for
		// example, (2, 5) returns groupThreeItem6. An item outside 0–7 breaks to the final null,
		// as does a group outside 0–8.
		switch (group) {
			case 0:
				if (item == 0) {
					return groupOneItem1;
				} else if (item == 1) {
					return groupOneItem2;
				}
				else if (item == 2) {
					return groupOneItem3;
				}  
				else if (item == 3) {
					return groupOneItem4;
				}
				else if (item == 4) {
					return groupOneItem5;
				}
				else if (item == 5) {
					return groupOneItem6;
				}
				else if (item == 6) {
					return groupOneItem7;
				}
				else if (item == 7) {
					return groupOneItem8;
				}
				break;
			case 1:
				if (item == 0) {
					return groupTwoItem1;
				} else if (item == 1) {
					return groupTwoItem2;
				}
				else if (item == 2) {
					return groupTwoItem3;
				}  
				else if (item == 3) {
					return groupTwoItem4;
				}
				else if (item == 4) {
					return groupTwoItem5;
				}
				else if (item == 5) {
					return groupTwoItem6;
				}
				else if (item == 6) {
					return groupTwoItem7;
				}
				else if (item == 7) {
					return groupTwoItem8;
				}
				break;
			case 2:
				if (item == 0) {
					return groupThreeItem1;
				} else if (item == 1) {
					return groupThreeItem2;
				}
				else if (item == 2) {
					return groupThreeItem3;
				}  
				else if (item == 3) {
					return groupThreeItem4;
				}
				else if (item == 4) {
					return groupThreeItem5;
				}
				else if (item == 5) {
					return groupThreeItem6;
				}
				else if (item == 6) {
					return groupThreeItem7;
				}
				else if (item == 7) {
					return groupThreeItem8;
				}
				break;
			case 3:
				if (item == 0) {
					return groupFourItem1;
				} else if (item == 1) {
					return groupFourItem2;
				}
				else if (item == 2) {
					return groupFourItem3;
				}  
				else if (item == 3) {
					return groupFourItem4;
				}
				else if (item == 4) {
					return groupFourItem5;
				}
				else if (item == 5) {
					return groupFourItem6;
				}
				else if (item == 6) {
					return groupFourItem7;
				}
				else if (item == 7) {
					return groupFourItem8;
				}
				break;
			case 4:
				if (item == 0) {
					return groupFiveItem1;
				} else if (item == 1) {
					return groupFiveItem2;
				}
				else if (item == 2) {
					return groupFiveItem3;
				}  
				else if (item == 3) {
					return groupFiveItem4;
				}
				else if (item == 4) {
					return groupFiveItem5;
				}
				else if (item == 5) {
					return groupFiveItem6;
				}
				else if (item == 6) {
					return groupFiveItem7;
				}
				else if (item == 7) {
					return groupFiveItem8;
				}
				break;
			case 5:
				if (item == 0) {
					return groupSixItem1;
				} else if (item == 1) {
					return groupSixItem2;
				}
				else if (item == 2) {
					return groupSixItem3;
				}  
				else if (item == 3) {
					return groupSixItem4;
				}
				else if (item == 4) {
					return groupSixItem5;
				}
				else if (item == 5) {
					return groupSixItem6;
				}
				else if (item == 6) {
					return groupSixItem7;
				}
				else if (item == 7) {
					return groupSixItem8;
				}
				break;
			case 6:
				if (item == 0) {
					return groupSevenItem1;
				} else if (item == 1) {
					return groupSevenItem2;
				}
				else if (item == 2) {
					return groupSevenItem3;
				}  
				else if (item == 3) {
					return groupSevenItem4;
				}
				else if (item == 4) {
					return groupSevenItem5;
				}
				else if (item == 5) {
					return groupSevenItem6;
				}
				else if (item == 6) {
					return groupSevenItem7;
				}
				else if (item == 7) {
					return groupSevenItem8;
				}
				break;
			case 7:
				if (item == 0) {
					return groupEightItem1;
				} else if (item == 1) {
					return groupEightItem2;
				}
				else if (item == 2) {
					return groupEightItem3;
				}  
				else if (item == 3) {
					return groupEightItem4;
				}
				else if (item == 4) {
					return groupEightItem5;
				}
				else if (item == 5) {
					return groupEightItem6;
				}
				else if (item == 6) {
					return groupEightItem7;
				}
				else if (item == 7) {
					return groupEightItem8;
				}
				break;
			case 8:
				if (item == 0) {
					return groupNineItem1;
				} else if (item == 1) {
					return groupNineItem2;
				}
				else if (item == 2) {
					return groupNineItem3;
				}  
				else if (item == 3) {
					return groupNineItem4;
				}
				else if (item == 4) {
					return groupNineItem5;
				}
				else if (item == 5) {
					return groupNineItem6;
				}
				else if (item == 6) {
					return groupNineItem7;
				}
				else if (item == 7) {
					return groupNineItem8;
				}
				break;
		}
		// setAreaLearned and setAreaEmpty use this null to skip an out-of-range pair.
		return null;
	}

	/**
	 * Per-group busy flags. Each is set true when an animation thread starts and false when it
	 * ends, and expandArea and collapseArea do nothing while a group's flag is true. They are
	 * written from the animation threads and read on the main thread.
	 */
	boolean areaExpanded0 = false,
	areaExpanded1 = false,
	areaExpanded2 = false,
	areaExpanded3 = false,
	areaExpanded4 = false,
	areaExpanded5 = false,
	areaExpanded6 = false,
	areaExpanded7 = false,
	areaExpanded8 = false;
	
	/**
	 * Returns true for a group outside 0–8, so the animations do nothing for such a group.
	 */
	public boolean isAreaExpanded(int group){
		boolean expanded = true;
		switch (group) {
		case 0:
			expanded = areaExpanded0;
			break;
		case 1:
			expanded = areaExpanded1;
			break;
		case 2:
			expanded = areaExpanded2;
			break;
		case 3:
			expanded = areaExpanded3;
			break;
		case 4:
			expanded = areaExpanded4;
			break;
		case 5:
			expanded = areaExpanded5;
			break;
		case 6:
			expanded = areaExpanded6;
			break;
		case 7:
			expanded = areaExpanded7;
			break;
		case 8:
			expanded = areaExpanded8;
			break;
		}
		return expanded;
	}
	
	/**
	 * Groups outside 0–8 match no case and are ignored.
	 */
	public void setAreaExpanded(int group, boolean expanded){
		switch (group) {
		case 0:
			areaExpanded0 = expanded;
			break;
		case 1:
			areaExpanded1 = expanded;
			break;
		case 2:
			areaExpanded2 = expanded;
			break;
		case 3:
			areaExpanded3 = expanded;
			break;
		case 4:
			areaExpanded4 = expanded;
			break;
		case 5:
			areaExpanded5 = expanded;
			break;
		case 6:
			areaExpanded6 = expanded;
			break;
		case 7:
			areaExpanded7 = expanded;
			break;
		case 8:
			areaExpanded8 = expanded;
			break;
		}
	}
	
	/**
	 * 获取显示清除按钮
	 * @param group
	 * @param item
	 * @return
	 */
	public ImageView getClearButton(int group, int item){
		// Same group and item mapping as getAreaItem, over the clear icons; out-of-range pairs
		// give null.
		switch (group) {
		case 0:
			if (item == 0) {
				return groupOneClear1;
			} else if (item == 1) {
				return groupOneClear2;
			}
			else if (item == 2) {
				return groupOneClear3;
			}  
			else if (item == 3) {
				return groupOneClear4;
			}
			else if (item == 4) {
				return groupOneClear5;
			}
			else if (item == 5) {
				return groupOneClear6;
			}
			else if (item == 6) {
				return groupOneClear7;
			}
			else if (item == 7) {
				return groupOneClear8;
			}
			break;
		case 1:
			if (item == 0) {
				return groupTwoClear1;
			} else if (item == 1) {
				return groupTwoClear2;
			}
			else if (item == 2) {
				return groupTwoClear3;
			}  
			else if (item == 3) {
				return groupTwoClear4;
			}
			else if (item == 4) {
				return groupTwoClear5;
			}
			else if (item == 5) {
				return groupTwoClear6;
			}
			else if (item == 6) {
				return groupTwoClear7;
			}
			else if (item == 7) {
				return groupTwoClear8;
			}
			break;
		case 2:
			if (item == 0) {
				return groupThreeClear1;
			} else if (item == 1) {
				return groupThreeClear2;
			}
			else if (item == 2) {
				return groupThreeClear3;
			}  
			else if (item == 3) {
				return groupThreeClear4;
			}
			else if (item == 4) {
				return groupThreeClear5;
			}
			else if (item == 5) {
				return groupThreeClear6;
			}
			else if (item == 6) {
				return groupThreeClear7;
			}
			else if (item == 7) {
				return groupThreeClear8;
			}
			break;
		case 3:
			if (item == 0) {
				return groupFourClear1;
			} else if (item == 1) {
				return groupFourClear2;
			}
			else if (item == 2) {
				return groupFourClear3;
			}  
			else if (item == 3) {
				return groupFourClear4;
			}
			else if (item == 4) {
				return groupFourClear5;
			}
			else if (item == 5) {
				return groupFourClear6;
			}
			else if (item == 6) {
				return groupFourClear7;
			}
			else if (item == 7) {
				return groupFourClear8;
			}
			break;
		case 4:
			if (item == 0) {
				return groupFiveClear1;
			} else if (item == 1) {
				return groupFiveClear2;
			}
			else if (item == 2) {
				return groupFiveClear3;
			}  
			else if (item == 3) {
				return groupFiveClear4;
			}
			else if (item == 4) {
				return groupFiveClear5;
			}
			else if (item == 5) {
				return groupFiveClear6;
			}
			else if (item == 6) {
				return groupFiveClear7;
			}
			else if (item == 7) {
				return groupFiveClear8;
			}
			break;
		case 5:
			if (item == 0) {
				return groupSixClear1;
			} else if (item == 1) {
				return groupSixClear2;
			}
			else if (item == 2) {
				return groupSixClear3;
			}  
			else if (item == 3) {
				return groupSixClear4;
			}
			else if (item == 4) {
				return groupSixClear5;
			}
			else if (item == 5) {
				return groupSixClear6;
			}
			else if (item == 6) {
				return groupSixClear7;
			}
			else if (item == 7) {
				return groupSixClear8;
			}
			break;
		case 6:
			if (item == 0) {
				return groupSevenClear1;
			} else if (item == 1) {
				return groupSevenClear2;
			}
			else if (item == 2) {
				return groupSevenClear3;
			}  
			else if (item == 3) {
				return groupSevenClear4;
			}
			else if (item == 4) {
				return groupSevenClear5;
			}
			else if (item == 5) {
				return groupSevenClear6;
			}
			else if (item == 6) {
				return groupSevenClear7;
			}
			else if (item == 7) {
				return groupSevenClear8;
			}
			break;
		case 7:
			if (item == 0) {
				return groupEightClear1;
			} else if (item == 1) {
				return groupEightClear2;
			}
			else if (item == 2) {
				return groupEightClear3;
			}  
			else if (item == 3) {
				return groupEightClear4;
			}
			else if (item == 4) {
				return groupEightClear5;
			}
			else if (item == 5) {
				return groupEightClear6;
			}
			else if (item == 6) {
				return groupEightClear7;
			}
			else if (item == 7) {
				return groupEightClear8;
			}
			break;
		case 8:
			if (item == 0) {
				return groupNineClear1;
			} else if (item == 1) {
				return groupNineClear2;
			}
			else if (item == 2) {
				return groupNineClear3;
			}  
			else if (item == 3) {
				return groupNineClear4;
			}
			else if (item == 4) {
				return groupNineClear5;
			}
			else if (item == 5) {
				return groupNineClear6;
			}
			else if (item == 6) {
				return groupNineClear7;
			}
			else if (item == 7) {
				return groupNineClear8;
			}
			break;
		}
		return null;
	}
	
	/**
	 * Same mapping over the switch icons, including group 0, whose switches setAreaLearned never
	 * shows. setSwitchState and showSwitchState use the result without a null check, so their
	 * callers must pass groups 0–8 and items 0–7.
	 */
	public ImageView getSwitchView(int group, int item){
		switch (group) {
		case 0:
			if (item == 0) {
				return groupOneSwitch1;
			} else if (item == 1) {
				return groupOneSwitch2;
			}
			else if (item == 2) {
				return groupOneSwitch3;
			}  
			else if (item == 3) {
				return groupOneSwitch4;
			}
			else if (item == 4) {
				return groupOneSwitch5;
			}
			else if (item == 5) {
				return groupOneSwitch6;
			}
			else if (item == 6) {
				return groupOneSwitch7;
			}
			else if (item == 7) {
				return groupOneSwitch8;
			}
			break;
		case 1:
			if (item == 0) {
				return groupTwoSwitch1;
			} else if (item == 1) {
				return groupTwoSwitch2;
			}
			else if (item == 2) {
				return groupTwoSwitch3;
			}  
			else if (item == 3) {
				return groupTwoSwitch4;
			}
			else if (item == 4) {
				return groupTwoSwitch5;
			}
			else if (item == 5) {
				return groupTwoSwitch6;
			}
			else if (item == 6) {
				return groupTwoSwitch7;
			}
			else if (item == 7) {
				return groupTwoSwitch8;
			}
			break;
		case 2:
			if (item == 0) {
				return groupThreeSwitch1;
			} else if (item == 1) {
				return groupThreeSwitch2;
			}
			else if (item == 2) {
				return groupThreeSwitch3;
			}  
			else if (item == 3) {
				return groupThreeSwitch4;
			}
			else if (item == 4) {
				return groupThreeSwitch5;
			}
			else if (item == 5) {
				return groupThreeSwitch6;
			}
			else if (item == 6) {
				return groupThreeSwitch7;
			}
			else if (item == 7) {
				return groupThreeSwitch8;
			}
			break;
		case 3:
			if (item == 0) {
				return groupFourSwitch1;
			} else if (item == 1) {
				return groupFourSwitch2;
			}
			else if (item == 2) {
				return groupFourSwitch3;
			}  
			else if (item == 3) {
				return groupFourSwitch4;
			}
			else if (item == 4) {
				return groupFourSwitch5;
			}
			else if (item == 5) {
				return groupFourSwitch6;
			}
			else if (item == 6) {
				return groupFourSwitch7;
			}
			else if (item == 7) {
				return groupFourSwitch8;
			}
			break;
		case 4:
			if (item == 0) {
				return groupFiveSwitch1;
			} else if (item == 1) {
				return groupFiveSwitch2;
			}
			else if (item == 2) {
				return groupFiveSwitch3;
			}  
			else if (item == 3) {
				return groupFiveSwitch4;
			}
			else if (item == 4) {
				return groupFiveSwitch5;
			}
			else if (item == 5) {
				return groupFiveSwitch6;
			}
			else if (item == 6) {
				return groupFiveSwitch7;
			}
			else if (item == 7) {
				return groupFiveSwitch8;
			}
			break;
		case 5:
			if (item == 0) {
				return groupSixSwitch1;
			} else if (item == 1) {
				return groupSixSwitch2;
			}
			else if (item == 2) {
				return groupSixSwitch3;
			}  
			else if (item == 3) {
				return groupSixSwitch4;
			}
			else if (item == 4) {
				return groupSixSwitch5;
			}
			else if (item == 5) {
				return groupSixSwitch6;
			}
			else if (item == 6) {
				return groupSixSwitch7;
			}
			else if (item == 7) {
				return groupSixSwitch8;
			}
			break;
		case 6:
			if (item == 0) {
				return groupSevenSwitch1;
			} else if (item == 1) {
				return groupSevenSwitch2;
			}
			else if (item == 2) {
				return groupSevenSwitch3;
			}  
			else if (item == 3) {
				return groupSevenSwitch4;
			}
			else if (item == 4) {
				return groupSevenSwitch5;
			}
			else if (item == 5) {
				return groupSevenSwitch6;
			}
			else if (item == 6) {
				return groupSevenSwitch7;
			}
			else if (item == 7) {
				return groupSevenSwitch8;
			}
			break;
		case 7:
			if (item == 0) {
				return groupEightSwitch1;
			} else if (item == 1) {
				return groupEightSwitch2;
			}
			else if (item == 2) {
				return groupEightSwitch3;
			}  
			else if (item == 3) {
				return groupEightSwitch4;
			}
			else if (item == 4) {
				return groupEightSwitch5;
			}
			else if (item == 5) {
				return groupEightSwitch6;
			}
			else if (item == 6) {
				return groupEightSwitch7;
			}
			else if (item == 7) {
				return groupEightSwitch8;
			}
			break;
		case 8:
			if (item == 0) {
				return groupNineSwitch1;
			} else if (item == 1) {
				return groupNineSwitch2;
			}
			else if (item == 2) {
				return groupNineSwitch3;
			}  
			else if (item == 3) {
				return groupNineSwitch4;
			}
			else if (item == 4) {
				return groupNineSwitch5;
			}
			else if (item == 5) {
				return groupNineSwitch6;
			}
			else if (item == 6) {
				return groupNineSwitch7;
			}
			else if (item == 7) {
				return groupNineSwitch8;
			}
			break;
		}
		return null;
	}

	/**
	 * There is no case and no spinner field for group 0, so group 0 and out-of-range pairs return
	 * null; both callers check for it.
	 */
	public ProgressBar getProgressBar(int group, int item){
		switch (group) {
			case 1:
				if (item == 0) {
					return groupTwoProgress1;
				} else if (item == 1) {
					return groupTwoProgress2;
				}
				else if (item == 2) {
					return groupTwoProgress3;
				}  
				else if (item == 3) {
					return groupTwoProgress4;
				}
				else if (item == 4) {
					return groupTwoProgress5;
				}
				else if (item == 5) {
					return groupTwoProgress6;
				}
				else if (item == 6) {
					return groupTwoProgress7;
				}
				else if (item == 7) {
					return groupTwoProgress8;
				}
				break;
			case 2:
				if (item == 0) {
					return groupThreeProgress1;
				} else if (item == 1) {
					return groupThreeProgress2;
				}
				else if (item == 2) {
					return groupThreeProgress3;
				}  
				else if (item == 3) {
					return groupThreeProgress4;
				}
				else if (item == 4) {
					return groupThreeProgress5;
				}
				else if (item == 5) {
					return groupThreeProgress6;
				}
				else if (item == 6) {
					return groupThreeProgress7;
				}
				else if (item == 7) {
					return groupThreeProgress8;
				}
				break;
			case 3:
				if (item == 0) {
					return groupFourProgress1;
				} else if (item == 1) {
					return groupFourProgress2;
				}
				else if (item == 2) {
					return groupFourProgress3;
				}  
				else if (item == 3) {
					return groupFourProgress4;
				}
				else if (item == 4) {
					return groupFourProgress5;
				}
				else if (item == 5) {
					return groupFourProgress6;
				}
				else if (item == 6) {
					return groupFourProgress7;
				}
				else if (item == 7) {
					return groupFourProgress8;
				}
				break;
			case 4:
				if (item == 0) {
					return groupFiveProgress1;
				} else if (item == 1) {
					return groupFiveProgress2;
				}
				else if (item == 2) {
					return groupFiveProgress3;
				}  
				else if (item == 3) {
					return groupFiveProgress4;
				}
				else if (item == 4) {
					return groupFiveProgress5;
				}
				else if (item == 5) {
					return groupFiveProgress6;
				}
				else if (item == 6) {
					return groupFiveProgress7;
				}
				else if (item == 7) {
					return groupFiveProgress8;
				}
				break;
			case 5:
				if (item == 0) {
					return groupSixProgress1;
				} else if (item == 1) {
					return groupSixProgress2;
				}
				else if (item == 2) {
					return groupSixProgress3;
				}  
				else if (item == 3) {
					return groupSixProgress4;
				}
				else if (item == 4) {
					return groupSixProgress5;
				}
				else if (item == 5) {
					return groupSixProgress6;
				}
				else if (item == 6) {
					return groupSixProgress7;
				}
				else if (item == 7) {
					return groupSixProgress8;
				}
				break;
			case 6:
				if (item == 0) {
					return groupSevenProgress1;
				} else if (item == 1) {
					return groupSevenProgress2;
				}
				else if (item == 2) {
					return groupSevenProgress3;
				}  
				else if (item == 3) {
					return groupSevenProgress4;
				}
				else if (item == 4) {
					return groupSevenProgress5;
				}
				else if (item == 5) {
					return groupSevenProgress6;
				}
				else if (item == 6) {
					return groupSevenProgress7;
				}
				else if (item == 7) {
					return groupSevenProgress8;
				}
				break;
			case 7:
				if (item == 0) {
					return groupEightProgress1;
				} else if (item == 1) {
					return groupEightProgress2;
				}
				else if (item == 2) {
					return groupEightProgress3;
				}  
				else if (item == 3) {
					return groupEightProgress4;
				}
				else if (item == 4) {
					return groupEightProgress5;
				}
				else if (item == 5) {
					return groupEightProgress6;
				}
				else if (item == 6) {
					return groupEightProgress7;
				}
				else if (item == 7) {
					return groupEightProgress8;
				}
				break;
			case 8:
				if (item == 0) {
					return groupNineProgress1;
				} else if (item == 1) {
					return groupNineProgress2;
				}
				else if (item == 2) {
					return groupNineProgress3;
				}  
				else if (item == 3) {
					return groupNineProgress4;
				}
				else if (item == 4) {
					return groupNineProgress5;
				}
				else if (item == 5) {
					return groupNineProgress6;
				}
				else if (item == 6) {
					return groupNineProgress7;
				}
				else if (item == 7) {
					return groupNineProgress8;
				}
				break;
		}
		return null;
	}
	
	/**
	 * Row i is applied to UI group i+1, because the switch data starts at the second group. Within
	 * a row the order is reversed, so item j reads entry 7-j: a row [1,0,0,0,0,0,0,0] turns on
	 * only item 7. Each row must hold exactly eight entries and there may be at most eight rows
	 * for the indexing and setSwitchState to succeed.
	 */
	public void updateSwitchStates(ArrayList<int[]> states){
		for(int i = 0; i < states.size(); i++){
			int[] array = states.get(i);
			for(int j = 0; j < array.length; j++){
				setSwitchState(i+1, j, array[7-j]);
			}
		}
	}
	
	/**
	 * Draws the switch for the given UI group and binds a tap that sends the opposite value. It
	 * does not change the switch's visibility, which setAreaLearned and setAreaEmpty control.
	 */
	public void setSwitchState(int group, int item, int state){
		final ImageView view = getSwitchView(group, item);
		//获取对应的progressBar
		final ProgressBar progressBar = getProgressBar(group, item);
		// Hides the pending spinner; group 0 has none, hence the check.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		//0未开启,1已开启
		if(state == 1){
			// 1 draws the switch on; every other value draws it off.
			view.setImageResource(R.drawable.check_on);
		}
		else{
			view.setImageResource(R.drawable.check_off);
		}
		// The listener captures state from this call, so it sends the opposite of what was drawn
		// here until a later redraw rebinds it.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// While the change is pending the switch is hidden and its spinner shown;
				// showSwitchState reverses both on success.
				view.setVisibility(View.INVISIBLE);
				//点击后将开关设置为相反状态
				if(state == 1){
					//关闭
					sensorSwitchValue = 0;
					// The device-side group index is one below the UI group: a tap in UI group 4
					// sends group 3. The stored values are reused by the 9998 resend and by the
					// RET_SET_SENSOR_SWITCH handler.
					sensorGroup = group-1;
					sensorItem = item;
					// Only the last tapped switch is tracked, so a second tap before the reply
					// overwrites these stored values.
					P2PClient.getInstance().setDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, sensorSwitchValue, sensorGroup, sensorItem,  0);
				}
				else{
					//开启
					sensorSwitchValue = 1;
					sensorGroup = group-1;
					sensorItem = item;
					P2PClient.getInstance().setDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, sensorSwitchValue, sensorGroup, sensorItem,  0);
				}
			}
		});
	}
	
	/**
	 * Same drawing and tap binding as setSwitchState, but it also makes the switch visible again,
	 * because the tap hid it while the change was pending. The RET_SET_SENSOR_SWITCH handler calls
	 * it on result 0.
	 */
	public void showSwitchState(int group, int item, int state){
		final ImageView view = getSwitchView(group, item);
		//获取对应的progressBar
		final ProgressBar progressBar = getProgressBar(group, item);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		//0未开启,1已开启
		if(state == 1){
			view.setImageResource(R.drawable.check_on);
		}
		else{
			view.setImageResource(R.drawable.check_off);
		}
		// Needed because the tap listener set the switch INVISIBLE.
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				view.setVisibility(View.INVISIBLE);
				//点击后将开关设置为相反状态
				if(state == 1){
					//关闭
					sensorSwitchValue = 0;
					// Same one-lower group index as in setSwitchState, so the next confirmed
					// change maps back through sensorGroup+1 as well.
					sensorGroup = group-1;
					sensorItem = item;
					P2PClient.getInstance().setDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, sensorSwitchValue, sensorGroup, sensorItem,  0);
				}
				else{
					//开启
					sensorSwitchValue = 1;
					sensorGroup = group-1;
					sensorItem = item;
					P2PClient.getInstance().setDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword, sensorSwitchValue, sensorGroup, sensorItem,  0);
				}
			}
		});
	}
	
	/**
	 * Broadcasts CONTROL_BACK on the shared context when the fragment is destroyed, which comes
	 * after onDestroyView has already unregistered the receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("com.zben.ieye.CONTROL_BACK");
		context.sendBroadcast(intent);
	}

	/**
	 * Puts a confirmation into the dialog field. On confirm, the field is replaced by a style-6
	 * dialog given this group, item and contact, and RET_BING_PRESET_RESULT later dismisses
	 * whatever the field holds.
	 */
	private void showPresetDialog(final int group, final int item) {
		dialog = new CallDialog(
				context,
				context.getResources().getString(
						R.string.dialog_preset_title),
				context.getResources().getString(
						R.string.dialog_preset_content),
				context.getResources().getString(R.string.ensure),
				context.getResources().getString(R.string.cancel));
		dialog.setOnConfirmListener(new CallDialog.ConfirmListener() {
			@Override
			public void onClick() {				
				// Group and item are those of the learn that just succeeded, captured when
				// showPresetDialog was called.
				dialog = new CallDialog(context, context.getResources()
						.getString(R.string.dialog_preset_title), "", "", "");
				dialog.setStyle(6);
				dialog.setPresetData(group, item, contact);
				dialog.showDialog();
			}
		});
		dialog.showNormalDialog();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Created with the looper of the thread that constructs the fragment. Messages from each
	 * animation thread are therefore applied on that thread, in the order that animation thread
	 * sent them.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Only group 8's header changes background; for other groups this message does
			// nothing.
			case 18: { // 恢复最后一栏背景
				int group = msg.arg1;
				if (group == 8) {
					getAreaLayout(group).setBackgroundResource(R.drawable.tiao_bg_bottom);
				}
			}
				break;
			// Sets the content panel's height to arg2 pixels. The cast requires the panel's parent
			// to be a LinearLayout, and setLayoutParams is what makes the new height take effect
			// in the next layout pass.
			case 17: { // 设置内容高度
				int group = msg.arg1;
				int px = msg.arg2;
				LinearLayout content = getAreaContent(group);
				LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();
				layoutParams.height = px;
				content.setLayoutParams(layoutParams);
			}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this one; it is not
			// overridden here, so it adds nothing.
			return false;
		}
	});
	
}
