/*
 * Wraps a small SQLite table, table1 in test.db, that holds num, data, devid and flag values.
 * Callers must call open before any insert, delete or query, since those methods use the database
 * field that open sets, and close releases the helper afterwards. The nested helper creates the
 * table, rebuilds it empty on upgrade and only logs on downgrade.
 */
package com.calletor.smarthomeforlinuxapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

public class Table1Dao
{
    private Context context = null;
    private SQLiteDatabase database = null;
    private Table1DbHelper dbHelper = null;

    public Table1Dao(Context context)
    {
        this.context = context;
    }

    public void open() throws SQLException
    {
        dbHelper = new Table1DbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Closing the helper also closes the handle from open, so a Cursor from queryAll must be
        // read before this call.
        dbHelper.close();
    }

    //插入数据,返回其行ID
    public long insertRecord(String num,String data,int flag,String devid)
    {
        ContentValues values = new ContentValues();
        values.put("num", num);         //key为字段名，value为字段值
        values.put("data", data);
        values.put("devid", devid);
        values.put("flag", flag);
        // Returns the new row ID, or -1 if the insert fails.
        return database.insert("table1", "_id", values);
    }

    //删除数据
    public void deleteRecord(String num)
    {
        database.execSQL("delete from table1 where num = ?", new Object[]{num});
    }

    //查询所有数据
    public Cursor queryAll()
    {
        // The caller owns the returned Cursor and must close it.
        return  database.query("table1", new String[] {"_id","num","data","devid","flag"}, null, null, null, null, null);
    }

    private static class Table1DbHelper extends SQLiteOpenHelper
    {
        Table1DbHelper(Context context)
        {
            super(context,"test.db",null,5);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL("CREATE TABLE table1 (_id INTEGER PRIMARY KEY,num TEXT,data TEXT,devid TEXT,flag INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS table1");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Overriding this replaces the default downgrade behaviour of throwing an exception;
            // the table is left as it is, and the versions go to LogUtil, which prints only when
            // its debug flag is on.
            LogUtil.logInfo("onDowngrade:","oldVersion" + oldVersion + "/newVersion="+ newVersion);
        }
    }


}
