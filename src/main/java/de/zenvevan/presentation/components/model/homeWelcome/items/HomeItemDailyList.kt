/*
 * Binds the daily list row: the title opens the full list through action, and one text line per
 * entry is rebuilt on every bind.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType

/** A click on line i reaches the listener as a copy with selectedIndex = i; the title runs action. */
class HomeItemDailyList(
    val viewModel: HomeItemDailyListViewModel,
    val selectedIndex: Int?,
    private val action: (HomeItemDailyListViewModel) -> Unit
) : HomeItem(HomeItemViewHolderType.DAILY_LIST) {

    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        view.findViewById<View>(R.id.dailyListTitleTextView).setOnClickListener { action(viewModel) }
        val container = view.findViewById<ViewGroup>(R.id.dailyListContainer)
        // Rows are recycled, so old lines must go before new ones are added, or entries would pile
        // up.
        container.removeAllViews()
        viewModel.dailyList.forEachIndexed { index, daily ->
            container.addView(TextView(view.context).apply {
                // A missing time or title is left out; e.g. time 09:00 and title Yoga show as
                // "09:00  Yoga", joined by two spaces.
                text = listOfNotNull(daily.time, daily.title).joinToString("  ")
                setOnClickListener { clickListener(HomeItemDailyList(viewModel, index, action)) }
            })
        }
    }
}
