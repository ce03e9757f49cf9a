// Stand-in for ActiveAndroid's Delete query, over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, "DELETE FROM", true);
    }
}
