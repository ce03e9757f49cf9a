/*
 * Shopping cart catalog answer: display texts, form fields and whether the button is disabled,
 * with defaults kept for missing fields.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.booking.Field
import de.zenvevan.data.shoppingCart.ShoppingCartTexts

class ShoppingCartCatalogRestResponse(
    var texts: ShoppingCartTexts? = null,
    var fields: ArrayList<Field> = arrayListOf(),
    var buttonDisabled: Boolean = false
) : BaseRestResponse()
