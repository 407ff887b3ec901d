/*
 * Builds a Contact from the given fields and hands it to CameraManager.addContact. The owner is
 * GlobalConfig.userId as it stands at call time, and a null value stays null here.
 */
package com.landalia.utils;

import android.content.Context;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.global.GlobalConfig;

/**
 * 把主机下发的P2P摄像头登记为当前账户的联系人
 */
public class ContactNotifier {
    private final Context context;

    public ContactNotifier(Context context) {
        this.context = context;
    }

    public void saveContact(String contactId, String name, String password, int type, String devId) {
        // A new Contact is built on each call, and fields not set here keep their defaults.
        Contact contact = new Contact();
        contact.contactId = contactId;
        contact.contactName = name;
        contact.contactPassword = password;
        contact.contactType = type;
        contact.ownerId = GlobalConfig.userId;
        contact.devId = devId;
        CameraManager.getInstance().addContact(contact);
    }
}
