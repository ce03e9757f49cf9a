package de.zenvevan.services.webservice.managers

import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.response.NavigationsRestResponse
import de.zenvevan.services.webservice.volley.VolleyParams
import de.zenvevan.utils.brandConfig.BrandsConfig

class WSNavigations : WSBaseManager() {
    fun getNavigations(callback: RestCallback<NavigationsRestResponse>) =
        GET("v3/navigations", VolleyParams(hashMapOf("api_key" to BrandsConfig.API_KEY)), NavigationsRestResponse::class.java, callback, CallbackType.NAVIGATIONS)
}
