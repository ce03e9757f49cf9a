/*
 * Per-item navigation settings: the fragment to show if there is one, its arguments, the tablet
 * split-view choice and the item's type.
 */
package de.zenvevan.presentation.components.views.navigation.actions

import android.os.Bundle
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType

interface AppMenuNavigationConfig {
    val fragmentClass: Class<*>?
    val navigationBundleArguments: Bundle?
    val isWithoutSplitViewOnTablet: Boolean
    val navigationAppMenuItemType: NavigationItemType
}
