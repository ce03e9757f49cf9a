/*
 * Builds the shopping-cart REST calls against the "v3/shopping_cart" endpoints and hands each one
 * to the inherited GET or POST helper, together with the response class to parse into and the
 * caller's callback. Every path puts the stored user token right after the resource name and
 * follows it with the catalog id. The catalog and final-order calls also add api_key and
 * availability[id] as URL params. The review call sends api_key along with the posted objects, and
 * the products call sends no params. Results arrive only through the RestCallback, so none of the
 * methods return anything.
 */
package de.zenvevan.services.webservice.managers

import de.zenvevan.data.PostObject
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.response.ShoppingCartCatalogRestResponse
import de.zenvevan.services.webservice.response.ShoppingCartCreateOrderRestResponse
import de.zenvevan.services.webservice.response.ShoppingCartProductsRestResponse
import de.zenvevan.services.webservice.volley.VolleyParams
import de.zenvevan.utils.brandConfig.BrandsConfig

class WSShoppingCart : WSBaseManager() {

    fun getShoppingCartCatalog(availabilityId: Long, catalogId: Long, restCallback: RestCallback<*>) {
        // The token is read again on every call, so a changed token is picked up at once. For
        // example, token "abc" and catalogId 7 give "v3/shopping_cart/catalogs/abc/7".
        val method = String.format(
            "%s/%s/%s/%s/%s",
            "v3",
            "shopping_cart",
            "catalogs",
            PreferencesManager.instance().userToken,
            catalogId
        )
        val urlParams: HashMap<String, String> = HashMap()
        urlParams.put("api_key", BrandsConfig.API_KEY)
        urlParams.put("availability[id]", availabilityId.toString())

        GET(
            method,
            VolleyParams(urlParams = urlParams),
            ShoppingCartCatalogRestResponse::class.java,
            restCallback
        )
    }

    /**
     * The path is the catalog path with "/products" added, for example
     * "v3/shopping_cart/catalogs/abc/7/products".
     */
    fun getShoppingCartProducts(catalogId: Long, restCallback: RestCallback<*>) {
        val method = String.format(
            "%s/%s/%s/%s/%s/%s",
            "v3",
            "shopping_cart",
            "catalogs",
            PreferencesManager.instance().userToken,
            catalogId,
            "products"
        )

        // Null params mean this request carries no api_key or availability query values, unlike
        // the other calls here.
        GET(method, null, ShoppingCartProductsRestResponse::class.java, restCallback)
    }

    fun postShoppingCartReviewOrder(catalogId: Long, postObjects: ArrayList<PostObject>, restCallback: RestCallback<*>) {
        // Uses the "orders" resource with a trailing "review" segment, for example
        // "v3/shopping_cart/orders/abc/7/review".
        val method = String.format(
            "%s/%s/%s/%s/%s/%s",
            "v3",
            "shopping_cart",
            "orders",
            PreferencesManager.instance().userToken,
            catalogId,
            "review"
        )
        val urlParams: HashMap<String, String> = HashMap()
        urlParams.put("api_key", BrandsConfig.API_KEY)

        // Parses into the same response type as postShoppingCartOrder, so one callback type can
        // handle both review and order results.
        POST(
            method,
            VolleyParams(urlParams = urlParams, postObjects = postObjects),
            ShoppingCartCreateOrderRestResponse::class.java,
            restCallback
        )
    }

    /**
     * Single-valued params go in params and multi-valued ones go in arrayParams. Both reach the
     * request as URL params, next to the posted objects.
     */
    fun postShoppingCartOrder(availabilityId: Long, catalogId: Long, params: HashMap<String, String>, arrayParams: HashMap<String, ArrayList<String>>, postObjects: ArrayList<PostObject>, restCallback: RestCallback<*>) {
        val method = String.format(
            "%s/%s/%s/%s/%s",
            "v3",
            "shopping_cart",
            "orders",
            PreferencesManager.instance().userToken,
            catalogId
        )
        // The caller's map gains api_key and availability[id], overwriting any existing values
        // for those keys.
        params.put("api_key", BrandsConfig.API_KEY)
        params.put("availability[id]", availabilityId.toString())

        POST(
            method,
            VolleyParams(
                urlParams = params,
                urlParamsArray = arrayParams,
                postObjects = postObjects
            ),
            ShoppingCartCreateOrderRestResponse::class.java,
            restCallback
        )
    }

}
