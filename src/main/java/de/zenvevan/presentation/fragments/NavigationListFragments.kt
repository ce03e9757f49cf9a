/*
 * Shows titles in a list, where a tap builds that row's detail fragment and hands it to the host
 * BaseNavigationActivity. One list holds activities loaded from the local database. The other
 * holds bookings from the daily-list loader. show keeps each row's fragment factory in step with
 * its title.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.ListFragment
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.components.model.homeWelcome.lifecycleViewModels.DailyListLifecycleViewModel
import de.zenvevan.services.callbacks.DataBaseCallback
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.webservice.response.ActivityRestResponse

/** A plain list of titles whose rows open their details. */
abstract class NavigationListFragment : ListFragment() {
    /**
     * Factories, so a detail fragment is only made when its row is tapped.
     */
    private var details = emptyList<() -> Fragment>()

    fun show(rows: List<Pair<String?, () -> Fragment>>) {
        // Same order as the adapter titles, so a row's position indexes its factory.
        details = rows.map { it.second }
        // A detached fragment has no context, and then no adapter is set.
        listAdapter = ArrayAdapter(context ?: return, android.R.layout.simple_list_item_1, rows.map { it.first })
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) =
        (requireActivity() as BaseNavigationActivity).changeScreenContent(details[position](), true)
}

class ActivitiesListFragment : NavigationListFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, before the view exists; the list fills when the response
        // arrives.
        DBActivities().loadActivitiesFilteredAsync(object : DataBaseCallback<ActivityRestResponse>() {
            override fun onResponse(response: ActivityRestResponse) =
                show(response.activities.orEmpty().map { it.title to { ActivityDetailsFragment.newInstance(it.objectId) } })
        })
    }
}

class BookingsListFragment : NavigationListFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null result or null bookings list shows an empty list.
        DailyListLifecycleViewModel.loadBookings { show(it?.bookings.orEmpty().map { b -> b.bookable.title to { BookingDetailsFragment.newInstance(b) } }) }
    }
}
