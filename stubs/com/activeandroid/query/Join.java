// Stand-in for ActiveAndroid's Join clause, over android.database.sqlite.
package com.activeandroid.query;

/**
 * Unlike ActiveAndroid's Join, this has no as() or using().
 */
public final class Join {
    private final From mFrom;
    private final String mTable;

    Join(From from, String table) {
        mFrom = from;
        mTable = table;
    }

    public From on(String on) {
        return mFrom.join(" INNER JOIN " + mTable + " ON " + on);
    }
}
