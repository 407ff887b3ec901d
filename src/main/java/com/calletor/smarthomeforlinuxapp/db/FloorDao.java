/*
 * Stores the saved host entries (floors) in the serverlists SQLite table and reads them back as
 * FloorInfo objects. Every public operation calls openDatabase, which builds the helper once and
 * reuses it, and then closes the connection before returning, so no connection stays open between
 * calls. insertFloor first checks for a duplicate through isFloorExists, which reads the whole
 * table via getAllFloors and compares LAN IP and outside account. Rows are found by their ID
 * column for deletion and updates, and getAllFloors returns them sorted by floor_order.
 */
package com.calletor.smarthomeforlinuxapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calletor.smarthomeforlinuxapp.model.FloorInfo;

import java.util.ArrayList;

public class FloorDao {
    private SQLiteDatabase database;
    private SmarthomeDbHelper dbHelper;
    /**
     * Passed to the helper as the schema version; raising it makes SmarthomeDbHelper.onUpgrade
     * drop and recreate serverlists, which erases every saved floor.
     */
    private int dbVersion = 8;
    private Context context;

    public FloorDao(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // The helper is created only on first use and kept for later calls, while the database
        // handle is reopened on each call.
        if (dbHelper == null) {
            dbHelper = new SmarthomeDbHelper(context, "bokeSmarthome.db", null, dbVersion);
        }
        //打开或创建一个数据库
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // When no writable handle can be obtained, it falls back to a readable one so that
            // queries can still run.
            database = dbHelper.getReadableDatabase();
        }
    }

    public void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    public boolean insertFloor(FloorInfo floor) {
        boolean registed = false;
        // A floor is accepted only when it has a non-empty LAN IP or a non-empty outside account;
        // with neither, nothing is written and false is returned.
        if ((floor.getIp() != null && !floor.getIp().equals(""))
                || floor.getOut_account() != null && !floor.getOut_account().equals("")) {
            // The duplicate check must run before openDatabase below, because getAllFloors closes
            // the shared database handle when it finishes.
            if (isFloorExists(floor)) {
                Log.v("FloorManageDAO", "楼层添加失败 已经存在相同楼层");
            } else {
                openDatabase();
                ContentValues cv = new ContentValues();
                cv.put("name", floor.getName());
                cv.put("last_login_account", floor.getAccount());
                cv.put("last_login_password", floor.getPassword());
                cv.put("ip_for_lan", floor.getIp());
                cv.put("port_for_lan", floor.getPort());
                cv.put("ip_for_wan", floor.getOut_ip());
                cv.put("port_for_wan", floor.getOut_port());
                cv.put("outside_account", floor.getOut_account());
                cv.put("outside_password", floor.getOut_password());
                // insert returns the new row ID, or -1 on failure, so a positive value means the
                // row was stored; floor_order is not set here.
                long insert_nbr = database.insert("serverlists", null, cv);
                if (insert_nbr > 0) {
                    registed = true;
                }
                closeDatabase(database);
                Log.i("FloorManager", "insert" + registed);
            }
        } else {
            Log.v("FloorManageDAO", "楼层添加失败 没有主机数据");
        }
        return registed;
    }

    public boolean isFloorExists(FloorInfo floor) {
        boolean exists = false;
        ArrayList<FloorInfo> floors = getAllFloors();
        if (floors != null) {
            for (int i = 0; i < floors.size(); i++) {
                FloorInfo floor1 = floors.get(i);

                if (isValidIp(floor1.getIp()) && isValidIp(floor.getIp())) {
                    if (floor1.getIp().equals(floor.getIp())) {
                        exists = true;
                    }
                }
                if (isNotEmpty(floor1.getOut_account()) && isNotEmpty(floor.getOut_account())) {
                    if (floor1.getOut_account().equals(floor.getOut_account())) {
                        exists = true;
                    }
                }
            }
        }
        return exists;
    }

    public boolean isNotEmpty(String str) {
        return str != null && !str.equals("");
    }

    public boolean isValidIp(String ip) {
        return ip != null && !ip.equals("0.0.0.0") && !ip.equals("");
    }

    public ArrayList<FloorInfo> getAllFloors() {
        ArrayList<FloorInfo> floorInfos = new ArrayList<FloorInfo>();
        openDatabase();
        // Rows come back in ascending floor_order, the value that updateFloorOrder writes.
        Cursor cursor = database.query("serverlists", null, null, null, null, null, "floor_order");
        while (cursor.moveToNext()) {
            FloorInfo floor = new FloorInfo();
            floor.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
            floor.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            floor.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("last_login_account")));
            floor.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("last_login_password")));
            floor.setIp(cursor.getString(cursor.getColumnIndexOrThrow("ip_for_lan")));
            floor.setPort(cursor.getInt(cursor.getColumnIndexOrThrow("port_for_lan")));
            floor.setOut_account(cursor.getString(cursor.getColumnIndexOrThrow("outside_account")));
            floor.setOut_password(cursor.getString(cursor.getColumnIndexOrThrow("outside_password")));
            floor.setOut_ip(cursor.getString(cursor.getColumnIndexOrThrow("ip_for_wan")));
            floor.setOut_port(cursor.getInt(cursor.getColumnIndexOrThrow("port_for_wan")));
            floor.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("floor_order")));
            floorInfos.add(floor);
            System.out.println("order:" + floor.getOrder());
        }
        cursor.close();
        closeDatabase(database);
        return floorInfos;
    }

    public boolean deleteFloor(int floor_id) {
        openDatabase();
        //若nbr 大于0表示删除了一行数据，否则删除失败
        long nbr = database.delete("serverlists", "ID=?", new String[]{floor_id + ""});
        System.out.println("delete:" + floor_id + nbr);
        closeDatabase(database);
        if (nbr > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean updateFloor(FloorInfo floor) {
        boolean update = false;
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", floor.getName());
        cv.put("last_login_account", floor.getAccount());
        cv.put("last_login_password", floor.getPassword());
        cv.put("ip_for_lan", floor.getIp());
        cv.put("port_for_lan", floor.getPort());
        cv.put("outside_account", floor.getOut_account());
        cv.put("outside_password", floor.getOut_password());
        // The row is chosen by floor.getId(), and only name, login credentials, LAN IP and port,
        // and the outside account and password are written; WAN IP, WAN port and floor_order keep
        // their stored values.
        long update_nbr = database.update("serverlists", cv, "ID=?", new String[]{floor.getId() + ""});
        System.out.println("update:" + update_nbr);
        closeDatabase(database);
        if (update_nbr > 0) {
            update = true;
        }
        return update;
    }

    public boolean updateFloorOrder(int id, int order) {
        boolean update = false;
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("floor_order", order);
        // Only floor_order changes for the row with this ID; the handle is closed on both
        // branches, so the result only tells whether a row matched.
        long line = database.update("serverlists", cv, "ID=?", new String[]{id + ""});
        if (line > 0) {
            update = true;
            closeDatabase(database);
        } else {
            closeDatabase(database);
        }
        return update;
    }


}
