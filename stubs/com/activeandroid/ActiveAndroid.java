// Stand-in for ActiveAndroid's set-up, transactions and table mapping: a small replacement over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import org.joda.time.DateTime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) sDatabase.close();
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

    /** Internal: the @Column fields of a model class and its superclasses. */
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

    /** Internal: creates the table of a model class (and of the models it refers to) if missing. */
    public static void createTable(Class<?> type) {
        String table = type.getSimpleName();
        if (DatabaseUtils.longForQuery(sDatabase, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table}) > 0) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Class<?>> referenced = new ArrayList<>();
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", ").append(column.name()).append(t == String.class || t.isEnum() ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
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

    /** Internal: a field value or query argument as SQLite stores it (Long, Double, String or null). */
    public static Object sqlValue(Object value) {
        if (value == null || value instanceof String) return value;
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof DateTime) return ((DateTime) value).getMillis();
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Model) return ((Model) value).getId();
        return value.toString();
    }

    /** Internal: a model built from the cursor's current row, by column name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (i < 0 || cursor.isNull(i)) {
                    if (i >= 0 && !t.isPrimitive()) field.set(model, null);
                } else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(i));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(i));
                else if (t == String.class) field.set(model, cursor.getString(i));
                else if (t.isEnum()) field.set(model, Enum.valueOf((Class) t, cursor.getString(i)));
                else if (t == DateTime.class) field.set(model, new DateTime(cursor.getLong(i)));
                else if (t == Date.class) field.set(model, new Date(cursor.getLong(i)));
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
