/*
 * Shows the settings menu for one device and turns taps on its rows into navigation. The Contact
 * comes from the "contact" fragment argument, and its contactType decides which rows appear. Nine
 * rows send a broadcast whose action names the page to swap in, each with isEnforce set to true,
 * through the context read from MainControlActivity.mContext. The update row instead starts
 * DeviceUpdateActivity with the contact.
 */
package com.landalia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landalia.activity.DeviceUpdateActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.zben.ieye.R;

public class ControlMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Taken from MainControlActivity.mContext rather than getActivity, so that static field must
     * be set before this view is created.
     */
    private Context context;
    RelativeLayout timeControl;
    RelativeLayout remoteControl;
    RelativeLayout alarmControl;
    RelativeLayout videoControl;
    RelativeLayout recordControl;
    RelativeLayout securityControl;
    RelativeLayout netControl;
    RelativeLayout defenceAreaControl;
    RelativeLayout checkDeviceUpdate;
    RelativeLayout sdCardControl;
    /**
     * The device whose settings are shown; it is read once in onCreateView and passed on to
     * DeviceUpdateActivity.
     */
    private Contact contact;

    public ControlMainFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = MainControlActivity.mContext;
        // Requires arguments holding a Serializable Contact under "contact". Without arguments
        // getArguments returns null and this line throws.
        contact = (Contact) getArguments().getSerializable("contact");
        View view = inflater.inflate(R.layout.fragment_control_main, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Looks up all ten rows, makes this fragment their click listener and then adjusts them by
     * contactType. The lookups are not null-checked, so the layout must contain every id.
     */
    public void bindViews(View view) {
        timeControl = (RelativeLayout) view.findViewById(R.id.time_control);
        remoteControl = (RelativeLayout) view.findViewById(R.id.remote_control);
        alarmControl = (RelativeLayout) view.findViewById(R.id.alarm_control);
        videoControl = (RelativeLayout) view.findViewById(R.id.video_control);
        recordControl = (RelativeLayout) view.findViewById(R.id.record_control);
        securityControl = (RelativeLayout) view.findViewById(R.id.security_control);
        netControl = (RelativeLayout) view.findViewById(R.id.net_control);
        defenceAreaControl = (RelativeLayout) view.findViewById(R.id.defenceArea_control);
        checkDeviceUpdate = (RelativeLayout) view.findViewById(R.id.check_device_update);
        sdCardControl = (RelativeLayout) view.findViewById(R.id.sd_card_control);
        defenceAreaControl.setOnClickListener(this);
        netControl.setOnClickListener(this);
        securityControl.setOnClickListener(this);
        recordControl.setOnClickListener(this);
        videoControl.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        remoteControl.setOnClickListener(this);
        alarmControl.setOnClickListener(this);
        checkDeviceUpdate.setOnClickListener(this);
        sdCardControl.setOnClickListener(this);
        // For contactType 3 the control_main_frame view is hidden, but the rows are still bound
        // and still listen for clicks.
        if (contact.contactType == 3) {
            view.findViewById(R.id.control_main_frame).setVisibility(View.GONE);
        } else if (contact.contactType == 2) {
            // Type 2 has no update row, so the SD card row takes the tiao_bg_bottom background.
            checkDeviceUpdate.setVisibility(View.GONE);
            sdCardControl.setBackgroundResource(R.drawable.tiao_bg_bottom);
        } else {
            // Any other type shows the update row and switches the defence area row to
            // tiao_bg_center.
            checkDeviceUpdate.setVisibility(View.VISIBLE);
            defenceAreaControl.setBackgroundResource(R.drawable.tiao_bg_center);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row maps to exactly one action; nothing here waits for a reply or checks whether
        // any receiver handled the broadcast.
        switch (v.getId()) {
            case R.id.remote_control:
                // The intent names only an action, with no package or component, so any receiver
                // registered for this action gets it.
                Intent remoteControlIntent = new Intent();
                remoteControlIntent.setAction("com.zben.ieye.REPLACE_REMOTE_CONTROL");
                // isEnforce is the same true value in every broadcast here, so a receiver can tell
                // rows apart only by the action.
                remoteControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(remoteControlIntent);
                break;
            case R.id.time_control:// 定时布防
                Intent settingTimeIntent = new Intent();
                settingTimeIntent.setAction("com.zben.ieye.REPLACE_SETTING_TIME");
                settingTimeIntent.putExtra("isEnforce", true);
                context.sendBroadcast(settingTimeIntent);
                break;
            case R.id.alarm_control:// 告警控制
                Intent alarmControlIntent = new Intent();
                alarmControlIntent.setAction("com.zben.ieye.REPLACE_ALARM_CONTROL");
                alarmControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(alarmControlIntent);
                break;
            case R.id.record_control:// 录像管理
                Intent recordControlIntent = new Intent();
                recordControlIntent.setAction("com.zben.ieye.REPLACE_RECORD_CONTROL");
                recordControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(recordControlIntent);
                break;
            case R.id.video_control:// 监控参数
                Intent videoControlIntent = new Intent();
                videoControlIntent.setAction("com.zben.ieye.REPLACE_VIDEO_CONTROL");
                videoControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(videoControlIntent);
                break;
            case R.id.security_control:// 管理员密码
                Intent securityControlIntent = new Intent();
                securityControlIntent.setAction("com.zben.ieye.REPLACE_SECURITY_CONTROL");
                securityControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(securityControlIntent);
                break;
            case R.id.net_control:
                Intent netControlIntent = new Intent();
                netControlIntent.setAction("com.zben.ieye.REPLACE_NET_CONTROL");
                netControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(netControlIntent);
                break;
            case R.id.defenceArea_control:// 布防去防区
                Intent defenceAreaControlIntent = new Intent();
                defenceAreaControlIntent
                        .setAction("com.zben.ieye.REPLACE_DEFENCE_AREA_CONTROL");
                defenceAreaControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(defenceAreaControlIntent);
                break;
            case R.id.check_device_update:
                // An explicit intent, so it goes straight to DeviceUpdateActivity. The contact
                // travels as a Serializable extra under the same "contact" key as the fragment
                // argument.
                Intent deviceUpdateIntent = new Intent(context, DeviceUpdateActivity.class);
                deviceUpdateIntent.putExtra("contact", contact);
                context.startActivity(deviceUpdateIntent);
                break;
            case R.id.sd_card_control:
                Intent sdCardControlIntent = new Intent();
                sdCardControlIntent.setAction("com.zben.ieye.REPLACE_SD_CARD_CONTROL");
                sdCardControlIntent.putExtra("isEnforce", true);
                context.sendBroadcast(sdCardControlIntent);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

}
