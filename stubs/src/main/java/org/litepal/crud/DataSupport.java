// A replacement for LitePal's DataSupport, written for this project: the base of the stored model
// classes, which saves an object as a row of its class's table, and the static queries over them
// (conditions are SQL with ? placeholders, followed by their values).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataSupport {

    private static final String TAG = "DataSupport";

    /** The row id of this object once it is stored, else 0. */
    private transient long baseObjId;

    /** Stores the object: a new row the first time, the same row after. Returns false on a failure. */
    public synchronized boolean save() {
        // Only this object's plain fields are written here; the library's save also stores its
        // links to associated models.
        try {
            SQLiteDatabase db = LitePal.getDatabase(getClass());
            String table = LitePal.tableName(getClass());
            ContentValues values = toValues(this);
            if (baseObjId > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table, null, values);
                if (id == -1) {
                    return false;
                }
                setId(this, id);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** Writes this object's set fields (not null, 0 or false) into every row that the conditions match. */
    public synchronized int updateAll(String... conditions) {
        // The library's setToDefault, which lets updateAll write a zero, false or null value, has
        // no counterpart in this stub, so such values are never written.
        ContentValues values = toValues(this);
        for (String column : new ArrayList<>(values.keySet())) {
            Object value = values.get(column);
            if (value == null || value instanceof Number && ((Number) value).doubleValue() == 0) {
                values.remove(column);
            }
        }
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        return LitePal.getDatabase(getClass()).update(LitePal.tableName(getClass()), values, selection, args(conditions));
    }

    /**
     * The returned query has only find and findFirst, with rows in id order; the library's
     * ClusterQuery also offers select, order, limit and offset.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        Cursor cursor = LitePal.getDatabase(modelClass).query(LitePal.tableName(modelClass), new String[]{"id"},
                selection, args(conditions), null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePal.getDatabase(modelClass).update(LitePal.tableName(modelClass), lowerCaseKeys(values),
                "id = ?", new String[]{String.valueOf(id)});
    }

    public static int delete(Class<?> modelClass, long id) {
        // Only the row itself is removed here; the library's delete also removes association data
        // tied to that row.
        return LitePal.getDatabase(modelClass).delete(LitePal.tableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        return LitePal.getDatabase(modelClass).delete(LitePal.tableName(modelClass), selection, args(conditions));
    }

    // ---- rows and objects ----

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static ContentValues lowerCaseKeys(ContentValues values) {
        ContentValues result = new ContentValues();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            String column = LitePal.quote(key.toLowerCase(Locale.ROOT));
            if (value == null) {
                result.putNull(column);
            } else if (value instanceof Boolean) {
                result.put(column, (Boolean) value ? 1 : 0);
            } else {
                result.put(column, value.toString());
            }
        }
        return result;
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase(modelClass).query(LitePal.tableName(modelClass), null, selection, args,
                null, null, "id", limit);
        try {
            List<Field> fields = LitePal.columns(modelClass);
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, fields, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(model.getClass())) {
                if (LitePal.isId(field)) {
                    continue;
                }
                String column = LitePal.quote(field.getName().toLowerCase(Locale.ROOT));
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : LitePal.columns(model.getClass())) {
                if (LitePal.isId(field)) {
                    Class<?> type = field.getType();
                    field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T fromCursor(Class<T> modelClass, List<Field> fields, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                if (index < 0) {
                    continue;
                }
                Object value = read(cursor, index, field.getType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(model, value);
                }
            }
            if (model instanceof DataSupport) {
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't read " + modelClass.getName(), e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? null : text.charAt(0);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }
}
