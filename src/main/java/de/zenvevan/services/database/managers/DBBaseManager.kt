/*
 * Query-building helpers for the database managers that extend this class. One adds an inner join
 * that keeps only rows linked to a list of ids. The others return quoted literals, parenthesized
 * expressions and SQLite strftime calls as text to splice into query strings.
 */
package de.zenvevan.services.database.managers

import android.database.DatabaseUtils
import com.activeandroid.Model
import com.activeandroid.query.From
import org.joda.time.LocalTime

open class DBBaseManager {
    // Keeps only rows of `alias` linked through joinTable to one of the ids
    fun appendJoinQueryInList(fromQuery: From, alias: String, joinTable: Class<out Model>, joinColumn: String, inColumn: String, ids: List<Long>) {
        // The join class's simple name qualifies its columns, so it must be the table's name in
        // SQL.
        val join = joinTable.simpleName
        // Each id gets one placeholder: ids [4, 7] give IN (?, ?) bound to 4 and 7. Both callers
        // here skip this call when the list is empty, which leaves the query unfiltered.
        fromQuery.innerJoin(joinTable).on("$join.$joinColumn = $alias.Id")
                .and("$join.$inColumn IN (${ids.joinToString { "?" }})", *ids.toTypedArray())
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so it's becomes 'it''s'.
     */
    fun quoteString(value: String): String = DatabaseUtils.sqlEscapeString(value)

    /**
     * The time is formatted with a Joda pattern and then quoted: 09:05 with "HH:mm" gives '09:05'.
     */
    fun quoteLocalDateTime(time: LocalTime, pattern: String) = quoteString(time.toString(pattern))

    /**
     * No spaces are added, so the operator must carry its own: " AND ", "a", "b" gives (a AND b).
     */
    fun appendOperator(operator: String, left: String, right: String) = "($left$operator$right)"

    // expression is in epoch millis
    fun dateQueryWithPattern(expression: String, pattern: String) = "strftime('$pattern', $expression/1000, 'unixepoch')"
}
