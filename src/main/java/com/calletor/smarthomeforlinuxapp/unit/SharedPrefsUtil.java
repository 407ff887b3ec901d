/*
 * Stores, reads and removes single values in one private preferences file named "sola_community".
 * The runtime class of the value, or of the default on reads, picks the typed setter or getter.
 * Every write goes through EditorCompat, which uses the asynchronous apply when it can and
 * otherwise a synchronous commit.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtil {
    public static void putPreference(Context context, String str, Object obj) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sola_community", Context.MODE_PRIVATE).edit();
        if (obj instanceof String) {
            edit.putString(str, (String) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(str, (Integer) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(str, (Boolean) obj);
        } else if (obj instanceof Float) {
            edit.putFloat(str, (Float) obj);
        } else if (obj instanceof Long) {
            edit.putLong(str, (Long) obj);
        } else {
            // Any other type is stored as its toString text. A Double 1.5 becomes "1.5" and must
            // be read back with a String default. A null value throws NullPointerException here.
            edit.putString(str, obj.toString());
        }
        EditorCompat.applyEditor(edit);
    }

    public static Object getPreference(Context context, String str, Object obj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sola_community", Context.MODE_PRIVATE);
        if (obj instanceof String) {
            return sharedPreferences.getString(str, (String) obj);
        }
        if (obj instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(str, ((Integer) obj).intValue()));
        }
        if (obj instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(str, ((Boolean) obj).booleanValue()));
        }
        if (obj instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(str, ((Float) obj).floatValue()));
        }
        if (obj instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(str, ((Long) obj).longValue()));
        }
        // A default of any other type, or null, returns null without reading. Reading a key with a
        // default whose type differs from the stored value's type throws ClassCastException.
        return null;
    }

    public static void removePreference(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sola_community", Context.MODE_PRIVATE).edit();
        // Removal uses the same file and write path as putPreference. Removing a key that is
        // absent changes nothing.
        edit.remove(str);
        EditorCompat.applyEditor(edit);
    }


    private static class EditorCompat {
        /**
         * Looked up once when this nested class first loads and shared by every write. Null means
         * the method was not found.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method m = null;
            try { // 查找 apply 方法
                m = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return m;
        }


        /**
         * 调用Editor的 apply 方法提交(apply直接提交到内存、写入文件是异步过程，commit是直接提交到文件中)
         * 找不到或调用 apply 失败时使用 commit
         *
         * @param editor SharedPreferences.Editor
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException
                     | InvocationTargetException ignored) {
            }
            editor.commit();
        }

    }
}
