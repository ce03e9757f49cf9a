/*
 * Owns one app-wide Volley request queue behind a lazily created singleton. The queue is built on
 * the first add from the application context, so ApplicationProvider.init must have run by then.
 * Requests carry a CallbackType tag, which cancelPendingRequests uses to cancel them as a group.
 */
package de.zenvevan.services.webservice.volley

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.utils.ApplicationProvider

class VolleyManager private constructor() {

    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(ApplicationProvider.context()) }

    fun add(request: Request<*>, tag: CallbackType?) {
        request.tag = tag
        requestQueue.add(request)
    }

    /**
     * The tag is non-null because Volley's cancelAll rejects a null tag.
     */
    fun cancelPendingRequests(tag: CallbackType) {
        requestQueue.cancelAll(tag)
    }

    companion object {
        private val instance by lazy { VolleyManager() }

        fun instance() = instance
    }
}
