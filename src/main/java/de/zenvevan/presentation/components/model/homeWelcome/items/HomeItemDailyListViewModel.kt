package de.zenvevan.presentation.components.model.homeWelcome.items

import de.zenvevan.presentation.components.views.HomeItemDailyViewModel
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType

/** navigationType is the app-menu item that lists everything the daily list samples. */
class HomeItemDailyListViewModel(val dailyList: List<HomeItemDailyViewModel>, val navigationType: NavigationItemType)
