/*
 * Singleton that holds the signed-in user and the requests that refresh it. Each request puts the
 * user token from preferences in the path, and the block handed to StoringRestCallback replaces
 * user with the response's user. Loading can also run a completion, and activation sets activated
 * so requestActivateUserIfNecessary skips it afterwards.
 */
package de.zenvevan.managers

import de.zenvevan.data.user.User
import de.zenvevan.data.user.UserLink
import de.zenvevan.data.user.UserStay
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.callbacks.StoringRestCallback
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.UserRestResponse

class UserManager private constructor() : WSBaseManager() {

    var user: User? = null

    private var activated = false

    fun loadUserFromWS(callback: RestCallback<*>?, completion: (() -> Unit)?) {
        // Without a token nothing is sent, and neither the callback nor the completion is called.
        val token = PreferencesManager.instance().userToken ?: return
        GET("v3/users/$token", apiKeyParams(), UserRestResponse::class.java, StoringRestCallback<UserRestResponse>(callback) {
            user = it.user
            completion?.invoke()
        }, CallbackType.USER_SHOW)
    }

    fun showUser(callback: RestCallback<*>?) = loadUserFromWS(callback, null)

    fun requestActivateUserIfNecessary() {
        // activated becomes true only in the activation's storing block, so an activation that
        // never got there is sent again on the next call.
        if (!activated) {
            requestActivateUser()
        }
    }

    fun requestActivateUser() {
        val token = PreferencesManager.instance().userToken ?: return
        // No caller callback is passed, so the activation result reaches no screen.
        POST("v3/users/$token/activate", apiKeyParams(), UserRestResponse::class.java, StoringRestCallback<UserRestResponse>(null) {
            activated = true
            user = it.user
        }, CallbackType.USER_ACTIVATE)
    }

    fun requestKidsClubConsent(stay: UserStay, callback: RestCallback<*>) {
        val token = PreferencesManager.instance().userToken
        POST("v3/users/$token/stays/${stay.objectId}/kids_club_consent", apiKeyParams(), UserRestResponse::class.java,
            StoringRestCallback<UserRestResponse>(callback) { user = it.user }, CallbackType.KIDS_REGISTRATION)
    }

    /**
     * Null when no user is loaded or no link has that key; the first match wins.
     */
    fun getUserLinkForKey(key: String): UserLink? = user?.links?.firstOrNull { it.key == key }

    companion object {
        private val instance by lazy { UserManager() }

        fun instance() = instance
    }
}
