/*
 * Adds a NOT EXISTS condition to a query. The condition matches tag ids inside a list column whose
 * ids are wrapped in commas.
 */
package de.zenvevan.services.database.managers.filteringRules.specific

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.From
import de.zenvevan.data.Tag
import de.zenvevan.services.database.managers.filteringRules.QueryFilterRule

// Drops the rows whose "tags" column names a tag with hideOnApp set
class TagHideOnAppNullFilterRule : QueryFilterRule {
    override fun appendFilterRuleOnInitialQuery(fromQuery: From, table: Class<out Model>, tableAlias: String): From {
        // The Tag table is prepared before the subquery below names it.
        ActiveAndroid.createTable(Tag::class.java)
        // Ids are matched between commas: a tags value of ',3,9,' matches tag 9, but ',19,' does
        // not, because the pattern is ',9,'.
        return fromQuery.and("NOT EXISTS (SELECT 1 FROM Tag t WHERE t.hide_on_app = 1 AND $tableAlias.tags LIKE '%,' || t.Id || ',%')")
    }
}
