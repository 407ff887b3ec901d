/*
 * Creates and versions the serverlists table that FloorDao reads and writes, with one row per
 * saved host holding LAN and WAN addresses, credentials and a display order.
 */
package com.calletor.smarthomeforlinuxapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SmarthomeDbHelper extends SQLiteOpenHelper {

    /**
     * Holds the version given to the most recently constructed helper and is shared across all
     * instances.
     */
    public static int version;

    private String createTableSql = "create table serverlists(" +
            "ID INTEGER primary key AUTOINCREMENT ," +
            "name text ," +
            "floor_order INTEGER ," +
            "last_login_account text ," +
            "last_login_password text ," +
            "ip_for_lan text ," +
            "ip_for_wan text ," +
            "port_for_lan INTEGER," +
            "port_for_wan INTEGER," +
            "outside_account text ," +
            "outside_password text )";

    public SmarthomeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        SmarthomeDbHelper.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and rebuilds it empty, so stored rows do not
        // survive an upgrade.
        db.execSQL("drop table  if exists serverlists");
        onCreate(db);
    }
}
