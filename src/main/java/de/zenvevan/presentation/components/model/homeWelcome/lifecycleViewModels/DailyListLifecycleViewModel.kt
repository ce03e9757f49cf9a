/*
 * Gathers today's entries for the home daily list from two web requests, activities and the
 * guest's bookings, and publishes their union through dailyListData. Each callback updates only
 * its own list and then republishes, so observers may first get one half and later both.
 * Activities go through the local database, while bookings are filtered directly by start time.
 */
package de.zenvevan.presentation.components.model.homeWelcome.lifecycleViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyListViewModel
import de.zenvevan.presentation.components.views.HomeItemDailyViewModel
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.ActivityRestResponse
import de.zenvevan.services.webservice.response.BaseRestResponse
import de.zenvevan.services.webservice.response.BookingsRestResponse
import de.zenvevan.utils.UtilsDate
import org.joda.time.DateTime

class DailyListLifecycleViewModel : ViewModel() {

    val dailyListData = MutableLiveData<HomeItemDailyListViewModel>()

    private val ws = WSBaseManager()
    private var activities = emptyList<HomeItemDailyViewModel>()
    private var bookings = emptyList<HomeItemDailyViewModel>()
    private var navigationType = NavigationItemType.ACTIVITIES

    fun updateDailyList(activitiesEnabled: Boolean, bookingsEnabled: Boolean) {
        // Names the menu entry the list leads to; activities win when both sources are enabled.
        navigationType = if (activitiesEnabled) NavigationItemType.ACTIVITIES else NavigationItemType.BOOKINGS
        if (activitiesEnabled) {
            ws.GET("v3/activities", ws.apiKeyParams(), ActivityRestResponse::class.java, Callback<ActivityRestResponse> { response ->
                response?.let { DBActivities().saveActivities(it.activities) }
                // Runs even when the request failed, in which case nothing new was saved and the
                // activities already in the database still show.
                activities = DBActivities().getTodayFavoriteActivities().map { HomeItemDailyViewModel(it, it.title, formatTime(it.start)) }
                publish()
            }, CallbackType.ACTIVITIES)
        }
        // Bookings are requested only when a user token is stored, since the request path contains
        // it.
        if (bookingsEnabled && PreferencesManager.instance().userToken != null) {
            loadBookings { response ->
                val today = UtilsDate.nowDateInHotelTimeZone
                // The range runs from the start of today to UtilsDate's end of day in the hotel
                // time zone, inclusive; e.g. a booking at 23:30 today is kept, one at 00:10
                // tomorrow is not, and one with no start is dropped.
                val range = today.withTimeAtStartOfDay().millis..UtilsDate.getEndOfDay(today).millis
                bookings = response?.bookings.orEmpty().mapNotNull { booking ->
                    booking.start?.takeIf { it in range }?.let { HomeItemDailyViewModel(booking, booking.bookable.title, formatTime(it)) }
                }
                publish()
            }
        }
    }

    private fun publish() {
        // Activities come first, then bookings, each in the order it was received.
        dailyListData.value = HomeItemDailyListViewModel(activities + bookings, navigationType)
    }

    /**
     * Formats epoch millis as 24-hour time in the default time zone, e.g. 14:05.
     */
    private fun formatTime(millis: Long) = DateTime(millis).toString("HH:mm")

    companion object {
        /** The signed-in guest's bookings */
        fun loadBookings(completion: (BookingsRestResponse?) -> Unit) = WSBaseManager().run {
            // The completion receives the parsed response, or null on any error or failure.
            GET("v3/users/${PreferencesManager.instance().userToken}/bookings", apiKeyParams(), BookingsRestResponse::class.java, Callback(completion), CallbackType.BOOKINGS)
        }
    }

    /** Hands the answer, or null, to [completion] */
    private class Callback<T : BaseRestResponse>(private val completion: (T?) -> Unit) : RestCallback<T> {
        override fun onSuccess(response: T) = completion(response)
        /**
         * Error bodies are discarded, so callers see the same null as for a network failure.
         */
        override fun onError(response: T, customErrorType: ResponseCallback.CustomErrorType) = completion(null)
        override fun onFailure(messageError: String) = completion(null)
    }
}
