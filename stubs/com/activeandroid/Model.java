// Stand-in for ActiveAndroid's Model, over android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Unlike ActiveAndroid's Model, this stub has no delete(), static load() or getMany().
 */
public abstract class Model {
    private Long mId;

    public Long getId() {
        return mId;
    }

    void setId(Long id) {
        mId = id;
    }

    public void save() {
        ActiveAndroid.createTable(getClass());
        ContentValues values = new ContentValues();
        for (Field field : ActiveAndroid.columns(getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = ActiveAndroid.sqlValue(field.get(this));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null) values.putNull(name);
            else if (value instanceof Long) values.put(name, (Long) value);
            else if (value instanceof Double) values.put(name, (Double) value);
            else values.put(name, (String) value);
        }
        String table = getClass().getSimpleName();
        if (mId == null) mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        else ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{mId.toString()});
    }
}
