/*
 * Front for the shopping cart web service calls, most of them passed straight to WSShoppingCart.
 * Only the products call is cached: its response sits in a companion field shared by every
 * instance, so the catalogue's products load once until clearCache empties it.
 */
package de.zenvevan.managers

import de.zenvevan.data.PostObject
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.managers.WSShoppingCart
import de.zenvevan.services.webservice.response.ShoppingCartProductsRestResponse

class ShoppingCartManager {

    private val ws = WSShoppingCart()

    fun clearCache() {
        products = null
    }

    fun getShoppingCartCatalog(availabilityId: Long, catalogId: Long, callback: RestCallback<*>) =
        ws.getShoppingCartCatalog(availabilityId, catalogId, callback)

    fun getShoppingCartProducts(catalogId: Long, callback: RestCallback<ShoppingCartProductsRestResponse>) {
        // A cached response is returned for any catalogId without a request, so clearCache has to
        // run before another catalogue's products are asked for.
        products?.let { return callback.onSuccess(it) }
        // Delegation passes onError and onFailure on unchanged; only a success is cached, so a
        // failed load is sent again on the next call.
        ws.getShoppingCartProducts(catalogId, object : RestCallback<ShoppingCartProductsRestResponse> by callback {
            override fun onSuccess(response: ShoppingCartProductsRestResponse) {
                products = response
                callback.onSuccess(response)
            }
        })
    }

    fun postShoppingCartReviewOrder(catalogId: Long, postObjects: ArrayList<PostObject>, callback: RestCallback<*>) =
        ws.postShoppingCartReviewOrder(catalogId, postObjects, callback)

    fun postShoppingCartOrder(availabilityId: Long, catalogId: Long, params: HashMap<String, String>, arrayParams: HashMap<String, ArrayList<String>>, postObjects: ArrayList<PostObject>, callback: RestCallback<*>) =
        ws.postShoppingCartOrder(availabilityId, catalogId, params, arrayParams, postObjects, callback)

    companion object {
        // The catalogue's products, shared by the cart screen's managers until clearCache
        private var products: ShoppingCartProductsRestResponse? = null
    }
}
