/*
 * Fetches the navigation list with only the api key as a parameter. The request is tagged
 * NAVIGATIONS so it can be cancelled by that tag.
 */
package de.zenvevan.services.webservice.managers

import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.response.NavigationsRestResponse

class WSNavigations : WSBaseManager() {
    fun getNavigations(callback: RestCallback<NavigationsRestResponse>) =
        GET("v3/navigations", apiKeyParams(), NavigationsRestResponse::class.java, callback, CallbackType.NAVIGATIONS)
}
