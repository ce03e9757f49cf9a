/*
 * Wraps a REST callback. On success it runs store first and then forwards the response. Errors and
 * failures are only forwarded, and with a null callback a success is just stored.
 */
package de.zenvevan.services.callbacks

import de.zenvevan.services.webservice.response.BaseRestResponse

@Suppress("UNCHECKED_CAST")
class StoringRestCallback<T : BaseRestResponse>(callback: RestCallback<*>?, private val store: (T) -> Unit) : RestCallback<T> {

    /**
     * An unchecked cast. A callback whose type doesn't match T is not caught here, only when it
     * reads the response.
     */
    private val callback = callback as RestCallback<T>?

    override fun onSuccess(response: T) {
        store(response)
        callback?.onSuccess(response)
    }

    override fun onError(response: T, customErrorType: ResponseCallback.CustomErrorType) {
        callback?.onError(response, customErrorType)
    }

    override fun onFailure(messageError: String) {
        callback?.onFailure(messageError)
    }
}
