/*
 * Defines what runs once sign-in is confirmed; the booking variant opens the shopping cart when
 * the bookable content has a cart catalog id, otherwise the booking edit form, both for the
 * content's availability.
 */
package de.zenvevan.presentation.account.login.validator

import android.content.Context
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.presentation.BookingEditFormActivity
import de.zenvevan.presentation.ShoppingCartActivity

abstract class ContextualLoginBehaviour {

    abstract fun onUserLoggedIn(context: Context)

    class ContextualLoginBehaviourForBooking : ContextualLoginBehaviour() {
        // Must be assigned before onUserLoggedIn runs, or reading it throws
        // UninitializedPropertyAccessException.
        lateinit var bookableContent: BookableContent

        override fun onUserLoggedIn(context: Context) {
            val availabilityId = bookableContent.availability?.availabilityId
            val catalogId = bookableContent.shoppingCartCatalogId
            val intent = if (catalogId != null) {
                // A missing availability id becomes 0 for the cart, while the edit form receives
                // the null as is.
                ShoppingCartActivity.newIntent(context, catalogId, availabilityId ?: 0)
            } else {
                BookingEditFormActivity.newIntent(context, availabilityId, null, false)
            }
            context.startActivity(intent)
        }
    }
}
