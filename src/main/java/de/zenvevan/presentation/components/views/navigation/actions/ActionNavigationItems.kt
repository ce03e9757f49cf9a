/*
 * Maps each navigation type to an item class. ActionNavigationItem copies the payload, icon, title
 * and id from a Navigation and serves as its own AppMenuNavigationConfig. Home, Bookings and
 * Activities name a fragment to show. Radio starts or stops the stream service. The other types
 * keep the base action, which opens the payload URL with Utils.browseWebPage.
 */
package de.zenvevan.presentation.components.views.navigation.actions

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import de.zenvevan.data.RadioStream
import de.zenvevan.data.navigation.Navigation
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.presentation.fragments.ActivitiesListFragment
import de.zenvevan.presentation.fragments.BookingsListFragment
import de.zenvevan.presentation.fragments.HomeWelcomeHotelFragment
import de.zenvevan.utils.Utils
import de.zenvevan.utils.mediaServices.RadioStreamService

/** An item of one navigation type; without a screen of its own it opens its payload URL. */
abstract class ActionNavigationItem(navigation: Navigation, override val navigationAppMenuItemType: NavigationItemType) :
    ActionableNavigationItem, AppMenuDefaultNavigationConfigImplementation {

    /**
     * The payload may be null, and then a null URL is passed on.
     */
    override val navigationPayload = navigation.payload
    override val iconUrl: String? = navigation.icon
    override val titleString: String? = navigation.title
    override val id = navigation.objectId
    /**
     * The item acts as its own config. Members not overridden here come from the inherited
     * interfaces.
     */
    override val appMenuNavigationConfig: AppMenuNavigationConfig get() = this

    override fun performAction(context: Context) = Utils.browseWebPage(context, navigationPayload?.url)
}

class ActionNavigationItemHome(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.HOME) {
    /**
     * Because the item names a fragment class, ApplicationNavigationImpl.selectItem records HOME
     * as the selected type.
     */
    override val fragmentClass: Class<*> get() = HomeWelcomeHotelFragment::class.java
}

class ActionNavigationItemRadio(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.RADIO) {
    override fun performAction(context: Context) {
        val payload = navigationPayload
        // The context must be an Activity or the cast throws; NavigationItem.performAction passes
        // one. Each tap either starts the stream from the payload's URL and titles or stops it.
        RadioStreamService.startOrStopRadioService(context as Activity, RadioStream(payload?.url, payload?.title, payload?.subtitle))
    }

    companion object {
        /** A radio service that no longer runs plays nothing. */
        @Suppress("DEPRECATION")
        fun invalidateRadio(context: Context) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // getRunningServices is deprecated, which is why the warning is suppressed;
            // Int.MAX_VALUE puts no cap on how many services are listed. A match is made by
            // comparing the service's class name.
            if (activityManager.getRunningServices(Int.MAX_VALUE).none { it.service.className == RadioStreamService::class.java.name }) {
                // Clears the flag so the app no longer treats the radio as playing after its
                // service has ended.
                RadioStreamService.isRadioPlaying = false
            }
        }
    }
}

/**
 * These types name no fragment, so a tap only runs performAction, which opens the payload URL.
 */
class ActionNavigationItemExternalBrowser(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.EXTERNAL_BROWSER)
class ActionNavigationItemInternalBrowser(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.INTERNAL_BROWSER)
class ActionNavigationItemConventions(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.CONVENTIONS)
class ActionNavigationItemOffers(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.OFFERS)
class ActionNavigationItemDirectory(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.DIRECTORY)
class ActionNavigationItemVoting(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.VOTING)
class ActionNavigationItemPinboard(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.PINBOARD)
class ActionNavigationItemKidsClub(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.KIDS_CLUB)
class ActionNavigationItemDeeplink(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.DEEPLINK)
class ActionNavigationItemContact(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.CONTACT)
class ActionNavigationItemDoorLock(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.DOORLOCK)
class ActionNavigationItemCheckOut(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.CHECK_OUT)
class ActionNavigationItemPreferences(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.PREFERENCES)
/**
 * Bookings and Activities open list screens, so selecting one records its type.
 */
class ActionNavigationItemBookings(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.BOOKINGS) {
    override val fragmentClass: Class<*> get() = BookingsListFragment::class.java
}

class ActionNavigationItemActivities(navigation: Navigation) : ActionNavigationItem(navigation, NavigationItemType.ACTIVITIES) {
    override val fragmentClass: Class<*> get() = ActivitiesListFragment::class.java
}
