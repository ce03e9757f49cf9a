/*
 * Catalogue product; Gson maps the server "id" into productId.
 */
package de.zenvevan.data.shoppingCart

import com.google.gson.annotations.SerializedName

class Product(@SerializedName("id") var productId: Long = 0, var title: String? = null, var price: Double = 0.0)
