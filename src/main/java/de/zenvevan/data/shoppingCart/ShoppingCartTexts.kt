/*
 * Display texts for the shopping cart screen, each of them optional.
 */
package de.zenvevan.data.shoppingCart

class ShoppingCartTexts(
    var title: String? = null,
    var lineItemCommentHint: String? = null,
    var orderButtonLabel: String? = null,
    var orderButton: String? = null,
    var text: String? = null
)
