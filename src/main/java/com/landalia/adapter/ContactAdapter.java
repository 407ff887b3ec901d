/*
 * Renders the camera list and keeps the current account among each camera's alarm push targets.
 * Each row shows a picture, the name and an online state. Tapping the icon sends host cameras
 * (type 1008) to the old-camera listener and other cameras to fragment.connectCamera, and a long
 * press opens the fragment's menu. For alarm binding, getBindAlarmId asks a camera for its
 * targets, setBindAlarmIds caches the answer and, if the user is missing, setBindAlarmId sends the
 * list back with the user appended; onBindAlarmIdSet then records success.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.contact.ContactFragment;
import com.landalia.data.CameraContact;
import com.landalia.data.Contact;
import com.landalia.global.GlobalConfig;
import com.landalia.widget.HeaderView;
import com.p2p.core.P2PClient;
import com.zben.ieye.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 摄像头列表：点击头像连接摄像头，长按弹出操作菜单；并把当前账户登记为摄像头告警的推送对象
 */
public class ContactAdapter extends BaseAdapter {
    /** 主机下的旧版摄像头 */
    private static final int TYPE_HOST_CAMERA = 1008;

    private final Context context;
    private final ContactFragment fragment;
    /**
     * The fragment's list, used by reference, so find and the rows always see its current
     * contents.
     */
    private final List<Contact> contacts;
    private View.OnClickListener oldCameraClickListener;
    private JSONArray cameraArray = new JSONArray();
    /** 已登记告警推送的摄像头 */
    private final Set<String> alarmBoundIds = new HashSet<>();
    /** 各摄像头当前的告警推送对象 */
    private final java.util.Map<String, String[]> bindAlarmIds = new java.util.HashMap<>();

    public ContactAdapter(Context context, ContactFragment fragment, List<Contact> contacts) {
        this.context = context;
        this.fragment = fragment;
        this.contacts = contacts;
    }

    public void setOnOldCameraClickListener(View.OnClickListener listener) {
        this.oldCameraClickListener = listener;
    }

    public void setCameraArray(JSONArray cameraArray) {
        this.cameraArray = cameraArray;
    }

    /** 摄像头返回的告警推送对象；当前账户不在其中时把它加进去 */
    public void setBindAlarmIds(String contactId, String[] ids) {
        // The reply is cached first, so setBindAlarmId can merge the user into it rather than
        // replace the existing targets.
        bindAlarmIds.put(contactId, ids);
        // With no logged-in user, this goes to the else branch, where setBindAlarmId returns
        // without sending.
        if (GlobalConfig.userId != null && Arrays.asList(ids).contains(GlobalConfig.userId)) {
            alarmBoundIds.add(contactId);
        } else {
            // For example, a reply of [a, b] for user c leads to a request for [a, b, c] with a
            // count of 3.
            setBindAlarmId(contactId);
        }
    }

    public void onBindAlarmIdSet(String contactId) {
        // Marks the camera as bound once it confirms; alarmBoundIds has no other entries than
        // those added here and in setBindAlarmIds.
        alarmBoundIds.add(contactId);
    }

    /** 把当前账户加入摄像头的告警推送对象 */
    public void setBindAlarmId(String contactId) {
        Contact contact = find(contactId);
        // Nothing is sent for a camera not in the list, or when no user is logged in.
        if (contact == null || GlobalConfig.userId == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        // With no cached reply, the request carries only the current user.
        String[] old = bindAlarmIds.get(contactId);
        if (old != null) {
            ids.addAll(Arrays.asList(old));
        }
        // Adding the user only when absent keeps the list free of a duplicate user.
        if (!ids.contains(GlobalConfig.userId)) {
            ids.add(GlobalConfig.userId);
        }
        // The count passed here is the size of the array sent with it, so the two always agree.
        P2PClient.getInstance().setBindAlarmId(contactId, contact.contactPassword, ids.size(),
                ids.toArray(new String[0]), 0);
    }

    public void getBindAlarmId(String contactId) {
        Contact contact = find(contactId);
        if (contact != null) {
            // Cameras not in the list are skipped silently; the reply comes back through
            // setBindAlarmIds.
            P2PClient.getInstance().getBindAlarmId(contactId, contact.contactPassword, 0);
        }
    }

    private Contact find(String contactId) {
        for (Contact contact : contacts) {
            // Entries with a null ID are skipped, and the first match wins.
            if (contact.contactId != null && contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so IDs change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
        }
        final Contact contact = contacts.get(position);
        HeaderView icon = (HeaderView) convertView.findViewById(R.id.user_icon);
        TextView nameText = (TextView) convertView.findViewById(R.id.user_name);
        TextView stateText = (TextView) convertView.findViewById(R.id.online_state);
        icon.setTag(contact);
        // Picture priority: the snapshot when the CameraContact isn't using its default image,
        // then its non-zero image resource, otherwise a built-in drawable.
        if (contact instanceof CameraContact && !((CameraContact) contact).isDefaultImage()) {
            icon.setImageBitmap(((CameraContact) contact).getSnapshot());
        } else if (contact instanceof CameraContact && ((CameraContact) contact).getImageResource() != 0) {
            icon.setImageResource(((CameraContact) contact).getImageResource());
        } else {
            icon.setImageResource(R.drawable.camear_img_pulldown_refresh);
        }
        nameText.setText(contact.contactName);
        // Host cameras always show online whatever their onLineState; other cameras show online
        // only when onLineState is 1.
        stateText.setText(contact.contactType == TYPE_HOST_CAMERA || contact.onLineState == 1
                ? R.string.online : R.string.offline);
        // Captured so the click handler can hand the whole row, not just the icon, to the
        // old-camera listener.
        final View item = convertView;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.contactType == TYPE_HOST_CAMERA) {
                    // With no listener set, a tap on a host camera does nothing.
                    if (oldCameraClickListener != null) {
                        oldCameraClickListener.onClick(item);
                    }
                } else {
                    fragment.connectCamera(contact);
                }
            }
        });
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.showContactMenu(v, contact);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }
}
