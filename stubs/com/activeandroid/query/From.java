// Stand-in for ActiveAndroid's From query part, over android.database.sqlite.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ActiveAndroid's From, this has no or(), groupBy(), having(), limit() or offset(), and it
 * offers only inner joins.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final String mPrefix;
    private final boolean mDelete;
    private final List<Class<? extends Model>> mTypes = new ArrayList<>();
    private final StringBuilder mJoins = new StringBuilder();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mAlias = "";
    private String mOrderBy = "";

    From(Class<? extends Model> type, String prefix, boolean delete) {
        mType = type;
        mPrefix = prefix;
        mDelete = delete;
        mTypes.add(type);
    }

    public From as(String alias) {
        mAlias = " " + alias;
        return this;
    }

    public Join innerJoin(Class<? extends Model> type) {
        mTypes.add(type);
        return new Join(this, type.getSimpleName());
    }

    From join(String join) {
        mJoins.append(join);
        return this;
    }

    public From where(String clause, Object... args) {
        mWhere.append(mWhere.length() == 0 ? " WHERE (" : " AND (").append(clause).append(")");
        for (Object arg : args) mArgs.add(ActiveAndroid.sqlValue(arg));
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        mOrderBy = " ORDER BY " + orderBy;
        return this;
    }

    public String toSql() {
        return mPrefix + " " + mType.getSimpleName() + mAlias + mJoins + mWhere + mOrderBy;
    }

    public <T extends Model> List<T> execute() {
        return run(toSql());
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run(toSql() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String sql) {
        for (Class<? extends Model> type : mTypes) ActiveAndroid.createTable(type);
        List<T> rows = new ArrayList<>();
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL(sql, mArgs.toArray());
            // A delete returns an empty list here, while ActiveAndroid's execute returns null for
            // non-select queries and notifies the content resolver.
            return rows;
        }
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory((db, driver, table, query) -> {
            for (int i = 0; i < mArgs.size(); i++) DatabaseUtils.bindObjectToProgram(query, i + 1, mArgs.get(i));
            return new SQLiteCursor(driver, table, query);
        }, sql, null, null)) {
            while (cursor.moveToNext()) rows.add((T) ActiveAndroid.load(mType, cursor));
        }
        return rows;
    }
}
