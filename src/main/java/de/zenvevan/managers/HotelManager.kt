/*
 * Gives access to the checked hotel: the getter reads it from the database, and the web service
 * load stores any hotel in the response, with the caller's callback passed on to
 * StoringRestCallback.
 */
package de.zenvevan.managers

import de.zenvevan.data.Hotel
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.callbacks.StoringRestCallback
import de.zenvevan.services.database.managers.DBHotels
import de.zenvevan.services.webservice.managers.WSBaseManager
import de.zenvevan.services.webservice.response.HotelRestResponse

class HotelManager private constructor() : WSBaseManager() {

    /**
     * A new DBHotels query runs on every access; nothing is cached here.
     */
    val checkedHotel: Hotel?
        get() = DBHotels().getCheckedHotelSync()

    fun loadCheckedHotelFromWebService(callback: RestCallback<*>) {
        // A response without a hotel leaves the stored checked hotel as it was.
        GET("v3/hotels/checked", apiKeyParams(), HotelRestResponse::class.java,
            StoringRestCallback<HotelRestResponse>(callback) { response ->
                response.hotel?.let { DBHotels().saveCheckedHotel(it) }
            }, CallbackType.HOTEL_CHECKED)
    }

    companion object {
        private val instance by lazy { HotelManager() }

        fun instance() = instance
    }
}
