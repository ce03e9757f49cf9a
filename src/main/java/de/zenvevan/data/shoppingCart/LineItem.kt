/*
 * A cart line as the app keeps it; quantity defaults to one.
 */
package de.zenvevan.data.shoppingCart

class LineItem(var productId: Long? = null, var title: String? = null, var quantity: Int = 1, var price: Double = 0.0, var comment: String? = null)
