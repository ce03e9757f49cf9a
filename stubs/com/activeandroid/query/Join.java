// Stand-in for ActiveAndroid's Join clause: a small replacement over android.database.sqlite.
package com.activeandroid.query;

public final class Join {
    private final From mFrom;
    private final String mTable;
    private String mAlias = "";

    Join(From from, String table) {
        mFrom = from;
        mTable = table;
    }

    public Join as(String alias) {
        mAlias = " " + alias;
        return this;
    }

    public From on(String on) {
        return mFrom.join(" INNER JOIN " + mTable + mAlias + " ON " + on);
    }
}
