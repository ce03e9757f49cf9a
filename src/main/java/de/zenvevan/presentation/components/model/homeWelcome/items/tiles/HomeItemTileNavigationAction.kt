/*
 * Plain tile for one navigation item: it shows the item's title and reports a click on the whole
 * view as this item. It is open so the image tile can reuse this binding under its own view type.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items.tiles

import android.view.View
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem

open class HomeItemTileNavigationAction(val navigationAction: ActionableNavigationItem, type: HomeItemViewHolderType = HomeItemViewHolderType.TILE) : HomeItem(type) {
    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        view.findViewById<TextView>(R.id.tileTitleTextView).text = navigationAction.titleString
        view.setOnClickListener { clickListener(this) }
    }
}
