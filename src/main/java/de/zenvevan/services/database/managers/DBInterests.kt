/*
 * Works with the interests the user has checked. It collects their ids, narrows an activity query
 * to rows linked to them through a join table, and writes link rows between one activity and a
 * list of interest ids.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.Model
import com.activeandroid.query.From
import com.activeandroid.query.Select
import de.zenvevan.data.Activity
import de.zenvevan.data.ActivityInterest
import de.zenvevan.data.Interest

class DBInterests : DBBaseManager() {
    fun getCheckedInterestIds(): List<Long> =
            Select().from(Interest::class.java).where("checked = ?", true).execute<Interest>().map { it.objectId }

    fun appendInterestsFilter(fromQuery: From, alias: String, joinTable: Class<out Model>, joinColumn: String) {
        val interestIds = getCheckedInterestIds()
        // With nothing checked no join is added, so every row stays in the result.
        if (interestIds.isNotEmpty())
            appendJoinQueryInList(fromQuery, alias, joinTable, joinColumn, "fk_interest", interestIds)
    }

    fun updateOrSaveInterestsForActivity(interestIds: ArrayList<Long>?, activity: Activity) {
        // Writes one new link row per id; a null list saves nothing.
        interestIds?.forEach { ActivityInterest(activity, it).save() }
    }
}
