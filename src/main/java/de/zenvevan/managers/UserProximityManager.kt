/*
 * Reports the device location to the web service for the signed-in user. onLocationUpdateSucceed
 * posts latitude and longitude under the user token and only logs the outcome, and
 * onLocationUpdateFailed only logs, so the two serve as the success and failure ends of a location
 * lookup.
 */
package de.zenvevan.managers

import android.location.Location
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.BaseRestResponse
import timber.log.Timber

class UserProximityManager private constructor() : WSBaseManager() {

    fun onLocationUpdateSucceed(location: Location) {
        // With no stored token the location is dropped without a log.
        val token = PreferencesManager.instance().userToken ?: return
        // Coordinates go as decimal strings, e.g. 47.5 and 11.25 become "47.5" and "11.25".
        val params = apiKeyParams("latitude" to location.latitude.toString(), "longitude" to location.longitude.toString())
        POST("v3/users/$token/location", params, BaseRestResponse::class.java, object : RestCallback<BaseRestResponse> {
            override fun onSuccess(response: BaseRestResponse) = Timber.d("Location sent")

            override fun onError(response: BaseRestResponse, customErrorType: ResponseCallback.CustomErrorType) = Timber.e("Location not sent: %s", response.message)

            override fun onFailure(messageError: String) = Timber.e("Location not sent: %s", messageError)
        }, CallbackType.USER_LOCATION)
    }

    fun onLocationUpdateFailed() {
        Timber.e("No location to send")
    }

    companion object {
        private val instance by lazy { UserProximityManager() }

        fun instance() = instance
    }
}
