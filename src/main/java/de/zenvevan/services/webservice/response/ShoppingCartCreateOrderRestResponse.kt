/*
 * Answer to creating a cart order: the order plus an optional booking, texts and fields. The order
 * defaults to an empty Order when the JSON has none.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking
import de.zenvevan.data.booking.Field
import de.zenvevan.data.shoppingCart.Order
import de.zenvevan.data.shoppingCart.ShoppingCartTexts

class ShoppingCartCreateOrderRestResponse(
    var texts: ShoppingCartTexts? = null,
    var order: Order = Order(),
    var booking: Booking<BookableContent>? = null,
    var fields: ArrayList<Field>? = null
) : BaseRestResponse()
