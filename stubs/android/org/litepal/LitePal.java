/*
 * Stand-in for LitePal (org.litepal, https://github.com/guolindev/LitePal), which is not served by Maven Central.
 * A small working store on android.database.sqlite: one database, a table per model class named as the class
 * (simple name), a column per field (lower-cased field name), created on demand. Only what the app calls.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * A fixed database name and schema version 1, with empty create and upgrade callbacks, stand in
 * here for LitePal's litepal.xml setup. Tables come only from openTable's "create table if not
 * exists", so a field added to a model after its table exists gets no new column.
 */
public class LitePal {

    private static final String DB_NAME = "lizhi.db";

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** 初始化（Application.onCreate 中调用）；再次调用时换用新的 Context 并重新打开数据库 */
    public static synchronized void initialize(Context appContext) {
        if (helper != null) {
            helper.close();
        }
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** 表名：类的简单名 */
    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** 列名：字段名小写 */
    public static String columnName(Field field) {
        return field.getName().toLowerCase();
    }

    /** 存储的字段：模型类（到 DataSupport 为止）中非 static、非 transient 的基本类型/包装类型/String 字段 */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** 按需建表，返回数据库 */
    public static SQLiteDatabase openTable(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field field : columnFields(modelClass)) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        return db;
    }
}
