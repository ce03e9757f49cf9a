/*
 * Imprint row that makes the whole view clickable and passes itself, carrying the imprint URL, to
 * the list's click listener.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items

import android.view.View
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType

class HomeItemImprint(val url: String) : HomeItem(HomeItemViewHolderType.IMPRINT) {
    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        view.setOnClickListener { clickListener(this) }
    }
}
