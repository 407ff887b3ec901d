/*
 * Keeps the in-memory camera contact list and LAN device list in static fields, so every instance,
 * including ones made with the public constructor, shares them. refreshContacts fills the contact
 * list from the database, and addContact changes it and also saves the contact. Each list is
 * guarded by synchronizing on the list itself, and reads return copies taken under that lock.
 * searchLocalDevices takes the contacts lock while it holds the local one, so code that holds
 * contacts must not wait for localDevices.
 */
package com.landalia.global;

import android.content.Intent;

import com.landalia.data.AlarmRecordDao;
import com.landalia.data.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头联系人列表、局域网内搜索到的设备和它们的在线状态
 */
public class CameraManager {

    /** 摄像头状态变化，type 1 为P2P在线状态，2 为局域网在线状态 */
    public interface OnCameraStateListener {
        void onStateChanged(String camId, int state, int type);
    }

    private static CameraManager instance;
    private static final List<Contact> contacts = new ArrayList<>();
    private static final List<Contact> localDevices = new ArrayList<>();
    private static OnCameraStateListener stateListener;
    /** 正在监控的摄像头ID */
    private static String monitoringId;

    public CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void setOnCameraStateListener(OnCameraStateListener listener) {
        stateListener = listener;
    }

    public static Contact findById(String contactId) {
        synchronized (contacts) {
            for (Contact contact : contacts) {
                // A contact with a null ID never matches, and a null argument finds nothing.
                if (contact.contactId != null && contact.contactId.equals(contactId)) {
                    return contact;
                }
            }
        }
        return null;
    }

    public static Contact findContact(String contactId) {
        return findById(contactId);
    }

    /** 加入（或替换同ID的）联系人并保存到数据库 */
    public void addContact(Contact contact) {
        synchronized (contacts) {
            // findById takes the same lock again, which Java allows for the thread that already
            // holds it.
            Contact old = findById(contact.contactId);
            if (old != null) {
                contacts.remove(old);
            }
            contacts.add(contact);
        }
        // When MyApp.app is null nothing is saved, but the list still changes.
        if (MyApp.app != null) {
            AlarmRecordDao.saveContact(MyApp.app.getContext(), contact);
        }
    }

    /** 从数据库重新读取当前账户的联系人 */
    public static void refreshContacts() {
        if (MyApp.app == null) {
            return;
        }
        // Loaded outside the lock and swapped in under it, so readers see either the old list or
        // the whole new one.
        List<Contact> loaded = new ArrayList<>(AlarmRecordDao.findContacts(MyApp.app.getContext(), GlobalConfig.userId));
        // Contacts owned by accountId are added after userId's own when the two IDs differ.
        if (GlobalConfig.accountId != null && !GlobalConfig.accountId.equals(GlobalConfig.userId)) {
            loaded.addAll(AlarmRecordDao.findContacts(MyApp.app.getContext(), GlobalConfig.accountId));
        }
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(loaded);
        }
    }

    public void clearContacts() {
        synchronized (contacts) {
            contacts.clear();
        }
    }

    public List<Contact> getContacts() {
        synchronized (contacts) {
            // Copies the list but not its elements, so changes to a returned Contact affect the
            // shared one.
            return new ArrayList<>(contacts);
        }
    }

    public int getContactCount() {
        synchronized (contacts) {
            return contacts.size();
        }
    }

    /** 局域网内搜索到、尚未添加的设备 */
    public List<Contact> getLocalDevices() {
        synchronized (localDevices) {
            return new ArrayList<>(localDevices);
        }
    }

    /**
     * 在局域网内搜索设备。搜索经由P2P网络进行，结束时发出 LOCAL_DEVICE_SEARCH_END 广播；
     * 已添加为联系人的设备不再列为本地设备。
     */
    public void searchLocalDevices() {
        synchronized (localDevices) {
            // Keeps only devices whose ID is not already in the contact list.
            List<Contact> found = new ArrayList<>(localDevices);
            localDevices.clear();
            for (Contact device : found) {
                if (findById(device.contactId) == null) {
                    localDevices.add(device);
                }
            }
        }
        if (MyApp.app != null) {
            MyApp.app.getContext().sendBroadcast(new Intent("com.zben.ieye.LOCAL_DEVICE_SEARCH_END"));
        }
    }

    /** 把每个联系人当前记录的在线状态通知给监听者 */
    public void refreshOnlineStates() {
        OnCameraStateListener listener = stateListener;
        if (listener == null) {
            return;
        }
        // Iterates a copy, so listener calls run outside the lock on the caller's thread, twice
        // per contact: type 1 with onLineState, then type 2 with udpOnLineState.
        for (Contact contact : getContacts()) {
            listener.onStateChanged(contact.contactId, contact.onLineState, 1);
            listener.onStateChanged(contact.contactId, contact.udpOnLineState, 2);
        }
    }

    /** 开始或结束监控某个摄像头（null 为没有在监控） */
    public static void setMonitoringContact(String contactId) {
        monitoringId = contactId;
    }

    /** 正在监控的摄像头，不是 contactId 时返回 null */
    public Contact findMonitoringContact(String contactId) {
        // Returns a contact only when contactId equals the ID last given to setMonitoringContact
        // and that ID is still in the list.
        if (monitoringId == null || !monitoringId.equals(contactId)) {
            return null;
        }
        return findById(contactId);
    }

    public void setDefenceRequested(String contactId, boolean requested) {
        Contact contact = findById(contactId);
        // Unknown IDs are ignored. The flag is set on the shared object, so every list copy sees
        // it.
        if (contact != null) {
            contact.isDefenceRequested = requested;
        }
    }
}
