// Stand-in for ActiveAndroid's set-up, transactions and table mapping, over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) sDatabase.close();
        // The database name is fixed here, while ActiveAndroid reads it from the AA_DB_NAME
        // manifest entry and creates every model table when the database is created, not lazily on
        // first use as this stub does.
        sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        sDatabase.setForeignKeyConstraintsEnabled(true);
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }

    // The rest is for Model and the queries, not ActiveAndroid's own API
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static void createTable(Class<?> type) {
        String table = type.getSimpleName();
        if (DatabaseUtils.longForQuery(sDatabase, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table}) > 0) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Class<?>> referenced = new ArrayList<>();
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            // Float fields get an INTEGER column here, and sqlValue drops their fraction, unlike
            // ActiveAndroid, which stores float as REAL and converts other types such as Date
            // through type serializers.
            sql.append(", ").append(column.name()).append(t == String.class ? " TEXT"
                    : t == double.class || t == Double.class ? " REAL" : " INTEGER");
            if (column.unique()) sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            if (Model.class.isAssignableFrom(t)) {
                referenced.add(t);
                sql.append(" REFERENCES ").append(t.getSimpleName()).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '));
            }
        }
        sDatabase.execSQL(sql.append(")").toString());
        for (Class<?> t : referenced) createTable(t);
    }

    public static Object sqlValue(Object value) {
        if (value == null || value instanceof String) return value;
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof Double) return value;
        if (value instanceof Number) return ((Number) value).longValue();
        return ((Model) value).getId();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) field.set(model, null);
                } else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(i));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(i));
                else if (t == String.class) field.set(model, cursor.getString(i));
                else field.set(model, byId((Class<? extends Model>) t, cursor.getLong(i)));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T extends Model> T byId(Class<T> type, long id) {
        createTable(type);
        try (Cursor cursor = sDatabase.rawQuery("SELECT * FROM " + type.getSimpleName() + " WHERE Id=?",
                new String[]{Long.toString(id)})) {
            return cursor.moveToFirst() ? load(type, cursor) : null;
        }
    }
}
