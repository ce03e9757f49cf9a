package de.zenvevan.managers

import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.DeeplinkRestResponse
import de.zenvevan.services.webservice.volley.VolleyParams
import de.zenvevan.utils.brandConfig.BrandsConfig

object DeepLinksManager : WSBaseManager() {
    /** Asks the server which availability a walk-in registration URL stands for. */
    fun getResolvedDeeplink(url: String, callback: RestCallback<*>) =
        GET("v3/deeplinks/resolve", VolleyParams(hashMapOf("api_key" to BrandsConfig.API_KEY, "url" to url)), DeeplinkRestResponse::class.java, callback, CallbackType.DEEPLINK_RESOLVE)
}
