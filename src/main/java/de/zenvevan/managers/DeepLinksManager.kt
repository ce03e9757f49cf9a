package de.zenvevan.managers

import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.DeeplinkRestResponse

object DeepLinksManager : WSBaseManager() {
    /** Asks the server which availability a walk-in registration URL stands for. */
    fun getResolvedDeeplink(url: String, callback: RestCallback<*>) =
        GET("v3/deeplinks/resolve", apiKeyParams("url" to url), DeeplinkRestResponse::class.java, callback, CallbackType.DEEPLINK_RESOLVE)
}
