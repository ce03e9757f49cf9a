package de.zenvevan.presentation.components.views.navigation.actions

import android.os.Bundle
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType

/** What selecting an app-menu item shows: a fragment, or nothing and the item acts itself. */
interface AppMenuNavigationConfig {
    val fragmentClass: Class<*>?
    val navigationBundleArguments: Bundle?
    val isWithoutSplitViewOnTablet: Boolean
    val navigationAppMenuItemType: NavigationItemType
}
