/*
 * Lists the navigation types the app handles, each tied to its key string from Navigation; fromKey
 * maps a key back to its type.
 */
package de.zenvevan.presentation.components.views.navigation.model

import de.zenvevan.data.navigation.Navigation

enum class NavigationItemType(val key: String) {
    EXTERNAL_BROWSER(Navigation.EXTERNAL_BROWSER),
    INTERNAL_BROWSER(Navigation.INTERNAL_BROWSER),
    CONVENTIONS(Navigation.CONVENTIONS),
    OFFERS(Navigation.OFFERS),
    DIRECTORY(Navigation.DIRECTORY),
    VOTING(Navigation.VOTING),
    PINBOARD(Navigation.PINBOARD),
    HOME(Navigation.HOME),
    RADIO(Navigation.RADIO),
    KIDS_CLUB(Navigation.KIDS_CLUB),
    DEEPLINK(Navigation.DEEPLINK),
    CONTACT(Navigation.CONTACT),
    DOORLOCK(Navigation.DOORLOCK),
    CHECK_OUT(Navigation.CHECK_OUT),
    PREFERENCES(Navigation.PREFERENCES),
    BOOKINGS(Navigation.BOOKINGS),
    ACTIVITIES(Navigation.ACTIVITIES);

    companion object {
        /**
         * Linear search. A null or unknown key gives null, which the shared view model reports as
         * an invalid tab.
         */
        fun fromKey(key: String?) = values().firstOrNull { it.key == key }
    }
}
