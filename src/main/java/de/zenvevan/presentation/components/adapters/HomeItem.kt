/*
 * Each home list row binds its own view, and its HomeItemViewHolderType picks both the layout and
 * the number of grid columns it spans.
 */
package de.zenvevan.presentation.components.adapters

import android.view.View
import de.zenvevan.R

abstract class HomeItem(val viewHolderType: HomeItemViewHolderType) {
    abstract fun bind(view: View, clickListener: (HomeItem) -> Unit)
}

enum class HomeItemViewHolderType(val layoutRes: Int, private val isTile: Boolean = false) {
    HEADER(R.layout.home_item_header),
    PERMISSION(R.layout.home_item_permission),
    DAILY_LIST(R.layout.home_item_daily_list),
    TILE(R.layout.home_item_tile, true),
    IMAGE_TILE(R.layout.home_item_image_tile, true),
    IMPRINT(R.layout.home_item_imprint);

    /**
     * Tiles span one column and every other row spans all of them; e.g. with numberOfRows 3 a tile
     * spans 1 and a header spans 3.
     */
    fun computeSpanSize(numberOfRows: Int) = if (isTile) 1 else numberOfRows
}
