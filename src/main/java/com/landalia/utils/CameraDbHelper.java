/*
 * Creates three tables when the database file is first created and saves cameras into the contact
 * table. insertCamera works as an upsert keyed on contactId and the current GlobalConfig.userId.
 * It updates the matching rows and inserts only when none matched, so calling it again for the
 * same camera and user rewrites the row instead of adding a second one.
 */
package com.landalia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landalia.global.GlobalConfig;

/**
 * 摄像头模块的本地数据库：摄像头联系人、告警记录与防区名称
 */
public class CameraDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ieye_camera.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_CONTACT = "contact";
    public static final String TABLE_ALARM_RECORD = "alarm_record";
    public static final String TABLE_DEFENCE_AREA = "defence_area";

    public CameraDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, contactId TEXT, "
                + "contactName TEXT, contactPassword TEXT, contactType INTEGER, ownerId TEXT, contactState INTEGER, "
                + "devId TEXT, address TEXT, extraInfo TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ALARM_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, "
                + "alarmType INTEGER, alarmTime INTEGER, groupIndex INTEGER, item INTEGER, activeUser TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DEFENCE_AREA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, "
                + "groupIndex INTEGER, item INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存主机下发的摄像头，同一所有者下同一ID的摄像头只保存一条
     */
    public void insertCamera(String contactId, String address, String password, int type, String extraInfo) {
        // A null user ID is stored and matched as an empty string, so saves made before login
        // share one owner and the selection argument is never null.
        String ownerId = GlobalConfig.userId == null ? "" : GlobalConfig.userId;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contactId", contactId);
        // The display name starts as the ID, and each re-save overwrites contactName and resets
        // contactState to 0.
        values.put("contactName", contactId);
        values.put("contactPassword", password);
        values.put("contactType", type);
        values.put("ownerId", ownerId);
        values.put("contactState", 0);
        values.put("address", address);
        values.put("extraInfo", extraInfo);
        // Example: saving camera 123 twice for the same owner updates one row the second time and
        // returns 1, so no insert follows.
        int updated = db.update(TABLE_CONTACT, values, "contactId = ? AND ownerId = ?", new String[]{contactId, ownerId});
        if (updated == 0) {
            db.insert(TABLE_CONTACT, null, values);
        }
    }
}
