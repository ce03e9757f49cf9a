/*
 * Builds the individual home rows from app data. A row that should not appear comes back as null,
 * or as an empty list for tiles, which suits HomeItemsBuilder, whose rebuild skips null slots.
 */
package de.zenvevan.presentation.components.model.homeWelcome

import de.zenvevan.data.Hotel
import de.zenvevan.data.user.User
import de.zenvevan.managers.HotelManager
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyList
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyListViewModel
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemHeader
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemImprint
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemPermission
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemImageTileNavigationAction
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemTileNavigationAction
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.utils.permissionCard.PermissionRequestUtils

class HomeItemFactory {

    fun createHeaderItem(hotel: Hotel?, user: User?): HomeItem = HomeItemHeader(hotel, user)

    /**
     * Offered only while location permission is missing; otherwise null hides the row.
     */
    fun createPermissionItem(permissionRequestUtils: PermissionRequestUtils): HomeItem? =
        if (permissionRequestUtils.isLocationPermissionMissing) HomeItemPermission(permissionRequestUtils) else null

    /**
     * A null or empty daily list yields no row; the row starts with no selected index.
     */
    fun createDailyListItem(list: HomeItemDailyListViewModel?, action: (HomeItemDailyListViewModel) -> Unit): HomeItem? =
        list?.takeIf { it.dailyList.isNotEmpty() }?.let { HomeItemDailyList(it, null, action) }

    fun createHomeItemsTiles(homeItems: List<ActionableNavigationItem>): List<HomeItem> = homeItems.map {
        // A null payload, or an image URL that is null or empty, gives a plain tile; any other URL
        // gives an image tile, which loads the picture when bound.
        if (it.navigationPayload?.imageUrl.isNullOrEmpty()) HomeItemTileNavigationAction(it) else HomeItemImageTileNavigationAction(it)
    }

    /**
     * Reads the checked hotel from HotelManager rather than taking a parameter; no hotel or no
     * imprint URL means no row.
     */
    fun createImprintItem(): HomeItem? = HotelManager.instance().checkedHotel?.imprintUrl?.let { HomeItemImprint(it) }
}
