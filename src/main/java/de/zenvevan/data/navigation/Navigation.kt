/*
 * Defines the abstract base for navigation entries that Gson fills from JSON and ActiveAndroid
 * stores as table rows. Each entry has a server id, a type string taken from the companion
 * constants, a title, an icon and an optional payload, and equality compares all five.
 */
package de.zenvevan.data.navigation

import com.activeandroid.annotation.Column
import com.google.gson.annotations.SerializedName
import de.zenvevan.data.BaseModel
import java.io.Serializable

/**
 * The JSON key id maps onto objectId. Its column is unique with REPLACE on conflict, so saving an
 * entry whose id is already stored replaces that row instead of adding a second one.
 */
abstract class Navigation(
        @SerializedName("id") @Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
        var objectId: Int = 0,
        @NavigationType
        @Column(name = "type")
        var type: String = "",
        @Column(name = "title")
        var title: String = "",
        @Column(name = "icon")
        var icon: String = "",
        @Column(name = "payload", onDelete = Column.ForeignKeyAction.CASCADE)
        var payload: NavigationPayload? = null
) : BaseModel(), Serializable {

    companion object {
        const val UNKNOWN = ""
        const val VOTING = "voting"
        const val BOOKINGS = "bookings"
        const val CHECK_OUT = "checkout"
        const val ACTIVITIES = "activities"
        const val KIDS_CLUB = "kids_club"
        const val DOORLOCK = "doorlock"
        const val RADIO = "radio"
        const val CONVENTIONS = "conventions"
        const val HOME = "home"
        const val PINBOARD = "pinboard"
        const val OFFERS = "offers"
        const val DIRECTORY = "directory"
        const val INTERNAL_BROWSER = "internal_browser"
        const val EXTERNAL_BROWSER = "external_browser"
        const val PREFERENCES = "preferences"
        const val CONTACT = "contact"
        const val DEEPLINK = "deeplink"
    }

    // Marks a value that is one of the type constants above
    @Retention(AnnotationRetention.RUNTIME)
    annotation class NavigationType

    override fun equals(other: Any?): Boolean {
        if (other is Navigation) {
            with(other) {
                // Inside with(other), this is the other entry and this@Navigation is the receiver.
                // The payload is compared through NavigationPayload.equals, so payloads that
                // differ only in selectedIcon or imageUrl still count as equal.
                if (this.objectId == this@Navigation.objectId
                        && this.type == this@Navigation.type
                        && this.icon == this@Navigation.icon
                        && this.title == this@Navigation.title
                        && this.payload == this@Navigation.payload
                ) {
                    return true
                }
            }
        }
        return false
    }
}
