/*
 * Builds the book button for a bookable item: its title and icon come from the availability texts,
 * and a tap starts the member login flow with a booking-specific behaviour that carries the item.
 * The button reports itself valid only when the item has availability data.
 */
package de.zenvevan.presentation.components.views.detailsButtons.actions

import de.zenvevan.R
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.presentation.account.login.validator.AccountLoginValidator
import de.zenvevan.presentation.account.login.validator.ContextualLoginBehaviour.ContextualLoginBehaviourForBooking
import de.zenvevan.presentation.components.views.detailsButtons.DetailButtonView
import de.zenvevan.presentation.components.views.detailsButtons.DetailsButton

class DetailsButtonBooking(targetObject: BookableContent) : DetailsButton<BookableContent>(targetObject, null, R.drawable.ic_book) {

    /**
     * Internal var, so a different validator can be assigned before the button is clicked.
     */
    internal var accountLoginValidationHandler = AccountLoginValidator()

    init {
        // Falls back to an empty title when availability or its display texts are missing.
        title = targetObject.availability?.textsForDisplay?.bookButton ?: ""
        setImageUrl(targetObject.availability?.textsForDisplay?.bookButtonIcon)
    }

    override fun isValid(): Boolean {
        val hasAvailability = targetObject.availability != null
        val hasCartId = targetObject.shoppingCartCatalogId != null && hasAvailability
        // hasCartId is only true when hasAvailability is already true, so this returns true
        // exactly when availability is non-null.
        return hasAvailability || hasCartId
    }

    override fun performClickAction(view: DetailButtonView) {
        // Start the member login process
        ContextualLoginBehaviourForBooking().apply {
            bookableContent = targetObject
            accountLoginValidationHandler.initiateUserLogin(view.context, this)
        }
    }

}
