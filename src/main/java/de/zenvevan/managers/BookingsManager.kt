/*
 * Builds booking requests and posts them to the web service; the single instance comes from
 * instance(). Both requests start from createParams, which holds the api key, availability id and
 * walk-in flag. requestNewBooking adds an optional start date and one field value, while
 * requestCreateBooking posts the whole form under the user token from preferences, and the
 * caller's callback handles the result.
 */
package de.zenvevan.managers

import de.zenvevan.data.booking.Field
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.BookingResponse
import de.zenvevan.services.webservice.volley.VolleyParams
import de.zenvevan.utils.brandConfig.BrandsConfig

class BookingsManager private constructor() : WSBaseManager() {

    fun requestNewBooking(availabilityId: Long, startDate: String?, walkin: Boolean, field: Field?, callback: RestCallback<*>) {
        val urlParams = createParams(availabilityId, walkin)
        startDate?.let { urlParams["start_date"] = it }
        // A field with a null value is still sent, as an empty string; e.g. field "7" with value
        // "2" adds availability[fields][7]=2 beside availability[id]=42 and
        // walkin_registration=true.
        field?.let { urlParams[fieldKey(it.fieldId)] = it.value ?: "" }
        POST("v3/bookings/new", VolleyParams(urlParams = urlParams), BookingResponse::class.java, callback)
    }

    /** fieldMultiSets keys read "availability[fields][<id>][]" */
    fun requestCreateBooking(availabilityId: Long, walkin: Boolean, fieldSets: HashMap<String, String>, fieldMultiSets: HashMap<String, ArrayList<String>>, callback: RestCallback<*>) {
        val urlParams = createParams(availabilityId, walkin)
        // Single-value keys come in as bare field ids and are wrapped here, unlike the multi-value
        // keys.
        fieldSets.forEach { (id, value) -> urlParams[fieldKey(id)] = value }
        POST(
            "v3/bookings/${PreferencesManager.instance().userToken}",
            VolleyParams(urlParams = urlParams, urlParamsArray = fieldMultiSets),
            BookingResponse::class.java,
            callback
        )
    }

    private fun createParams(availabilityId: Long, walkin: Boolean) = hashMapOf(
        "api_key" to BrandsConfig.API_KEY,
        "availability[id]" to availabilityId.toString(),
        "walkin_registration" to walkin.toString()
    )

    private fun fieldKey(fieldId: String) = "availability[fields][$fieldId]"

    companion object {
        /**
         * lazy builds the one instance on first use, with synchronised initialisation by default.
         */
        private val instance by lazy { BookingsManager() }

        fun instance() = instance
    }
}
