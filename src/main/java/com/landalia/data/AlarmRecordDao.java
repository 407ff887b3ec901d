/*
 * Reads and writes the SQLite tables behind camera contacts, alarm records and zone names through
 * CameraDbHelper. Every method opens its own database from a new helper and closes it before
 * returning, so nothing is kept between calls. A null owner or user ID becomes an empty string
 * both when saving and when querying, so rows saved without an owner are found again by a null
 * lookup. Rows come back as Contact, AlarmRecord and AreaInfo objects, and fields those tables do
 * not hold keep their Java defaults.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.utils.CameraDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头联系人、告警记录和防区名称的数据库访问
 */
public class AlarmRecordDao {

    /** 某个所有者的全部摄像头联系人 */
    public static List<Contact> findContacts(Context context, String ownerId) {
        List<Contact> contacts = new ArrayList<>();
        SQLiteDatabase db = new CameraDbHelper(context).getReadableDatabase();
        // Sorted by _id, so contacts come back in the order their rows were first inserted.
        Cursor cursor = db.query(CameraDbHelper.TABLE_CONTACT, null, "ownerId = ?",
                new String[]{ownerId == null ? "" : ownerId}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.contactId = cursor.getString(cursor.getColumnIndex("contactId"));
                contact.contactName = cursor.getString(cursor.getColumnIndex("contactName"));
                contact.contactPassword = cursor.getString(cursor.getColumnIndex("contactPassword"));
                contact.contactType = cursor.getInt(cursor.getColumnIndex("contactType"));
                contact.ownerId = cursor.getString(cursor.getColumnIndex("ownerId"));
                contact.contactState = cursor.getInt(cursor.getColumnIndex("contactState"));
                contact.devId = cursor.getString(cursor.getColumnIndex("devId"));
                contacts.add(contact);
            }
        } finally {
            // Closing in finally releases the cursor and database even when reading a column
            // throws.
            cursor.close();
            db.close();
        }
        return contacts;
    }

    /** 保存联系人，同一所有者下同一ID只保存一条 */
    public static void saveContact(Context context, Contact contact) {
        SQLiteDatabase db = new CameraDbHelper(context).getWritableDatabase();
        String ownerId = contact.ownerId == null ? "" : contact.ownerId;
        ContentValues values = new ContentValues();
        values.put("contactId", contact.contactId);
        values.put("contactName", contact.contactName);
        values.put("contactPassword", contact.contactPassword);
        values.put("contactType", contact.contactType);
        values.put("ownerId", ownerId);
        values.put("contactState", contact.contactState);
        values.put("devId", contact.devId);
        // Update first and insert only when no row matched both contactId and ownerId, so saving
        // the same contact twice rewrites one row; the same contactId under another owner is a
        // separate row.
        int updated = db.update(CameraDbHelper.TABLE_CONTACT, values, "contactId = ? AND ownerId = ?",
                new String[]{contact.contactId, ownerId});
        if (updated == 0) {
            db.insert(CameraDbHelper.TABLE_CONTACT, null, values);
        }
        db.close();
    }

    /**
     * 某个用户的告警记录，最新的在前；areaIds 不为空时只取这些设备的记录
     */
    public static List<AlarmRecord> findAlarmRecords(Context context, String userId, int[] areaIds) {
        List<AlarmRecord> records = new ArrayList<>();
        StringBuilder where = new StringBuilder("activeUser = ?");
        List<String> args = new ArrayList<>();
        args.add(userId == null ? "" : userId);
        // Each areaIds value adds one placeholder: for {3, 7} the clause becomes "activeUser = ?
        // AND deviceId IN (?, ?)" with arguments [user, "3", "7"]. A null or empty array skips the
        // filter and returns every record of the user.
        if (areaIds != null && areaIds.length > 0) {
            where.append(" AND deviceId IN (");
            for (int i = 0; i < areaIds.length; i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(String.valueOf(areaIds[i]));
            }
            where.append(")");
        }
        SQLiteDatabase db = new CameraDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query(CameraDbHelper.TABLE_ALARM_RECORD, null, where.toString(),
                args.toArray(new String[0]), null, null, "alarmTime DESC");
        try {
            while (cursor.moveToNext()) {
                AlarmRecord record = new AlarmRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                record.alarmType = cursor.getInt(cursor.getColumnIndex("alarmType"));
                record.alarmTime = cursor.getLong(cursor.getColumnIndex("alarmTime"));
                // The group is read from the groupIndex column; areaName is not read here and
                // stays null.
                record.group = cursor.getInt(cursor.getColumnIndex("groupIndex"));
                record.item = cursor.getInt(cursor.getColumnIndex("item"));
                record.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
                records.add(record);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return records;
    }

    /** 删除某个用户的全部告警记录 */
    public static void deleteAlarmRecords(Context context, String userId) {
        SQLiteDatabase db = new CameraDbHelper(context).getWritableDatabase();
        db.delete(CameraDbHelper.TABLE_ALARM_RECORD, "activeUser = ?", new String[]{userId == null ? "" : userId});
        db.close();
    }

    /** 设备某个防区（组、通道）的名称，未命名时返回 null */
    public static AreaInfo findArea(Context context, String deviceId, AreaInfo info) {
        SQLiteDatabase db = new CameraDbHelper(context).getReadableDatabase();
        // Only the name column is selected, so the match is read at index 0. info must not be
        // null, because its group and item form the lookup key.
        Cursor cursor = db.query(CameraDbHelper.TABLE_DEFENCE_AREA, new String[]{"name"},
                "deviceId = ? AND groupIndex = ? AND item = ?",
                new String[]{deviceId == null ? "" : deviceId, String.valueOf(info.getGroup()), String.valueOf(info.getItem())},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Builds a new object with the first matching row's name instead of filling in
                // info; a stored null name comes back inside a non-null AreaInfo.
                AreaInfo area = new AreaInfo();
                area.setGroup(info.getGroup());
                area.setItem(info.getItem());
                area.setName(cursor.getString(0));
                return area;
            }
        } finally {
            cursor.close();
            db.close();
        }
        return null;
    }
}
