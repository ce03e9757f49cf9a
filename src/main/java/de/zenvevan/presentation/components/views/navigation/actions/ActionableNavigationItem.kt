/*
 * Describes a navigation entry that can perform an action, with its own payload, icon, title, menu
 * configuration and id. The companion factory turns a Navigation into the matching concrete item
 * by its type string. The caller then uses the returned item to run performAction with a Context.
 */
package de.zenvevan.presentation.components.views.navigation.actions

import android.content.Context

import de.zenvevan.data.navigation.Navigation
import de.zenvevan.data.navigation.NavigationPayload

interface ActionableNavigationItem {

    val navigationPayload: NavigationPayload?

    fun performAction(context: Context)

    val iconUrl: String?

    val titleString: String?

    val appMenuNavigationConfig: AppMenuNavigationConfig

    val id: Int

    companion object {
        /**
         * Matches navigation.type exactly and case-sensitively against the listed strings, and
         * passes the whole Navigation to the chosen item's constructor. For example, "doorlock"
         * yields ActionNavigationItemDoorLock. Any other type, including one with different
         * casing, returns null, so callers must handle a missing item.
         */
        fun create(navigation: Navigation): ActionableNavigationItem? {
            when (navigation.type) {
                "external_browser" -> return ActionNavigationItemExternalBrowser(navigation)
                "internal_browser" -> return ActionNavigationItemInternalBrowser(navigation)
                "conventions" -> return ActionNavigationItemConventions(navigation)
                "offers" -> return ActionNavigationItemOffers(navigation)
                "directory" -> return ActionNavigationItemDirectory(navigation)
                "voting" -> return ActionNavigationItemVoting(navigation)
                "pinboard" -> return ActionNavigationItemPinboard(navigation)
                "home" -> return ActionNavigationItemHome(navigation)
                "radio" -> return ActionNavigationItemRadio(navigation)
                "kids_club" -> return ActionNavigationItemKidsClub(navigation)
                "deeplink" -> return ActionNavigationItemDeeplink(navigation)
                "contact" -> return ActionNavigationItemContact(navigation)
                "doorlock" -> return ActionNavigationItemDoorLock(navigation)
                "checkout" -> return ActionNavigationItemCheckOut(navigation)
                "preferences" -> return ActionNavigationItemPreferences(navigation)
                "bookings" -> return ActionNavigationItemBookings(navigation)
                "activities" -> return ActionNavigationItemActivities(navigation)
                else -> return null
            }
        }
    }
}
