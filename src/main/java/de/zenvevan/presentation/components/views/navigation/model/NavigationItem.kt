/*
 * Wraps an actionable item for the drawer list. Its title and type come from that item, and a tap
 * runs the item's action with the activity.
 */
package de.zenvevan.presentation.components.views.navigation.model

import android.app.Activity
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.presentation.components.views.navigation.actions.AppMenuNavigationConfig

class NavigationItem(private val action: ActionableNavigationItem) {

    val title get() = action.titleString

    val type get() = action.appMenuNavigationConfig.navigationAppMenuItemType

    /**
     * ApplicationNavigationImpl.selectItem checks this config's fragment class to decide whether
     * the type becomes selected.
     */
    fun appMenuNavigationConfig(): AppMenuNavigationConfig? = action.appMenuNavigationConfig

    fun performAction(activity: Activity) = action.performAction(activity)

    override fun toString() = "NavigationItem($type, $title)"
}
