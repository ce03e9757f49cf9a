/*
 * Cart products answer; the list is empty when the field is missing.
 */
package de.zenvevan.services.webservice.response

import de.zenvevan.data.shoppingCart.Product

class ShoppingCartProductsRestResponse(var products: ArrayList<Product> = arrayListOf()) : BaseRestResponse()
