/*
 * A rule adds one condition to a query already built on a table and its alias, and returns the
 * From so calls can keep chaining.
 */
package de.zenvevan.services.database.managers.filteringRules

import com.activeandroid.Model
import com.activeandroid.query.From

interface QueryFilterRule {
    fun appendFilterRuleOnInitialQuery(fromQuery: From, table: Class<out Model>, tableAlias: String): From
}
