/*
 * Gives single-instance access to the saved-login table behind the helper dbHelper, opening its
 * database before each operation and closing it afterwards. getUserInfoMap and getUserInfos both
 * read every row returned by queryAll: the first groups the columns into parallel lists, the
 * second builds UserInfo objects. insertUser replaces any row with the same user name. Column 1
 * holds the name, 2 the password, 3 the devid and 4 the flag, written as 1 or 0.
 */
package com.calletor.smarthomeforlinuxapp.db;

import android.content.Context;
import android.database.Cursor;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDao {

    private Context appContext;

    private static UserDao instance;
    private Table1Dao dbHelper;

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static UserDao getInstance(Context appContext) {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao(appContext);
                }
            }
        }
        return instance;
    }

    private UserDao(Context context) {
        // Keeps the application context, so the long-lived singleton holds no reference to a
        // shorter-lived context.
        appContext = context.getApplicationContext();
        dbHelper = new Table1Dao(appContext);
    }

    /**
     * Returns a map with the keys nameArray, passwork, flag and devid, each list in cursor order;
     * any exception is swallowed, and a failure before the puts leaves the map empty.
     */
    public HashMap<String, ArrayList> getUserInfoMap() {
        HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();
        try {
            dbHelper.open();
            Cursor c = dbHelper.queryAll();
            ArrayList<String> nameArray = new ArrayList<String>();
            ArrayList<String> pwdArray = new ArrayList<String>();
            ArrayList<Boolean> flagArray = new ArrayList<Boolean>();
            ArrayList<String> devidArray = new ArrayList<String>();
            try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                // Keeps only the first row for each name, so the four lists stay the same length
                // and line up by index.
                if (!nameArray.contains(c.getString(1).toString())) {
                    nameArray.add(c.getString(1).toString());
                    pwdArray.add(c.getString(2).toString());
                    devidArray.add(c.getString(3).toString());
                    // Only a stored 1 counts as true; any other value gives false.
                    if (c.getInt(4) == 1) {
                        flagArray.add(true);
                    } else {
                        flagArray.add(false);
                    }
                }
            }
            } finally {
                c.close();
            }

            map.put("nameArray", nameArray);
            map.put("passwork", pwdArray);
            map.put("flag", flagArray);

            map.put("devid", devidArray);
            LogUtil.logError("getUserInfoArray", nameArray + "/" + pwdArray + "/" + flagArray + "/" + devidArray);
        } catch (Exception e) {
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return map;
    }

    // Flag of the last stored user; true when there is none
    public boolean isLastFlagOn() {
        // getUserInfoMap never returns null, and after a read failure its map has no "flag" entry,
        // which also yields true; otherwise the result is the flag at the last index, that of the
        // last distinct name in cursor order.
        HashMap<String, ArrayList> map = getUserInfoMap();
        return (map == null || (map != null && (map.get("flag") == null
                || (map.get("flag") != null && map.get("flag").size() < 1)))) || map.get("flag").get(map.get("flag").size() - 1).equals(true);
    }

    public ArrayList<UserInfo> getUserInfos() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        Cursor mCursor = null;
        try {
        dbHelper.open();
        mCursor = dbHelper.queryAll();
        String name;
        String pwd;
        boolean flag;

        // Unlike getUserInfoMap, rows are not de-duplicated, any non-zero flag counts as true, and
        // the devid column is not copied.
        while (mCursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            name = mCursor.getString(1).toString();
            pwd = mCursor.getString(2).toString();

            if (mCursor.getInt(4) != 0) {
                flag = true;
            } else {
                flag = false;
            }

            if (mCursor.getCount() > 0) {
                userInfo.setName(name);
                userInfo.setPassword(pwd);
                userInfo.setFlag(flag);
            }
            users.add(userInfo);
        }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            dbHelper.close();
        }

        return users;
    }

    public boolean insertUser(String userName, String password, boolean flag, String lastDevid) {
        dbHelper.open();
        // Removes any existing row for this name first, so the insert replaces it rather than
        // adding a second row.
        dbHelper.deleteRecord(userName);
        int intFlag;
        if (flag) {
            intFlag = 1;
        } else {
            intFlag = 0;
        }
        long addFlag = dbHelper.insertRecord(userName, password, intFlag, lastDevid);
        dbHelper.close();
        // A positive value from insertRecord counts as success.
        return addFlag > 0L;
    }

    public boolean insertUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // A null userInfo returns false without opening the database.
            return insertUser(userInfo.getName(), userInfo.getPassword(), userInfo.isFlag(), userInfo.getDevid());
        }
        return false;
    }
}
