/*
 * Sends REST calls through Volley and turns the answers into typed responses for a callback. GET
 * and POST both go through send. It builds the URL from the base address, the method path and the
 * query parameters, then queues a string request under an optional tag. One shared Gson parses
 * each reply. A parsed success body reaches onSuccess, and a parsed HTTP error body reaches
 * onError. Anything that fails to parse reaches onFailure.
 */
package de.zenvevan.services.webservice.managers

import android.net.Uri
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.response.BaseRestResponse
import de.zenvevan.services.webservice.volley.VolleyManager
import de.zenvevan.services.webservice.volley.VolleyParams
import de.zenvevan.utils.brandConfig.BrandsConfig
import timber.log.Timber

open class WSBaseManager {

    /**
     * The api key goes in first, so a passed pair whose key is api_key overrides it.
     */
    fun apiKeyParams(vararg params: Pair<String, String>) = VolleyParams(hashMapOf("api_key" to BrandsConfig.API_KEY, *params))

    fun <T : BaseRestResponse> GET(method: String, params: VolleyParams?, responseClass: Class<T>, restCallback: RestCallback<*>, tag: CallbackType? = null) =
        send(Request.Method.GET, method, params, responseClass, restCallback, tag)

    fun <T : BaseRestResponse> POST(method: String, params: VolleyParams?, responseClass: Class<T>, restCallback: RestCallback<*>, tag: CallbackType? = null) =
        send(Request.Method.POST, method, params, responseClass, restCallback, tag)

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseRestResponse> send(httpMethod: Int, method: String, params: VolleyParams?, responseClass: Class<T>, restCallback: RestCallback<*>, tag: CallbackType?) {
        // The cast is unchecked: the callback's type argument must match responseClass.
        val callback = restCallback as RestCallback<T>
        val builder = Uri.parse("${BrandsConfig.BASE_URL}/$method").buildUpon()
        params?.urlParams?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        // Each list value repeats its key: ids to [1, 2] gives ids=1&ids=2.
        params?.urlParamsArray?.forEach { (key, values) -> values.forEach { builder.appendQueryParameter(key, it) } }
        val url = builder.build().toString()
        Timber.d("WS %s", url)
        val request = object : StringRequest(httpMethod, url, { body ->
            val response = parse(body, responseClass)
            // An empty or unparsable body counts as a failure, and the raw body is passed on.
            if (response == null) callback.onFailure(body) else callback.onSuccess(response)
        }, { error ->
            val networkResponse = error.networkResponse
            // Errors with no server answer, such as timeouts, have no networkResponse and go to
            // onFailure.
            val response = networkResponse?.let { parse(String(it.data), responseClass) }
            if (response == null) {
                callback.onFailure(error.message ?: error.toString())
            } else {
                // A 503 answer with a parsable body is SERVER_ERROR; a 404 with one is
                // CLIENT_ERROR.
                val type = if (networkResponse.statusCode >= 500) ResponseCallback.CustomErrorType.SERVER_ERROR else ResponseCallback.CustomErrorType.CLIENT_ERROR
                callback.onError(response, type)
            }
        }) {
            override fun getBodyContentType() = "application/json; charset=utf-8"

            // Post objects are sent as one JSON array; with none, the body is empty.
            override fun getBody(): ByteArray = params?.postObjects?.let { gson.toJson(it).toByteArray() } ?: ByteArray(0)
        }
        // The tag lets VolleyManager.cancelPendingRequests drop this request later.
        VolleyManager.instance().add(request, tag)
    }

    /**
     * Any parse exception is logged and becomes null, so the caller reports a failure and does not
     * crash.
     */
    private fun <T> parse(body: String, responseClass: Class<T>): T? =
        try {
            gson.fromJson(body, responseClass)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    companion object {
        private val gson = Gson()
    }
}
