/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by Maven Central).
 * Base class of the stored models; the rows live in the table named as the model class (see org.litepal.LitePal).
 * Conditions are LitePal's: a where clause with '?' placeholders followed by its arguments, e.g. ("shopid=?", "3").
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

/**
 * Rows map to a model's own primitive, wrapper and String fields by reflection alone. A Date
 * field, which LitePal stores, is skipped in this stub, and associations between models, which
 * LitePal saves and loads, are not handled here.
 */
public class DataSupport {

    /** 保存后对应行的 id，未保存时为 0 */
    long baseObjId;

    /** 保存：未保存过则插入一行；已保存过则更新该行（行已不存在时重新插入） */
    public boolean save() {
        SQLiteDatabase db = LitePal.openTable(getClass());
        String table = LitePal.tableName(getClass());
        ContentValues values = toValues();
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, "id", values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, new String[0], "id", null);
    }

    /** 最后保存的一行，没有时返回 null */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, new String[0], "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.openTable(modelClass);
        return db.delete(LitePal.tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /** 把 values 中给出的列更新到满足条件的所有行；没有条件时更新全部行 */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.openTable(modelClass);
        return db.update(LitePal.tableName(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    /** sql[0] 为查询语句，其余为参数。表还没建时（从未存过该类）视为没有数据。 */
    public static Cursor findBySQL(String... sql) {
        try {
            // A missing table gives an empty cursor here, where LitePal passes the rawQuery
            // exception on. This stub creates a table only once openTable has run for its class.
            return LitePal.getDatabase().rawQuery(sql[0], whereArgs(sql));
        } catch (SQLiteException e) {
            if (e.getMessage() != null && e.getMessage().contains("no such table")) {
                return new MatrixCursor(new String[0]);
            }
            throw e;
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = LitePal.openTable(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(LitePal.tableName(modelClass), null, whereClause(conditions), whereArgs(conditions),
                null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columnFields(getClass())) {
                String column = LitePal.columnName(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(column, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
            for (Field field : LitePal.columnFields(modelClass)) {
                int index = cursor.getColumnIndex(LitePal.columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (!s.isEmpty()) {
                        field.set(model, s.charAt(0));
                    }
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
