// Stand-in for ActiveAndroid's Select query, over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Unlike ActiveAndroid's Select, this has no all().
 */
public final class Select {
    private final String mColumns;
    private boolean mDistinct;

    public Select() {
        this("*");
    }

    public Select(String... columns) {
        mColumns = String.join(", ", columns);
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, "SELECT " + (mDistinct ? "DISTINCT " : "") + mColumns + " FROM", false);
    }
}
