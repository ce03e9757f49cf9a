/*
 * Caches availability per object id as Gson JSON in a local table. save replaces any row with the
 * same id, and delete removes it. The lookup parses the row back, or returns null when no row
 * exists.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.annotation.Column
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.google.gson.Gson
import de.zenvevan.data.BaseModel
import de.zenvevan.data.booking.Availability

class StoredAvailability(
        @Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
        var objectId: Long = 0,
        @Column(name = "json")
        var json: String? = null
) : BaseModel()

class DBAvailability : DBBaseManager() {
    fun save(availability: Availability, objectId: Long) {
        StoredAvailability(objectId, Gson().toJson(availability)).save()
    }

    fun delete(objectId: Long) = Delete().from(StoredAvailability::class.java).where("object_id = ?", objectId).execute<StoredAvailability>()

    fun getAvailabilityForActivityId(activityId: Long): Availability? =
            Select().from(StoredAvailability::class.java).where("object_id = ?", activityId).executeSingle<StoredAvailability>()
                    ?.let { Gson().fromJson(it.json, Availability::class.java) }
}
