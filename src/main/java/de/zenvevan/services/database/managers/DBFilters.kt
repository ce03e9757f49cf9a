/*
 * Reads the stored Filter: the first row of its table, or null when none is saved.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.query.Select
import de.zenvevan.data.Filter

class DBFilters : DBBaseManager() {
    val filter: Filter? get() = Select().from(Filter::class.java).executeSingle()
}
