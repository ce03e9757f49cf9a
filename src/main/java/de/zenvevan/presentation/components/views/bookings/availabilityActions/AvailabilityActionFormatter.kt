/*
 * Turns an availability action into a button model, using the bookable's title when the action has
 * none; the URL passes through unchanged.
 */
package de.zenvevan.presentation.components.views.bookings.availabilityActions

import de.zenvevan.data.booking.AvailabilityAction
import de.zenvevan.data.booking.BookableContent

class ActionViewModel(val title: String?, val url: String?)

object AvailabilityActionFormatter {

    fun createViewModel(action: AvailabilityAction, bookable: BookableContent) =
        ActionViewModel(action.title ?: bookable.title, action.url)
}
