// A replacement for the LitePal ORM, written for this project: opens the app's SQLite database
// (android.database.sqlite) and makes each stored class's table from its fields on first use.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LitePal {

    /** The database's file name. */
    public static final String DATABASE_NAME = "litepal.db";
    /**
     * The name and version are fixed here, where the library takes the database's name, version
     * and list of model classes from litepal.xml in the assets.
     */
    private static final int DATABASE_VERSION = 1;

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> READY = new HashSet<>();

    private LitePal() {
    }

    /** Called once from the Application, before any model is stored or read. */
    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        helper = null;
        READY.clear();
    }

    /** The database, with the table of the given class made or brought up to its fields. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each table is made or widened here on its class's first use in a run, whereas the
        // library builds all listed tables when it opens the database.
        if (!READY.contains(modelClass)) {
            createOrUpgradeTable(db, modelClass);
            READY.add(modelClass);
        }
        return db;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** A column or table name quoted, so that one that is an SQL word (e.g. "on", "order") works. */
    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The stored fields: those of a plain type, neither static nor transient, the id field first. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getName().startsWith("org.litepal.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    // Fields whose type has no column type, such as other model classes, are
                    // skipped here, whereas the library maps model-typed fields to associations.
                    continue;
                }
                field.setAccessible(true);
                if (isId(field)) {
                    fields.add(0, field);
                } else {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static boolean isId(Field field) {
        return "id".equalsIgnoreCase(field.getName())
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == byte.class || type == Byte.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        return null;
    }

    private static void createOrUpgradeTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(table))
                .append(" (id integer primary key autoincrement");
        List<Field> fields = columns(modelClass);
        for (Field field : fields) {
            if (!isId(field)) {
                sql.append(", ").append(quote(field.getName().toLowerCase(Locale.ROOT))).append(' ')
                        .append(sqlType(field.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            String column = field.getName().toLowerCase(Locale.ROOT);
            if (!isId(field) && !existing.contains(column)) {
                db.execSQL("alter table " + quote(table) + " add column " + quote(column) + " "
                        + sqlType(field.getType()));
            }
        }
    }
}
