/*
 * Narrows an activity query to the places the user has checked, joining through a link table on
 * fk_place. It also writes link rows between one activity and a list of place ids.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.Model
import com.activeandroid.query.From
import com.activeandroid.query.Select
import de.zenvevan.data.Activity
import de.zenvevan.data.ActivityPlace
import de.zenvevan.data.Place

class DBPlaces : DBBaseManager() {
    fun appendPlacesFilter(fromQuery: From, alias: String, joinTable: Class<out Model>, joinColumn: String) {
        val placeIds = Select().from(Place::class.java).where("checked = ?", true).execute<Place>().map { it.objectId }
        // When no place is checked no join is added, and the query keeps all rows.
        if (placeIds.isNotEmpty())
            appendJoinQueryInList(fromQuery, alias, joinTable, joinColumn, "fk_place", placeIds)
    }

    fun updateOrSavePlacesForActivity(placeIds: ArrayList<Long>?, activity: Activity) {
        // Writes one new link row per id; a null list saves nothing.
        placeIds?.forEach { ActivityPlace(activity, it).save() }
    }
}
