/*
 * Holds the latest home rows in one slot each, so any slot can be replaced on its own before
 * rebuildItems assembles the list.
 */
package de.zenvevan.presentation.components.model.homeWelcome

import de.zenvevan.presentation.components.adapters.HomeItem

class HomeItemsBuilder {
    private var headerItem: HomeItem? = null
    private var permissionItem: HomeItem? = null
    private var dailyListItem: HomeItem? = null
    private var homePageTilesItems: List<HomeItem> = emptyList()
    private var imprintItem: HomeItem? = null

    fun setHeaderItem(item: HomeItem?) { headerItem = item }
    fun setPermissionItem(item: HomeItem?) { permissionItem = item }
    fun setDailyListItem(item: HomeItem?) { dailyListItem = item }
    fun setHomePageTilesItems(items: List<HomeItem>) { homePageTilesItems = items }
    fun setImprintItem(item: HomeItem?) { imprintItem = item }

    /**
     * The order is header, permission, daily list, tiles, imprint, with null slots skipped; e.g.
     * with only tiles A and B set the result is [A, B].
     */
    fun rebuildItems(): List<HomeItem> = listOfNotNull(headerItem, permissionItem, dailyListItem) + homePageTilesItems + listOfNotNull(imprintItem)
}
