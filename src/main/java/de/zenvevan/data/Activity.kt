/*
 * Stored activity row that Gson also fills from server JSON; its server id is unique, so saving
 * another row with the same objectId replaces the old one.
 */
package de.zenvevan.data

import com.activeandroid.annotation.Column
import com.google.gson.annotations.SerializedName
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.DailyListObject

/**
 * Places and interests are linked through ActivityPlace/ActivityInterest rows; the "tags" column
 * holds the stored tags' row ids as ",1,2,".
 */
class Activity : BookableContent(), DailyListObject<Activity> {
    @SerializedName("id") @Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    var objectId: Long = 0
    @Column(name = "start")
    var start: Long = 0
    @Column(name = "end")
    var end: Long = 0
    @Column(name = "favorite")
    var favorite: Boolean = false
    @Column(name = "distance")
    var distance: Double? = null
    @Column(name = "convention_code")
    var conventionCode: String? = null
    /**
     * Gson writes the backing field directly and bypasses this setter, so tagIds stays unset until
     * tags is assigned in code.
     */
    var tags: ArrayList<Tag>? = null
        set(value) {
            field = value
            // E.g. tags with row ids 3 and 8 give ",3,8,", so a search for ",3," cannot match 13;
            // an empty list gives ",," and null gives null.
            tagIds = value?.joinToString(",", ",", ",") { it.id.toString() }
        }
    @Column(name = "tags")
    private var tagIds: String? = null
    var icon: MediaContent? = null
    var images: ArrayList<MediaContent>? = null
    var videos: ArrayList<MediaContent>? = null
    private var placeIds: ArrayList<Long>? = null
    private var interestIds: ArrayList<Long>? = null

    fun getPlaceIds() = placeIds

    fun getInterestIds() = interestIds
}
